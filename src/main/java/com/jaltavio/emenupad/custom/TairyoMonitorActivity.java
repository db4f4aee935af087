package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.DeskOrderDialog;
import app.listeners.ObserverCallback;
import app.menu.loader.DataStore;
import app.ui.KdsRefreshHandler;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;
import com.jaltavio.rest.xjk.Dish;
import com.jaltavio.rest.xjk.KdsData;
import com.jaltavio.rest.xjk.KdsRestClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The Tairyo kitchen monitor: the dish lines of the kitchen display (KdsRestClient, polled every
 * 30 seconds, ObserverCallback 5) with their kitchen states, filtered by state, the desks that have
 * lines (filter by desk), and the suspended dishes the POS server reports (htmcx "suspend"). A tap on a line sets
 * its kitchen state. The buttons are DeskOrderDialog's actions.
 */
public class TairyoMonitorActivity extends BaseActivity {

    public static int requestCode = 1001;

    public KdsData kdsData;
    /** Desk ids of the kitchen lines in first-seen order, and their names. */
    public ArrayList deskIds = new ArrayList();
    public ArrayList<String> deskNames = new ArrayList<String>();
    /** The suspended dishes by line id (DataSyncer 10, CallbackDispatcher 25). */
    public HashMap<Long, DeskDishInfo> dishMap = new HashMap<Long, DeskDishInfo>();
    public HashMap monitorData = new HashMap();
    /** The kitchen state shown, -1 for all. */
    public int selectedState = -1;
    public TextView stateText;
    /** The desk shown (row of deskNames), -1 for all. */
    public int selectedDesk = -1;
    public TextView deskText;
    /** The iron plate picked (CallbackDispatcher 24): its button shows "铁板：" + name; id and name. */
    public TextView plateView;
    public CookMethodInfo wasteRecord = new CookMethodInfo();
    public Disposable timerDisposable;
    public ArrayList<Dish> dishes = new ArrayList<Dish>();
    public ArrayAdapter<Dish> adapter;

    private TextView suspendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_monitor);
        DishesApp.activities.add(this);
        stateText = (TextView) findViewById(R.id.monitor_state);
        deskText = (TextView) findViewById(R.id.monitor_desk);
        plateView = (TextView) findViewById(R.id.monitor_plate);
        suspendText = (TextView) findViewById(R.id.monitor_suspend);
        adapter = new ArrayAdapter<Dish>(this, android.R.layout.simple_list_item_1, dishes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Dish dish = dishes.get(position);
                view.setText(deskName(dish.getDeskid()) + "  " + dish.getName() + "  " + dish.getFsStr());
                return view;
            }
        };
        ListView list = (ListView) findViewById(R.id.monitor_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> chooseState(dishes.get(position)));

        // The buttons in DeskOrderDialog's order: iron plate, desk number, state, return.
        int[] buttons = {R.id.monitor_plate, R.id.monitor_desk, R.id.monitor_state, R.id.monitor_return};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new DeskOrderDialog(this, i));
        }
        findViewById(R.id.monitor_close).setOnClickListener(v -> finish());
        reload(this);
    }

    @Override
    protected void onDestroy() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** The desk's name by its id, the id when the desk is unknown. */
    private String deskName(String deskId) {
        for (Object item : DataStore.getInstance().getOrderCache().getDesks()) {
            CookMethodInfo desk = (CookMethodInfo) item;
            if (desk.deskId.equals(deskId) || desk.id.equals(deskId)) {
                return desk.name;
            }
        }
        return deskId;
    }

    /** Asks the new kitchen state of a line and sends it to the kitchen display. */
    private void chooseState(Dish dish) {
        new AlertDialog.Builder(this).setTitle(dish.getName()).setItems(Dish.FS_NAMES, (dialog, which) ->
                KdsRestClient.getClient().setFs(dish.id, which).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new KdsRefreshHandler(this, dish, which), e -> app.util.DialogUtil.showError(this, e.getMessage())))
                .setNegativeButton("取消", null).show();
    }

    /** Fetches the kitchen lines now and then every 30 seconds. */
    public static void reload(TairyoMonitorActivity activity) {
        if (activity.timerDisposable != null) {
            activity.timerDisposable.dispose();
        }
        Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap(tick -> KdsRestClient.getClient().cook())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallback(5, activity));
    }

    /** After new kitchen lines: the names of their desks, then the lines. */
    public static void refreshDesks(TairyoMonitorActivity activity) {
        activity.deskNames.clear();
        for (Object deskId : activity.deskIds) {
            activity.deskNames.add(activity.deskName((String) deskId));
        }
        refresh(activity);
    }

    /** Shows the kitchen lines of the chosen desk and state, and the suspended dishes. */
    public static void refresh(TairyoMonitorActivity activity) {
        activity.dishes.clear();
        String deskId = activity.selectedDesk == -1 || activity.selectedDesk >= activity.deskIds.size()
                ? null : (String) activity.deskIds.get(activity.selectedDesk);
        if (activity.kdsData != null) {
            for (Dish dish : activity.kdsData.getFoods()) {
                if ((activity.selectedState == -1 || dish.fs == activity.selectedState)
                        && (deskId == null || deskId.equals(dish.getDeskid()))) {
                    activity.dishes.add(dish);
                }
            }
        }
        activity.adapter.notifyDataSetChanged();
        StringBuilder text = new StringBuilder("挂起：");
        for (DeskDishInfo dish : activity.dishMap.values()) {
            text.append(dish.getmDishInfoName()).append(" x").append(Formats.number(dish.getSuspendQty())).append("  ");
        }
        activity.suspendText.setText(text);
    }
}
