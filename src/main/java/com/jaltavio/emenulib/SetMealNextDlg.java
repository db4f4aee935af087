/*
 * Second step of set-meal ordering: a full-screen list of the chosen entries, one row each,
 * showing the selected dish with its count and flavours, per-row add and remove, and a counter for
 * the whole set. On creation each entry's selected dish gets its default count, its flavour ids
 * and zfPrice are cleared, and a set with no positive price gets deskDish's price built from its
 * dishes. refreshPrice recomputes that price after each edit unless manualPrice is set, and
 * rewrites the title. mealItems is the caller's list, so removals and count changes are visible to
 * the caller.
 */
package com.jaltavio.emenulib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.jaltavio.emenulib.DishDetailCallback;

import app.listeners.ImageLoader;
import app.listeners.NumberConfirmListener;
import app.listeners.NumberInputDialog;
import app.menu.loader.MenuDataLoader;

import com.jaltavio.emenulib.vo.SetMealInfo;

import java.text.DecimalFormat;
import java.util.List;


public class SetMealNextDlg extends Dialog implements View.OnClickListener {
	public BaseQuickAdapter nextAdapter;
	public Button closeButton, cancelButton, confirmButton;
	public TextView numberView;
	public Context context;
	public List<SetMealInfo> mealItems;
	/**
	 * When true, refreshPrice leaves deskDish's price as it is.
	 */
	public boolean manualPrice = false;
	/**
	 * Set just before the confirm button is clicked from code, so whatever handles that click can
	 * read it.
	 */
	public boolean sendPending = false;

	public FoodInfo food;
	public DeskDishInfo deskDish;
	public TextView nameView;

	/**
	 * Acts only when the food's price is zero or below and manualPrice is false; it then sums
	 * getAllPrice of each entry's selected dish, e.g. 12 and 6.5 give 18.5. The title is rewritten
	 * in every case.
	 */
	public final void refreshPrice() {
		food.getPrice();
		if (!(food.getPrice() <= 0)){
			//ignore
		}else{
			if(!manualPrice){
				float totalPrice = 0;
				for(int i = 0; i < this.mealItems.size(); i++){
					totalPrice += this.mealItems.get(i).dishes.get(this.mealItems.get(i).selectedIndex).getAllPrice();
					
				}
				deskDish.setmPrice(totalPrice);
			}
		}
		nameView.setText(deskDish.getmDishInfoName() + "(" + deskDish.getmPrice()
				+ "/" + deskDish.getmUnit() + ")");
	}
	
