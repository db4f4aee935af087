package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.TairyoStockClickListener;
import app.desk.TairyoStockLongClickListener;
import app.listeners.ObserverCallback;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.model.PreStock;
import com.jaltavio.rest.xjk.Cate;
import com.jaltavio.rest.xjk.KdsRestClient;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Tairyo stock plan (备货) screen: a new plan, its department, date, reference / lunch / dinner
 * counts and memo, the dish search and the submit (TairyoStockClickListener; post_data, "备货单已保存！ID").
 * The departments are the kitchen display's categories.
 */
public class TairyoStockActivity extends BaseActivity {

    public PreStock preStock;
    /** True while the plan has changes not yet submitted. */
    public boolean canSubmit;
    public ArrayList stockItems = new ArrayList();
    public ArrayList stockList = new ArrayList();
    public ArrayList<Cate> cateList;
    public StockQuery stockQuery = new StockQuery();
    public Calendar stockCalendar = Calendar.getInstance();
    public AlertDialog searchDialog;
    public Disposable clockDisposable;
    /** The page note (long press on the title). */
    public TextView valueText;

    private ArrayAdapter itemAdapter;

    /** The department and date the screen shows the stock for. */
    public static class StockQuery {
        public String deptNo = "";
        public String deptName = "";

        public void setDeptNo(String deptNo) {
            this.deptNo = deptNo;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_stock);
        DishesApp.activities.add(this);
        valueText = (TextView) findViewById(R.id.stock_note);
        itemAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, stockItems);
        ((ListView) findViewById(R.id.stock_list)).setAdapter(itemAdapter);

        // The views in the listener's action order: new plan, department, plan date, reference,
        // lunch and dinner counts, memo, query date, refresh, close, dish search, submit.
        int[] views = {R.id.stock_new, R.id.textView_dept, R.id.textView_date, R.id.textView_personNum,
                R.id.textView_rens1, R.id.textView_rens2, R.id.textView_memo, R.id.stock_query_date,
                R.id.stock_refresh, R.id.stock_close, R.id.stock_search, R.id.stock_submit};
        for (int i = 0; i < views.length; i++) {
            findViewById(views[i]).setOnClickListener(new TairyoStockClickListener(this, i));
        }
        findViewById(R.id.stock_close).setOnLongClickListener(new TairyoStockLongClickListener(this, 0));
        findViewById(R.id.stock_title).setOnLongClickListener(new TairyoStockLongClickListener(this, 1));

        Observable.interval(0, 1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallback(9, this));
        KdsRestClient.getClient().getCates().enqueue(new Callback<List<Cate>>() {
            @Override
            public void onResponse(Call<List<Cate>> call, Response<List<Cate>> response) {
                if (response.body() != null) {
                    cateList = new ArrayList<Cate>(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Cate>> call, Throwable error) {
                app.util.DialogUtil.showError(TairyoStockActivity.this, error.getMessage());
            }
        });
        refreshStock();
    }

    @Override
    protected void onDestroy() {
        if (clockDisposable != null) {
            clockDisposable.dispose();
        }
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Shows the plan's counts and memo; changed marks the plan as to be submitted. */
    public void refreshSummary(boolean changed) {
        if (changed) {
            canSubmit = true;
        }
        ((TextView) findViewById(R.id.stock_summary)).setText(preStock == null ? "" : "参考人数：" + preStock.getREFNum()
                + "  午市：" + preStock.getPpleLunch() + "  晚市：" + preStock.getPpleDinner()
                + (canSubmit ? "  未提交" : ""));
    }

    /** After the memo changed. */
    public void refresh(boolean changed) {
        refreshSummary(changed);
    }

    /** After the department was chosen: the plan is for it. */
    public void loadStock(boolean changed) {
        showStock(this, preStock);
        refreshSummary(changed);
    }

    /** The refresh button: the plan, its items and the date shown anew. */
    public void refreshStock() {
        showStock(this, preStock);
        refreshSummary(false);
    }

    /** After the plan was saved: nothing left to submit. */
    public void reload() {
        canSubmit = false;
        refreshStock();
    }

    /** Fills the labels from the plan. */
    public static void showStock(TairyoStockActivity activity, PreStock plan) {
        ((TextView) activity.findViewById(R.id.textView_date))
                .setText(new SimpleDateFormat("yyyy-MM-dd").format(activity.stockCalendar.getTime()));
        if (plan != null) {
            ((TextView) activity.findViewById(R.id.textView_personNum)).setText("" + plan.getREFNum());
            ((TextView) activity.findViewById(R.id.textView_rens1)).setText("" + plan.getPpleLunch());
            ((TextView) activity.findViewById(R.id.textView_rens2)).setText("" + plan.getPpleDinner());
            ((TextView) activity.findViewById(R.id.textView_memo)).setText(plan.getMemo());
        }
        activity.itemAdapter.notifyDataSetChanged();
    }

    /** Shows the department of the query. */
    public static void applyQuery(TairyoStockActivity activity, StockQuery query) {
        ((TextView) activity.findViewById(R.id.textView_dept)).setText(query.deptName);
    }
}
