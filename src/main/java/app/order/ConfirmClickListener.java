package app.order;

import android.content.DialogInterface;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;

/**
 * The 确定 buttons of the cover's dialogs. Kind 0 closes the dish search and redraws the page,
 * so the counts of dishes ordered from the search show; kind 1 logs the waiter out (back to
 * guest mode).
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final PageManager pm;
    public final int kind;

    public ConfirmClickListener(PageManager pm, int kind) {
        this.pm = pm;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                this.pm.refreshForms();
                this.pm.updateCurrentLayout();
                break;
            case 1:
                DataStore.getInstance().loaded = false;
                DataStore.getInstance().nowMember = null;
                AppConfig.loggedIn = false;
                break;
        }
    }
}
