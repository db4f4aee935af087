package com.jaltavio.emenupad.view;

import android.content.res.Configuration;
import android.widget.GridView;

import app.dish.DishGridAdapter;

import com.jaltavio.emenupad.MainActivity;

import java.util.ArrayList;

/**
 * One page of the dish menu: a grid of dish pictures, three columns in landscape and two in
 * portrait (the adapter's span counts). While it measures, the adapter hands out unbound views.
 */
public class DishesGridView extends GridView {

    public final MainActivity activity;
    public final int page;
    public DishGridAdapter adapter;
    public boolean measuring;

    public DishesGridView(MainActivity activity, ArrayList dishes, int page) {
        super(activity);
        this.activity = activity;
        this.page = page;
        setDishes(dishes);
    }

    /** Shows these dishes on the page. */
    public void setDishes(ArrayList dishes) {
        adapter = new DishGridAdapter(page, activity, dishes);
        adapter.gridView = this;
        setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setNumColumns(landscape ? adapter.spanCount : adapter.altSpanCount);
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
    }
}
