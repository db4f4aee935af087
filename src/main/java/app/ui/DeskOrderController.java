package app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.UiMessageHandler;
import app.dialog.WorkerThread;
import app.listeners.ActionClickListener;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.MainActivity;

import java.util.ArrayList;

/**
 * Base of the desk actions (DeskActionTask, DeskCheckoutTask): show() lists the desks of the
 * order cache with a search field (deskText) and a search dialog (ActionClickListener 5, whose pick
 * goes into deskText). A tap on a desk makes it pickedDesk and runs runAction(); a long tap makes
 * it pickedDesk and runs onRetry() (reserve that desk). Cancel runs onCancel(), and onDismiss()
 * runs whenever the list closes.
 * notifyDesk() places the current order (nowDesk) on a desk: once that desk (deskOrder) is loaded
 * (dialog.WorkerThread), handler (UiMessageHandler 3) asks the guest count (ClientCountDialog2),
 * offers to merge the order's unsent dishes into the desk (OrderMergeListener) and goes on to
 * ordering on the desk.
 */
public abstract class DeskOrderController {
    public final Context context;
    public final UiMessageHandler handler = new UiMessageHandler(3, this);
    public final AuxCache auxCache = DataStore.getInstance().getOrderCache();
    // Names of all desks, listed before anything is typed in the search.
    public final ArrayList deskNames = new ArrayList();
    public TextView deskText;
    // The desks matching the search, and their numbered names as listed.
    public ArrayList desks = new ArrayList();
    public String[] names = new String[0];
    public CookMethodInfo nowDesk;
    public CookMethodInfo deskOrder;
    public ProgressDialog loadingDialog;
    public ServerMsgException lastError;
    public CookMethodInfo pickedDesk;
    public CookMethodInfo selectedDesk;

    public DeskOrderController(Context context) {
        this.context = context;
        this.nowDesk = DataStore.getInstance().getNowDesk();
        for (Object desk : auxCache.getDesks()) {
            deskNames.add(((CookMethodInfo) desk).name);
        }
    }

    public abstract void runAction();

    public abstract void onDismiss();

    public abstract void onCancel();

    public abstract void onRetry();

    /** Shows the desk list; typing filters it by code, name or pinyin. */
    public void show() {
        final ArrayList listed = new ArrayList(auxCache.getDesks());
        final ArrayList listedNames = new ArrayList(deskNames);
        final ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, listedNames);
        EditText search = new EditText(context);
        search.setHint("搜索桌台");
        deskText = search;
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("请选择桌台").setView(layout)
                .setNeutralButton("搜索", null)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        onCancel();
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                DeskOrderController.this.onDismiss();
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String key = s.toString().toUpperCase();
                listed.clear();
                listedNames.clear();
                for (Object o : auxCache.getDesks()) {
                    CookMethodInfo desk = (CookMethodInfo) o;
                    if (desk.code.toUpperCase().contains(key) || desk.name.contains(key)
                            || desk.pinyin.toUpperCase().contains(key)) {
                        listed.add(desk);
                        listedNames.add(desk.name);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                pickedDesk = (CookMethodInfo) listed.get(position);
                dialog.dismiss();
                runAction();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
                pickedDesk = (CookMethodInfo) listed.get(position);
                dialog.dismiss();
                onRetry();
                return true;
            }
        });
        dialog.show();
        // The search button opens the search dialog and keeps the list open.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new ActionClickListener(5, this));
    }

    /** Loads the desk on a worker thread; the order goes on there once it is loaded. */
    public void notifyDesk(Context context, CookMethodInfo desk) {
        loadingDialog = ProgressDialog.show(context, "稍候", "读取桌台...");
        new WorkerThread(2, this, desk).start();
    }

    /** Moves the current order, which has no desk yet, onto selectedDesk and makes that the current desk. */
    public void refreshDesk() {
        CookMethodInfo now = DataStore.getInstance().getNowDesk();
        selectedDesk.detail = now.detail;
        selectedDesk.detail.setId(selectedDesk.code);
        DataStore.getInstance().setNowDesk(selectedDesk);
    }

    /** Runs on the loading thread: the rest goes through the handler on the main thread. */
    public void onDeskLoaded() {
        handler.sendEmptyMessage(0);
    }

    /** Shows the picked desk and goes on to ordering on it. */
    public void refreshView() {
        deskText.setText(deskOrder.name);
        placeOrder();
    }

    /** The picked desk is the current desk now; its menu opens. */
    public void placeOrder() {
        DataStore.getInstance().setNowDesk(deskOrder);
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** Fetches the desk's detail from the POS server, keeping the dishes not yet sent. */
    public static DeskDetailInfo loadDeskDetail(Context context, CookMethodInfo desk) throws ServerMsgException {
        DeskDetailInfo info = ServerClient.getInstance().fetchDeskDetail(desk);
        for (Object o : desk.detail.getmDeskDishInfos()) {
            if (((DeskDishInfo) o).getmState() == 101) {
                info.getmDeskDishInfos().add((DeskDishInfo) o);
            }
        }
        return info;
    }
}
