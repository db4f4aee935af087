/*
 * Shows the current desk's order and lets the user open the desk, go to the dish menu, send the
 * order or close the screen. Every time the screen resumes, refreshOrder reloads the desk from
 * DataStore and rebuilds the order rows in orderLines, which orderAdapter displays. The desk field
 * holds the desk from the latest refresh, and the open-desk dialog and the order sender both read
 * it when their buttons are pressed. The activity adds itself to DishesApp.activities on create
 * and removes itself on destroy.
 */
package com.jaltavio.emenupad.custom;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.dish.CallbackDispatcher;
import app.menu.loader.DataStore;
import app.ui.BaseLongClickListener;
import app.ui.OrderSender;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The Tairyo screen of the current desk: the desk and its order, with the buttons to the
 * open-desk dialog, the dish menu, sending the order (CallbackDispatcher 22 shows the reply) and
 * closing (a long press closes too).
 */
public class TairyoMainActivity extends BaseActivity {

    /** The desk mode orders are sent in. */
    public static int deskMode;

    /**
     * Replaced by refreshOrder on each resume, so the buttons act on the desk loaded at the last
     * resume.
     */
    public CookMethodInfo desk;
    /**
     * Backs orderAdapter directly, so refreshOrder clears and refills this same list rather than
     * replacing it.
     */
    public ArrayList<String> orderLines = new ArrayList<String>();
    public ArrayAdapter<String> orderAdapter;

    private TextView deskText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_main);
        // Paired with the removal in onDestroy, so the shared list holds this activity only while
        // it exists.
        DishesApp.activities.add(this);
        deskText = (TextView) findViewById(R.id.tairyo_desk);
        orderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, orderLines);
        ((ListView) findViewById(R.id.tairyo_order_list)).setAdapter(orderAdapter);

        findViewById(R.id.tairyo_open_desk).setOnClickListener(v -> {
            TairyoOpenDeskDialog dialog = new TairyoOpenDeskDialog();
            // Set before show because the dialog reads desk.detail in its own onCreate.
            dialog.desk = desk;
            dialog.setCancelable(true);
            dialog.show(getSupportFragmentManager(), "dialog_fragment");
        });
        findViewById(R.id.tairyo_menu).setOnClickListener(v -> startActivity(new Intent(this, MainActivity.class)));
        findViewById(R.id.tairyo_send).setOnClickListener(v -> {
            OrderSender.getInstance();
            // The reply goes to CallbackDispatcher with code 22 and this activity.
            OrderSender.sendOrderQuietly(this, desk, new CallbackDispatcher(22, this));
        });
        findViewById(R.id.tairyo_close).setOnClickListener(v -> finish());
        // A short tap finishes the screen, while a long press goes to BaseLongClickListener with
        // code 6.
        findViewById(R.id.tairyo_close).setOnLongClickListener(new BaseLongClickListener(this, 6));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume means dishes ordered in MainActivity appear when the user comes
        // back.
        refreshOrder();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Shows the current desk and the dishes of its order. */
    public void refreshOrder() {
        // The code uses desk.detail without a null check, so getNowDesk must return a desk that
        // has a detail.
        desk = DataStore.getInstance().getNowDesk();
        deskText.setText(desk.name + "  " + desk.detail.getmClientNum() + "人  "
                + Formats.number(desk.detail.getPayFor()));
        // Each row is the dish name, then "x" and the count, then the total price, separated by
        // two spaces.
        orderLines.clear();
        for (DeskDishInfo dish : desk.detail.getmDeskDishInfos()) {
            orderLines.add(dish.getmDishInfoName() + "  x" + Formats.number(dish.getmCount())
                    + "  " + Formats.number(dish.getAllPrice()));
        }
        orderAdapter.notifyDataSetChanged();
    }
}
