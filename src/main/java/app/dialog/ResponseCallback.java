/*
 * Lets polling code read each response, then receive the final result.
 */
package app.dialog;

public interface ResponseCallback {
    public String readResponse();

    public void onResult(String response);
}
