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

/**
 * List adapter whose mode is fixed by the constructor used. Mode 1 lists FoodInfo dishes and mode
 * 0 lists OrderInfo orders. What the Object-typed fields hold depends on the mode. In mode 1, host
 * is the MainActivity and dataSource is the dish store. In mode 0, dataSource is the callback
 * string and detail is the progress dialog.
 */
public final class OrderAdapter extends BaseAdapter {
	public final int mode;
    public final Object dataSource;
    public final LayoutInflater inflater;
    public ArrayList items;
    public Object host;
    public Object detail;

    /**
     * Mode 1 constructor. context must be a MainActivity, and DataStore must already have a
     * current desk, because its deskDetail is read here.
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

    /**
     * Mode 0 constructor. context must be an Activity. The list starts empty and a progress dialog
     * is shown before message 0 is posted to a handler built around this adapter.
     */
    public OrderAdapter(Context context, String callback) {
        this.mode = 0;
        this.items = new ArrayList();
        this.host = null;
        this.detail = null;
        UiMessageHandler dispatcher = new UiMessageHandler(4, this);
        Activity activity = (Activity) context;
        this.dataSource = callback;
        this.inflater = activity.getLayoutInflater();
        // detail ends up holding the dialog, so the null assigned above does not last.
        this.detail = ProgressDialog.show(context, "", "获取数据中，请稍后...");
        dispatcher.sendEmptyMessage(0);
    }

