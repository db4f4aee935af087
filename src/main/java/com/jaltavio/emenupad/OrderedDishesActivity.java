/*
 * Shows the current desk's ordered dishes in a list and wires the buttons around it. onCreate
 * picks one of four layouts by AppConfig.edition, finds the views and gives each button a listener
 * with its own code. It then shows or hides buttons by kiosk mode, edition and login state, or,
 * for a V2023 pre-order, fills a date, time and 餐别 line from SharedPreferences. Desk data is read
 * from the DataStore singleton's current desk, and orders leave through OrderSender: submitOrder
 * sends the current desk, savePreOrder stores the pre-order fields and sends preOrderDesk.
 */
package com.jaltavio.emenupad;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.rest.kingdee.K3CloudRestClient;

import app.dialog.UiMessageHandler;
import app.dish.HandlerHolder;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;
import app.server.ServerClient;
import app.sync.DeskState;
import app.ui.ClientCountDialog2;
import app.ui.DeskDetailObserver;
import app.ui.DiscountCallback;
import app.ui.OrderClickHandler;
import app.ui.OrderSender;
import app.ui.OrderedDishesCallback;
import app.ui.OrderedDishesClickListener;
import app.ui.OrderedDishesButtonListener;
import app.ui.TimeClickListener;
import app.util.DialogUtil;
import app.util.SystemBars;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;


/*-------------------------已点菜品页面，类似购物车功能------------------*/
public class OrderedDishesActivity extends BaseActivity {
    public static final int TIME_TASK = 0;

    public Button btn_callZT;
    public ArrayList dataList;
    public int lastCount;
    public Button btn_refresh;
    public Button btn_yd;
    public int preYear;
    public int preMonth;
    public int preDay;
    public int preHour;
    public int preMin;
    public OrderedDishesActivity thisActivity;
    public StringBuffer strBuf;
    public SharedPreferences prefs;
    public com.jaltavio.emenulib.vo.CookMethodInfo preOrderDesk;
    public ListView listView;
    public HandlerHolder dishAdapter;
    public Button tv_zuotai;
    public Button tv_renshu;
    public Button btn_11;
    public Button btn_send;
    public Button btn_1;
    public Button btn_2;
    public Button btn_3;
    public Button btn_4;
    public Button btn_del_all;
    public Button btn_hold_all;
    public Button btn_hurry_all;
    public Button btn_taste_all;
    public Button btn_12;
    public TextView totalPriceText;//消费总价信息
    public TextView fuwuyuan_name;
    public DishStore ds;//菜品仓库
    public ArrayList alldish;
    public ServerMsgException ex;
    public ProgressDialog progressDialog = null;
    public final String result = "";
    public String orderMemo = "";
    public String addrText = "";
    public int lastSelectedIndex = -1;
    /**
     * Built with code 2 and this activity; the normal path of onCreate posts message 8 to it.
     */
    public final UiMessageHandler refreshCallback = new UiMessageHandler(2, this);
    public static int placeholderCode = 0;
    // Sent dishes offered for a gift, the chosen discount row and the picked waiter id.
    public ArrayList<DeskDishInfo> dishList;
    public int discountIndex = -1;
    public String waiterId = "";

    /**
     * 已开台时弹出就餐人数选择，寿司版则提示先开台并清除未确认菜品
     */
    public static void showClientCountDialog(OrderedDishesActivity activity) {
        // Assumes a current desk with a non-null detail; neither is checked here.
        com.jaltavio.emenulib.vo.CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();

        // Any state other than "1" returns without a dialog or a list refresh.
        if (nowDesk.detail.getmDeskState().equals("1")) {
            if (AppConfig.edition.equals("SUSHI_STD")) {
                DishesApp.notifier.show("请先联系服务员开台！", 60, true);
                // Unconfirmed dishes are dropped before returning, so nothing stays queued for a
                // desk that has no guests yet.
                nowDesk.detail.clearUnconfirmedDishs(false);
                return;
            }
            // Receives the activity twice, the desk's detail and the desk itself, with mode 2.
            ClientCountDialog2 dialog = new ClientCountDialog2(activity, activity, nowDesk.detail, nowDesk, 2);
            dialog.show();

            activity.refreshDishList();
        }
    }

