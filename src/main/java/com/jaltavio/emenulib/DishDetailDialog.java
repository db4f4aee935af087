/*
 * Edits one ordered dish. The caller sets dishInfo, and optionally listener and callback, before
 * the view is built; onCreateView then syncs the shared flavour records to this dish and wires the
 * controls. Count, add-on and price taps go to DishDetailClickListener by action number, cook taps
 * go to TaskDispatcher, and the flavour picker hands its result to ResultCallback. updatePrice
 * recomputes the cook surcharge each time the cooks change.
 */
package com.jaltavio.emenulib;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogListener;
import app.listeners.DialogKeyListener;
import app.listeners.DishDetailClickListener;
import app.listeners.ResultCallback;
import app.listeners.TaskDispatcher;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.Formats;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * Detail of one ordered dish: count with -/+, add-on amount, unit price, cook methods and flavours.
 * Confirm writes the chosen cook and flavour ids ("cooks,flavors," as in the dish edit form) and
 * names onto dishInfo and tells listener "1"; closing tells it "".
 */
public class DishDetailDialog extends DialogFragment {
    /**
     * Must be set before the dialog is shown: onCreateView reads it at once and fails on null.
     */
    public DeskDishInfo dishInfo;
    public DialogListener listener;
    public Context context;
    public TextView countView;
    public TextView addAmountBadge;
    public TextView flavorView;
    public Button confirmButton;
    public ArrayList flavors;
    public TextView priceView;
    public CookAdapter cookAdapter;
    public KouwAdapter kouwAdapter;
    // Told of the dish when it is saved.
    public DishDetailCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        flavors = ((DishMenuData) DataStore.getInstance().getDishStore()).getFlavors();
        // The flavour records are shared by all dishes; their selection is taken from this dish.
        String chosen = "," + dishInfo.getmFlavorIds();
        // Each id in the stored string is followed by a comma, so adding a comma in front lets
        // every id be matched as ",id,". For example, stored "3,7," becomes ",3,7,": flavour 7
        // matches ",7,", flavour 37 does not, and flavour 3 matches only because of the leading
        // comma.
        for (Object o : flavors) {
            FlavorInfo flavor = (FlavorInfo) o;
            flavor.setSelected(chosen.contains("," + flavor.getId() + ","));
        }
        View view = inflater.inflate(R.layout.dialog_dish_detail, container, false);
        ((TextView) view.findViewById(R.id.dish_detail_name)).setText(dishInfo.getmDishInfoName());
        priceView = view.findViewById(R.id.dish_detail_price);
        countView = view.findViewById(R.id.dish_detail_count);
        countView.setText(String.valueOf(dishInfo.getmCount()));
        addAmountBadge = view.findViewById(R.id.dish_detail_add_amount);
        addAmountBadge.setText(dishInfo.getmAddAmt() + "元");
        flavorView = view.findViewById(R.id.dish_detail_flavor);
        flavorView.setText(dishInfo.getmFlavorNames());
        confirmButton = view.findViewById(R.id.dish_detail_confirm);

        // The number is the action DishDetailClickListener takes for that control: 0 close, 1
        // add-on amount, 2 unit price, 3 minus, 4 plus, 5 count.
        view.findViewById(R.id.dish_detail_close).setOnClickListener(new DishDetailClickListener(this, 0));
        addAmountBadge.setOnClickListener(new DishDetailClickListener(this, 1));
        view.findViewById(R.id.dish_detail_unit_price).setOnClickListener(new DishDetailClickListener(this, 2));
        view.findViewById(R.id.dish_detail_minus).setOnClickListener(new DishDetailClickListener(this, 3));
        view.findViewById(R.id.dish_detail_plus).setOnClickListener(new DishDetailClickListener(this, 4));
        countView.setOnClickListener(new DishDetailClickListener(this, 5));
        confirmButton.setOnClickListener(v -> confirm());
        flavorView.setOnClickListener(v -> chooseFlavors());

        RecyclerView cookList = view.findViewById(R.id.dish_detail_cooks);
        cookList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        cookAdapter = new CookAdapter(dishInfo.getmCookInfos());
        cookAdapter.setOnItemChildClickListener(new TaskDispatcher(0, this, cookAdapter));
        cookList.setAdapter(cookAdapter);

        RecyclerView flavorList = view.findViewById(R.id.dish_detail_flavors);
        flavorList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        kouwAdapter = new KouwAdapter(flavors);
        flavorList.setAdapter(kouwAdapter);

