/*
 * Turns a dialog cancel into a failure on the stored OperationCallback with an empty message, so
 * cancelling takes the same path as a failed operation.
 */
package app.listeners;

import android.content.DialogInterface;

import app.dialog.OperationCallback;

/**
 * 取消時の callback 呼び出し。
 */
public final class CancelCallbackListener implements DialogInterface.OnCancelListener
{
    /**
     * Must be non-null, because onCancel calls it without a check.
     */
    public final OperationCallback callback;
    public final int mode;

    /**
     * コンストラクタ。
     * @param callback callback 本体。
     */
    public CancelCallbackListener(OperationCallback callback, int mode)
    {
        this.mode = mode;
        this.callback = callback;
        return;
    }

    @Override
    public final void onCancel(DialogInterface ignoredDialogB)
    {
        this.callback.onFailure("");
        return;
    }
}