    public static void showLoginDialog(OrderedDishesActivity activity) {
        // The dialog cannot be dismissed by cancelling; its result goes to OrderedDishesCallback
        // with code 1, while savePreOrder uses code 0 of the same class.
        LoginDialog dialog = new LoginDialog();
        dialog.callback = new OrderedDishesCallback(activity, 1);
        dialog.cancelable = false;
        dialog.showDialog(activity);
    }

    /**
     * 从服务器重新取桌台明细，并保留本地未确认的菜品
     */
    public final DeskDetailInfo refreshDeskDetail(com.jaltavio.emenulib.vo.CookMethodInfo desk) throws ServerMsgException {
        // Kept so that a null reply leaves the desk unchanged and that same detail is returned.
        DeskDetailInfo oldDetail = desk.detail;
        // A ServerMsgException from the fetch is passed on to the caller.
        DeskDetailInfo info = ServerClient.getInstance().fetchDeskDetail(desk);
        if (info == null) {
            DialogUtil.showWarning(this, "失败!ID:001");
            return oldDetail;
        }
        desk.detail.getmDeskState().equals("1");
        // Reads the old list before desk.detail is replaced below; swapping the two steps would
        // iterate and add to the same list. Example: old list with 4 dishes, 1 in state 101, and a
        // server reply with 6 gives 7 dishes.
        for (DeskDishInfo dish : desk.detail.getmDeskDishInfos()) {
            if (dish.getmState() == 101) {
                info.getmDeskDishInfos().add(dish);
            }
        }
        desk.detail = info;
        return info;
    }

    public final void refreshDishList() {
        // Only tells the adapter to redraw; in kiosk mode the adapter is never attached to the
        // list.
        dishAdapter.notifyDataSetChanged();
    }

    public final void submitOrder() {
        com.jaltavio.emenulib.vo.CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();

        OrderSender orderService = OrderSender.getInstance();
        // Returns once DeskDetailObserver is subscribed; the reply is handled there with the same
        // desk and code 0.
        orderService.submitOrder(this, nowDesk, 0).subscribe(new DeskDetailObserver(this, nowDesk, 0));
    }

