/*
 * onCreate snapshots the order cache's desks and builds one ReserveOption per dish store menu. The
 * option and desk labels each open an AlertDialog list. The chosen index goes to
 * DialogClickHandler kind 17 or 18, together with a ReservDialogHolder shared with the save reply.
 * save requires a desk and a name. It then wraps the reserve element in a fbsmart post_data
 * envelope and submits it through DataSyncer kind 8 behind a progress alert.
 */
package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.desk.ReservDialogHolder;
import app.dialog.DialogCallback;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dish.CallbackDispatcher;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.MenuDataLoader;
import app.sync.DataSyncer;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.ReserveOption;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * Creates a reservation: name, phone, guests, time, the set meal (options) and the desk with its
 * seat. Save sends post_data type reserve; CallbackDispatcher 4 shows "预定已保存！", closes the
 * dialog and tells callback.
 */
public class CreateReservDialog extends DialogFragment {

    public Context context;
    public DialogCallback callback;
    /**
     * One entry per menu in menu order, so index i of the option pick list is options.get(i).
     */
    public ArrayList options = new ArrayList();
    public ReserveOption selectedOption;
    public ArrayList desks;
    /**
     * Null until a desk is picked; save refuses to send while it is null.
     */
    public CookMethodInfo selectedDesk;
    /** The seat the seat dialog starts with, and the seat entered. */
    public String seatCount = "";
    public String selectedSeat = "";

    public TextView optionText;
    public TextView deskView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText clientNumEdit;
    private EditText timeEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        context = getActivity();
        // Taken once at creation, so desks added to the cache later do not appear in this dialog.
        desks = DataStore.getInstance().getOrderCache().getDesks();
        for (DishInfo menu : ((DishMenuData) DataStore.getInstance().getDishStore()).menus) {
            options.add(new ReserveOption(menu.name));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tairyo_create_reserv, container, false);
        // A single holder is shared by both pick lists and the save reply, so all three reach this
        // same dialog instance.
        ReservDialogHolder holder = new ReservDialogHolder(this);
        optionText = (TextView) view.findViewById(R.id.reserv_option);
        deskView = (TextView) view.findViewById(R.id.reserv_desk);
        nameEdit = (EditText) view.findViewById(R.id.reserv_name);
        phoneEdit = (EditText) view.findViewById(R.id.reserv_phone);
        clientNumEdit = (EditText) view.findViewById(R.id.reserv_client_num);
        timeEdit = (EditText) view.findViewById(R.id.reserv_time);

        optionText.setOnClickListener(v -> {
            // The names are rebuilt on every tap from options, keeping each list index aligned
            // with the options index.
            String[] names = new String[options.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((ReserveOption) options.get(i)).name;
            }
            // The negative button's null listener just closes the list and changes nothing.
            new AlertDialog.Builder(context).setTitle("请选择套餐").setItems(names, new DialogClickHandler(17, holder))
                    .setNegativeButton("取消", null).show();
        });
        deskView.setOnClickListener(v -> {
            String[] names = new String[desks.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((CookMethodInfo) desks.get(i)).name;
            }
            new AlertDialog.Builder(context).setTitle("请选择台号").setItems(names, new DialogClickHandler(18, holder))
                    .setNegativeButton("取消", null).show();
        });
        view.findViewById(R.id.reserv_save).setOnClickListener(v -> save(holder));
        view.findViewById(R.id.reserv_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    /** Sends the reservation (post_data type reserve); the reply goes to CallbackDispatcher 4. */
    private void save(ReservDialogHolder holder) {
        // Desk is checked before name. Phone, guest count, time and set meal may all be left
        // empty.
        if (selectedDesk == null) {
            DialogUtil.makeText(context, "请选择台号").show();
            return;
        }
        if (nameEdit.getText().length() == 0) {
            DialogUtil.makeText(context, "请输入姓名").show();
            return;
        }
        FbsmartClient client = new FbsmartClient(getActivity());
        // Every text value goes through htmlEncode, so a quote or ampersand typed into a field
        // cannot break the single-quoted attribute. rens is an int from toInt and is not encoded.
        // A missing option sends menu=''.
        String reserve = "<reserve desk='" + TextUtils.htmlEncode(selectedDesk.deskId)
                + "' seat='" + TextUtils.htmlEncode(selectedSeat)
                + "' resname='" + TextUtils.htmlEncode(nameEdit.getText().toString())
                + "' tel='" + TextUtils.htmlEncode(phoneEdit.getText().toString())
                + "' rens='" + MenuDataLoader.toInt(clientNumEdit.getText().toString())
                + "' begintime='" + TextUtils.htmlEncode(timeEdit.getText().toString())
                + "' menu='" + TextUtils.htmlEncode(selectedOption == null ? "" : selectedOption.name) + "'/>";
        // nextSeq is called once per save, so each submission carries a new seq. The waiter id
        // comes from the DataStore's now member.
        String xml = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='post_data' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><type>reserve</type>%s</data></fbsmart>",
                client.deviceId, client.deviceType, client.nextSeq(), TextUtils.htmlEncode(DataStore.getInstance().getNowMember().id), reserve);
        // The progress alert shows while DataSyncer kind 8 posts the XML, and the reply is handled
        // by CallbackDispatcher kind 4.
        new ProgressAlert(client.activity).show("稍候", "提交...", new DataSyncer(8, xml, client, new CallbackDispatcher(4, holder)));
    }
}
