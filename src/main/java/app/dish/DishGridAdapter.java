/*
 * Binds a grid of dishes, copied from the list passed to the constructor, to cells showing name,
 * price, unit, member price, stock status, the current desk's unconfirmed count, image and
 * recommend badge. getView inflates or reuses a cell and caches a new DishGridHolder by position.
 * It then attaches fresh tap, add, quick-add and long-press listeners that hold this adapter and
 * the position, and calls bindItem. bindItem rereads the current desk detail from DataStore each
 * time, and the listeners read foods, activity and deskDetail back from this adapter.
 * showRestoreDialog asks for confirmation before a sell-out or restore request is sent.
 */
package app.dish;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.ResultCallback;
import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.ui.ActionClickListener;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishStockInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.view.DishesGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class DishGridAdapter extends BaseAdapter {
	public final DishStore dataSource;
    /**
     * This is the adapter's own copy of the source list, so later changes to the caller's list do
     * not reach the grid; positions held by listeners index into it.
     */
    public final ArrayList foods;
	public LayoutInflater inflater = null;
	public MainActivity activity = null;
    public DeskDetailInfo deskDetail;
    /**
     * Maps a position to the holder created for it; entries are added only when a new cell is
     * tagged, and are never removed here.
     */
    public final HashMap holderCache;
	public DishesGridView gridView;
	
	/**
	 * Column counts, which getView sets to 2 and 3 whenever it inflates a cell in the DARK_LAND
	 * edition.
	 */
	public int spanCount = 3;
	public int altSpanCount = 2;

	/**
	 * The first argument is not read; source must be non-null because it is copied, and DataStore
	 * must already have a current desk.
	 */
	public DishGridAdapter(int ignored, MainActivity host, ArrayList source) {
		source.size();
		this.activity = host;
		this.inflater = host.getLayoutInflater();
		this.foods = new ArrayList();
		this.foods.addAll(source);
		// Use sites cast this store to DishMenuData.
		this.dataSource = DataStore.getInstance().getDishStore();
		this.deskDetail = DataStore.getInstance().getNowDesk().detail;
		this.holderCache = new HashMap();
	}

	@Override
	public int getCount() {
		return this.foods != null ? this.foods.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
        if (pos < 0 || pos >= this.foods.size()) {
            return null;
        }
        return this.foods.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return (long)pos;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		DishGridHolder holder;
		DishTapListener imageListener;
		DishClickListener addListener;
		DishClickListener quickAddListener;
		ActionClickListener countListener;
		ActionClickListener soldOutListener;
		DishLongClickListener nameLongClickListener;
        int orientation = this.activity.getResources().getConfiguration().orientation;
		FoodInfo item = (FoodInfo) this.foods.get(position);
        View container = convertView;
        parent.getChildCount();
        if (container == null) {
            if (AppConfig.edition.equals("DARK_LAND")) {
                container = this.inflater.inflate(R.layout.dark_grid_dish_item, parent, false);
                this.spanCount = 2;
                this.altSpanCount = 3;
            } else {
                container = this.inflater.inflate(R.layout.grid_dish_item_radius, parent, false);
            }
        }
        // While the parent grid is only measuring, the cell is returned without a holder,
        // listeners or data.
        if (((DishesGridView) parent).measuring) {
            return container;
        }
		// A reused cell keeps its holder, whose position field stays at the position it was first
		// created for.
		if (container.getTag() == null) {
            item.getName();
            holder = new DishGridHolder(this,container);
            holder.position = position;
            this.holderCache.put(position, holder);
            container.setTag(holder);
		} else {
            holder = (DishGridHolder) container.getTag();
            int previousPosition = holder.position;
            holder.nameView.getText().toString();
            item.getName();
		}

        // Listeners are recreated on every bind so each captures the position now shown, not the
        // one the recycled cell held before.
        imageListener = new DishTapListener(this, position, 5);
		holder.imageView.setOnClickListener(imageListener);

		addListener = new DishClickListener(this, position, holder,0);
		holder.addButton.setOnClickListener(addListener);
		
		quickAddListener = new DishClickListener(this, position, holder,1);
		holder.quickAddButton.setOnClickListener(quickAddListener);

		countListener = new ActionClickListener(1);
		holder.countView.setOnClickListener(countListener);

		soldOutListener = new ActionClickListener(2);
		holder.soldOutView.setOnClickListener(soldOutListener);
	        
		nameLongClickListener = new DishLongClickListener(this, position, holder);
		holder.nameView.setOnLongClickListener(nameLongClickListener);
        bindItem(holder, item);
        return container;
	}

	public final void bindItem(DishGridHolder holder, FoodInfo foodinfo){
        if (foodinfo == null) {
            return;
        }
        // Formats with up to four decimals and no trailing zeros, so 12.5 gives "12.5" and 12.0
        // gives "12".
        String priceText = new DecimalFormat("####.####").format(foodinfo.getPrice());
        holder.nameView.getText().toString();
        holder.nameView.setText(foodinfo.getName());
        if (holder.nameEnView != null) {
            holder.nameEnView.setText(foodinfo.getNameEn());
        }
        // A price of exactly zero on a variable-price dish shows the fixed label instead of "0".
        if (foodinfo.getPrice() == 0.0f && foodinfo.isVariablePrice()) {
            holder.priceView.setText("时价");
        } else {
            holder.priceView.setText(priceText);
        }
        // An empty dish unit shows just the currency; otherwise a unit "kg" gives the currency
        // followed by "/kg".
        if (foodinfo.getUnit().equals("")) {
            holder.unitView.setText(AppConfig.currencyUnit);
        }else{
            holder.unitView.setText(AppConfig.currencyUnit+"/"+foodinfo.getUnit());
        }

        if (foodinfo.getmHyjPrice() == 0f) {
            holder.memberPriceView.setText("");
        } else {
            holder.memberPriceView.setText("会员价"+new DecimalFormat("####.####").format(foodinfo.getmHyjPrice())+AppConfig.currencyUnit);
        }

        this.deskDetail = DataStore.getInstance().getNowDesk().detail;
        DishStockInfo stock = ((DishMenuData) this.dataSource).getStockInfo(foodinfo);
        View sellOut = holder.soldOutView;
        TextView statusTv = holder.statusView;
        View addButton = holder.addButton;
        View countButton = holder.quickAddButton;
        // No stock record, or a nonzero remaining, counts as available; only a record with
        // remaining exactly 0 takes the sold-out branch.
        if (stock == null || stock.remaining != 0.0f) {
            // A positive remaining is shown with the unit, so 4.0 and "kg" give the label followed
            // by "4.0kg"; a missing record or a negative remaining shows no status.
            if (stock != null && stock.remaining > 0.0f) {
                addButton.setVisibility(View.VISIBLE);
                countButton.setVisibility(View.VISIBLE);
                sellOut.setVisibility(View.GONE);
                statusTv.setText("剩余" + stock.remaining+ foodinfo.getUnit());
            } else {
                addButton.setVisibility(View.VISIBLE);
                countButton.setVisibility(View.VISIBLE);
                sellOut.setVisibility(View.GONE);
                statusTv.setText("");
            }
        } else {
            String status = stock.statusText;
            // Only an empty status text shows the sold-out label and overlay; any other text is
            // shown instead, and the overlay keeps its visibility from the cell's last bind.
            if (status.equals("")) {
                statusTv.setText("已售完");
                sellOut.setVisibility(View.VISIBLE);
                sellOut.setBackgroundResource(com.jaltavio.emenulib.R.drawable.sellout);
            } else {
                statusTv.setText(status);
            }
            addButton.setVisibility(View.GONE);
            countButton.setVisibility(View.GONE);
        }
        // Stopped dishes hide both add buttons and the overlay, whatever the stock says.
        if (foodinfo.isStoped()) {
            addButton.setVisibility(View.GONE);
            countButton.setVisibility(View.GONE);
            sellOut.setVisibility(View.GONE);
        }
        // This runs after the stock and stopped checks, so a dish with an unconfirmed line on the
        // desk gets its quick-add button shown again even if those checks hid it.
        DeskDishInfo activeDish = this.deskDetail.FindUnconfirmDishById(foodinfo.getId());
        TextView countView = holder.countView;
        if (activeDish != null) {
            countView.setBackgroundResource(R.drawable.main_count);
            // Shows the sum over all unconfirmed lines for this dish, not just the one found
            // above, and asks the activity to refresh its order summary on each such bind.
            countView.setText(new DecimalFormat("####.####").format(this.deskDetail.getUncomfirmDishSum(new DeskDishInfo(foodinfo))));
            this.activity.refreshOrderSummary();
            countButton.setVisibility(View.VISIBLE);
        } else {
            countButton.setVisibility(View.GONE);
            countView.setBackgroundColor(Color.argb(0, 0, 255, 0));
            countView.setText("");
        }
        // This is checked last, so the DEMO edition hides both add buttons over every earlier
        // rule.
        if (AppConfig.edition.equals("DEMO")) {
            countButton.setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
        }
        ImageLoader.getInstance();
        MainActivity activity = this.activity;
        ImageView imageView = holder.imageView;
        ImageLoader.loadImage(activity, foodinfo, imageView);
        boolean isRecommend = foodinfo.isRecommend();
        ImageView cornerView = holder.recommendView;
        // The recommend badge wins over the new-recommend badge when both flags are set.
        if (isRecommend) {
            cornerView.setVisibility(View.VISIBLE);
            cornerView.setImageResource(com.jaltavio.emenulib.R.drawable.icon_recommend_64);
        } else if (foodinfo.isRecommendNew()) {
            cornerView.setVisibility(View.VISIBLE);
            cornerView.setImageResource(com.jaltavio.emenulib.R.drawable.icon_recommend_new_64);
        } else {
            cornerView.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms selling out or restoring the dish for the given unit. A sold-out flag of 0 makes the action
     * restore; any other value makes it sell out.
     */
    public static void showRestoreDialog(DishGridAdapter adapter, FoodInfo foodinfo, String unit, ResultCallback callback) {
        String dishId = foodinfo.getId();
        String action = "沽清";
        if (((DishMenuData) adapter.dataSource).getSoldOutFlag(dishId, unit) == 0.0f) {
            action = "恢复";
        }
        // The chosen label is handed to SoldOutConfirmListener, which runs on the positive button;
        // the negative button only closes the dialog.
        new AlertDialog.Builder(adapter.activity).setTitle(foodinfo.getName()).setMessage((new StringBuilder()).append("您确定要 ").append(action).append(" 么？").toString()).setPositiveButton("确定", new SoldOutConfirmListener(adapter, foodinfo, unit, action, callback)).setNegativeButton("取消", null).show();
    }
}
