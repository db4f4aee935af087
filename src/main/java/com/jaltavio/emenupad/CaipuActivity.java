/*
 * Builds a screen with one button per category from the shared dish store, each added to a layout
 * container and labelled with the category name, and wires the back, go and return buttons to
 * their own click listeners. The activity adds itself to the DishesApp activity list in onCreate
 * and removes itself in onDestroy, so the two calls must stay paired. Each category listener gets
 * the index of its button, which equals that category's position in the list.
 */
package com.jaltavio.emenupad;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import app.listeners.AppConfig;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.data.DishStore;
import com.jaltavio.emenupad.model.Category;

import java.util.List;

public class CaipuActivity extends BaseActivity {

	private DishStore menuManager;
	private Button[] categoryButtons;
	List categories;
	private LinearLayout buttonContainer;
	private Button backButton;
	private Button goButton;
	private Button returnButton;
	
	WebView webView=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DishesApp.initialize();
		DishesApp.getActivities().add(this);
		this.setContentView(R.layout.caipu);
		buttonContainer=(LinearLayout) findViewById(R.id.caipu_linearLayout);
		webView = (WebView) findViewById(R.id.caipu_webview);
		backButton=(Button) findViewById(R.id.caipu_back);
		goButton=(Button) findViewById(R.id.caipu_go);
		returnButton=(Button) findViewById(R.id.caipu_fanhui);
		menuManager = AppData.getInstance().getDishStore();
		categories=menuManager.getCategories();
		// The array is sized from the category list, so an empty list yields no buttons and both
		// loops below do nothing.
		categoryButtons=new Button[categories.size()];
		for (int i=0;i<categoryButtons.length;i++){
			Button categoryButton = new Button(this);
			categoryButton.setWidth(170);
			categoryButton.setHeight(50);
			categoryButton.setText(((Category) categories.get(i)).getName());
			
			categoryButton.setBackgroundResource(R.drawable.chose_dialog_yellow);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			buttonContainer.addView(categoryButton, lp);
			categoryButtons[i] = categoryButton;
		}
		// Listeners are attached in a second pass. Index i passed here is the same index used to
		// read the button's category name above.
		for(int i=0;i<categoryButtons.length;i++){
			categoryButtons[i].setOnClickListener(new CaipuCategoryClickListener(this,i));
		}
		backButton.setOnClickListener(new CaipuBackClickListener(this));
		goButton.setOnClickListener(new CaipuForwardClickListener(this));
		returnButton.setOnClickListener(new CaipuReturnClickListener(this));
	}
	
	@Override
	public void onDestroy()
	{
		Log.i(AppConfig.TAG, "CaiouActivity: onDestroy");

		super.onDestroy();
		DishesApp.getActivities().remove(this);
		
	}
}
