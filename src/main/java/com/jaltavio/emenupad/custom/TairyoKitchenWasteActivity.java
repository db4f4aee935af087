/*
 * Collects kitchen-waste weights by category in memory and posts them to the POS server as one XML
 * post_data request. Categories arrive asynchronously from the kitchen display's REST client into
 * cates. Both pickers list cates and pass the choice through a DialogClickHandler to
 * KitchenWasteHolder. The add button appends to wasteList and redraws with queryCateCode as the
 * filter. save turns wasteList into XML rows and hands them to DataSyncer behind a progress alert.
 */
package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.KitchenWasteHolder;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dish.CallbackDispatcher;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.sync.DataSyncer;
import app.ui.BaseLongClickListener;
import app.util.DialogUtil;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;
import com.jaltavio.rest.xjk.Cate;
import com.jaltavio.rest.xjk.KdsRestClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Tairyo kitchen-waste (厨余) screen: waste weights entered by kitchen category (the kitchen
 * display's categories), listed by the category queried, and saved to the POS server (post_data
 * type kitchenwaste; CallbackDispatcher 20 shows "厨余单已保存！").
 */
public class TairyoKitchenWasteActivity extends BaseActivity {

    /** One waste entry: category and weight. */
    public static class WasteEntry {
        public final String cateCode;
        public final String cateName;
        /**
         * The add button creates entries only with a weight above zero.
         */
        public final float weight;

        public WasteEntry(String cateCode, String cateName, float weight) {
            this.cateCode = cateCode;
            this.cateName = cateName;
            this.weight = weight;
        }
    }

    /**
     * Holds Cate items. It stays empty until the category request answers, so a picker opened
     * before then lists nothing.
     */
    public ArrayList cates = new ArrayList();
    public ArrayList wasteList = new ArrayList();
    /**
     * An empty code means refresh lists every category.
     */
    public String queryCateCode = "";
    public TextView queryCateText;
    /**
     * While this is empty, the add button refuses to add an entry.
     */
    public String inputCateCode = "";
    public TextView inputCateText;

    private EditText weightEdit;
    private ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_kitchen_waste);
        DishesApp.activities.add(this);
        KitchenWasteHolder holder = new KitchenWasteHolder(this);
        queryCateText = (TextView) findViewById(R.id.kwaste_query_cate);
        inputCateText = (TextView) findViewById(R.id.kwaste_input_cate);
        weightEdit = (EditText) findViewById(R.id.kwaste_weight);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.kwaste_list)).setAdapter(adapter);

        // The two pickers show the same list and differ only in the DialogClickHandler number they
        // pass with the holder.
        queryCateText.setOnClickListener(v -> showCates(new DialogClickHandler(19, holder)));
        inputCateText.setOnClickListener(v -> showCates(new DialogClickHandler(20, holder)));
        findViewById(R.id.kwaste_add).setOnClickListener(v -> {
            // For example, the text "2.5" gives a weight of 2.5.
            float weight = MenuDataLoader.toFloat(weightEdit.getText().toString());
            // Rejects a missing category, and a weight of zero or less, with a toast.
            if (inputCateCode.equals("") || weight <= 0) {
                DialogUtil.makeText(this, "请选择类别并输入重量").show();
                return;
            }
            // The stored name is whatever the input label shows at that moment.
            wasteList.add(new WasteEntry(inputCateCode, inputCateText.getText().toString(), weight));
            weightEdit.setText("");
            // The redraw uses the query filter, so an entry added under category B is stored but
            // not listed while the query is A.
            refresh(queryCateCode);
        });
        findViewById(R.id.kwaste_save).setOnClickListener(v -> save(holder));
        findViewById(R.id.kwaste_close).setOnClickListener(v -> finish());
        findViewById(R.id.kwaste_close).setOnLongClickListener(new BaseLongClickListener(this, 5));

        KdsRestClient.getClient().getCates().enqueue(new Callback<List<Cate>>() {
            @Override
            public void onResponse(Call<List<Cate>> call, Response<List<Cate>> response) {
                // A response without a body keeps the previous cates and shows no error.
                if (response.body() != null) {
                    cates = new ArrayList(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Cate>> call, Throwable error) {
                DialogUtil.showError(TairyoKitchenWasteActivity.this, error.getMessage());
            }
        });
        // Lists all entries, which is none at start.
        refresh("");
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    private void showCates(DialogClickHandler handler) {
        // Names follow the order of cates, so the index the dialog reports points at the matching
        // Cate.
        String[] names = new String[cates.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((Cate) cates.get(i)).getName();
        }
        new AlertDialog.Builder(this).setTitle("请选择类别").setItems(names, handler).setNegativeButton("取消", null).show();
    }

    /** Lists the entries of the queried category. */
    public void queryByCate(String cateCode) {
        refresh(cateCode);
    }

    /** Shows the entries of the category, all of them for "". */
    public void refresh(String cateCode) {
        rows.clear();
        for (Object item : wasteList) {
            WasteEntry entry = (WasteEntry) item;
            if (cateCode.equals("") || cateCode.equals(entry.cateCode)) {
                rows.add(entry.cateName + "  " + Formats.number(entry.weight));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Sends the entries; the reply goes to CallbackDispatcher 20. */
    private void save(KitchenWasteHolder holder) {
        // An empty list sends nothing and shows no message.
        if (wasteList.size() == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Object item : wasteList) {
            WasteEntry entry = (WasteEntry) item;
            // The code is HTML-encoded for the quoted attribute, and the weight is Java's float
            // text; an entry with code C1 and weight 2.5 becomes <row cate='C1' weight='2.5'/>,
            // and a weight of 3 is written as 3.0.
            body.append("<row cate='").append(TextUtils.htmlEncode(entry.cateCode)).append("' weight='")
                    .append(entry.weight).append("'/>");
        }
        FbsmartClient client = new FbsmartClient(this);
        // Fills in the device id and type, a fresh sequence number from the client, and the
        // current member's encoded id. The rows go in unchanged, since each was encoded above.
        String xml = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='post_data' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><type>kitchenwaste</type><kitchenwaste>%s</kitchenwaste></data></fbsmart>",
                client.deviceId, client.deviceType, client.nextSeq(), TextUtils.htmlEncode(DataStore.getInstance().getNowMember().id), body);
        new ProgressAlert(client.activity).show("稍候", "提交...", new DataSyncer(8, xml, client, new CallbackDispatcher(20, holder)));
    }
}