    public final void savePreOrder() {
        // Needs preOrderDesk and prefs, which are only set by onCreate's pre-order branch
        // (preOrderEnabled and V2023).
        com.jaltavio.emenulib.vo.CookMethodInfo nowDesk = preOrderDesk;
        // With pre-orders off only pre_time is cleared; the address keeps its old value.
        if (AppConfig.preOrderEnabled) {
            nowDesk.detail.setPre_addr(((EditText)
                    findViewById(R.id.edt_addr)).getText().toString());
            nowDesk.detail.setPre_time(
                    ((TextView) findViewById(R.id.tv_date)).getText().toString());
        } else
            nowDesk.detail.setPre_time("");
        // Overwrites the pre_addr set above with the mealTimes entry for the typed text.
        if (AppConfig.edition.equals("V2023")) {
            nowDesk.detail.setmCustomer(((TextView) findViewById(R.id.edt_memo)).getText().toString());
            nowDesk.detail.setMtle(((TextView) findViewById(R.id.edt_phone)).getText().toString());
            String poiName = ((EditText) findViewById(R.id.edt_addr)).getText().toString();
            preOrderDesk.detail.setPre_addr((String) (DataStore.getInstance().mealTimes.get(poiName)));
            // The field shows the 餐别's id again when the screen reopens; that text is kept as it is.
            if (preOrderDesk.detail.getPre_addr() == null) preOrderDesk.detail.setPre_addr(poiName);
        }

        // The date and time stored are the preYear to preMin fields, not text parsed from tv_date;
        // apply() writes them in the background.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("pre_addr", nowDesk.detail.getPre_addr());
        editor.putInt("pre_year", preYear);
        editor.putInt("pre_month", preMonth);
        editor.putInt("pre_day", preDay);
        editor.putInt("pre_hour", preHour);
        editor.putInt("pre_min", preMin);
        editor.apply();
        OrderSender orderService = OrderSender.getInstance();
        // Sent with OrderedDishesCallback code 0 for the reply.
        orderService.sendOrderQuietly(this, preOrderDesk, new OrderedDishesCallback(this, 0));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered in DishesApp.activities here and removed again in onDestroy.
        SystemBars.hide(this);
        DishesApp.activities.add(this);
        // Each of the four layouts must hold every id looked up below without a null check.
        if (AppConfig.edition.equals("SUSHI_STD")) {
            setContentView(R.layout.sushi_ordered_dishes);
        } else if (AppConfig.edition.equals("DARK_LAND")) {
            setContentView(R.layout.dark_ordered_dishes);
        } else if (AppConfig.edition.equals("V2023")) {
            setContentView(R.layout.activity_ordered_dishes);
        } else {
            setContentView(R.layout.ordered_dishes);
        }
        btn_callZT = (Button) findViewById(R.id.btn_ref_zhuotai);
        ds = DataStore.getInstance().getDishStore();
        // The cast requires the dish store to be a DishMenuData.
        alldish = ((DishMenuData) ds).getAllDishes();
        listView = (ListView) findViewById(R.id.ordered_dishes_listview);
        View header = AppConfig.edition.equals("DARK_LAND")
                ? getLayoutInflater().inflate(R.layout.dark_ordered_dish_header_weight, listView, false)
                : getLayoutInflater().inflate(R.layout.ordered_dish_header_weight, listView, false);
        // The header is added before the adapter is set.
        listView.addHeaderView(header);
        dishAdapter = new HandlerHolder(this);
        // Kiosk mode leaves the list with no adapter, so no dish rows are shown.
        if (!AppConfig.kioskMode) {
            listView.setAdapter(dishAdapter);
        }
        // A cache color hint of 0 (transparent) keeps the list background from turning solid while
        // scrolling.
        listView.setCacheColorHint(0);
        totalPriceText = (TextView) findViewById(R.id.ordered_dishes_total_price_text);
        TextView priceTitle = (TextView) findViewById(R.id.header_title_price);
        // The total price line is optional per layout, so it alone is null-checked.
        if (AppConfig.hidePriceLine && findViewById(R.id.ordered_dishes_total_price_line) != null) {
            findViewById(R.id.ordered_dishes_total_price_line).setVisibility(View.GONE);
        }
        tv_zuotai = (Button) findViewById(R.id.ordered_dishes_desk_number_text);
        tv_renshu = (Button) findViewById(R.id.ordered_dishes_person_number_text);
        btn_11 = (Button) findViewById(R.id.ordered_kefu);
        Button btnContinue = (Button) findViewById(R.id.btn_continue);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_del_all = (Button) findViewById(R.id.btn_del_all);
        btn_hold_all = (Button) findViewById(R.id.btn_hold_all);
        btn_hurry_all = (Button) findViewById(R.id.btn_hurry_all);
        btn_taste_all = (Button) findViewById(R.id.btn_taste_all);
        btn_1 = (Button) findViewById(R.id.btn_clear_desk);
        btn_2 = (Button) findViewById(R.id.btn_change_desk);
        btn_3 = (Button) findViewById(R.id.btn_gift_dish);
        fuwuyuan_name = (TextView) findViewById(R.id.ordered_dishes_fuwuyuan_name);
        btn_4 = (Button) findViewById(R.id.btn_print_bill);
        btn_12 = (Button) findViewById(R.id.btn_otherfunction);
        ((ImageView) findViewById(R.id.wifi)).setOnClickListener(new OrderedDishesButtonListener(this, 9));
        findViewById(R.id.btn_call).setOnClickListener(new OrderedDishesButtonListener(this, 12));
        findViewById(R.id.btn_call_checkout).setOnClickListener(new OrderedDishesButtonListener(this, 13));
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(new OrderedDishesButtonListener(this, 14));
        btn_yd = (Button) findViewById(R.id.btn_yudiandan);
        // Hidden from the start, yet still given the code-15 listener.
        btn_yd.setVisibility(View.GONE);
        btn_yd.setOnClickListener(new OrderedDishesButtonListener(this, 15));
        // Kiosk mode leaves these staff buttons without listeners.
        if (!AppConfig.kioskMode) {
            btn_11.setOnClickListener(new OrderedDishesButtonListener(this, 16));
            // JINDIE and YAZUO relabel the clear-desk button as leaving the desk.
            if (AppConfig.edition.equals("JINDIE") || AppConfig.edition.equals("YAZUO")) {
                btn_1.setText("退出桌台");
            }
            btn_1.setOnClickListener(new OrderedDishesButtonListener(this, 17));
            btn_2.setOnClickListener(new OrderedDishesButtonListener(this, 18));
        }
        btn_3.setOnClickListener(new OrderedDishesButtonListener(this, 19));
        btn_4.setOnClickListener(new OrderedDishesButtonListener(this, 0));
        btn_taste_all.setOnClickListener(new OrderedDishesButtonListener(this, 1));
        btn_del_all.setOnClickListener(new OrderedDishesButtonListener(this, 2));
        btn_hold_all.setOnClickListener(new OrderedDishesButtonListener(this, 3));
        btn_hurry_all.setOnClickListener(new OrderedDishesButtonListener(this, 4));
        btnContinue.setOnClickListener(new OrderedDishesButtonListener(this, 5));
        btn_send.setOnClickListener(new OrderedDishesButtonListener(this, 6));
        if (!AppConfig.kioskMode) {
            tv_zuotai.setOnClickListener(new OrderedDishesButtonListener(this, 7));
        }
        tv_renshu.setOnClickListener(new OrderedDishesButtonListener(this, 8));
        if (!AppConfig.kioskMode) {
            btn_12.setOnClickListener(new OrderClickHandler(this));
        }
        // Runs after all views are found; updateLoginState sets button visibility that the kiosk,
        // edition and pre-order blocks below then override.
        updateDeskInfo();
        updateLoginState();
        btn_callZT.setOnClickListener(new OrderedDishesButtonListener(this, 10));
        // Placed after updateLoginState so kiosk visibility wins over login visibility.
        if (AppConfig.kioskMode) {
            btn_1.setVisibility(View.GONE);
            btn_2.setVisibility(View.GONE);
            btn_3.setVisibility(View.GONE);
            btn_12.setVisibility(View.GONE);
            btn_callZT.setVisibility(View.GONE);
            btn_4.setVisibility(View.VISIBLE);
            // performClick runs the code-10 listener at once even though the button was just set
            // to GONE.
            btn_callZT.performClick();
        }
        // SUSHI_STD hides waiter, batch, send and refresh controls.
        if (AppConfig.edition.equals("SUSHI_STD")) {
            btn_11.setVisibility(View.INVISIBLE);
            btn_del_all.setVisibility(View.GONE);
            btn_hold_all.setVisibility(View.GONE);
            btn_hurry_all.setVisibility(View.GONE);
            btn_taste_all.setVisibility(View.GONE);
            btn_4.setVisibility(View.GONE);
            btn_send.setVisibility(View.GONE);
            fuwuyuan_name.setVisibility(View.GONE);
            findViewById(R.id.btn_call).setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
        } else if (AppConfig.edition.equals("XINYIN")) {
            btn_hurry_all.setText("冷上热等");
            // Replaces the code-4 listener set earlier, since a view keeps only one click
            // listener.
            btn_hurry_all.setOnClickListener(new OrderedDishesClickListener(this, 0));
        }
        // Pre-order line only when pre-orders are on and the edition is V2023; this branch returns
        // early.
        if (AppConfig.preOrderEnabled && AppConfig.edition.equals("V2023")) {
            thisActivity = this;
            strBuf = new StringBuffer();
            ((RelativeLayout) findViewById(R.id.desk_pre_line)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_date)).setOnClickListener(new OrderedDishesButtonListener(this, 11));
            ((TextView) findViewById(R.id.tv_time)).setOnClickListener(new TimeClickListener(this));
            // Mode 0 is MODE_PRIVATE; the same file is written by savePreOrder.
            prefs = getSharedPreferences("yunPOS", 0);
            Calendar now = Calendar.getInstance();
            // Each int defaults to 0 when nothing was saved, so an unsaved year always falls into
            // the check below.
            preYear = prefs.getInt("pre_year", 0);
            preMonth = prefs.getInt("pre_month", 0);
            preDay = prefs.getInt("pre_day", 0);
            // 保存的日期早于今年时改用今天
            if (preYear < now.get(Calendar.YEAR)) {
                preYear = now.get(Calendar.YEAR);
                // Only the year is compared; Calendar.MONTH counts from 0, hence the +1 to match
                // the 1-based month shown.
                preMonth = now.get(Calendar.MONTH) + 1;
                preDay = now.get(Calendar.DAY_OF_MONTH);
            }
            // Hour and minute fall back to the current time when never saved.
            preHour = prefs.getInt("pre_hour", now.get(Calendar.HOUR_OF_DAY));
            preMin = prefs.getInt("pre_min", now.get(Calendar.MINUTE));
            ((TextView) findViewById(R.id.tv_date))
                    .setText(String.format("%d-%02d-%02d", Integer.valueOf(preYear), Integer.valueOf(preMonth), Integer.valueOf(preDay)));
            ((TextView) findViewById(R.id.tv_time))
                    .setText(String.format("%02d:%02d", Integer.valueOf(preHour), Integer.valueOf(preMin)));
            // The only place preOrderDesk is set, which savePreOrder relies on.
            preOrderDesk = DataStore.getInstance().getNowDesk();
            // A non-empty pre_time on the desk replaces the date text with that saved string as it
            // is.
            if (preOrderDesk.detail.getPre_time().equals("")) {
                ((TextView) findViewById(R.id.tv_date))
                        .setText(String.format("%d-%02d-%02d", Integer.valueOf(preYear), Integer.valueOf(preMonth),
                        Integer.valueOf(preDay)));
            } else {
                ((TextView) findViewById(R.id.tv_date)).setText(preOrderDesk.detail.getPre_time());
            }
            ((TextView) findViewById(R.id.edt_addr)).setText(prefs.getString("pre_addr", ""));
            // Set after updateLoginState, so this label and the code-1 OrderedDishesClickListener
            // replace the print-bill text and code-0 listener.
            btn_4.setText("保存排菜");
            btn_4.setOnClickListener(new OrderedDishesClickListener(this, 1));
            btn_3.setVisibility(View.GONE);
            btn_1.setVisibility(View.GONE);
            btn_2.setVisibility(View.GONE);
            btn_12.setVisibility(View.GONE);
            btn_callZT.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
            findViewById(R.id.btn_call).setVisibility(View.GONE);
            findViewById(R.id.edt_phone).setVisibility(View.GONE);
            findViewById(R.id.tv_phone_lable).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_addr_lable)).setText("餐别");
            ((EditText) findViewById(R.id.edt_addr)).setText(preOrderDesk.detail.getPre_addr());
            ((EditText) findViewById(R.id.edt_addr)).setOnClickListener(new OrderedDishesClickListener(this, 2));
            ((TextView) findViewById(R.id.edt_memo)).setText(preOrderDesk.detail.getmCustomer());
            // The 餐别 text from prefs is overwritten by the desk's own pre_addr; when that is empty
            // the code-2 click action runs at once to pick one.
            if (preOrderDesk.detail.getPre_addr().equals("")) {
                ((EditText) findViewById(R.id.edt_addr)).performClick();
            }
            // Skips hiding the pre-order line and posting message 8.
            return;
        }
        ((RelativeLayout) findViewById(R.id.desk_pre_line)).setVisibility(View.GONE);
        // Message 8: a desk not yet open asks for its guests first.
        refreshCallback.sendEmptyMessage(8);
    }

    // 离开界面时执行
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the add in onCreate.
        DishesApp.activities.remove(this);
    }

    @Override
    public final void onRestart() {
        super.onRestart();

        // onStart follows onRestart, so returning to this screen refreshes the list twice.
        refreshDishList();

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Clears any loading dialog left by the screen that was just closed.
        DialogUtil.hideLoading(this);

        // Only JINDIE reloads discounts on each resume.
        if (AppConfig.edition.equals("JINDIE")) {
            DeskState acc = DataStore.getInstance().yazuoDesk;
            // Needs both a non-empty token and a DeskState in DataStore.yazuoDesk; otherwise
            // discounts are reset below.
            if (!K3CloudRestClient.userToken_eatsun.equals("") && acc != null) {
                // The request runs asynchronously and DiscountCallback handles the result, so the
                // method returns right away.
                K3CloudRestClient.getClient()
                        .get_disc_data(K3CloudRestClient.get_cardDiscInfo(acc.cardNo, DataStore.getInstance().getNowDesk()))
                        .enqueue(new DiscountCallback(this));
                return;
            }
            // 无账号，折扣全部置为0
            for (DeskDishInfo did : DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos()) {
                // Only state-101 dishes lose their rebate rate and amount; other dishes keep
                // theirs.
                if (did.getmState() == 101) {
                    did.setmRbt(0);
                    did.setmRbtAmt(0.0F);
                }
            }
            // Redraws so the zeroed discounts show.
            dishAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        refreshDishList();
    }

    public final void updateDeskInfo() {
        // Both prefixes come from string resources and are joined with the desk name and the guest
        // count.
        String numPrefix = this.getResources().getString(R.string.btn_desk);
        String btnRens = this.getResources().getString(R.string.btn_rens);
        com.jaltavio.emenulib.vo.CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();

        String text = numPrefix + nowDesk.deskName;
        tv_zuotai.setText(text);
        String numText;
        // A desk with no detail shows 1 guest and an empty memo.
        if (nowDesk.detail != null) {
            String renshuText = btnRens + nowDesk.detail.getmClientNum();
            tv_renshu.setText(renshuText);
            // Whole-desk taste text is prefixed with 整桌要求： only when present, then the desk memo
            // is appended. Example: taste 少辣 and empty memo gives 整桌要求：少辣.
            numText = (nowDesk.detail.getmKouwStr().equals("") ? ""
                    : "整桌要求：" + nowDesk.detail.getmKouwStr()) + nowDesk.detail.getmMemo();
        } else {
            tv_renshu.setText(btnRens + "1");
            numText = "";
        }
        TextView tv_desk_memo = (TextView) findViewById(R.id.desk_memo_tv);
        // Not every layout has the memo view, so it is null-checked.
        if (tv_desk_memo != null)
            tv_desk_memo.setText(numText);

        // DataStore.loaded decides whether a waiter name is shown.
        if (DataStore.getInstance().loaded) {
            fuwuyuan_name.setText(DataStore.getInstance().getNowMember().name);
            return;
        }
        fuwuyuan_name.setText("");
    }

    /**
     * 根据登录状态修改头部
     */
    public final void updateLoginState() {
        // Logged in: staff buttons are shown and the bill button prints the bill.
        if (DataStore.getInstance().loaded) {
            btn_11.setBackgroundResource(com.jaltavio.emenulib.R.drawable.icon_logon);
            btn_1.setVisibility(View.VISIBLE);
            btn_2.setVisibility(View.VISIBLE);
            btn_3.setVisibility(View.VISIBLE);
            btn_4.setVisibility(View.VISIBLE);
            btn_4.setText(R.string.btn_print_bill);
            btn_12.setVisibility(View.VISIBLE);
            String text = DataStore.getInstance().getNowMember().name;
            fuwuyuan_name.setText(text);
            // DARK_LAND hides several of the buttons just shown.
            if (AppConfig.edition.equals("DARK_LAND")) {
                btn_3.setVisibility(View.GONE);
                btn_4.setVisibility(View.GONE);
                btn_callZT.setVisibility(View.GONE);
                btn_2.setVisibility(View.GONE);
                findViewById(R.id.btn_call).setVisibility(View.GONE);
            }
        } else {
            // Logged out: staff buttons are hidden and the bill button becomes checkout.
            btn_11.setBackgroundResource(com.jaltavio.emenulib.R.drawable.icon_login);
            btn_1.setVisibility(View.GONE);
            btn_2.setVisibility(View.GONE);
            btn_3.setVisibility(View.GONE);
            btn_4.setVisibility(View.VISIBLE);
            btn_4.setText(R.string.checkout);
            btn_12.setVisibility(View.GONE);
            btn_callZT.setVisibility(View.GONE);
            fuwuyuan_name.setText("");
            refreshDishList();
        }
        // Last step, so these two editions keep this label whatever the login state.
        if (AppConfig.edition.equals("RESERV") || AppConfig.edition.equals("XINYIN"))
            btn_4.setText("预定下单");
    }

    /**
     * 刷新总价、应收及会员价的显示
     */
    public final void updateTotalPrice() {
        DeskDetailInfo deskDetail = DataStore.getInstance().getNowDesk().detail;
        // No detail means nothing to show; the labels keep their previous text.
        if (deskDetail == null) return;

        float price = deskDetail.getTotlePrice();
        deskDetail.getmDishCount();
        float hyPrcie = deskDetail.getRbtAmt();

        // The "####.##" pattern gives at most two decimals and drops trailing zeros, so 12.50
        // shows as 12.5 and 12.0 as 12.
        String text = new DecimalFormat("####.##").format(price) + AppConfig.currencyUnit;

        // 已无未确认菜品且应收与总价不同时，追加应收金额
        String shown = !deskDetail.hasUnconfirmedDish() && deskDetail.getPayFor() > 0.0F && price != deskDetail.getPayFor()
                ? text + "  应收:" + new DecimalFormat("####.##").format(deskDetail.getPayFor()) + AppConfig.currencyUnit
                : text;

        // 应收 is appended only with no unconfirmed dish and a positive payable that differs from
        // the total. Example: total 100 and payable 90 show 100, the unit, then 应收:90 and the
        // unit.
        totalPriceText.setText(shown);

        // JINDIE with a positive rebate amount shows that amount and returns; the label text is
        // not changed here.
        if (AppConfig.edition.equals("JINDIE") && hyPrcie > 0.0F) {
            TextView hylabel = (TextView) findViewById(R.id.ordered_dishes_rbtamt_label);
            hylabel.setVisibility(View.VISIBLE);

            TextView tvHyprice = (TextView) findViewById(R.id.ordered_dishes_rbtamt);
            tvHyprice.setVisibility(View.VISIBLE);

            tvHyprice.setText("" + new DecimalFormat("####.##").format(hyPrcie));
            return;
        }

        // The member total is a string; its float value decides, while the string is shown as it
        // is.
        if (MenuDataLoader.toFloat(deskDetail.getTotleHyPrice()) > 0.0F) {
            TextView hylabel = (TextView) findViewById(R.id.ordered_dishes_rbtamt_label);
            hylabel.setText("会员价");
            hylabel.setVisibility(View.VISIBLE);

            TextView tvHyprice = (TextView) findViewById(R.id.ordered_dishes_rbtamt);
            tvHyprice.setText(deskDetail.getTotleHyPrice());
            tvHyprice.setVisibility(View.VISIBLE);
            return;
        }
        // Neither case applies, so both member-price views are hidden.
        TextView hylabel = (TextView) findViewById(R.id.ordered_dishes_rbtamt_label);
        hylabel.setVisibility(View.GONE);

        TextView tvHyprice = (TextView) findViewById(R.id.ordered_dishes_rbtamt);
        tvHyprice.setVisibility(View.GONE);
    }

    // The text that refreshCallback shows for messages 1 and 2 ("F" makes message 2 send message 1).
    public String emptyText = "";

    // The server's error text of the last discount command (打折), shown when it is not empty.
    public String discountError = "";
}
