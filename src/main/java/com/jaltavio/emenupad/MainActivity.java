package com.jaltavio.emenupad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.UiMessageHandler;
import app.dish.CategoryItem;
import app.dish.ExpandableDishAdapter;
import app.dish.OrderAdapter;
import app.dish.SelectionListener;
import app.listeners.AppConfig;
import app.listeners.DialogClickHandler;
import app.menu.loader.BackgroundTask;
import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.scroll.PageChangeListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.view.DishesGridView;
import com.jaltavio.emenupad.view.ScrollLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The dish menu: the category tree on the left, the dishes of the chosen category as pages of six
 * pictures or as a text list, the search box and the ordering buttons. UiMessageHandler kind 1
 * wires the screen once BackgroundTask kind 1 reports the menu data loaded.
 */
public class MainActivity extends BaseActivity implements PageChangeListener, SelectionListener {

    /** Dishes on one picture page. */
    private static final int PAGE_SIZE = 6;

    public static int currentGroup;
    public static int searchFlag;

    public DishStore menuData;
    public UiMessageHandler handler;
    public Dialog loadingDialog;

    public ExpandableListView categoryListView;
    public ExpandableDishAdapter categoryAdapter;
    public ArrayList categories;
    public ScrollLayout dishPager;
    public DishesGridView[] gridViews = new DishesGridView[0];
    public int pageCount;
    public ArrayList dishList = new ArrayList();
    public OrderAdapter dishListAdapter;
    public ListView dishListView;

    public EditText searchText;
    public ArrayList<FoodInfo> searchResult = new ArrayList<FoodInfo>();
    public int searchPage;
    public ArrayList soldOutItems;
    public boolean detailShowing;

    public View logoView;
    public Button orderedButton;
    public Button submitButton;
    public Button serviceButton;
    public Button moreButton;
    public Button cartButton;
    public Button pictureModeButton;
    public Button textModeButton;
    public Button listModeButton;
    public Button soldOutButton;
    public Button returnButton;
    public Button newDishButton;
    public Button specialDishButton;
    public TextView slidePatternText;
    public TextView textModeText;
    public TextView languageText;

    private TextView summaryText;
    private String currentCode;

    /** 300 ms after the last key in the search box: an emptied box shows the category again. */
    public final Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            if (searchText.getText().length() == 0) {
                refreshDishList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        DishesApp.activities.add(this);
        menuData = DataStore.getInstance().getDishStore();
        handler = new UiMessageHandler(1, this);

        dishPager = (ScrollLayout) findViewById(R.id.dish_pager);
        dishListView = (ListView) findViewById(R.id.dish_list);
        searchText = (EditText) findViewById(R.id.search_edit);
        logoView = findViewById(R.id.logo);
        summaryText = (TextView) findViewById(R.id.order_summary);
        orderedButton = (Button) findViewById(R.id.btn_ordered);
        submitButton = (Button) findViewById(R.id.btn_submit);
        serviceButton = (Button) findViewById(R.id.btn_service);
        moreButton = (Button) findViewById(R.id.btn_more);
        cartButton = (Button) findViewById(R.id.btn_cart);
        listModeButton = (Button) findViewById(R.id.btn_list_model);
        returnButton = (Button) findViewById(R.id.btn_return);
        // Leaving asks first; DialogClickHandler 5 clears the caches and ends the app.
        returnButton.setOnClickListener(v -> new AlertDialog.Builder(this).setTitle("注意").setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogClickHandler(5, this)).setNegativeButton("取消", null).show());
        newDishButton = (Button) findViewById(R.id.btn_new_dish);
        specialDishButton = (Button) findViewById(R.id.btn_special_dish);
        slidePatternText = (TextView) findViewById(R.id.slide_pattern_text);
        textModeText = (TextView) findViewById(R.id.text_mode_text);
        languageText = (TextView) findViewById(R.id.language_text);

