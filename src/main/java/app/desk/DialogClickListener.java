/*
 * Opens the editing sub-dialogs of a DishEditDialog: kind 0 a multi-select list of its flavors,
 * kind 1 a number pad for the unit price, and any other kind a number pad for the quantity.
 * Results come back through SelectResultHandler or PriceInputCallback, which write into the same
 * DishEditDialog. Every dialog is shown through the owner's context cast to FragmentActivity, so
 * that context must be one.
 */
package app.desk;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jaltavio.emenulib.BstSelectlDialog;
import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenupad.R;

import app.select.SelectResultHandler;
import app.util.Formats;

import java.util.ArrayList;
import java.util.Iterator;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final DishEditDialog owner;

    public DialogClickListener(DishEditDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                final DishEditDialog flavorForm = this.owner;
                // names and checkedStates are filled in the same loop, so index i in both refers
                // to the i-th flavor; the select dialog and its result handler rely on that
                // alignment.
                ArrayList names = new ArrayList();
                ArrayList checkedStates = new ArrayList();
                Iterator it = flavorForm.flavors.iterator();
                while (it.hasNext()) {
                    FlavorInfo flavorInfo = (FlavorInfo) it.next();
                    names.add(flavorInfo.getName());
                    checkedStates.add(Boolean.valueOf(flavorInfo.isSelected()));
                }
                final BstSelectlDialog selectDialog = new BstSelectlDialog();
                SelectResultHandler selectResultHandler = new SelectResultHandler(29, flavorForm, selectDialog);
                selectDialog.title = flavorForm.title;
                selectDialog.multiSelect = true;
                selectDialog.items = names;
                selectDialog.checkedStates = checkedStates;
                selectDialog.listener = selectResultHandler;
                selectDialog.show(((FragmentActivity) flavorForm.context).getSupportFragmentManager(), "dialog_fragment");
                return;
            case 1:
                DishEditDialog priceForm = this.owner;
                // layoutRes is a static field, so it is set before each dialog is built and
                // applies to any InputNumDialog created afterwards.
                InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                InputNumDialog priceDialog = new InputNumDialog();
                String title = priceForm.dish.getName() + "请输入单价";
                String price = Formats.number(priceForm.price);
                // Kind 1 makes the callback store the confirmed value as the price, while the
                // quantity branch below uses kind 0.
                PriceInputCallback priceCallback = new PriceInputCallback(priceForm, 1);
                priceDialog.setup(title, price, priceCallback);
                priceDialog.show(((FragmentActivity) priceForm.context).getSupportFragmentManager(), "dialog_fragment");
                return;
            default:
                DishEditDialog quantityForm = this.owner;
                InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                InputNumDialog quantityDialog = new InputNumDialog();
                String quantityTitle = quantityForm.dish.getName() + " 数量";
                PriceInputCallback quantityCallback = new PriceInputCallback(quantityForm, 0);
                // Unlike the price pad, the quantity pad starts empty instead of showing the
                // current value.
                quantityDialog.setup(quantityTitle, "", quantityCallback);
                quantityDialog.show(((FragmentActivity) quantityForm.context).getSupportFragmentManager(), "dialog_fragment");
                return;
        }
    }
}
