package app.dialog;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A POS request whose reply only says it was done, sent behind a ProgressAlert; the result goes
 * to the client's callback. kind: 1 cleardesk, 3 changedesk, 4 and 5 SetDeskPeoples, 7 call
 * (result ""), 6 yudopen (the consume id), 8 query (a list of {id, name} rows), 9 login (the
 * token). A reply that cannot be read goes to onFailure.
 */
public final class TaskCallback implements ResponseCallback {

    public final FbsmartClient client;

    public final String request;

    public final int kind;

    public TaskCallback(FbsmartClient client, String request, int kind) {
        this.client = client;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public String readResponse() {
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        ResultCallback callback = client.callback;
        if (callback == null)
            return;
        Element root;
        try {
            root = DataLoader.parse(response);
        } catch (Exception e) {
            callback.onFailure(response.equals("") ? "" : e.getMessage());
            return;
        }
        switch (kind) {
            case 6:
                callback.onResult(FbsmartClient.getElementText(client, root, "consumeid"));
                break;
            case 8: {
                ArrayList<String[]> rows = new ArrayList<String[]>();
                NodeList list = root.getElementsByTagName("row");
                for (int i = 0; i < list.getLength(); i++) {
                    Node row = list.item(i);
                    rows.add(new String[]{FbsmartClient.getNodeAttr(client, row, "id"), FbsmartClient.getNodeAttr(client, row, "name")});
                }
                callback.onResult(rows);
                break;
            }
            case 9:
                callback.onResult(FbsmartClient.getElementText(client, root, "token"));
                break;
            default:
                callback.onResult("");
                break;
        }
    }
}
