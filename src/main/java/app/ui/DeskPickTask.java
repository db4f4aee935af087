package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.util.DialogUtil;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;

import java.util.ArrayList;

/**
 * Base of the desk actions (DeskActionTask, DeskCheckoutTask): show() lists the desks of the
 * order cache with a search field. A tap on a desk makes it deskDetail and runs runAction(); a
 * long tap makes it deskDetail and runs onRetry() (reserve that desk). Cancel runs onCancel(),
 * and onDismiss() runs whenever the list closes.
 */
public abstract class DeskPickTask {
    public final Context context;
    public final AuxCache auxCache = DataStore.getInstance().getOrderCache();
    public CookMethodInfo deskDetail;
    public CookMethodInfo selectedDesk;

    public DeskPickTask(Context context) {
        this.context = context;
    }

    public abstract void runAction();

    public abstract void onDismiss();

    public abstract void onCancel();

    public abstract void onRetry();

    /** Shows the desk list; typing filters it by code, name or pinyin. */
    public void show() {
        final ArrayList desks = new ArrayList(auxCache.getDesks());
        final ArrayList names = new ArrayList();
        for (Object o : desks) {
            names.add(((CookMethodInfo) o).name);
        }
        final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, names);
        EditText search = new EditText(context);
        search.setHint("搜索桌台");
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请选择桌台").setView(layout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        onCancel();
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                DeskPickTask.this.onDismiss();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String key = s.toString().toUpperCase();
                desks.clear();
                names.clear();
                for (Object o : auxCache.getDesks()) {
                    CookMethodInfo desk = (CookMethodInfo) o;
                    if (desk.code.toUpperCase().contains(key) || desk.name.contains(key)
                            || desk.pinyin.toUpperCase().contains(key)) {
                        desks.add(desk);
                        names.add(desk.name);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                deskDetail = (CookMethodInfo) desks.get(position);
                dialog.dismiss();
                runAction();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                deskDetail = (CookMethodInfo) desks.get(position);
                dialog.dismiss();
                onRetry();
                return true;
            }
        });
        dialog.show();
    }

    /** Loads the desk's detail from the POS server and makes it the current desk. */
    public void notifyDesk(Context context, CookMethodInfo desk) {
        try {
            desk.detail = DeskOrderController.loadDeskDetail(context, desk);
            DataStore.getInstance().setNowDesk(desk);
        } catch (ServerMsgException e) {
            DialogUtil.showMessage(context, e.getMessage());
        }
    }

    /** Moves the current order, which has no desk yet, onto selectedDesk and makes that the current desk. */
    public void refreshDesk() {
        CookMethodInfo now = DataStore.getInstance().getNowDesk();
        selectedDesk.detail = now.detail;
        selectedDesk.detail.setId(selectedDesk.code);
        DataStore.getInstance().setNowDesk(selectedDesk);
    }
}
