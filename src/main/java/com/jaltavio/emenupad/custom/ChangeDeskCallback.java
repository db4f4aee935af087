package com.jaltavio.emenupad.custom;

import app.desk.TaskHolder;
import app.dialog.ResultCallback;
import app.dish.CallbackDispatcher;
import app.util.DialogUtil;

/**
 * The reply to a change of desk made from the desk screen (TaskHolder 0): the desks are shown
 * again, or the failure's message.
 */
public final class ChangeDeskCallback implements ResultCallback {
    public final TaskHolder owner;

    public ChangeDeskCallback(TaskHolder owner) {
        this.owner = owner;
    }

    private TairyoDesksActivity activity() {
        CallbackDispatcher dispatcher = (CallbackDispatcher) owner.second;
        return ((DeskActionHandler) ((TaskHolder) dispatcher.target).second).activity;
    }

    @Override
    public void onResult(Object result) {
        activity().refreshDesks();
    }

    @Override
    public void onFailure(String message) {
        DialogUtil.showMessage(activity(), message);
    }
}
