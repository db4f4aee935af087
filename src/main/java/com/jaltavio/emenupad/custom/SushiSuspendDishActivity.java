package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.SushiSuspendHolder;
import app.dialog.FbsmartClient;
import app.dish.CallbackDispatcher;
import app.menu.loader.DataStore;
import app.ui.BaseLongClickListener;
import app.ui.DeskDetailObserver;
import app.ui.OrderSender;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The Sushi suspended-dish (叫起) screen: the dishes of a desk held back from the kitchen. Pick a
 * desk, its detail is fetched again (DeskDetailObserver 1); a tap on a dish sends it to the kitchen
 * (cmd hasten type "3"), after which CallbackDispatcher 16 fetches the desk again. A long press on
 * close closes too.
 */
public class SushiSuspendDishActivity extends BaseActivity {

    public CookMethodInfo desk;
    public final ArrayList<DeskDishInfo> dishes = new ArrayList<DeskDishInfo>();

    private TextView deskText;
    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sushi_suspend_dish);
        DishesApp.activities.add(this);
        deskText = (TextView) findViewById(R.id.suspend_desk);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = (ListView) findViewById(R.id.suspend_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            final DeskDishInfo dish = dishes.get(position);
            new AlertDialog.Builder(this).setTitle("提示").setMessage("[" + dish.getmDishInfoName() + "] 起菜？")
                    .setPositiveButton("确定", (d, which) -> new FbsmartClient(this).sendHasten(desk, dish, "3", "起菜",
                            new CallbackDispatcher(16, new SushiSuspendHolder(this))))
                    .setNegativeButton("取消", null).show();
        });
        deskText.setOnClickListener(v -> {
            DeskSelectDialog dialog = new DeskSelectDialog();
            dialog.title = "请选择桌台";
            dialog.listener = (code, name) -> {
                desk = DataStore.getInstance().getOrderCache().find(code);
                fetch();
            };
            dialog.show(getSupportFragmentManager(), "dialog_fragment");
        });
        findViewById(R.id.suspend_refresh).setOnClickListener(v -> fetch());
        findViewById(R.id.suspend_close).setOnClickListener(v -> finish());
        findViewById(R.id.suspend_close).setOnLongClickListener(new BaseLongClickListener(this, 2));

        desk = DataStore.getInstance().getNowDesk();
        fetch();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Fetches the desk's detail again; DeskDetailObserver takes it in and calls refresh. */
    private void fetch() {
        OrderSender.getInstance();
        OrderSender.submitOrder(this, desk, 0).subscribe(new DeskDetailObserver(this, desk, 1));
    }

    /** Shows the desk and its dishes with a suspended count. */
    public void refresh() {
        deskText.setText("桌台:" + desk.name);
        dishes.clear();
        rows.clear();
        for (DeskDishInfo dish : desk.detail.getmDeskDishInfos()) {
            if (dish.getSuspendQty() > 0) {
                dishes.add(dish);
                rows.add(dish.getmDishInfoName() + "  叫起:" + Formats.number(dish.getSuspendQty()));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
