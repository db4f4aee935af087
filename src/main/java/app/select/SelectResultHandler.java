package app.select;

import app.desk.DishEditDialog;
import app.dialog.ResultCallback;

import com.jaltavio.emenulib.BstSelectlDialog;
import com.jaltavio.emenulib.vo.FlavorInfo;

import java.util.ArrayList;

/**
 * The flavours chosen in the multi-choice dialog (kind 29) of the dish edit form: the checked
 * states, one per flavour in the form's order, become the flavours' selection and the form redraws.
 */
public final class SelectResultHandler implements ResultCallback {
    public final int kind;
    public final DishEditDialog form;
    public final BstSelectlDialog dialog;

    public SelectResultHandler(int kind, DishEditDialog form, BstSelectlDialog dialog) {
        this.kind = kind;
        this.form = form;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        ArrayList states = (ArrayList) result;
        for (int i = 0; i < form.flavors.size(); i++) {
            ((FlavorInfo) form.flavors.get(i)).setSelected((Boolean) states.get(i));
        }
        form.refresh();
    }

    @Override
    public void onFailure(String message) {
    }
}
