/*
 * Backs two list screens chosen by the constructor. In mode 1 it lists dishes for the current desk
 * with price, unit, member price, stock and the desk's unconfirmed count; in mode 0 it lists
 * OrderInfo rows. Each adapter method switches on mode, and getView inflates or reuses a row and
 * keeps its holder in the row's tag. The mode 0 constructor starts with an empty list, shows a
 * progress dialog and posts message 0 to a UiMessageHandler built around this adapter. The two
 * static helpers scan the current desk's lines in state 101.
 */
package app.dish;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.UiMessageHandler;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.OrderInfo;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class OrderAdapter extends BaseAdapter {
	/**
	 * Fixed per instance: 1 for the dish list and 0 for the order list; every method treats any
	 * value except 0 as the dish list.
	 */
	public final int mode;
    /**
     * Holds the DataStore dish store in mode 1 and the constructor's string in mode 0; only the
     * dish branch reads it, casting it to DishMenuData.
     */
    public final Object dataSource;
    public final LayoutInflater inflater;
    public ArrayList items;
    /**
     * Set to the MainActivity in mode 1, where getView and DishClickListener cast it back; in mode
     * 0, getView overwrites it with the row holder being bound.
     */
    public Object host;
    /**
     * Holds the current desk detail in mode 1; in mode 0 it holds the progress dialog shown by the
     * constructor.
     */
    public Object detail;

    /**
     * context must be a MainActivity, or the cast throws ClassCastException; DataStore must
     * already have a current desk.
     */
    public OrderAdapter(Context context, ArrayList items) {
        this.mode = 1;
        this.items = null;
        this.host = (MainActivity) context;
        this.items = items;
        this.inflater = ((MainActivity) this.host).getLayoutInflater();
        this.dataSource = DataStore.getInstance().getDishStore();
        this.detail = DataStore.getInstance().getNowDesk().detail;
    }

    public OrderAdapter(Context context, String callback) {
        this.mode = 0;
        this.items = new ArrayList();
        this.host = null;
        this.detail = null;
        UiMessageHandler dispatcher = new UiMessageHandler(4, this);
        Activity activity = (Activity) context;
        this.dataSource = callback;
        this.inflater = activity.getLayoutInflater();
        // The dialog is shown before the message is posted, so it is already on screen when the
        // handler gets message 0.
        this.detail = ProgressDialog.show(context, "", "获取数据中，请稍后...");
        dispatcher.sendEmptyMessage(0);
    }

	@Override
	public int getCount() {
        switch (this.mode) {
            case 0:
                // A null or empty list gives 0 rows, so the order list shows nothing until items
                // is filled.
                return this.items == null ? 0 : this.items.size();

            default:
                return this.items == null ? 0 : this.items.size();
        }
	}

	@Override
	public Object getItem(int pos) {
        switch (this.mode) {
            case 0:
                return this.items.get(pos);

            default:
                return this.items.get(pos);
        }
	}

	@Override
	public long getItemId(int pos) {
        switch (this.mode) {
            case 0:
                return (long) pos;

            default:
                return (long) pos;
        }
	}

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FoodInfo foodinfo;
        DishListHolder row;
        switch (this.mode) {
            case 0:
                OrderViewHolder rowHolder;
                // A reused row without a tag is inflated again, so every bound row has an
                // OrderViewHolder.
                if (view == null || view.getTag() == null) {
                    view = this.inflater.inflate(R.layout.daoru_item, parent, false);
                    OrderViewHolder newHolder = new OrderViewHolder(view);
                    view.setTag(newHolder);
                    this.host = newHolder;
                    rowHolder = (OrderViewHolder) this.host;
                } else {
                    OrderViewHolder taggedHolder = (OrderViewHolder) view.getTag();
                    this.host = taggedHolder;
                    rowHolder = (OrderViewHolder) this.host;
                }
                // Each field is shown as a fixed label followed by the value, so an order number
                // 88 shows as the order-number label and then "88".
                OrderInfo orderinfo = (OrderInfo) this.items.get(position);
                TextView orderNoView = rowHolder.orderNoView;
                StringBuilder orderNoText = new StringBuilder();
                orderNoText.append("订单号:");
                orderNoText.append(orderinfo.orderNo);
                orderNoView.setText(orderNoText.toString());

                TextView restaurantView = rowHolder.restaurantView;
                StringBuilder restaurantText = new StringBuilder();
                restaurantText.append("餐馆:");
                restaurantText.append(orderinfo.restaurant);
                restaurantView.setText(restaurantText.toString());


                TextView orderTimeView = rowHolder.orderTimeView;
                StringBuilder orderTimeText = new StringBuilder();
                orderTimeText.append("下单时间:");
                orderTimeText.append(orderinfo.orderTime);
                orderTimeView.setText(orderTimeText.toString());


                TextView serveTimeView = rowHolder.serveTimeView;
                StringBuilder serveTimeText = new StringBuilder();
                serveTimeText.append("就餐时间:");
                serveTimeText.append(orderinfo.serveTime);
                serveTimeView.setText(serveTimeText.toString());

                TextView totalView = rowHolder.totalView;
                StringBuilder totalText = new StringBuilder();
                totalText.append("总价:");
                totalText.append(orderinfo.total);
                totalView.setText(totalText.toString());

                TextView contactView = rowHolder.contactView;
                StringBuilder contactText = new StringBuilder();
                contactText.append("联系人:");
                contactText.append(orderinfo.contact);
                contactView.setText(contactText.toString());

                TextView phoneView = rowHolder.phoneView;
                StringBuilder phoneText = new StringBuilder();
                phoneText.append("联系电话:");
                phoneText.append(orderinfo.phone);
                phoneView.setText(phoneText.toString());

                TextView headCountView = rowHolder.headCountView;
                StringBuilder headCountText = new StringBuilder();
                headCountText.append("人数:");
                headCountText.append(orderinfo.headCount);
                headCountView.setText(headCountText.toString());
                return view;
            default:
            	int orientation = ((MainActivity) host).getResources().getConfiguration().orientation;
                // The row layout depends on the edition, and a recycled row keeps the layout it
                // was inflated with.
                if (view == null || view.getTag() == null) {
                	if (AppConfig.edition.equals("DARK_LAND")) {
                		view = this.inflater.inflate(R.layout.dark_main_list_item, parent, false);
					} else {
						view = this.inflater.inflate(R.layout.main_list_item, parent, false);
					}
        			
                    DishListHolder holder = new DishListHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.main_list_NO);
                    holder.priceView = (TextView) view.findViewById(R.id.main_list_price);
                    holder.unitView = (TextView) view.findViewById(R.id.main_list_unit);
                    holder.countView = (TextView) view.findViewById(R.id.main_list_count);
                    holder.minusButton = (Button) view.findViewById(R.id.main_list_jian);
                    holder.orderButton = (Button) view.findViewById(R.id.main_list_dianxuan);
                    holder.selectedButton = (Button) view.findViewById(R.id.main_list_sel);
                    holder.memberPriceView = (TextView) view.findViewById(R.id.main_hyjTv);
                    holder.nameEnView = (TextView) view.findViewById(R.id.main_list_name_eng);
                    view.setTag(holder);
                    row = holder;
					Integer.toString(position);
					view.toString();
                } else {
                	DishListHolder holder = (DishListHolder) view.getTag();
					row = holder;
					Integer.toString(position);
					view.toString();
                }
                FoodInfo food = ((FoodInfo) this.items.get(position));
                // A null item still gets the transparent background, but keeps the text and
                // listeners from its previous bind.
                if (food != null) {
                    // Visibility and text are reset first because rows are recycled, and the stock
                    // and stopped checks below only hide or show some controls.
                    row.orderButton.setVisibility(View.VISIBLE);
                    row.minusButton.setVisibility(View.VISIBLE);
                    row.memberPriceView.setText("");

                    row.countView.setVisibility(View.VISIBLE);
                    row.countView.setText("");

                    // Rows are numbered from 1, so position 0 with name "Tea" shows "1.Tea".
                    row.nameView.setText(String.valueOf(position + 1) + "." + ((FoodInfo) this.items.get(position)).getName());
                    row.nameView.setOnClickListener(new DishClickListener(this, food, position));
                    if (row.nameEnView != null) {
                        row.nameEnView.setText(((FoodInfo) this.items.get(position)).getNameEn());
                    }
                    if (food.getmHyjPrice() == 0f) {
                        row.memberPriceView.setText("");
                    } else {
                        row.memberPriceView.setText("会员价:" + new DecimalFormat("####.####").format(food.getmHyjPrice()));
                    }
                    if (food.getPrice() == 0f && food.isVariablePrice()) {
                        row.priceView.setText("时价");
                    } else {
                        row.priceView.setText("" + new DecimalFormat("####.####").format(food.getPrice()));
                    }
                    if (food.getUnit().equals("")) {
                        row.unitView.setText(AppConfig.currencyUnit);
                    } else {
                        row.unitView.setText(AppConfig.currencyUnit + "/" + food.getUnit());
                    }
                    row.orderButton.setOnClickListener(new DishActionListener(this, food, row, 0));
                    row.minusButton.setOnClickListener(new DishActionListener(this, food, row, 1));
                    foodinfo = (FoodInfo) this.items.get(position);
                    row.selectedButton.setVisibility(View.INVISIBLE);
                    // A remaining of 0 marks the row sold out and hides ordering. A positive value
                    // is shown through String.valueOf, so 3 appears as "3.0" after the label, and
                    // only the minus button is hidden. A negative value leaves the selected button
                    // invisible.
                    float remain = ((DishMenuData) dataSource).getRemaining(foodinfo);
                    if (remain == 0.0F) {
                        row.selectedButton.setVisibility(View.VISIBLE);
                        row.selectedButton.setText("\u5DF2\u552E\u5B8C");
                        row.orderButton.setVisibility(View.INVISIBLE);
                        row.minusButton.setVisibility(View.INVISIBLE);
                        row.countView.setVisibility(View.INVISIBLE);
                    } else if(remain > 0.0F){
                        row.selectedButton.setVisibility(View.VISIBLE);
                        row.selectedButton.setText("剩余"
								+ String.valueOf(remain));
							
                        row.orderButton.setVisibility(View.VISIBLE);
							row.minusButton.setVisibility(View.INVISIBLE);
                        row.countView.setVisibility(View.VISIBLE);
                    }
                    // Stopped dishes hide the order and minus buttons and the count, whatever the
                    // stock says.
                    if (((FoodInfo) this.items.get(position)).isStoped()) {
                        row.orderButton.setVisibility(View.INVISIBLE);
                        row.minusButton.setVisibility(View.INVISIBLE);
                        row.countView.setVisibility(View.INVISIBLE);
                    }


                    // Reads the desk from DataStore on every bind rather than from the detail
                    // field. The first line in state 101 for this dish triggers the count and
                    // summary refresh, and break keeps that to once per row.
                    for (DeskDishInfo line : DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos()) {
                        if (line.getmState() == 101 && line.getmDishInfoId().equals(food.getId())) {
                            findActiveDish(food);
                            // The count is the sum over every matching line, so lines of 1 and 2
                            // show "3".
                            row.countView.setText(new DecimalFormat("####.####").format(sumActiveCount(new DeskDishInfo(food))));
                            ((MainActivity) this.host).refreshOrderSummary();
                            break;
                        }
                    }
                }
                // Clears any background left on a recycled row.
                view.setBackgroundColor(0);
                return view;
        }
        
	}
	
	/**
	 * Returns the last line in the current desk whose state is 101 and whose dish id equals the
	 * dish's id, or null when none match.
	 */
	public static DeskDishInfo findActiveDish(FoodInfo foodinfo) {
        DeskDishInfo last = null;
		Iterator iterator = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().iterator();
		do
		{
		    if(!iterator.hasNext())
		        return last;
		    DeskDishInfo line = (DeskDishInfo)iterator.next();
		    if(line.getmState() == 101 && line.getmDishInfoId().equals(foodinfo.getId()))
		        last = line;
		} while(true);
	}
	
	/**
	 * Adds the counts of every current-desk line in state 101 with the same dish id as the
	 * argument; the result is 0 when none match.
	 */
	public static float sumActiveCount(DeskDishInfo deskdishinfo) {
        float sum = 0.0F;
		Iterator iterator = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().iterator();
		do
		{
		    if(!iterator.hasNext())
		        return sum;
		    DeskDishInfo line = (DeskDishInfo)iterator.next();
		    if(line.getmState() == 101 && line.getmDishInfoId().equals(deskdishinfo.getmDishInfoId()))
		        sum += line.getmCount();
		} while(true);
	}
}
