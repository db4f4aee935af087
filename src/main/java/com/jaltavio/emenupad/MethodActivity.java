/*
 * Shows a grid of methods for one dish, whose id comes from the "dishId" intent extra and is
 * looked up in the shared dish store. dish is set before the MethodGridAdapter is built on this
 * activity. The activity stays in the DishesApp activity list until onDestroy.
 */
package com.jaltavio.emenupad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import app.listeners.AppConfig;

import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.data.DishStore;
import com.jaltavio.emenupad.model.Dish;

public class MethodActivity extends Activity {

	/**
	 * Fetched when the activity object is constructed, which is before onCreate calls
	 * DishesApp.initialize().
	 */
	private DishStore dataManager = AppData.getInstance().getDishStore();
	GridView methodGrid;
	Dish dish;
	String dishId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DishesApp.initialize();
		DishesApp.getActivities().add(this);
		setContentView(R.layout.grid_method);
		methodGrid = (GridView) findViewById(R.id.method_grid);
		Intent intent = getIntent();
		dishId = intent.getStringExtra("dishId");
		Log.e("AAAA",dishId);
		dish = dataManager.getDish(dishId);
		methodGrid.setAdapter(new MethodGridAdapter(this));

	}
	
	@Override
	public void onDestroy() {
		Log.i(AppConfig.TAG, "MethodActivity: onDestroy");
		super.onDestroy();
		DishesApp.getActivities().remove(this);
		
	}
}
