package app.ui;

import app.dish.FetchClickListener;
import app.dish.HandlerHolder;
import app.listeners.DialogClickHandler;

/**
 * The work DialogClickHandler kind 16 starts after the user picks a row of the return reasons: kind 1
 * records the row as the ordered-dish list's reason, closes the list's progress dialog and has the
 * list's handler ask for the quantity (message 2).
 */
public final class SerialInitThread extends Thread {
    public final Object owner;
    public final int row;
    public final int kind;

    public SerialInitThread(Object owner, int row, int kind) {
        this.owner = owner;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public void run() {
        HandlerHolder holder = (HandlerHolder) ((FetchClickListener) ((DialogClickHandler) this.owner).owner).adapter;
        holder.reasonIndex = this.row;
        holder.progressDialog.dismiss();
        holder.handler.sendEmptyMessage(2);
    }
}