	@Override
	public int getCount() {
        switch (this.mode) {
            case 0:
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

    /**
     * Rows are recycled through the view tag, and a view without a tag is inflated anew. items
     * must hold OrderInfo in mode 0 and FoodInfo otherwise, or the casts below fail.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        FoodInfo foodinfo;
        DishListHolder pulltorefreshlistview;
        switch (this.mode) {
            case 0:
                OrderViewHolder orderviewholder;
                if (view == null || view.getTag() == null) {
                    view = ((LayoutInflater) this.inflater).inflate(R.layout.daoru_item, viewgroup, false);
                    OrderViewHolder orderviewholder2 = new OrderViewHolder(view);
                    view.setTag(orderviewholder2);
                    // In mode 0, host is replaced by the row holder, so it does not refer to an
                    // activity in this mode.
                    this.host = orderviewholder2;
                    orderviewholder = (OrderViewHolder) this.host;
                } else {
                    OrderViewHolder orderviewholder1 = (OrderViewHolder) view.getTag();
                    this.host = orderviewholder1;
                    orderviewholder = (OrderViewHolder) this.host;
                }
                OrderInfo orderinfo = (OrderInfo) this.items.get(i);
                TextView textview = orderviewholder.orderNoView;
                StringBuilder s = new StringBuilder();
                s.append("订单号:");
                s.append(orderinfo.orderNo);
                textview.setText(s.toString());

                TextView textview1 = orderviewholder.restaurantView;
                StringBuilder s1 = new StringBuilder();
                s1.append("餐馆:");
                s1.append(orderinfo.restaurant);
                textview1.setText(s1.toString());


                TextView textview2 = orderviewholder.orderTimeView;
                StringBuilder s2 = new StringBuilder();
                s2.append("下单时间:");
                s2.append(orderinfo.orderTime);
                textview2.setText(s2.toString());


                TextView textview3 = orderviewholder.serveTimeView;
                StringBuilder s3 = new StringBuilder();
                s3.append("就餐时间:");
                s3.append(orderinfo.serveTime);
                textview3.setText(s3.toString());

                TextView textview4 = orderviewholder.totalView;
                StringBuilder s4 = new StringBuilder();
                s4.append("总价:");
                s4.append(orderinfo.total);
                textview4.setText(s4.toString());

                TextView textview5 = orderviewholder.contactView;
                StringBuilder s5 = new StringBuilder();
                s5.append("联系人:");
                s5.append(orderinfo.contact);
                textview5.setText(s5.toString());

                TextView textview6 = orderviewholder.phoneView;
                StringBuilder s6 = new StringBuilder();
                s6.append("联系电话:");
                s6.append(orderinfo.phone);
                textview6.setText(s6.toString());

                TextView textview7 = orderviewholder.headCountView;
                StringBuilder s7 = new StringBuilder();
                s7.append("人数:");
                s7.append(orderinfo.headCount);
                textview7.setText(s7.toString());
                return view;
            default:
            	int orientation = ((MainActivity) host).getResources().getConfiguration().orientation;
                if (view == null || view.getTag() == null) {
                	// Both layouts are read through the same ids. nameEnView may be missing from a
                	// layout, which is why it is null-checked below.
                	if (AppConfig.edition.equals("DARK_LAND")) {
                		view = this.inflater.inflate(R.layout.dark_main_list_item, viewgroup, false);
					} else {
						view = this.inflater.inflate(R.layout.main_list_item, viewgroup, false);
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
                    pulltorefreshlistview = holder;
					Integer.toString(i);
					view.toString();
                } else {
                	DishListHolder holder = (DishListHolder) view.getTag();
					pulltorefreshlistview = holder;
					Integer.toString(i);
					view.toString();
                }
                FoodInfo foodnfo = ((FoodInfo) this.items.get(i));
                // For a null entry nothing is rebound, and a recycled row keeps what it showed
                // before.
                if (foodnfo != null) {
                    // Visibility and texts are reset first because the view may come from another
                    // dish.
                    pulltorefreshlistview.orderButton.setVisibility(View.VISIBLE);
                    pulltorefreshlistview.minusButton.setVisibility(View.VISIBLE);
                    pulltorefreshlistview.memberPriceView.setText("");

                    pulltorefreshlistview.countView.setVisibility(View.VISIBLE);
                    pulltorefreshlistview.countView.setText("");

                    // The position gets a 1-based prefix: row 0 with name Tea shows "1.Tea".
                    pulltorefreshlistview.nameView.setText(String.valueOf(i + 1) + "." + ((FoodInfo) this.items.get(i)).getName());
                    pulltorefreshlistview.nameView.setOnClickListener(new DishClickListener(this, foodnfo, i));
                    if (pulltorefreshlistview.nameEnView != null) {
                        pulltorefreshlistview.nameEnView.setText(((FoodInfo) this.items.get(i)).getNameEn());
                    }
                    // A member price of exactly 0 is shown as blank. The #### pattern drops
                    // trailing zeros and keeps at most four decimals, so 12.50 shows as 12.5 and
                    // 8.0 as 8.
                    if (foodnfo.getmHyjPrice() == 0f) {
                        pulltorefreshlistview.memberPriceView.setText("");
                    } else {
                        pulltorefreshlistview.memberPriceView.setText("会员价:" + new DecimalFormat("####.####").format(foodnfo.getmHyjPrice()));
                    }
                    // A zero price shows the market-price label only for variable-price dishes;
                    // otherwise "0" is shown.
                    if (foodnfo.getPrice() == 0f && foodnfo.isVariablePrice()) {
                        pulltorefreshlistview.priceView.setText("时价");
                    } else {
                        pulltorefreshlistview.priceView.setText("" + new DecimalFormat("####.####").format(foodnfo.getPrice()));
                    }
                    // An empty unit shows only the currency symbol; otherwise the text is the
                    // symbol, then "/", then the unit.
                    if (foodnfo.getUnit().equals("")) {
                        pulltorefreshlistview.unitView.setText(AppConfig.currencyUnit);
                    } else {
                        pulltorefreshlistview.unitView.setText(AppConfig.currencyUnit + "/" + foodnfo.getUnit());
                    }
                    pulltorefreshlistview.orderButton.setOnClickListener(new DishActionListener(this, foodnfo, pulltorefreshlistview, 0));
                    pulltorefreshlistview.minusButton.setOnClickListener(new DishActionListener(this, foodnfo, pulltorefreshlistview, 1));
                    foodinfo = (FoodInfo) this.items.get(i);
                    pulltorefreshlistview.selectedButton.setVisibility(View.INVISIBLE);
                    // If remaining is exactly 0, the ordering controls are hidden. Above 0, the
                    // amount is shown and only orderButton stays usable. Below 0, the reset state
                    // from above is kept.
                    float remain = ((DishMenuData) dataSource).getRemaining(foodinfo);
                    if (remain == 0.0F) {
                        pulltorefreshlistview.selectedButton.setVisibility(View.VISIBLE);
                        pulltorefreshlistview.selectedButton.setText("\u5DF2\u552E\u5B8C");
                        pulltorefreshlistview.orderButton.setVisibility(View.INVISIBLE);
                        pulltorefreshlistview.minusButton.setVisibility(View.INVISIBLE);
                        pulltorefreshlistview.countView.setVisibility(View.INVISIBLE);
                    } else if(remain > 0.0F){
                        pulltorefreshlistview.selectedButton.setVisibility(View.VISIBLE);
                        pulltorefreshlistview.selectedButton.setText("剩余"
								+ String.valueOf(remain));
							
                        pulltorefreshlistview.orderButton.setVisibility(View.VISIBLE);
							pulltorefreshlistview.minusButton.setVisibility(View.INVISIBLE);
                        pulltorefreshlistview.countView.setVisibility(View.VISIBLE);
                    }
                    // Stopped dishes hide the ordering controls whatever the stock is, so this
                    // check has to come after the stock branch.
                    if (((FoodInfo) this.items.get(i)).isStoped()) {
                        pulltorefreshlistview.orderButton.setVisibility(View.INVISIBLE);
                        pulltorefreshlistview.minusButton.setVisibility(View.INVISIBLE);
                        pulltorefreshlistview.countView.setVisibility(View.INVISIBLE);
                    }


                    // The first state-101 entry for this dish is enough to show its count. The sum
                    // already covers every matching entry, so the loop breaks. Every bound row
                    // with such an entry also refreshes the activity's order summary.
                    for (DeskDishInfo deskdishinfo : DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos()) {
                        if (deskdishinfo.getmState() == 101 && deskdishinfo.getmDishInfoId().equals(foodnfo.getId())) {
                            findActiveDish(foodnfo);
                            pulltorefreshlistview.countView.setText(new DecimalFormat("####.####").format(sumActiveCount(new DeskDishInfo(foodnfo))));
                            ((MainActivity) this.host).refreshOrderSummary();
                            break;
                        }
                    }
                }
                // Color 0 is fully transparent, which clears any background left by a recycled
                // view.
                view.setBackgroundColor(0);
                return view;
        }
        
	}
	
	/**
	 * Returns the last state-101 entry on the current desk with the same dish id as foodinfo, or
	 * null when there is none.
	 */
	public static DeskDishInfo findActiveDish(FoodInfo foodinfo) {
        DeskDishInfo deskdishinfo1 = null;
		Iterator iterator = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().iterator();
		do
		{
		    if(!iterator.hasNext())
		        return deskdishinfo1;
		    DeskDishInfo deskdishinfo = (DeskDishInfo)iterator.next();
		    if(deskdishinfo.getmState() == 101 && deskdishinfo.getmDishInfoId().equals(foodinfo.getId()))
		        deskdishinfo1 = deskdishinfo;
		} while(true);
	}
	
	/**
	 * Sums getmCount over the current desk's state-101 entries that share deskdishinfo's dish id,
	 * giving 0 when none match. Counts of 2 and 1.5 give 3.5.
	 */
	public static float sumActiveCount(DeskDishInfo deskdishinfo) {
        float f = 0.0F;
		Iterator iterator = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().iterator();
		do
		{
		    if(!iterator.hasNext())
		        return f;
		    DeskDishInfo deskdishinfo1 = (DeskDishInfo)iterator.next();
		    if(deskdishinfo1.getmState() == 101 && deskdishinfo1.getmDishInfoId().equals(deskdishinfo.getmDishInfoId()))
		        f += deskdishinfo1.getmCount();
		} while(true);
	}
}