	public SetMealNextDlg(Context context, FoodInfo food, DeskDishInfo dish,List<SetMealInfo> list, boolean manualPrice) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		this.food = food;
		this.deskDish = dish;
		this.mealItems = list;
		this.manualPrice = manualPrice;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.taocan_next_close
				|| v.getId() == R.id.taocan_next_quxiao) {
			// Before closing, every selected dish's count is set back to its default: the entry
			// count for a single dish, otherwise the replace quantity.
			for (int i = 0; i < mealItems.size(); i++) {
				if (mealItems.get(i).dishes.size() == 1) {
					mealItems.get(i).dishes.get(0).setmCount(
							mealItems.get(i).count);
				} else {
					mealItems
							.get(i).dishes.get(mealItems.get(i).selectedIndex)
							.setmCount(
									this.mealItems
											.get(i).dishes
											.get(this.mealItems
													.get(i).selectedIndex)
											.getmCanReplaceDishQty());
				}
			}
			float 
			price = this.deskDish.getmPrice();
			float 
			totalPrice= 0;
			// Only a zero or negative price is rebuilt, as the sum of price times count of each
			// selected dish.
			if (price <= 0){
				for(int i = 0; i < this.mealItems.size(); i++){
					float tmpPrice = this.mealItems.get(i).dishes.get(this.mealItems.get(i).selectedIndex).getmPrice();
					totalPrice += (this.mealItems.get(i).dishes.get(this.mealItems.get(i).selectedIndex).getmCount() * tmpPrice);
				}
				deskDish.setmPrice(totalPrice);
			}
			this.cancel();
		}else if(v.getId() == R.id.taocan_next_tc_reduce){
			float number = MenuDataLoader.toFloat(numberView.getText().toString());
			// The set count never drops below 1 here: "3.0" becomes 2.0 in both the label and
			// deskDish, while "1.0" stays.
			if (number > 1) {
				numberView.setText(String.valueOf(number - 1));
				deskDish.setmCount(number - 1);
			}
		}else if(v.getId() == R.id.taocan_next_tc_add){
			float number = MenuDataLoader.toFloat(numberView.getText().toString());
			numberView.setText(String.valueOf(number + 1));
			deskDish.setmCount(number + 1);
		}else if (v.getId() == R.id.taocan_next_send){
			// Marks the send before simulating a click on confirmButton, so both paths share one
			// confirm handler.
			this.sendPending = true;
			this.confirmButton.performClick();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_next_dialog);
		closeButton = (Button) this.findViewById(R.id.taocan_next_close);
		cancelButton = (Button) this.findViewById(R.id.taocan_next_quxiao);
		closeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		nameView = (TextView) this.findViewById(R.id.taocan_next_name);
		
		this.findViewById(R.id.taocan_next_tc_add).setOnClickListener(this);
		this.findViewById(R.id.taocan_next_tc_reduce).setOnClickListener(this);
		
		// Default counts: a single-dish entry takes its entry count, an entry with alternatives
		// takes the chosen dish's replace quantity.
		for (int i = 0; i < mealItems.size(); i++) {
			if (mealItems.get(i).dishes.size() == 1) {
				mealItems.get(i).dishes.get(0).setmCount(
						mealItems.get(i).count);
			} else {
				mealItems
						.get(i).dishes.get(mealItems.get(i).selectedIndex)
						.setmCount(
								this.mealItems
										.get(i).dishes
										.get(this.mealItems.get(i).selectedIndex)
										.getmCanReplaceDishQty());
			}

		}
		// e.g. chosen dishes at 10 with count 2 and at 5 with count 1 give a price of 25.
		if (this.deskDish.getmPrice() <= 0){
			float tmpPrice;
			float price = 0;
			for(int i=0; i<this.mealItems.size(); i++){
				tmpPrice = this.mealItems.get(i).dishes.get(this.mealItems.get(i).selectedIndex).getmPrice();
				price += this.mealItems.get(i).dishes.get(this.mealItems.get(i).selectedIndex).getmCount() * tmpPrice;
			}
			this.deskDish.setmPrice(price);
		}
		nameView.setText(deskDish.getmDishInfoName() + "(" + deskDish.getmPrice()
				+ "/" + deskDish.getmUnit() + ")");
		refreshPrice();

		RecyclerView nextList = (RecyclerView) findViewById(R.id.recyclerView_next);
		nextList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		nextAdapter = new NextAdapter(R.layout.list_next_item, mealItems);
		nextAdapter
				.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
					@Override
					public void onItemChildClick(BaseQuickAdapter adapter,
							View view, int position) {
						List<DeskDishInfo> dishes = mealItems.get(position).dishes;
						int itemIndex = mealItems.get(position).selectedIndex;
						// Tapping the method label or the image opens the detail editor for the
						// selected dish; other row buttons change the count.
						if (view.getId() == R.id.taocan_zuofa
								|| view.getId() == R.id.imageView_dish) {
							final SetMealInfo item = mealItems.get(position);
							DeskDishInfo dish = dishes.get(itemIndex);
							DishDetailDialog dialog = new DishDetailDialog();
							dialog.callback = new DishDetailCallback() {
								@Override
								public void onSave(Object object) {
									DeskDishInfo dish = (DeskDishInfo) object;
									// Unless the food is a package with no positive price, the
									// saved dish's count is forced back to the entry count.
									if (!food.isPackage() || !(food.getPrice()<=0)) {
										if (dish.getmCount() != item.count) {
											dish.setmCount(item.count);
										}
									}
									
									float count = dish.getmCount();
									// A count below 1, such as 0.5, is raised to 1.
									dish.setmCount(count < 1 ? 1 : count);
									
									refreshPrice();
									nextAdapter.notifyDataSetChanged();
								}
								@Override
								public void onCancel(Object object) {
									
								}
							};
							dialog.dishInfo = dish;
							dialog.show(
									((FragmentActivity) context).getSupportFragmentManager(),
									"dialog_fragment");
						} else {
							// Same index rule as NextAdapter: a single dish is always index 0, and
							// an out-of-range choice ignores the click.
							if (dishes.size() == 1) {
								itemIndex = 0;
							} else {
								if (dishes.size() <= itemIndex || itemIndex < 0)
									return;
							}
							DeskDishInfo dish = dishes.get(itemIndex);
							float count = dish.getmCount();
							// Counts change only for custom foods; for others add and reduce leave
							// the count unchanged.
							if (view.getId() == R.id.taocan_add) {
								if(food.isCustom()){
									++count;
								}
							} else if (view.getId() == R.id.taocan_reduce) {
								if(food.isCustom()){
									if (count > 1) {
										--count;
									} else {
										count = 0;
									}
								}
							}
							// Reducing a count of 1 or less gives 0 and removes the whole entry
							// from the shared list, shifting later rows up.
							if (count == 0) {
								mealItems.remove(position);
							} else {
								dish.setmCount(count);
							}
						}
						refreshPrice();
						nextAdapter.notifyDataSetChanged();
					}
				});
		nextList.setAdapter(nextAdapter);
		confirmButton = (Button) this.findViewById(R.id.taocan_next_queding);
		this.numberView = (TextView) this
				.findViewById(R.id.taocan_next_tc_number);
		// Flavour ids and flavour surcharge start empty for every selected dish each time the
		// dialog is created.
		for(SetMealInfo item:mealItems){
			DeskDishInfo dish = item.dishes.get(item.selectedIndex);
			dish.setmFlavorIds("");
			dish.setZfPrice(0);
		}
		numberView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NumberInputDialog dialog = new NumberInputDialog(context,
						new NumberConfirmListener() {
							public void onConfirm(String content,
									String tag) {
								String number = content;
								// Empty input counts as 1, and fractions are dropped, so "2.7"
								// sets 2.
								if (number.equals("")) {
									number = "1";
								}
								numberView.setText(String
										.valueOf((int) Float.parseFloat(number)));
								deskDish.setmCount((int) Float
										.parseFloat(number));

							}
						});
				dialog.show();

			}
		});

		refreshPrice();
		nextAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStart() {
		// Same focus-flag order as the first step's dialog, keeping the system bars hidden when
		// this window appears.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onStart();
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (Build.VERSION.SDK_INT >= 19)
			window.getDecorView().setSystemUiVisibility(5894);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	/**
	 * One row per entry: its 1-based number, the selected dish's count, name with flavour names,
	 * and image, with four clickable children.
	 */
	public class NextAdapter extends BaseQuickAdapter<Object, ButtonViewHolder> {
		public NextAdapter(int layoutResId, List data) {
			super(layoutResId, data);
		}

		@Override
		public void convert(ButtonViewHolder holder, Object row) {
			SetMealInfo item = (SetMealInfo) row;
			
			int index = holder.getLayoutPosition();
			holder.setText(R.id.taocan_item_index, "" + (index + 1));
			
			int i = item.selectedIndex;
			if (item.dishes.size() == 1) {
				i = 0;
			} else {
				// With an out-of-range choice only the row number is set and the row keeps
				// whatever its recycled view showed.
				if (item.dishes.size() <= i || i < 0)
					return;
			}
			DeskDishInfo dish = item.dishes.get(i);
			if (dish != null) {
				// "#.##" drops trailing zeros, so 2.0 shows as 2 and 1.5 as 1.5.
				DecimalFormat decimalFormat = new DecimalFormat("#.##");
				holder.setText(R.id.taocan_number1,
						decimalFormat.format(dish.getmCount()));
				
				holder.setText(
						R.id.taocan_dishname,
						dish.getmDishInfoName() + "[" + dish.getmFlavorNames()
								+ "]").addOnClickListener(R.id.imageView_dish)
						.addOnClickListener(R.id.taocan_add)
						.addOnClickListener(R.id.taocan_zuofa)
						.addOnClickListener(R.id.taocan_reduce);
				
				ImageView itemImage = holder.getView(R.id.imageView_dish);
				if (itemImage != null) {
					ImageLoader.getInstance().load(dish, itemImage);
				}
			}
		}
	}
}
