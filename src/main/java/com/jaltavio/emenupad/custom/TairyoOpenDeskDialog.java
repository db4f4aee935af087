package com.jaltavio.emenupad.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.desk.TairyoOpenDeskClickListener;
import app.desk.TaskHolder;
import app.listeners.NumberConfirmListener;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.Formats;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The Tairyo open-desk dialog: the desk's set meal, seat, client / child / free-child counts and
 * memo, a keypad for the counts and the seat, and the buttons to open the desk, prepay, change the
 * desk, check out, edit the bill, order and close. TairyoOpenDeskClickListener handles the buttons; its action
 * numbers are the buttons below. The opener sets desk and callback; callback hears ("", "") or
 * (desk id, "") when the dialog closes.
 */
public class TairyoOpenDeskDialog extends DialogFragment {

    public Context context;
    public CookMethodInfo desk;
    public NumberConfirmListener callback;
    /** The seats of the desks (seatData.seats: seat id → name) and the desk look-up. */
    public AuxCache seatData;
    public DishInfo selectedMenu;
    public String selectedSeat = "";

    /** The keypad writes to the seat while signEnabled, else to the child, free-child or client count. */
    public boolean signEnabled;
    public boolean childMode;
    public boolean freeChildMode;
    /** The digits typed into the active count field. */
    public String inputBuffer = "";
    public boolean editable = true;

    public TextView titleView;
    public TextView reserveInfoView;
    public TextView seatField;
    public TextView clientNumField;
    public TextView childNumField;
    public TextView freeChildField;
    public EditText memoField;
    public ArrayAdapter<String> seatAdapter;
    public ArrayAdapter<String> typeAdapter;

