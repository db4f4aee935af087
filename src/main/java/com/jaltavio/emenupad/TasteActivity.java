/*
 * Shows the store's taste options in a grid filled by a TasteGridAdapter built on this activity,
 * and stays in the DishesApp list while alive. tasteList keeps the list the store returned.
 */
package com.jaltavio.emenupad;

import android.os.Bundle;
import android.widget.GridView;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.data.DishStore;

import java.util.List;

public class TasteActivity extends BaseActivity 
{
	List tasteList =null;
	private GridView tasteGrid;
	private DishStore dataManager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DishesApp.initialize();
		DishesApp.getActivities().add(this);
		setContentView(R.layout.grid_taste);
		
		dataManager = AppData.getInstance().getDishStore();
		tasteList =AppData.getInstance().getDishStore().getTasteOptions();
		tasteGrid = (GridView) findViewById(R.id.taste_grid);
		tasteGrid.setAdapter(new TasteGridAdapter(this));
		// refreshTastes is called on the store only after the adapter has been set on the grid.
		dataManager.refreshTastes();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DishesApp.getActivities().remove(this);
	}
}
