package com.jaltavio.emenupad;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import app.dish.OrderAdapter;
import app.ui.DaoruListener;
import app.listeners.ItemClickHandler;

import com.jaltavio.emenulib.BaseActivity;

/**
 * Reservation import (预定导入): the orders booked ahead that match the query text (OrderAdapter
 * mode 0, rows daoru_item); a tap on a row (ItemClickHandler 1) takes its reservation onto the
 * current desk and opens ReserveActivity.
 */
public class DaoruActivity extends BaseActivity {

    public EditText queryEdit;
    public ListView orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daoru);
        queryEdit = (EditText) findViewById(R.id.daoru_query_text);
        orderList = (ListView) findViewById(R.id.daoru_list);
        orderList.setOnItemClickListener(new ItemClickHandler(1, new DaoruListener(this)));
        findViewById(R.id.daoru_query).setOnClickListener(v -> refreshList());
        findViewById(R.id.daoru_back).setOnClickListener(v -> finish());
        refreshList();
    }

    /** Lists the orders matching the query text; the adapter fetches them itself. */
    public void refreshList() {
        orderList.setAdapter(new OrderAdapter(this, queryEdit.getText().toString()));
    }
}
