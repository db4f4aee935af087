/*
 * Shows one dish for ordering: its image, names, a memo, price and count views, and an option list
 * driven by a DishAdapter, while editing an OrderItem held in dishItem. onCreate either starts a
 * fresh item for the dish id in the intent ("new") or rebuilds one from an existing order line by
 * position, marking its saved options as selected. Horizontal flings, and a restart with a
 * different selected dish id in the app state, switch dishes by calling resetOrder, setting the
 * new adapter, then bindDish and updatePriceViews. Selection flags live on the DishOption and
 * TasteOption objects themselves, and buildOrderString reads them back into comma-joined codes and
 * names.
 */
package com.jaltavio.emenupad;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.AppConfig;

import com.jaltavio.emenupad.adapter.DishAdapter;
import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.util.BitmapUtil;
import com.jaltavio.emenupad.model.AppState;
import com.jaltavio.emenupad.model.Dish;
import com.jaltavio.emenupad.model.DishOption;
import com.jaltavio.emenupad.model.OrderItem;
import com.jaltavio.emenupad.model.Practice;
import com.jaltavio.emenupad.model.TasteOption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

public class DishDetailActivity extends ActivityGroup implements GestureDetector.OnGestureListener 
{
	
	/**
	 * Receives every touch event from onTouchEvent and calls back into this activity's
	 * OnGestureListener methods.
	 */
	private GestureDetector gestureDetector = null;
	
	private ImageView dishImageView = null;
	private TextView nameView = null;
	private TextView enNameView = null;
	private TextView priceView = null;
	private TextView memoView=null;
	
	private Button selectButton = null;
	private Button selectButton40 = null;
	private Button returnButton = null;
	private Button returnButton40 = null;
	
	private Button reduceButton =null;
	private Button addButton=null;
	private Button priceButton=null;
	
	private TextView unitPriceView =null;
	private TextView extraTextView =null;
	private TextView countView =null;
	
	private TextView detailTextView=null;
	
	
	Button methodButton=null;
	Button tasteButton=null;
	Button requestButton=null;
	Button unitButton=null;


	private Button exampleButton=null;
	private Button normalButton=null;
	private Button bigButton=null;
	
	private ListView optionList = null;
	
	/**
	 * Order line being edited. resetOrder replaces it when the dish changes, and loadFromPosition
	 * builds it from the order item at position.
	 */
	OrderItem dishItem;

	/**
	 * Index into the current order's items, read from the "position" intent extra, or -1 when the
	 * extra is absent.
	 */
	int position;
	DishAdapter adapter = null;
	/**
	 * Taken from the "type" intent extra. "new" starts a fresh item, and any other value loads the
	 * order item at position.
	 */
	String openType = "new";
	/**
	 * Bitmap currently shown. It is recycled before the next one loads and again in onDestroy.
	 */
	private Bitmap dishImage;
	private int quantity = 0;
	private Animation fadeInAnimation;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	Dish dish;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	
	/**
	 * Counts taps inside the image, alternating between 0 and 1. lastTapTime holds the event time
	 * of the first tap.
	 */
	private int tapCount = 0;
	private long lastTapTime = 0;
	
	/**
	 * Id of the dish on screen. It is used to step to neighbouring dishes, to build the memo file
	 * path and to check remaining stock.
	 */
	private String currentDishId;

	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
	{
		
		boolean result = false;
		
		// A leftward drag of more than 120 pixels asks for the next dish. For example, moving from
		// x=500 to x=350 gives 150, which goes forward, while moving from 350 to 500 gives -150,
		// which takes the branch below.
		if(e1.getX() - e2.getX() > 120.0F)
		{
			//right->left 
			dishImageView.startAnimation(fadeInAnimation);
			
			// Keep the shown dish so it can be restored if the store returns null.
			Dish shown = dish;
			dish=AppData.getInstance().getDishStore().getNextDish(currentDishId);
			if(dish!=null)
			{
				currentDishId = dish.getId();
				// resetOrder creates a new adapter, so it must run before setAdapter. bindDish and
				// updatePriceViews then read the new dish and item.
				resetOrder();
				optionList.setAdapter(adapter);
				bindDish();
				updatePriceViews();
				result = true;
			}
			else dish = shown;
			
			
		}
		else if(e1.getX() - e2.getX() < -120.0F)
		{

			//left->right 
			dishImageView.startAnimation(fadeInAnimation);
			Dish shown = dish;
			dish=AppData.getInstance().getDishStore().getPreviousDish(currentDishId);

			
			if(dish!=null)
			{
				currentDishId = dish.getId();
				resetOrder();
				optionList.setAdapter(adapter);
				bindDish();
				updatePriceViews();
				result = true;
			}
			else dish = shown;
		}
		else
		{
			// Drags of 120 pixels or less either way are still reported as consumed.
			result= true;
		}

		return result;
	}