    private View rootView;
    private ArrayList<DishInfo> menus;
    private ArrayList<String> seatIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        context = getActivity();
        seatData = DataStore.getInstance().getOrderCache();
        menus = ((DishMenuData) DataStore.getInstance().getDishStore()).menus;
        selectedMenu = ((DishMenuData) DataStore.getInstance().getDishStore()).findMenu(desk.detail.getMenuId());
        selectedSeat = desk.detail.getmSeatID();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tairyo_open_desk, container, false);
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.open_title);
        reserveInfoView = (TextView) view.findViewById(R.id.open_reserve_info);
        seatField = (TextView) view.findViewById(R.id.open_seat);
        clientNumField = (TextView) view.findViewById(R.id.open_client_num);
        childNumField = (TextView) view.findViewById(R.id.open_child_num);
        freeChildField = (TextView) view.findViewById(R.id.open_free_child);
        memoField = (EditText) view.findViewById(R.id.open_memo);

        // A tap on a field makes it the one the keypad writes to.
        seatField.setOnClickListener(v -> setInputMode(true, false, false));
        clientNumField.setOnClickListener(v -> setInputMode(false, false, false));
        childNumField.setOnClickListener(v -> setInputMode(false, true, false));
        freeChildField.setOnClickListener(v -> setInputMode(false, false, true));

        // The buttons in the listener's action order: 0-6, open, 7-9, "-", backspace, "+", close,
        // order, change desk, prepay, checkout, seats.
        int[] keys = {R.id.open_key_0, R.id.open_key_1, R.id.open_key_2, R.id.open_key_3, R.id.open_key_4,
                R.id.open_key_5, R.id.open_key_6, R.id.open_confirm, R.id.open_key_7, R.id.open_key_8,
                R.id.open_key_9, R.id.open_key_minus, R.id.open_key_back, R.id.open_key_plus, R.id.open_close,
                R.id.open_order, R.id.open_change, R.id.open_prepay, R.id.open_checkout, R.id.open_seat_pick};
        for (int i = 0; i < keys.length; i++) {
            view.findViewById(keys[i]).setOnClickListener(new TairyoOpenDeskClickListener(this, i));
        }
        // Bill edit: TaskHolder 2 opens the opened desk's values for change.
        view.findViewById(R.id.open_edit_bill).setOnClickListener(v -> new TaskHolder(2,
                new ConsumeEditListener(new TairyoOpenDeskClickListener(this, 19)), desk.detail).onConfirm("", ""));

        ArrayList<String> menuNames = new ArrayList<String>();
        for (DishInfo menu : menus) {
            menuNames.add(menu.name);
        }
        typeAdapter = new ChoiceAdapter(menuNames, true);
        GridView menuGrid = (GridView) view.findViewById(R.id.open_menus);
        menuGrid.setAdapter(typeAdapter);
        menuGrid.setOnItemClickListener((parent, v, position, id) -> {
            if (editable) {
                selectedMenu = menus.get(position);
                typeAdapter.notifyDataSetChanged();
            }
        });

        seatIds = new ArrayList<String>(seatData.seats.keySet());
        ArrayList<String> seatNames = new ArrayList<String>();
        for (String seatId : seatIds) {
            seatNames.add(seatId + " " + seatData.seats.get(seatId));
        }
        seatAdapter = new ChoiceAdapter(seatNames, false);
        GridView seatGrid = (GridView) view.findViewById(R.id.open_seats);
        seatGrid.setAdapter(seatAdapter);
        seatGrid.setOnItemClickListener((parent, v, position, id) -> {
            if (editable) {
                selectSeat(seatIds.get(position));
                seatField.setText(selectedSeat);
                seatAdapter.notifyDataSetChanged();
            }
        });

        showDesk();
        // An opened desk is shown locked until the bill is opened for change.
        setEditable(desk.detail.getmConsumeId().equals(""));
        return view;
    }

    /** Fills the title and the fields from the desk's detail. */
    public void showDesk() {
        String title = desk.name;
        if (!desk.detail.getmConsumeId().equals("")) {
            title = title + "  已开台";
            if (desk.detail.getPrepayAmt() != 0.0f) {
                title = title + "  已预付" + Formats.number(desk.detail.getPrepayAmt());
            }
        }
        titleView.setText(title);
        seatField.setText(desk.detail.getmSeatID());
        clientNumField.setText(desk.detail.getmClientNum() == 0 ? "" : "" + desk.detail.getmClientNum());
        childNumField.setText(desk.detail.getChildNum() == 0 ? "" : "" + desk.detail.getChildNum());
        freeChildField.setText(desk.detail.getFreeChild() == 0 ? "" : "" + desk.detail.getFreeChild());
        memoField.setText(desk.detail.getmMemo());
        selectedMenu = ((DishMenuData) DataStore.getInstance().getDishStore()).findMenu(desk.detail.getMenuId());
        selectSeat(desk.detail.getmSeatID());
        typeAdapter.notifyDataSetChanged();
        seatAdapter.notifyDataSetChanged();
    }

    /** After the prepayment was sent: shows the desk as the server now holds it. */
    public void onDeskUpdated() {
        showDesk();
    }

    /** Marks the seat as chosen in the seat list. */
    public void selectSeat(String seatId) {
        selectedSeat = seatId == null ? "" : seatId;
    }

    /** Locks or unlocks the set meals, seats, fields and keypad, and the open button. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        memoField.setEnabled(editable);
        seatField.setEnabled(editable);
        clientNumField.setEnabled(editable);
        childNumField.setEnabled(editable);
        freeChildField.setEnabled(editable);
        rootView.findViewById(R.id.open_keypad).setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.open_confirm).setEnabled(editable);
        rootView.findViewById(R.id.open_edit_bill).setEnabled(!editable);
    }

    /** Bill-edit mode: the opened desk's values may be changed and sent again. */
    public void setEditMode(boolean editMode) {
        setEditable(editMode);
        setInputMode(false, false, false);
    }

    private void setInputMode(boolean seat, boolean child, boolean freeChild) {
        signEnabled = seat;
        childMode = child;
        freeChildMode = freeChild;
        inputBuffer = "";
        seatField.setSelected(seat);
        childNumField.setSelected(child);
        freeChildField.setSelected(freeChild);
        clientNumField.setSelected(!seat && !child && !freeChild);
    }

    /** A keypad key: appended to the seat text, or to inputBuffer shown in the active count field. */
    public static void appendInput(TairyoOpenDeskDialog dialog, String key) {
        if (dialog.signEnabled) {
            dialog.seatField.setText(dialog.seatField.getText().toString() + key);
            return;
        }
        dialog.inputBuffer = dialog.inputBuffer + key;
        if (dialog.childMode) {
            dialog.childNumField.setText(dialog.inputBuffer);
        } else if (dialog.freeChildMode) {
            dialog.freeChildField.setText(dialog.inputBuffer);
        } else {
            dialog.clientNumField.setText(dialog.inputBuffer);
        }
    }

    /** The type the opendesk command sends: the desk's state ("1" opens anew or changes the bill). */
    public static void setOpenType(TairyoOpenDeskDialog dialog, String type) {
        dialog.desk.detail.setmDeskState(type);
    }

    /** Takes the desk state of the desk's reservation, so that the desk opens for it. */
    public static void applyDeskState(TairyoOpenDeskDialog dialog, String state) {
        setOpenType(dialog, state);
    }

    /** A list of names in which the chosen set meal or seat is highlighted. */
    private class ChoiceAdapter extends ArrayAdapter<String> {
        private final boolean forMenus;

        ChoiceAdapter(ArrayList<String> names, boolean forMenus) {
            super(context, android.R.layout.simple_list_item_1, names);
            this.forMenus = forMenus;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            boolean chosen = forMenus ? selectedMenu != null && selectedMenu == menus.get(position)
                    : seatIds.get(position).equals(selectedSeat);
            view.setBackgroundResource(chosen ? R.drawable.button_selected : R.drawable.button_unselected);
            return view;
        }
    }
}
