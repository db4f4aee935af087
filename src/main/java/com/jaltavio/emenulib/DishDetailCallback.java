package com.jaltavio.emenulib;

/**
 * What the dish detail dialog reports when it closes: the edited dish when it is saved, or the
 * dish as it was when the dialog is cancelled.
 */
public interface DishDetailCallback {
    void onSave(Object dish);

    void onCancel(Object dish);
}
