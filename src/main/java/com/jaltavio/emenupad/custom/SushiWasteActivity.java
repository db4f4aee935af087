package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.SushiWasteClickListener;
import app.dialog.FbsmartClient;
import app.dialog.ResultCallback;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.ui.BaseLongClickListener;
import app.util.DialogUtil;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Sushi waste (浪费) screen. One desk: pick it (wasteRecord holds its id and name), its dishes
 * are fetched and a tap on a dish sets its waste count; submit posts them. Batch: the desks are
 * listed, a tap marks a desk (print flag "1") and submit posts the marked desks. The buttons go to
 * SushiWasteClickListener by their action number; a long press on close closes too.
 */
public class SushiWasteActivity extends BaseActivity {

    public Calendar wasteCalendar = Calendar.getInstance();
    /** The desk picked: its id and name. */
    public CookMethodInfo wasteRecord = new CookMethodInfo();
    /** The picked desk with its fetched dishes; null until one is picked. */
    public CookMethodInfo wasteDesk;
    public ArrayList<DeskDetailInfo> deskList = new ArrayList<DeskDetailInfo>();
    public CheckBox batchCheck;
    public TextView selectedView;

    private TextView dateView;
    private final ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sushi_waste);
        DishesApp.activities.add(this);
        selectedView = (TextView) findViewById(R.id.waste_desk);
        dateView = (TextView) findViewById(R.id.waste_date);
        batchCheck = (CheckBox) findViewById(R.id.waste_batch);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ListView listView = (ListView) findViewById(R.id.waste_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onRowClick(position));

        // The views in the order of SushiWasteClickListener's actions.
        int[] views = {R.id.waste_desk, R.id.waste_date, R.id.waste_query, R.id.waste_batch,
                R.id.waste_kitchen, R.id.waste_close, R.id.waste_taocan, R.id.waste_submit};
        for (int i = 0; i < views.length; i++) {
            findViewById(views[i]).setOnClickListener(new SushiWasteClickListener(this, i));
        }
        findViewById(R.id.waste_close).setOnLongClickListener(new BaseLongClickListener(this, 3));
        refreshWaste();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Fetches the picked desk's dishes from the POS server, then shows them. */
    public void refreshList() {
        final CookMethodInfo desk = DataStore.getInstance().getOrderCache().find(wasteRecord.id);
        if (desk == null) {
            return;
        }
        new FbsmartClient(this).refreshDesk(desk, 0, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                desk.detail = (DeskDetailInfo) result;
                wasteDesk = desk;
                refreshWaste();
            }

            @Override
            public void onFailure(String message) {
                DialogUtil.showMessage(SushiWasteActivity.this, message);
            }
        });
    }

    /** Shows the date and the list: the desks in batch mode, else the picked desk's dishes. */
    public void refreshWaste() {
        dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(wasteCalendar.getTime()));
        rows.clear();
        if (batchCheck.isChecked()) {
            deskList.clear();
            for (Object item : DataStore.getInstance().getOrderCache().getDesks()) {
                CookMethodInfo desk = (CookMethodInfo) item;
                deskList.add(desk.detail);
                rows.add(desk.name + ("1".equals(desk.detail.getPrint()) ? "  ✔" : ""));
            }
        } else if (wasteDesk != null) {
            for (DeskDishInfo dish : wasteDesk.detail.getmDeskDishInfos()) {
                rows.add(dish.getmDishInfoName() + "  x" + Formats.number(dish.getmCount())
                        + "  浪费:" + Formats.number(dish.getOverQty()));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Batch: marks or unmarks the desk. One desk: asks for the dish's waste count. */
    private void onRowClick(int position) {
        if (batchCheck.isChecked()) {
            DeskDetailInfo detail = deskList.get(position);
            detail.setPrint("1".equals(detail.getPrint()) ? "0" : "1");
            refreshWaste();
            return;
        }
        final DeskDishInfo dish = wasteDesk.detail.getmDeskDishInfos().get(position);
        InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
        InputNumDialog dialog = new InputNumDialog();
        dialog.setup(dish.getmDishInfoName() + " 浪费数量", Formats.number(dish.getOverQty()), (number, checkStatus) -> {
            dish.setOverQty(MenuDataLoader.toFloat(number));
            refreshWaste();
        });
        dialog.show(getSupportFragmentManager(), "dialog_fragment");
    }
}