        // Must run after priceView is assigned, because updatePrice writes into it; it also sets
        // the dish's cook surcharge before the first total is shown.
        updatePrice();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart, when getDialog() returns the dialog this fragment shows;
        // DialogKeyListener is given this fragment to act on.
        getDialog().setOnKeyListener(new DialogKeyListener(this));
    }

    /** Adds the selected cook methods' prices to the dish and shows its total. */
    public void updatePrice() {
        // Only selected cooks with a positive price count. With cooks at +2 (selected), +3.5
        // (selected) and +5 (not selected), the surcharge is 5.5; when no cook is selected it is
        // 0.
        float zfPrice = 0.0f;
        for (Object o : dishInfo.getmCookInfos()) {
            FoodInfo.CookInfo cook = (FoodInfo.CookInfo) o;
            if (cook.isSelected() && cook.getPrice() > 0.0f) {
                zfPrice += cook.getPrice();
            }
        }
        dishInfo.setZfPrice(zfPrice);
        priceView.setText(Formats.number(dishInfo.getAllPrice()));
    }

    /** Redraws the cook methods after their selection changed. */
    public void refreshCookInfo() {
        cookAdapter.notifyDataSetChanged();
        updatePrice();
    }

    private void chooseFlavors() {
        // The picker works on copies of the names and flags, and ticking changes only checked, so
        // cancelling leaves the flavour records untouched.
        String[] names = new String[flavors.size()];
        boolean[] checked = new boolean[flavors.size()];
        for (int i = 0; i < flavors.size(); i++) {
            names[i] = ((FlavorInfo) flavors.get(i)).getName();
            checked[i] = ((FlavorInfo) flavors.get(i)).isSelected();
        }
        new AlertDialog.Builder(context).setTitle(R.string.dish_detail_flavor)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.dish_detail_confirm, (d, which) -> {
                    // The flags are boxed in flavour-list order (index i for flavors.get(i)) and
                    // passed to ResultCallback action 3 together with the flavour adapter.
                    ArrayList<Boolean> result = new ArrayList<Boolean>();
                    for (boolean b : checked) {
                        result.add(b);
                    }
                    new ResultCallback(3, this, kouwAdapter).onSuccess(result);
                })
                .setNegativeButton(R.string.dish_detail_close, null).show();
    }

    private void confirm() {
        // Cook ids come first, then flavour ids, each followed by a comma; names are joined by
        // single spaces. A selected cook c1 "Steamed" and flavour 7 "Spicy" give ids "c1,7," and
        // names "Steamed Spicy" after the trim. With nothing selected, both are stored as "".
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (Object o : dishInfo.getmCookInfos()) {
            FoodInfo.CookInfo cook = (FoodInfo.CookInfo) o;
            if (cook.isSelected()) {
                ids.append(cook.getmID()).append(",");
                names.append(cook.getStyle()).append(" ");
            }
        }
        for (Object o : flavors) {
            FlavorInfo flavor = (FlavorInfo) o;
            if (flavor.isSelected()) {
                ids.append(flavor.getId()).append(",");
                names.append(flavor.getName()).append(" ");
            }
        }
        dishInfo.setmFlavorIds(ids.toString());
        dishInfo.setmFlavorNames(names.toString().trim());
        updatePrice();
        // dishInfo is updated before listener and callback run, so both see the new choices and
        // price; dismiss comes last.
        if (listener != null) {
            listener.onDismiss("1");
        }
        if (callback != null) {
            callback.onSave(dishInfo);
        }
        dismiss();
    }

    /** The dish's cook methods; a tap toggles one (TaskDispatcher 0). */
    public static class CookAdapter extends BaseQuickAdapter {
        public CookAdapter(java.util.List data) {
            super(R.layout.dish_detail_option_item, data);
        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            FoodInfo.CookInfo cook = (FoodInfo.CookInfo) o;
            String text = cook.getStyle();
            if (cook.getPrice() > 0.0f) {
                text = text + " +" + Formats.number(cook.getPrice());
            }
            // A selected cook shows "✔" before its style, and a priced cook gets " +" and its
            // formatted surcharge after it. Registering the child click is what lets the
            // TaskDispatcher set in onCreateView receive taps.
            holder.setText(R.id.dish_detail_option, (cook.isSelected() ? "✔" : "") + text)
                    .addOnClickListener(R.id.dish_detail_option);
        }
    }

    /** The flavours, the selected ones marked. */
    public static class KouwAdapter extends BaseQuickAdapter {
        public KouwAdapter(java.util.List data) {
            super(R.layout.dish_detail_option_item, data);
        }

        @Override
        public void convert(BaseViewHolder holder, Object o) {
            FlavorInfo flavor = (FlavorInfo) o;
            // No child click is registered here, so this list only displays the flavours; they are
            // changed through the picker opened from flavorView.
            holder.setText(R.id.dish_detail_option, (flavor.isSelected() ? "✔" : "") + flavor.getName());
        }
    }
}
