/*
 * Lets the user type a free-text request for one dish, which is looked up by the "dishId" intent
 * extra. An AppConfig.screenType of 8 picks the 1280 layout, and any other value picks the 1024
 * one. A SpecialReqTextWatcher receives the edits along with this activity, and the activity stays
 * in the DishesApp list until destroyed.
 */
package com.jaltavio.emenupad;

import android.os.Bundle;
import android.widget.EditText;

import app.listeners.AppConfig;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.data.DishStore;
import com.jaltavio.emenupad.model.Dish;
import com.jaltavio.emenupad.model.DishOption;

public class SpecialReqActivity extends BaseActivity {

	String dishId;

	private DishStore dataManager = AppData.getInstance().getDishStore();

	Dish dish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DishesApp.initialize();
		DishesApp.getActivities().add(this);
		
		
		if(AppConfig.screenType==8)
		{
			setContentView(R.layout.text_special_req1280);
		}else{
			setContentView(R.layout.text_special_req1024);
		}
		
		dishId = getIntent().getStringExtra("dishId");
		dish = dataManager.getDish(dishId);

		EditText textView = (EditText) findViewById(R.id.specialreq_text);
		
		// The box is prefilled with the name of the dish's "userWrite" option. A dish without that
		// option leaves the box empty.
		DishOption option =dish.findOption("userWrite");
		if( option != null)
		{
			textView.setText(option.getName());
		}
		
		textView.addTextChangedListener(new SpecialReqTextWatcher(this,textView));


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DishesApp.getActivities().remove(this);
	}
}
