/*
 * Shows a full-screen set-meal picker with two three-column grids: the upper one lists the meal's
 * entries and the lower one the dishes that can stand in for the tapped entry. onCreate loads the
 * entries for deskDish from the DishMenuData store, splits repeatable entries into single-count
 * ones and binds both adapters. The field selectedIndex ties the grids together by naming the
 * upper entry the lower grid edits, while each entry's own selectedIndex records its chosen
 * replacement. Custom foods can open a search dialog through showSearchDialog, and variable-price
 * foods can have a unit price typed in, which sets priceChanged.
 */
package com.jaltavio.emenulib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.listeners.NumberConfirmListener;
import app.listeners.NumberInputDialog;
import app.listeners.SearchConfirmListener;
import app.listeners.SearchTextWatcher;

import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.SetMealInfo;

import java.util.ArrayList;
import java.util.List;

public class SetMealDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * yiXuanAdapter draws mealItems; replaceAdapter draws either the alternatives of the tapped
	 * entry or allDishes, swapped in with setNewData.
	 */
	public BaseQuickAdapter yiXuanAdapter;
	public BaseQuickAdapter replaceAdapter;
	public Button closeButton, cancelButton, priceButton, addButton, searchButton;
	public Button nextButton;
	public Context context;
	public List<SetMealInfo> mealItems = new ArrayList<SetMealInfo>();
	/**
	 * Position in mealItems of the entry the lower grid edits; it starts at 0, so SelectAdapter
	 * reads entry 0 until an entry is tapped.
	 */
	public int selectedIndex;

	public DishStore dataService;
	public FoodInfo food;
	public DeskDishInfo deskDish;

	public TextView nameView;
	public ListView searchListView;
	/**
	 * When non-empty, replaces the list built from the store in onCreate.
	 */
	public List<SetMealInfo> presetItems = new ArrayList<SetMealInfo>();
	public List<DeskDishInfo> allDishes = new ArrayList<DeskDishInfo>();
	public List<FoodInfo> searchResults = null;
	/**
	 * Rows of the search list; showSearchDialog wraps the array held at that moment, so
	 * reassigning this field later does not change an open list.
	 */
	public String[] searchItems = new String[] {};

	/**
	 * Set true only after a unit price is confirmed through the price button.
	 */
	public boolean priceChanged = false;
	public boolean modifyMode = false;

	public AlertDialog searchDialog = null;

	/**
	 * Leaves presetItems empty and modifyMode false, so the entries always come from the store.
	 */
	public SetMealDialog(Context context, FoodInfo food, DeskDishInfo dish) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		this.food = food;
		this.deskDish = dish;
		this.dataService = DataStore.getInstance().getDishStore();
	}

	/**
	 * presetItems is kept by reference; with modify true the entries come from deskDish instead,
	 * whatever presetItems holds.
	 */
	public SetMealDialog(Context context, FoodInfo food, DeskDishInfo dish,
			List<SetMealInfo> presetItems, boolean modify) {
		super(context, R.style.dialog_fullscreen);
		this.context = context;
		this.food = food;
		this.deskDish = dish;
		this.presetItems = presetItems;
		this.modifyMode = modify;
		this.dataService = DataStore.getInstance().getDishStore();
	}

	/**
	 * Static builder for the search popup; it stores the list view and the popup on the given
	 * dialog so that SearchTextWatcher and SearchConfirmListener, which only receive that dialog,
	 * can reach them. The custom flag is handed to the text watcher unchanged.
	 */
	public static void showSearchDialog(final SetMealDialog setMealDialog,
			final boolean custom) {
		LayoutInflater factory = LayoutInflater.from(setMealDialog.context);
		final View textEntryView = factory.inflate(
				R.layout.taocan_zixuan_entry_dialog, null);
		setMealDialog.searchListView = ((ListView) (textEntryView
				.findViewById(R.id.taocan_zixuan_lv)));
		ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(
				setMealDialog.context,
				android.R.layout.simple_list_item_1,
				setMealDialog.searchItems);
		setMealDialog.searchListView.setAdapter(searchAdapter);
		((EditText) textEntryView.findViewById(R.id.taocan_zixuan_et))
				.addTextChangedListener(new SearchTextWatcher(setMealDialog,
						custom));
		setMealDialog.searchDialog = new AlertDialog.Builder(
				setMealDialog.context)
				.setTitle("搜索菜品")
				.setView(textEntryView)
				.setPositiveButton("确定",
						new SearchConfirmListener(setMealDialog)).show();
	}

	@Override
	public void onClick(View v) {
		// Close and cancel both just cancel the dialog; nothing chosen here is written back.
		if (v.getId() == R.id.taocan_close || v.getId() == R.id.taocan_quxiao) {
			this.cancel();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_item_dialog);
		this.addButton = ((Button) findViewById(R.id.Button_add));
		this.searchButton = ((Button) findViewById(R.id.taocan_zixuan_bt));
		((DishMenuData) this.dataService).loadMealItems(this.deskDish
				.getmDishInfoId());
		nameView = (TextView) this.findViewById(R.id.taocan_name);
		nameView.setText(this.food.getName() + "(" + this.food.getPrice()
				+ "/" + this.food.getUnit() + ")");
		closeButton = (Button) this.findViewById(R.id.taocan_close);
		cancelButton = (Button) this.findViewById(R.id.taocan_quxiao);
		priceButton = (Button) this.findViewById(R.id.taocan_bianjia);

		closeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		ArrayList<SetMealInfo> items = ((DishMenuData) this.dataService).loadMealItems(this.deskDish.getmDishInfoId());
		
		// Repeatable items are split into single-count entries
		mealItems = new ArrayList<SetMealInfo>();
		for (int i = 0; i < items.size(); i++) {
			SetMealInfo entry = new SetMealInfo(items.get(i));
			if (entry.hasMultiple) {
				// The int cast drops fractions: a count of 3 gives this entry plus two copies,
				// each with count 1; 2.5 gives two entries; any count below 2 leaves one entry.
				int repeat = (int) entry.count;
				entry.count = 1;
				mealItems.add(entry);
				for (int j = 1; j < repeat; j++) {
					SetMealInfo copy = new SetMealInfo(items.get(i));
					copy.count = 1;
					mealItems.add(copy);
				}
			} else {
				mealItems.add(entry);
			}
		}

		// Precedence is store list, then presetItems, then modify-mode list, so modify mode wins;
		// this must happen before the adapter below takes mealItems.
		if (this.presetItems.size() > 0) {
			this.mealItems = this.presetItems;
		}
		if (modifyMode) {
			this.mealItems = this.deskDish.getMpdifyUseSetMealInfo();
		}
		RecyclerView chosenList = (RecyclerView) findViewById(R.id.recyclerView_yixuan);
		chosenList.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
		yiXuanAdapter = new YiXuanAdapter(R.layout.list_select_item, mealItems);
		yiXuanAdapter
				.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

					@Override
					public void onItemChildClick(BaseQuickAdapter adapter,
							View view, int position) {
						// The tapped entry becomes the one edited below; an entry with more than
						// one dish offers its own alternatives, otherwise allDishes is shown.
						selectedIndex = position;
						if (mealItems.get(position).dishes.size() > 1) {
							replaceAdapter
									.setNewData(mealItems.get(position).dishes);
						} else {
							replaceAdapter.setNewData(allDishes);
						}
						// Redraws the upper grid so the highlight moves to the tapped entry.
						yiXuanAdapter.notifyDataSetChanged();
						if (food.isCustom()
								&& DataStore.getInstance().loaded) {
							searchButton.setVisibility(View.VISIBLE);
						} else {
							searchButton.setVisibility(View.INVISIBLE);
						}
					}
				});
		chosenList.setAdapter(yiXuanAdapter);
		nextButton = (Button) this.findViewById(R.id.taocan_xiayibu);

		RecyclerView replaceList = (RecyclerView) findViewById(R.id.recyclerView_tihuan);
		replaceList.setLayoutManager(new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
		replaceAdapter = new SelectAdapter(R.layout.list_select_item, allDishes);
		replaceAdapter
				.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
					public void onItemChildClick(BaseQuickAdapter adapter,
							View view, int position) {
						int index = selectedIndex;
						SetMealInfo item = mealItems.get(index);
						// The lower grid may be showing allDishes, which can be longer than this
						// entry's list; e.g. with 3 alternatives a tap at position 2 selects the
						// third, while a tap at position 5 changes nothing.
						if (position < item.dishes.size()) {
							item.selectedIndex = position;
						}

						yiXuanAdapter.notifyDataSetChanged();
						replaceAdapter.notifyDataSetChanged();
					}
				});
		replaceList.setAdapter(replaceAdapter);
		// Adding items needs both a custom food and loaded menu data.
		if (!this.food.isCustom()
				|| !DataStore.getInstance().loaded) {
			this.addButton.setVisibility(View.INVISIBLE);
		}
		// Search stays hidden until an entry with alternatives is selected, either here for entry
		// 0 or in the upper grid's click handler.
		searchButton.setVisibility(View.INVISIBLE);
		if (mealItems.size() > 0) {
			SetMealInfo item = mealItems.get(0);
			if (item.dishes.size() > 1) {
				selectedIndex = 0;
				this.replaceAdapter.setNewData(item.dishes);
				if (this.food.isCustom()
						&& DataStore.getInstance().loaded) {
					searchButton.setVisibility(View.VISIBLE);
				}
			}
		}

		// Search passes false and add passes true as the custom flag, so one popup serves both
		// buttons.
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearchDialog(SetMealDialog.this, false);
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearchDialog(SetMealDialog.this, true);
			}
		});

		
		// Price editing is offered only for variable-price foods once menu data is loaded.
		if (!this.food.isVariablePrice() || !DataStore.getInstance().isLoaded()) {
			this.priceButton.setVisibility(View.INVISIBLE);
		} else {
			this.priceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NumberInputDialog dialog = new NumberInputDialog(context,
							"请输入单价", String.valueOf(deskDish.getmPrice()),
							new NumberConfirmListener() {
								@Override
								public void onConfirm(String content,
										String tag) {
									// Empty input is taken as a price of 0.0.
									String price = content.equals("") ? "0.0"
											: content;
									deskDish.setmPrice(Float.valueOf(price));
									// The title now reads from deskDish rather than food, so the
									// new price is the one shown.
									nameView.setText(deskDish
											.getmDishInfoName()
											+ "("
											+ deskDish.getmPrice()
											+ "/"
											+ deskDish.getmUnit() + ")");
									priceChanged = true;
								}
							});
					dialog.show();
				}
			});
		}
	}

	@Override
	public void onStart() {
		// The window is kept non-focusable while it is shown and the system UI flags are applied,
		// then made focusable again, so the bars are hidden before the window first takes focus.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.onStart();
		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		if (Build.VERSION.SDK_INT >= 19)
			window.getDecorView().setSystemUiVisibility(5894);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Redraws both grids when focus returns, for example after the search popup or number
			// input closes, so changes made to the shared lists meanwhile appear.
			yiXuanAdapter.notifyDataSetChanged();
			replaceAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Draws one button per meal entry; the label depends on whether the food's own price is
	 * positive and on whether the entry has alternatives.
	 */
	public class YiXuanAdapter extends BaseQuickAdapter<Object, ButtonViewHolder> {

		public YiXuanAdapter(int layoutResId, List data) {
			super(layoutResId, data);
		}

		@Override
		public void convert(ButtonViewHolder holder, Object item) {
			SetMealInfo itemValue = (SetMealInfo) item;
			int index = holder.getLayoutPosition();
			String names = "";
			// With no positive set price each entry shows its own line price, e.g. a dish at 8
			// with count 2 shows 16.0 followed by 元.
			if (SetMealDialog.this.food.getPrice() <= 0) {
				if (itemValue.dishes.size() == 1) {
					names = itemValue.dishes.get(0).getmDishInfoName()
							+ " "
							+ itemValue.count
							+ itemValue.dishes.get(0).getmUnit()
							+ " "
							+ itemValue.dishes.get(0).getmPrice()
							* itemValue.count + "元";
					holder.setBackgroundRes(R.id.buttonItem,
							R.drawable.taocan_mustcho);
				} else {
					// The name follows the chosen alternative, but quantity, unit and price are
					// always read from the first alternative.
					int itemIndex = itemValue.selectedIndex;
					names = itemValue.dishes.get(itemIndex).getmDishInfoName()
							+ " " + itemValue.dishes.get(0).getmCanReplaceDishQty()
							+ " " + itemValue.dishes.get(0).getmCanReplaceUnit() + " " +
							itemValue.dishes.get(0).getmPrice()
									* itemValue.dishes.get(0).getmCanReplaceDishQty() + "元";
					holder.setBackgroundRes(R.id.buttonItem,
							R.drawable.taocan_moren_inverse);
				}
			} else {
				if (itemValue.dishes.size() == 1) {
					names = itemValue.dishes.get(0).getmDishInfoName() + " "
							+ itemValue.count
							+ itemValue.dishes.get(0).getmUnit();
					holder.setBackgroundRes(R.id.buttonItem,
							R.drawable.taocan_mustcho);
				} else {
					int itemIndex = itemValue.selectedIndex;
					names = itemValue.dishes.get(itemIndex).getmDishInfoName()
							+ " " + itemValue.dishes.get(0).getmCanReplaceDishQty()
							+ " " + itemValue.dishes.get(0).getmCanReplaceUnit();
					holder.setBackgroundRes(R.id.buttonItem,
							R.drawable.taocan_moren_inverse);
				}
			}
			holder.setText(R.id.buttonItem, names).addOnClickListener(
					R.id.buttonItem);
			// The selected-entry highlight is set last so it overrides the background chosen
			// above.
			if (SetMealDialog.this.selectedIndex == index) {
				holder.setBackgroundRes(R.id.buttonItem, R.drawable.taocan_chose);
			}
		}
	}

	/**
	 * Draws each candidate dish as name, replace quantity, replace unit and price times quantity,
	 * with no separators.
	 */
	public class SelectAdapter extends BaseQuickAdapter<Object, ButtonViewHolder> {

		public SelectAdapter(int layoutResId, List data) {
			super(layoutResId, data);
		}

		@Override
		public void convert(ButtonViewHolder holder, Object item) {
			DeskDishInfo itemValue = (DeskDishInfo) item;
			int index = holder.getLayoutPosition();
			String label = itemValue.getmDishInfoName()
					+ itemValue.getmCanReplaceDishQty()
					+ itemValue.getmCanReplaceUnit()
					+ itemValue.getmPrice()
					* itemValue.getmCanReplaceDishQty() + "元";
			holder.setText(R.id.buttonItem, label).addOnClickListener(
					R.id.buttonItem);
			// A row is highlighted when its position equals the chosen alternative of the entry
			// named by SetMealDialog.selectedIndex.
			if (index == SetMealDialog.this.mealItems.get(
					SetMealDialog.this.selectedIndex).selectedIndex) {
				holder.setBackgroundRes(R.id.buttonItem, R.drawable.taocan_chose);
			} else {
				holder.setBackgroundRes(R.id.buttonItem,
						R.drawable.taocan_moren_inverse);
			}
		}
	}

	// Told with "" when a desk picker opened for this dialog closes (DeskActionTask 0).
	public app.dialog.ResultCallback callback;
}