	@Override
	public void onLongPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) 
	{
		return false;
	}


	@Override
	public void onShowPress(MotionEvent e) 
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) 
	{
		
		// Converts the tap to coordinates relative to the image. Taps outside the image's
		// on-screen rectangle return before the tap counter is touched.
		int[] imageLocation =new int[2];
		this.dishImageView.getLocationOnScreen(imageLocation);
		
		
		Log.d("Detail","tapup " +  ((int)(event.getRawX()-imageLocation[0]))+ "," + ((int)(event.getRawY()-imageLocation[1])));
		if (event.getRawX() < imageLocation[0]) return false;
		if (event.getRawX() > imageLocation[0]+this.dishImageView.getWidth()) return false;
		if (event.getRawY() < imageLocation[1]) return false;
		if (event.getRawY() > imageLocation[1]+this.dishImageView.getHeight()) return false;

		
		// The first tap records its time and the next tap resets the count to 0. The method
		// returns false in every case.
		if (tapCount == 0)
		{
			tapCount++;
			lastTapTime = event.getEventTime();
		}
		else
		{
			long timeInterval = Math.abs(event.getEventTime() -lastTapTime);
			
			tapCount = 0;
			
		}
		
		return false;
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event)
	{

		// When a finger lifts, the soft keyboard is hidden if the adapter holds an edit text.
		// Every event is then handed to the gesture detector so flings and taps are recognised.
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(this.adapter.getEditText()!=null)
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(adapter.getEditText().getWindowToken(), 0);
			}
		}
		
		return gestureDetector.onTouchEvent(event);
	}		

	// shows the request options; returns whether the tab changed
	static boolean selectRequestTab(DishDetailActivity activity)
	{
		boolean changed = false;
		// The item's extra price is pushed to the adapter before the mode check, so this happens
		// even when mode 3 is already active.
		activity.adapter.setCustomPrice(activity.dishItem.getExtraPrice());
		// Mode 3 shows request options. The other three tab buttons lose their background so only
		// one tab looks selected.
		if (activity.adapter.getMode() != 3)
		{
			activity.adapter.setMode(3);
			activity.requestButton.setBackgroundResource(R.drawable.tab);
			activity.methodButton.setBackgroundColor(Color.TRANSPARENT);
			activity.tasteButton.setBackgroundColor(Color.TRANSPARENT);
			activity.unitButton.setBackgroundColor(Color.TRANSPARENT);
			activity.adapter.notifyDataSetChanged();
			changed = true;
		}
		return changed;
	}

	// shows the taste options; returns whether the tab changed
	static boolean selectTasteTab(DishDetailActivity activity)
	{
		boolean changed = false;
		// Same pattern as the request tab but with mode 2, and no price is pushed to the adapter.
		if (activity.adapter.getMode() != 2)
		{
			activity.adapter.setMode(2);
			activity.tasteButton.setBackgroundResource(R.drawable.tab);
			activity.methodButton.setBackgroundColor(Color.TRANSPARENT);
			activity.requestButton.setBackgroundColor(Color.TRANSPARENT);
			activity.unitButton.setBackgroundColor(Color.TRANSPARENT);
			activity.adapter.notifyDataSetChanged();
			changed = true;
		}
		return changed;
	}

	// shows the method options; returns whether the tab changed
	static boolean selectMethodTab(DishDetailActivity activity)
	{
		boolean changed = false;
		// Mode 1. onCreate gives methodButton the tab background at start.
		if (activity.adapter.getMode() != 1)
		{
			activity.adapter.setMode(1);
			activity.methodButton.setBackgroundResource(R.drawable.tab);
			activity.tasteButton.setBackgroundColor(Color.TRANSPARENT);
			activity.requestButton.setBackgroundColor(Color.TRANSPARENT);
			activity.unitButton.setBackgroundColor(Color.TRANSPARENT);
			activity.adapter.notifyDataSetChanged();
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Fills the names, image and memo for the current dish. The bitmap is decoded at the image
	 * view's current width and height.
	 */
	private void bindDish()
	{

		nameView.setText(dish.getName());
		enNameView.setText(dish.getEnglishName());
		
		// A dish without an image or a file name leaves the image view showing its previous
		// content.
		if(dish.getImage()!=null)
		{
			if (dish.getImage().getFileName() != null )
			{
				String imageName = dish.getImage().getFileName();
				
				// Recycles the previous bitmap before loading the next one, to free its memory. A
				// bitmap that is already recycled is left as it is.
				if(dishImage != null)
				{
					if(!dishImage.isRecycled())
					{
						dishImage.recycle();
						dishImage = null;
					}
				}
				
				try
				{
					// An OutOfMemoryError is caught here. If dishImage ends up null, the
					// empty_dish drawable is shown instead.
					dishImage = BitmapUtil.loadBitmap(imageName, dishImageView.getWidth(), dishImageView.getHeight());
				}
				catch (OutOfMemoryError e) 
				{
				}
				if (dishImage != null)
				{
					
					dishImageView.setImageBitmap( dishImage);					
					
				}else{

					
						dishImageView.setImageResource(R.drawable.empty_dish);
					
				}
			
			}
		}
		// A UTF-8 text file named after the dish id replaces the description when present. For
		// example, id "A12" gives dataDir + "A12m.txt". A read error clears the memo.
		String memoPath =
			AppConfig.dataDir+dish.getId()+"m.txt";
		
		try {
			File file = new File(memoPath); 
			if(file.exists())
			{
			      InputStream  inputStream = new FileInputStream(file); 
			      // The buffer is sized from available(), and the bytes are decoded as UTF-8 in a
			      // single read.
			      byte[] bytes = new byte[inputStream.available()]; 
			      inputStream.read(bytes); 
			      inputStream.close(); 
			      String content=new String(bytes,"UTF-8"); 

				memoView.setText(content);
			}else{
				memoView.setText(dish.getDescription());
			}
			
		} catch (IOException e) {
			memoView.setText("");
			e.printStackTrace();
		}
		
			Log.d("DishesDetail","\t Dishid :"+currentDishId);
		
	}
	
	
	/**
	 * Refreshes every price, unit, count and summary view from dishItem and relabels the three
	 * size buttons. It is called after any change to the item or the dish.
	 */
	public final void updatePriceViews()
	{
		//update prices
		priceView.setText(dishItem.getPrice()+"");
		unitPriceView.setText("元/"+dishItem.getUnit());
		priceButton.setText(dishItem.getPrice()+"元");
		// The summary joins the name, option names, count with unit, and the total formatted with
		// at most two decimals. For example, a total of 38.0 shows as "38" and 12.5 shows as
		// "12.5".
		detailTextView.setText(dish.getName()+"  "+dishItem.getOptionNames()+"  "+dishItem.getCount()+dishItem.getUnit()+"  "+
		        new DecimalFormat("####.##").format(dishItem.getTotal())+"元");
		String countText=dishItem.getCount()+"";
		countView.setText(countText);
		
		
		
		// With practices, the buttons show the dish unit followed by the first two practice names.
		// bigButton stays blank when there is only one practice.
		if(dish.getPractices().size() > 0)
		{
			exampleButton.setText(dish.getUnit());
			normalButton.setText(((Practice)dish.getPractices().get(0)).getName());
			
			
			bigButton.setText("");
			if(dish.getPractices().size()>1)
			{
				bigButton.setText(((Practice)dish.getPractices().get(1)).getName());
			}
			
		}else{
			// Without practices, the unit "例" gets three fixed labels. Any other unit puts only
			// the item's unit on the middle button.
			if(!dish.getUnit().equals("例"))
			{
				exampleButton.setText("");
				normalButton.setText(dishItem.getUnit());
				bigButton.setText("");
			}
			else
			{
				exampleButton.setText("例");
				normalButton.setText("中");
				bigButton.setText("大");
			}

		}
		
	}
	
	/**
	 * Rebuilds the editing state from an existing order line. It takes the item at position in the
	 * app state's order, looks up its dish, and marks each dish option and taste option selected
	 * only when its code appears in the item's option codes.
	 */
	private void loadFromPosition()
	{
		OrderItem order = ((OrderItem) AppData.getInstance().getAppState().order.getItems().get(position));
		dishItem = new OrderItem(order);
		currentDishId =dishItem.getDishId();
		
		dish = AppData.getInstance().getDishStore().getDish(currentDishId);
		
		//load dishoptions
		for( int i = 0; i < dish.getOptions().size(); i ++)
		{
			DishOption dishOption = (DishOption)dish.getOptions().get(i);

			// Wrapping both sides in commas matches whole codes only. For example, codes "1,12"
			// and option code "2" search ",1,12," for ",2," and find nothing, so the option is not
			// selected.
			if ((","+dishItem.getOptionCodes()+",").indexOf(","+dishOption.getCode()+",")>=0)
			{
				dishOption.setSelected(true);
			}
			else
			{
				dishOption.setSelected(false);
			}
		}
		
		//load taste
		List options = AppData.getInstance().getDishStore().getTasteOptions();
		for(Object optionObject : options)
		{
			TasteOption option = (TasteOption) optionObject;
			if ((","+dishItem.getOptionCodes()+",").indexOf(","+option.getCode()+",")>=0)
			{
				option.setSelected(true);
			}
			else
			{
				option.setSelected(false);
			}
		}
		
		
		
		
		String[] codes = dishItem.getOptionCodes().split(",");
		String[] names = dishItem.getOptionNames().split(",");
		adapter = new DishAdapter(this, dish);
			
		//for userwrite	
		if (codes.length == names.length - 1)
		{
			adapter.setUserText(names[names.length-1]);
		}

	}
	
	/**
	 * Starts a fresh order item for dish and clears selections left on the option objects. The
	 * flags are stored on those objects and would otherwise carry over from the previous dish or
	 * order.
	 */
	private void resetOrder()
	{
		dishItem = new OrderItem(dish);
		
		for( int i = 0; i < dish.getOptions().size(); i ++)
		{
			DishOption dishOption = (DishOption)dish.getOptions().get(i);
			if (dishOption.isSelected())
			{
				dishOption.setSelected(false);
				
				// A selected "userWrite" option is removed from the dish, and --i makes the loop
				// check slot i again after the removal. Unselected ones stay.
				if(dishOption.getCode().equalsIgnoreCase("userWrite"))
				{
					dish.removeOption(dishOption);
					--i;
				}
			}
		}
		
		List options = AppData.getInstance().getDishStore().getTasteOptions();
		for(Object optionObject : options)
		{
			TasteOption option = (TasteOption) optionObject;
			if (option.isSelected())
			{
				option.setSelected(false);
			}
		}
		// A new adapter is created on every call, so callers must set it on optionList again.
		adapter = new DishAdapter(this, dish);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		DishesApp.initialize();
		DishesApp.getActivities().add(this);
		//choose the layout by screen size
		if(AppConfig.displayMetrics.widthPixels>=1279){
			setContentView(R.layout.dish_detail_1280);
			
		}else if(AppConfig.displayMetrics.widthPixels>=1000 && AppConfig.displayMetrics.heightPixels<=600 &&AppConfig.displayMetrics.densityDpi<=170 ){
			setContentView(R.layout.dish_detail600p);
			
		}else{
			setContentView(R.layout.dish_detail);
		}
		
		gestureDetector = new GestureDetector(this);
		
		Intent intent = this.getIntent();
		
		openType = intent.getStringExtra("type");
		
		// Both branches set dish, dishItem and adapter before any view is looked up, and
		// optionList.setAdapter below relies on that.
		if(openType.equals("new"))
		{

			
			currentDishId = intent.getStringExtra("dishId");
			position = intent.getIntExtra("position", -1);

			dish = AppData.getInstance().getDishStore().getDish(currentDishId);
			
			resetOrder();
		}
		else
		{
			position = intent.getIntExtra("position", -1);

			loadFromPosition();

		}
		dishImageView = (ImageView)findViewById(R.id.dish_detail_image);
		nameView = (TextView)findViewById(R.id.name);
		enNameView = (TextView)findViewById(R.id.Enname);
		priceView = (TextView)findViewById(R.id.price);
		memoView=(TextView)findViewById(R.id.dish_memo);
		detailTextView=(TextView)findViewById(R.id.dish_detailtxt);
		
		selectButton = (Button) findViewById(R.id.btn_detail_select);
		selectButton40 = (Button) findViewById(R.id.btn_detail_select40);
		returnButton = (Button) findViewById(R.id.btn_detail_return);
		returnButton40 = (Button) findViewById(R.id.btn_detail_return40);
		
		reduceButton =(Button) findViewById(R.id.reduce_bt);
		addButton=(Button) findViewById(R.id.add_bt);
		priceButton=(Button) findViewById(R.id.price_bt);
		
		optionList = (ListView) findViewById(R.id.zuof_listview);
		optionList.setAdapter(adapter);
		optionList.setCacheColorHint(0);
		optionList.setDividerHeight(0);
		
		methodButton =(Button) findViewById(R.id.zuof_bt);
		methodButton.setOnClickListener(new MethodTabClickListener(this));
		methodButton.setBackgroundResource(R.drawable.tab);
		
		tasteButton =(Button) findViewById(R.id.kouw_bt);
		tasteButton.setOnClickListener(new TasteTabClickListener(this));
		
		requestButton=(Button) findViewById(R.id.yaoq_bt);
		requestButton.setOnClickListener(new RequestTabClickListener(this));
		
		unitButton=(Button) findViewById(R.id.danw_bt);
		unitButton.setOnClickListener(new UnitTabClickListener(this));

		exampleButton=(Button) findViewById(R.id.li);
		normalButton=(Button) findViewById(R.id.normal);
		bigButton=(Button) findViewById(R.id.big);
		unitPriceView =(TextView) findViewById(R.id.unit_price);
		
		countView =(TextView) findViewById(R.id.editTextCount);
		
		// Size button listeners are attached only when the dish has practices or uses the unit
		// "例". Otherwise this method gives the buttons no listener.
		if(dish.getPractices().size() > 0)
		{
			
			exampleButton.setOnClickListener(new SizeExampleClickListener(this));
			normalButton.setOnClickListener(new SizeNormalClickListener(this));
			bigButton.setOnClickListener(new SizeBigClickListener(this));

		}else{
			
			if(dish.getUnit().equals("例"))
			{
				
				exampleButton.setOnClickListener(new PortionExampleClickListener(this));
				normalButton.setOnClickListener(new PortionNormalClickListener(this));
				bigButton.setOnClickListener(new PortionBigClickListener(this));
			}
		}
		
		// The select button starts visible and the two "40" variants start hidden. The variants
		// are shown only for screen heights from 710 to 754, and only when the layout contains
		// selectButton40.
		selectButton.setVisibility(View.VISIBLE);
		if(selectButton40 != null)
		{
			selectButton40.setVisibility(View.GONE);
		}
		if(returnButton40 != null)
		{
			returnButton40.setVisibility(View.GONE);
		}
		
		
		if(AppConfig.screenHeight>= 710 && AppConfig.screenHeight<= 754)
		{
			if(selectButton40 != null)
			{
				selectButton40.setVisibility(View.VISIBLE);
				returnButton40.setVisibility(View.VISIBLE);
			}
		}

		// A remaining count of exactly 0 sets a fixed memo text and hides the select buttons. Any
		// other count leaves them visible.
		if(AppData.getInstance().getDishStore().getRemaining(currentDishId)==0)
		{
			memoView.setText("已售完");
			selectButton.setVisibility(View.GONE);
			if(selectButton40 != null)
			{
				selectButton40.setVisibility(View.GONE);
			}
				
			
		}
		
		countView.setOnClickListener(new CountClickListener(this));
		reduceButton.setOnClickListener(new ReduceClickListener(this));
		addButton.setOnClickListener(new AddClickListener(this));
		priceButton.setOnClickListener(new PriceClickListener(this));
		
		//return button
		ReturnClickListener cancel = new ReturnClickListener(this);
		returnButton.setOnClickListener(cancel) ;
		if(returnButton40 != null)
		{
			returnButton40.setOnClickListener(cancel) ;
		}
		
		//select button.
		SelectClickListener listener = new SelectClickListener(this);
		
		selectButton.setOnClickListener(listener);
		if(selectButton40 != null)
		{
			selectButton40.setOnClickListener(listener);
		}
		
		// Views are bound only after every view field has been looked up.
		bindDish();
		updatePriceViews();
        
		fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
	
	}

	//created menu display content to put in the order description
	public final void buildOrderString()
	{
		//delete all
		dishItem.setOptionCodes("");
		dishItem.setOptionNames("");
		dishItem.setExtraPrice((float)0.0);
		
		for( int i = 0; i < dish.getOptions().size(); i ++)
		{
			DishOption dishOption = (DishOption)dish.getOptions().get(i);
			if (dishOption.isSelected()==true)
			{
				if (!dishItem.getOptionCodes().equals(""))
				{
					dishItem.setOptionCodes(dishItem.getOptionCodes()+",");
				}
				if (!dishItem.getOptionNames().equals(""))
				{
					dishItem.setOptionNames(dishItem.getOptionNames()+",");
				}
				
				// Only positive surcharges add to the extra price. Zero or negative ones are
				// ignored.
				if (dishOption.getSurcharge()>0)
				{
					dishItem.setExtraPrice(dishItem.getExtraPrice() + dishOption.getSurcharge());
				}
				dishItem.setOptionCodes(dishItem.getOptionCodes()+dishOption.getCode());
				dishItem.setOptionNames(dishItem.getOptionNames()+dishOption.getName());
			}
		}
		
		List options = AppData.getInstance().getDishStore().getTasteOptions();
		for(Object optionObject : options)
		{
			TasteOption taste = (TasteOption) optionObject;
			if (taste.isSelected()==true)
			{
				// Each selected taste is passed to updateTaste as both of its arguments.
				AppData.getInstance().getDishStore().updateTaste(taste, taste);
				
				if (!dishItem.getOptionCodes().equals(""))
				{
					dishItem.setOptionCodes(dishItem.getOptionCodes()+",");
				}
				if (!dishItem.getOptionNames().equals(""))
				{
					dishItem.setOptionNames(dishItem.getOptionNames()+",");
				}
				dishItem.setOptionCodes(dishItem.getOptionCodes()+taste.getCode());
				dishItem.setOptionNames(dishItem.getOptionNames()+taste.getName());
			}
		}
		
		if (adapter.getUserText().length()>0)
		{
			if (!dishItem.getOptionCodes().equals(""))
			{
				dishItem.setOptionCodes(dishItem.getOptionCodes()+",");
			}
			if (!dishItem.getOptionNames().equals(""))
			{
				dishItem.setOptionNames(dishItem.getOptionNames()+",");
			}
			
			// The free text goes unchanged into both the codes and the names.
			dishItem.setOptionCodes(dishItem.getOptionCodes()+adapter.getUserText());
			dishItem.setOptionNames(dishItem.getOptionNames()+adapter.getUserText());
		}
		
		updatePriceViews();
	}

	public final void applyUnitPrice()
	{
		// A non-zero custom price from the adapter is applied to the item. Zero resets the item's
		// extra price to 0 instead.
		if(adapter.getCustomPrice()!=0)
		{
			dishItem.setCustomPrice(adapter.getCustomPrice());
			
		}
		else
		{
			dishItem.setExtraPrice((float)0);
		}
		
		updatePriceViews();

	}

	@Override
	protected void onRestart()
	{
		AppState state= AppData.getInstance().getAppState();
		
		// When the app state names a non-empty dish id that differs from the one on screen, the
		// screen switches to that dish with a fresh order, the same way onFling does. An empty id
		// or the same id leaves the current edits as they are.
		if(!state.selectedDishId.equals("") && !currentDishId.equals(state.selectedDishId))
		{
			currentDishId = AppData.getInstance().getAppState().selectedDishId;
			dish = AppData.getInstance().getDishStore().getDish(currentDishId);
			resetOrder();
			optionList.setAdapter(adapter);
			bindDish();
			updatePriceViews();
		}
		

		super.onRestart();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Recycles the displayed bitmap unless it is already recycled. The activity leaves the
		// DishesApp list only after super.onDestroy.
		if(dishImage != null)
		{
			if(!dishImage.isRecycled())
			{
				dishImage.recycle();
			}
		}
		Log.i(AppConfig.TAG, "DishDetailActivity: onDestroy");

		super.onDestroy();
		DishesApp.getActivities().remove(this);
		
		

	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		
		return super.onKeyUp(keyCode, event);
	}

}