        loadingDialog = ProgressDialog.show(this, "", "正在加载菜单，请稍候...");
        // Reports the loaded menu to the handler, which wires the screen.
        new BackgroundTask(1, this).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls the desk, so that dishes added elsewhere show here.
        startDeskPoll(2);
        refreshOrderCount();
    }

    @Override
    protected void onPause() {
        stopDeskPoll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Shows the dishes of the category with this code; true also scrolls its row into view. */
    public void selectCategory(String code, boolean scrollIntoView) {
        currentCode = code;
        DishTypeInfo type = menuData.typeMap.get(code);
        dishList = type == null ? new ArrayList() : type.getFoods();
        for (int i = 0; i < categoryAdapter.groups.size(); i++) {
            CategoryItem item = (CategoryItem) categoryAdapter.groups.get(i);
            int child = item.childCodes.indexOf(code);
            if (item.code.equals(code) || child >= 0) {
                currentGroup = i;
                ExpandableDishAdapter.selectedGroup = i;
                ExpandableDishAdapter.selectedChild = Math.max(child, 0);
                ((app.menu.loader.DishMenuData) menuData).selectedGroup = i;
                if (scrollIntoView) {
                    categoryListView.setSelectedGroup(i);
                }
            }
        }
        categoryAdapter.notifyDataSetChanged();
        showDishes(dishList);
    }

    @Override
    public void select(int groupPosition, int childPosition, boolean scrollIntoView) {
        CategoryItem item = (CategoryItem) categoryAdapter.groups.get(groupPosition);
        if (childPosition < item.childCodes.size()) {
            // A group with children opens to them (its row takes the tap, so the list does not).
            categoryListView.expandGroup(groupPosition);
            selectCategory((String) item.childCodes.get(childPosition), scrollIntoView);
        } else {
            selectCategory(item.code, scrollIntoView);
        }
    }

    /** Spreads the dishes over the picture pages, six a page, and lists them in the text list. */
    private void showDishes(List dishes) {
        for (int i = 0; i < gridViews.length; i++) {
            int from = Math.min(i * PAGE_SIZE, dishes.size());
            int to = Math.min(from + PAGE_SIZE, dishes.size());
            gridViews[i].setDishes(new ArrayList(dishes.subList(from, to)));
            gridViews[i].setVisibility(from < to || i == 0 ? View.VISIBLE : View.GONE);
        }
        dishPager.setToScreen(0);
        if (dishListAdapter != null) {
            dishListAdapter.items = new ArrayList(dishes);
            dishListAdapter.notifyDataSetChanged();
        }
    }

    /** Shows the current category's dishes again, as the menu store now has them. */
    public void refreshDishList() {
        if (currentCode != null) {
            selectCategory(currentCode, false);
        }
    }

    /** Shows the search results from page searchPage on. */
    public void refreshSearchList() {
        int from = Math.min(searchPage * PAGE_SIZE, searchResult.size());
        showDishes(searchResult.subList(from, searchResult.size()));
    }

    /** The buttons and counts as the current desk now stands. */
    public void refreshView() {
        refreshOrderSummary();
    }

    /** The cart button shows how many dishes are chosen and not sent yet. */
    public void refreshOrderCount() {
        if (cartButton != null) {
            cartButton.setText("购物车(" + DataStore.getInstance().getNowDesk().detail.getUncomfirmDishCount() + ")");
        }
    }

    /** The count and the price of the chosen dishes not sent yet. */
    public void refreshOrderSummary() {
        refreshOrderCount();
        DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
        summaryText.setText("共" + detail.getUncomfirmDishCount() + "份  "
                + new DecimalFormat("0.##").format(detail.getUnConfirmPayPrice()) + AppConfig.currencyUnit);
    }

    /** A tap on a row of the text list closes the soft keyboard first. */
    public void onListItemAction() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        }
    }

    /** The menu data is read anew (the language choice changes its encoding). */
    public void reloadLanguage() {
        DataStore.getInstance().loadData();
        menuData = DataStore.getInstance().getDishStore();
        refreshDishList();
    }

    @Override
    public void onPageChanged(int pageIndex) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
    }

    @Override
    public boolean isPageLocked() {
        return false;
    }

    @Override
    public boolean isScrollLocked() {
        return false;
    }

    /** Search results of the V2023 edition: name, price and an add button per dish. */
    public static class SearchFoodsAdapter extends BaseQuickAdapter<FoodInfo, BaseViewHolder> {

        public final MainActivity activity;

        public SearchFoodsAdapter(int layoutResId, MainActivity activity, List<FoodInfo> foods) {
            super(layoutResId, foods);
            this.activity = activity;
        }

        @Override
        protected void convert(BaseViewHolder helper, FoodInfo food) {
            helper.setText(R.id.search_item_name, food.getName());
            helper.setText(R.id.search_item_price, new DecimalFormat("0.##").format(food.getPrice()) + AppConfig.currencyUnit);
            helper.addOnClickListener(R.id.main_list_select);
        }
    }
}
