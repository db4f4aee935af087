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

    /**
     * kind chooses the action: 0 edits flavors, 1 edits the unit price, any other value edits the
     * quantity.
     */
    public DialogClickListener(DishEditDialog dishEditForm, int i) {
        this.kind = i;
        this.owner = dishEditForm;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                final DishEditDialog dishEditForm = this.owner;
                // Names and checked states are parallel lists, indexed in the same order as
                // flavors.
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                Iterator it = dishEditForm.flavors.iterator();
                while (it.hasNext()) {
                    FlavorInfo flavorInfo = (FlavorInfo) it.next();
                    arrayList.add(flavorInfo.getName());
                    arrayList2.add(Boolean.valueOf(flavorInfo.isSelected()));
                }
                final BstSelectlDialog bstSelectlDialog = new BstSelectlDialog();
                SelectResultHandler selectResultHandler = new SelectResultHandler(29, dishEditForm, bstSelectlDialog);
                bstSelectlDialog.title = dishEditForm.title;
                bstSelectlDialog.multiSelect = true;
                bstSelectlDialog.items = arrayList;
                bstSelectlDialog.checkedStates = arrayList2;
                bstSelectlDialog.listener = selectResultHandler;
                bstSelectlDialog.show(((FragmentActivity) dishEditForm.context).getSupportFragmentManager(), "dialog_fragment");
                return;
            case 1:
                DishEditDialog dishEditForm2 = this.owner;
                // layoutRes is a static field, so it is set before each dialog is built and
                // applies to every later instance.
                InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                InputNumDialog inputNumDialog = new InputNumDialog();
                String title = dishEditForm2.dish.getName() + "请输入单价";
                // The price dialog opens prefilled with the current price; the quantity dialog
                // opens empty.
                String price = Formats.number(dishEditForm2.price);
                // Callback kind 1 writes the price; kind 0 writes the quantity.
                PriceInputCallback priceInputCallback = new PriceInputCallback(dishEditForm2, 1);
                inputNumDialog.setup(title, price, priceInputCallback);
                inputNumDialog.show(((FragmentActivity) dishEditForm2.context).getSupportFragmentManager(), "dialog_fragment");
                return;
            default:
                DishEditDialog dishEditForm3 = this.owner;
                InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                InputNumDialog inputNumDialog2 = new InputNumDialog();
                String str = dishEditForm3.dish.getName() + " 数量";
                PriceInputCallback priceInputCallback2 = new PriceInputCallback(dishEditForm3, 0);
                inputNumDialog2.setup(str, "", priceInputCallback2);
                inputNumDialog2.show(((FragmentActivity) dishEditForm3.context).getSupportFragmentManager(), "dialog_fragment");
                return;
        }
    }
}
