/*
 * One callback object serves many screens: the kind fixed at construction picks which branch of
 * each interface method runs, and target holds the object that branch casts and works on, such as
 * an activity, dialog, list listener or payment session. Server results and errors, Retrofit
 * responses, countdown ticks and payment-success notices arrive here and are routed by kind to
 * update views, shared state in DataStore and AppConfig, or to start further server calls. Payment
 * outcomes are appended as text lines to the shared AppConfig.payLog string. Branches can chain:
 * the PaymentSession branch of onPaymentSuccess wraps this instance in a new DelayedTask of kind
 * 1, whose handlers reach the session through target.target. Each branch casts target to one fixed
 * type, so the kind and target given together must match or a ClassCastException follows.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import bst.func;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;
import com.jaltavio.emenulib.vo.StaffInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.LoginDialog;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.ScreenCaipActivity;
import com.jaltavio.emenupad.SettingsActivity;
import com.jaltavio.rest.guopan.PayData;

import app.actions.ActionTask;
import app.dialog.FbsmartClient;
import app.dialog.TaskListener;
import app.dialog.DialogCallback;
import app.dish.DishActionListener;
import app.dish.DishClickListener;
import app.dish.DishGridAdapter;
import app.dish.DishGridHolder;
import app.dish.DishLongClickListener;
import app.dish.DishWeightDialog;
import app.dish.OrderAdapter;
import app.dish.OrderListPanel;
import app.dish.SoldOutConfirmListener;
import app.dispatch.DispatchHandler;
import app.listeners.ActionClickListener;
import app.listeners.AppConfig;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.NumberConfirmListener;
import app.listeners.ObserverCallback;
import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.menu.loader.TaskThread;
import app.server.ServerClient;
import app.sync.DataSyncer;
import app.sync.PaymentSession;
import app.util.DialogUtil;
import app.util.Formats;
import app.view.InfoView;

import io.reactivex.functions.Predicate;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * kind never changes after construction, so one instance answers every interface with the same
 * branch number, and each branch assumes its own target type.
 */
public final class DelayedTask implements DialogCallback, NumberConfirmListener, Callback, Predicate, TaskListener, app.dialog.DialogListener, PayHandler.StatusCallback {
    /**
     * Takes a string and does nothing with it; each of the ignore methods below behaves the same
     * way.
     */
    private void ignoreMessage(String text) {
    }

    private void ignoreError(String text) {
    }

    private void ignoreResult(String text) {
    }

    private void ignoreStatus(String text) {
    }

    private void ignoreReply(String text) {
    }

    private void ignoreNotice(String text) {
    }

    private void ignoreText(String text) {
    }

    private void ignoreInput(String text) {
    }

    private void ignoreName(String text) {
    }

    private void ignoreValue(String text) {
    }

    private void ignoreCode(String text) {
    }

    private void ignoreTag(String text) {
    }

    private void ignoreLabel(String text) {
    }
    /**
     * The object each branch casts and acts on; its required type depends on kind, for example a
     * LoginClickListener for kind 3, a MainActivity for kinds 4 and 5, and an OrderListPanel for
     * the default branch of handleResult.
     */
    public final Object target;
    // Selects which callback behaviour this instance provides.
    public final int kind;


    
    /**
     * Stores both values without any check; a kind that does not suit the target only shows up
     * later, as a ClassCastException inside a callback.
     */
    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Both branches do the same thing, logging str through DishesApp.logger unless it is null or
     * empty, so kind makes no difference here.
     */
    public void logMessage(String str) {
        switch (this.kind) {
            case 0:
                if (str != null && !str.equals("")) {
                    DishesApp.logger.log(str);
                    return;
                }
                return;
            default:
                if (str != null && !str.equals("")) {
                    DishesApp.logger.log(str);
                }
                return;
        }
    }

    /**
     * The cast fails unless target is a BuildInfoProvider, and getClass throws if it is null; only
     * then is the API level checked.
     */
    public void checkGrantUriPermission(android.content.ContentProvider provider) {
        ((io.sentry.android.core.BuildInfoProvider) this.target).getClass();
        int sdkInt = Build.VERSION.SDK_INT;
        // Outside API levels 26 to 28 the method returns at once; inside that range a calling
        // package that is null or differs from the provider's own package makes it throw
        // SecurityException.
        if (sdkInt < 26 || sdkInt > 28) {
            return;
        }
        String callingPackage = provider.getCallingPackage();
        String packageName = provider.getContext().getPackageName();
        if (callingPackage == null || !callingPackage.equals(packageName)) {
            throw new SecurityException("Provider does not allow for granting of Uri permissions");
        }
    }

    @Override
    public void runTask() {

        SettingsActivity settingsActivity = (SettingsActivity) ((ActionClickListener) this.target).target;
            // ServerClient is first configured with the device number still held in AppConfig, so
            // unregister runs against the old identity.
            ServerClient.getInstance().configure(AppConfig.deviceNumber, settingsActivity.preferences.getString("server_address", ""), DialogUtil.appName + " : " + DialogUtil.appVersion);
            ServerClient.getInstance().unregister();
            // The new device number is the trimmed value from func.SerialfromJNI; it is saved
            // under devicenumber, and the second configure call registers the client with it.
            AppConfig.deviceNumber = func.SerialfromJNI(settingsActivity).trim();
            SharedPreferences.Editor edit = settingsActivity.preferences.edit();
            edit.putString("devicenumber", AppConfig.deviceNumber);
            edit.apply();
            ServerClient.getInstance().configure(AppConfig.deviceNumber, settingsActivity.preferences.getString("server_address", ""), DialogUtil.appName + " : " + DialogUtil.appVersion);
            // With the new identity in place, a data sync of type 1 is started.
            DataSyncer.getInstance().syncData(1);
        com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(settingsActivity);
        glide.getClass();
        char[] charTable = "0123456789abcdef".toCharArray();
        // clearDiskCache must run off the main thread; on the main thread this throws
        // IllegalArgumentException, but only after the device number, preferences and sync steps
        // above have already taken effect.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            glide.clearDiskCache();
        } else {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
    }

    /**
     * Most kinds ignore the error, including 19 and 20, which break out of the switch; kinds 1 and
     * 3 change shared state, and kinds 11, 12, 16, 21 and 26 only show the text on a screen
     * reached through target.
     */
    @Override
    public void handleError(String str) {
        switch (this.kind) {
            case 1:
                DelayedTask delayedTask = (DelayedTask) this.target;
                // target here is the DelayedTask created in onPaymentSuccess, whose own target is
                // the PaymentSession; the session's desk is cast to CookMethodInfo for its name,
                // and each log entry ends with CRLF.
                AppConfig.payLog = AppConfig.payLog + Formats.now() + ",[" + ((CookMethodInfo) ((PaymentSession) delayedTask.target).desk).name + "] 结账失败:" + str + "\r\n";
                return;
            case 2:
            case 10:
            case 13:
            case 14:
            case 15:
            case 18:
            default:
                return;
            case 3:
                // A failed login clears the current member and the logged-in flag before the alert
                // is shown.
                DataStore.getInstance().nowMember = null;
                AppConfig.loggedIn = false;
                LoginDialog loginDialog = ((LoginClickListener) this.target).dialog;
                // str must not be null; an empty message is replaced with a default wrong username
                // or password text.
                if (str.equals("")) {
                    str = "登录失败,用户名或密码错误";
                }
                new AlertDialog.Builder(loginDialog.hostActivity).setTitle("提示").setMessage(str).setPositiveButton(R.string.ok_button_label, new DialogButtonListener(9)).show();
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return;
            case 11:
                DialogUtil.error(((ReserveClickListener) ((ClientCountDialog2) this.target).owner).activity, str).show();
                return;
            case 12:
                DialogUtil.showMessage(((PriceDialog) this.target).context, str);
                return;
            case 16:
                DialogUtil.showError((ScreenCaipActivity) this.target, str);
                return;
            case 17:
                return;
            case 19:
            case 20:
                break;
            case 21:
                DialogUtil.showError(((DishGridAdapter) ((DishClickListener) this.target).owner).activity, str);
                return;
            case 26:
                DialogUtil.showError((MainActivity) ((DishActionListener) this.target).adapter.host, str);
                return;
        }
    }

    @Override
    public void onConfirm(String str, String token) {
        DataStore.getInstance().loaded = true;
        OrderedDishesButtonListener orderedHandler = (OrderedDishesButtonListener) this.target;
        DialogUtil.showMessage(orderedHandler.activity, "已切换到服务员模式");
        orderedHandler.activity.updateLoginState();
    }

    @Override
    public void onComplete() {
        DataStore.getInstance().loadData();
        SettingsActivity settingsActivity = (SettingsActivity) ((ActionClickListener) this.target).target;
        CookMethodInfo cachedDesk = DataStore.getInstance().lastDesk;
        if (cachedDesk != null) {
            DataStore.getInstance().setNowDesk(cachedDesk);
            // deskRestored records only whether a cached desk existed; with none, the current desk
            // is left as loadData set it.
            AppConfig.deskRestored = true;
        } else {
            AppConfig.deskRestored = false;
        }
        StaffInfo cachedUser = DataStore.getInstance().lastMember;
        if (cachedUser != null) {
            // The cached name and password are sent again, and the reply goes to a DispatchHandler
            // of kind 19 that carries the settings activity and the cached user.
            new FbsmartClient(settingsActivity).login(cachedUser.name, cachedUser.password, new DispatchHandler(19, settingsActivity, cachedUser));
        }
        settingsActivity.refreshViews();
        settingsActivity.refreshSummary();
    }

    @Override
    public void handleResult(Object result) {
        switch (this.kind) {
            case 1:
                DeskDetailInfo deskDetailInfo = (DeskDetailInfo) result;
                // A null detail does nothing; otherwise the session's view shows the desk info
                // text.
                if (deskDetailInfo != null) {
                    ((PaymentSession) ((DelayedTask) this.target).target).view.showInfo(deskDetailInfo.getInfo());
                    return;
                }
                return;
            case 3:
                // A cached user keeps its own token; only a user created here from the typed name
                // gets the token returned by the server.
                AppConfig.loggedIn = true;
                LoginClickListener loginRequest = (LoginClickListener) this.target;
                LoginDialog loginDialog = loginRequest.dialog;
                String userName = loginDialog.userField.getText().toString();
                String token = (String) result;
                loginDialog.getClass();
                StaffInfo user = DataStore.getInstance().getMemberCache().getWaiterById(userName);
                if (user == null) {
                    user = DataStore.getInstance().nowMember = new StaffInfo(userName, "", "");
                    user.name = userName;
                    user.token = token;
                } else {
                    DataStore.getInstance().nowMember = user;
                }
                SharedPreferences.Editor edit = loginDialog.prefs.edit();
                edit.putString("username", loginDialog.userField.getText().toString());
                // The password is saved only when isRememberPwd is set; otherwise the field is
                // cleared, while the username is always saved.
                if (loginDialog.prefs.getBoolean("isRememberPwd", false)) {
                    edit.putString("userpwd", loginDialog.passwordField.getText().toString());
                } else {
                    loginDialog.passwordField.setText("");
                }
                edit.apply();
                NumberConfirmListener loginListener = loginDialog.callback;
                // The callback is optional; when present it gets the user's name and an empty
                // token before the dialog closes.
                if (loginListener != null) {
                    loginListener.onConfirm(user.name, "");
                }
                loginRequest.dialog.dismiss();
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.soldOutItems = mainActivity.menuData.getSoldOutList();
                // Sold-out entries whose dish id is not on the menu are removed with a toast.
                // Example: with ids [A, X, B] and X missing, removal at i = 1 shifts B into slot
                // 1, and i-- followed by the loop's increment checks slot 1 again.
                for (int i = 0; i < mainActivity.soldOutItems.size(); i++) {
                    if (mainActivity.menuData.findDish(((SoldOutItem) mainActivity.soldOutItems.get(i)).dishId) == null) {
                        Toast.makeText(mainActivity, "沽清菜品ID:" + ((SoldOutItem) mainActivity.soldOutItems.get(i)).dishId + "不存在", Toast.LENGTH_LONG).show();
                        mainActivity.soldOutItems.remove(i);
                        i--;
                    }
                }
                String[] strArr = new String[mainActivity.soldOutItems.size()];
                for (int j = 0; j < mainActivity.soldOutItems.size(); j++) {
                    String dishId = ((SoldOutItem) mainActivity.soldOutItems.get(j)).dishId;
                    // findDish cannot return null here because the loop above removed every entry
                    // without a menu dish; each row is the dish name followed by the spec.
                    String label = strArr[j] = mainActivity.menuData.findDish(dishId).getName() + ((SoldOutItem) mainActivity.soldOutItems.get(j)).spec;
                    // Pad short labels so the remaining counts line up.
                    for (int k = 0; k < 19 - label.length(); k++) {
                        // label keeps its first value, so the bound stays fixed: a 15-character
                        // label gets 4 copies of four spaces, and one of 19 characters or more
                        // gets none.
                        strArr[j] = strArr[j] + "    ";
                    }
                    // A remaining count of exactly zero shows the sold-out text; any other value
                    // is shown as the remaining quantity.
                    if (((SoldOutItem) mainActivity.soldOutItems.get(j)).remaining == 0.0f) {
                        strArr[j] = strArr[j] + "已沽清";
                    } else {
                        strArr[j] = strArr[j] + "剩余数量:" + String.valueOf(((SoldOutItem) mainActivity.soldOutItems.get(j)).remaining);
                    }
                }
                // No item listener is set, so the list is for reading only and the OK button just
                // closes it.
                new AlertDialog.Builder(mainActivity).setTitle("沽清列表").setItems(strArr, null).setPositiveButton(R.string.ok_button_label, null).show();
                return;
            case 5:
                ((MainActivity) this.target).refreshOrderCount();
                return;
            case 6:
                // The cover's poll (ObserverCallback 1) redraws the cover.
                if (((ObserverCallback) this.target).target instanceof CoverActivity) {
                    ((CoverActivity) ((ObserverCallback) this.target).target).updateViews();
                    return;
                }
                // The main screen redraws its dish list only when foodMap's size differs from
                // lastCount; the new size is stored first, and a change that keeps the size the
                // same causes no redraw.
                MainActivity mainActivity2 = (MainActivity) ((ObserverCallback) this.target).target;
                DishStore dishStore = mainActivity2.menuData;
                int size = dishStore.foodMap.size();
                if (size != dishStore.lastCount) {
                    dishStore.lastCount = size;
                    mainActivity2.refreshDishList();
                    return;
                }
                return;
            case 7:
                String tip = ((DeskDetailInfo) result).getInfo();
                OrderSender orderSender = OrderSender.getInstance();
                OrderedDishesActivity orderedActivity = ((OrderedDishesButtonListener) this.target).activity;
                // getClass forces a NullPointerException if the OrderSender instance is null
                // before the static showTip call; the same pattern recurs below.
                orderSender.getClass();
                OrderSender.showTip(orderedActivity, tip, true);
                return;
            case 8:
                // target is a ChoiceClickListener whose owner is an OrderClickHandler whose owner
                // is the ordered-dishes activity.
                OrderedDishesActivity orderedActivity2 = (OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) this.target).owner).owner;
                String payFrom = (String) result;
                CookMethodInfo currentDesk = DataStore.getInstance().getNowDesk();
                FbsmartClient apiClient = new FbsmartClient(orderedActivity2);
                DeskDetailInfo detail = currentDesk.detail;
                // Starts a cash checkout of the current desk with its getPayScPrice amount, the
                // pay source from result and the desk's orderNo; the reply goes to an
                // OrderedDishesCallback of kind 2.
                apiClient.payBill(detail, detail.getPayScPrice(), "Cash", payFrom, currentDesk.orderNo, new OrderedDishesCallback(orderedActivity2, 2));
                return;
            case 9:
                DeskDetailInfo deskDetailInfo2 = (DeskDetailInfo) result;
                // The send-check selection is cleared and the list redrawn before the desk is
                // checked for dishes that are still unconfirmed.
                deskDetailInfo2.clearSendCheckSelectDish();
                OrderedDishesCallback checkoutHandler = (OrderedDishesCallback) this.target;
                checkoutHandler.activity.dishAdapter.notifyDataSetChanged();
                if (deskDetailInfo2.hasUnconfirmedDish()) {
                    // Remaining unconfirmed dishes give a warning with their count; with none
                    // left, the desk info is shown as a tip with flag false, whereas kind 7 passes
                    // true.
                    DialogUtil.warning(checkoutHandler.activity, deskDetailInfo2.getInfo() + ",还有 " + deskDetailInfo2.getUncomfirmDishCount() + " 份未下单菜品！").show();
                } else {
                    OrderSender orderSender2 = OrderSender.getInstance();
                    String info = deskDetailInfo2.getInfo();
                    orderSender2.getClass();
                    OrderSender.showTip(checkoutHandler.activity, info, false);
                }
                return;
            case 11:
                ClientCountDialog2 consumeDialog = (ClientCountDialog2) this.target;
                DeskDetailInfo deskDetailInfo3 = consumeDialog.deskDetail;
                String consumeId = (String) result;
                // The consume id from result is set on the dialog's detail, which then becomes the
                // desk's detail and is saved to disk before the dialog closes.
                deskDetailInfo3.setmConsumeId(consumeId);
                DeskDetailInfo deskDetailInfo4 = consumeDialog.deskDetail;
                consumeDialog.deskInfo.detail = deskDetailInfo4;
                deskDetailInfo4.saveOrders2disk();
                consumeDialog.dismiss();
                consumeDialog.deskInfo.load();
                // The id is set again after load(), on whatever detail the desk holds then, so it
                // is present even if load() replaced that detail.
                consumeDialog.deskInfo.detail.setmConsumeId(consumeId);
                // The desk becomes the current desk before the reservation activity finishes.
                DataStore.getInstance().setNowDesk(consumeDialog.deskInfo);
                ((ReserveClickListener) consumeDialog.owner).activity.finish();
                return;
            case 12:
                PriceDialog.applyPrice((PriceDialog) this.target);
                return;
            case 16:
                ScreenCaipActivity screenActivity = (ScreenCaipActivity) this.target;
                screenActivity.showDish(1, screenActivity.dishSource.findDish(screenActivity.dishId));
                // When the yunPOS preference Isdatufanhui is true, the back button is clicked
                // after the dish is shown; kind 17 shows the dish without that step.
                if (screenActivity.getSharedPreferences("yunPOS", 0).getBoolean("Isdatufanhui", false)) {
                    screenActivity.backButton.performClick();
                    return;
                }
                return;
            case 17:
                ScreenCaipActivity screenActivity2 = (ScreenCaipActivity) this.target;
                screenActivity2.showDish(1, screenActivity2.dishSource.findDish(screenActivity2.dishId));
                return;
            case 21:
                DeskDishInfo deskDishInfo = (DeskDishInfo) result;
                DishClickListener countListener = (DishClickListener) this.target;
                DishGridHolder holder = (DishGridHolder) countListener.target;
                holder.countView.setBackgroundResource(R.drawable.main_count);
                TextView textView = holder.countView;
                DishGridAdapter gridAdapter = (DishGridAdapter) countListener.owner;
                // The count badge shows the unconfirmed total for this dish with up to four
                // decimals and no trailing zeros, so 1.5 shows as 1.5 and 2.0 as 2.
                textView.setText(new DecimalFormat("####.####").format(gridAdapter.deskDetail.getUncomfirmDishSum(deskDishInfo)));
                gridAdapter.deskDetail.getUncomfirmDishSum(deskDishInfo);
                MainActivity mainActivity3 = gridAdapter.activity;
                mainActivity3.refreshOrderCount();
                // Any search text is cleared so the grid leaves its filtered state after a dish is
                // added; kind 26 does the same.
                if (mainActivity3.searchText.getText().length() > 0) {
                    mainActivity3.searchText.setText((CharSequence) null);
                }
                holder.quickAddButton.setVisibility(View.VISIBLE);
                return;
            case 22:
                DeskDishInfo deskDishInfo2 = (DeskDishInfo) result;
                DishClickListener countListener2 = (DishClickListener) this.target;
                DishGridAdapter gridAdapter2 = (DishGridAdapter) countListener2.owner;
                float uncomfirmDishSum = gridAdapter2.deskDetail.getUncomfirmDishSum(deskDishInfo2);
                DishGridHolder holder2 = (DishGridHolder) countListener2.target;
                // A total above zero keeps quick-add visible with the new count; at zero or below,
                // quick-add is hidden, the badge gets a fully transparent background and empty
                // text, and the food at this position is unselected.
                if (uncomfirmDishSum > 0.0f) {
                    holder2.quickAddButton.setVisibility(View.VISIBLE);
                    holder2.countView.setText(new DecimalFormat("####.####").format(uncomfirmDishSum));
                } else {
                    holder2.quickAddButton.setVisibility(View.GONE);
                    holder2.countView.setBackgroundColor(Color.argb(0, 0, 255, 0));
                    holder2.countView.setText("");
                    ((FoodInfo) gridAdapter2.foods.get(countListener2.position)).setSelected(false);
                }
                gridAdapter2.activity.refreshOrderCount();
                return;
            case 23:
                // Kinds 23 and 24 both rebind the grid item at the long-pressed position; 23
                // reaches the long-click listener through a ConfirmClickListener, 24 has it as
                // target directly.
                DishLongClickListener openListener = (DishLongClickListener) ((ConfirmClickListener) this.target).target;
                DishGridAdapter gridAdapter3 = openListener.adapter;
                gridAdapter3.bindItem(openListener.holder, (FoodInfo) gridAdapter3.foods.get(openListener.position));
                return;
            case 24:
                DishLongClickListener openListener2 = (DishLongClickListener) this.target;
                DishGridAdapter gridAdapter4 = openListener2.adapter;
                gridAdapter4.bindItem(openListener2.holder, (FoodInfo) gridAdapter4.foods.get(openListener2.position));
                return;
            case 25:
                SoldOutConfirmListener actionListener = (SoldOutConfirmListener) this.target;
                // Asks the server to refresh the current desk with argument 0, passing the
                // listener's own callback for the reply.
                new FbsmartClient(actionListener.adapter.activity).refreshDesk(DataStore.getInstance().getNowDesk(), 0, actionListener.callback);
                return;
            case 26:
                DeskDishInfo deskDishInfo3 = (DeskDishInfo) result;
                DishActionListener comboListener = (DishActionListener) this.target;
                comboListener.holder.orderButton.setSelected(true);
                // Unlike kind 21, the badge shows the count carried by the result dish rather than
                // the desk's unconfirmed total.
                comboListener.holder.countView.setText(new DecimalFormat("####.####").format(deskDishInfo3.getmCount()));
                OrderAdapter comboAdapter = comboListener.adapter;
                ((MainActivity) comboAdapter.host).refreshOrderCount();
                MainActivity mainActivity4 = (MainActivity) comboAdapter.host;
                if (mainActivity4.searchText.getText().length() > 0) {
                    mainActivity4.searchText.setText((CharSequence) null);
                    return;
                }
                return;
            case 27:
                DishWeightDialog weightDialog = (DishWeightDialog) this.target;
                weightDialog.getClass();
                OrderSender orderSender3 = OrderSender.getInstance();
                CookMethodInfo currentDesk2 = DataStore.getInstance().getNowDesk();
                orderSender3.getClass();
                // Submits the current desk's order with argument 0, and the outcome goes to an
                // ObserverCallback of kind 4 bound to the weight dialog.
                OrderSender.submitOrder(weightDialog.context, currentDesk2, 0).subscribe(new ObserverCallback(4, weightDialog));
                return;
            default:
                // The default branch saves the current desk's orders to disk and redraws the list,
                // so target must be an OrderListPanel and a current desk must exist.
                DataStore.getInstance().getNowDesk().detail.saveOrders2disk();
                ((OrderListPanel) this.target).adapter.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        switch (this.kind) {
            case 13:
                th.getMessage();
                AppConfig.payLog = AppConfig.payLog + Formats.now() + "，撤销-" + th.getMessage() + "\r\n";
                return;
            default:
                AppConfig.payLog = AppConfig.payLog + Formats.now() + "，Close撤销-" + th.getMessage() + "\r\n";
                ((PayResultObserver) this.target).owner.statusCallback.onClosed("");
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 13:
                if (response.isSuccessful()) {
                    PayData payData = (PayData) response.body();
                    new com.google.gson.Gson().toJson(payData);
                    AppConfig.payLog = AppConfig.payLog + Formats.now() + "，撤销完成-" + payData.getPayid() + "\r\n";
                    // Only status "1" cancels the owner and closes its dialog through
                    // PayHandler.closeDialog; any other status is logged and nothing else happens.
                    if (payData.getStatus().equals("1")) {
                        PayCancelPredicate cancelTask = (PayCancelPredicate) this.target;
                        cancelTask.owner.cancel();
                        PayHandler.closeDialog(cancelTask.owner);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (response.isSuccessful()) {
                    PayData payData2 = (PayData) response.body();
                    // The close is reported whatever the status in the body, once the response is
                    // successful.
                    AppConfig.payLog = AppConfig.payLog + Formats.now() + "，Close撤销-" + payData2.getPayid() + "\r\n";
                    ((PayResultObserver) this.target).owner.statusCallback.onClosed("");
                    new com.google.gson.Gson().toJson(payData2);
                    return;
                }
                return;
        }
    }

    @Override
    public boolean test(Object value) {
        Long seconds = (Long) value;
        PayHandler countdownDialog = (PayHandler) this.target;
        long longValue = countdownDialog.deadline - seconds.longValue();
        Date date = new Date(longValue * 1000);
        String str = "请在" + new SimpleDateFormat("mm:ss", Locale.CHINESE).format(date) + "内完成付款";
        // A negative remainder blanks the countdown text instead of showing a wrapped time.
        if (longValue < 0) {
            str = "";
        }
        countdownDialog.countdownText.setText(str);
        // Returns true on ticks 1, 7, 13 and every sixth after, or on any tick once the dialog is
        // marked closed.
        return seconds.longValue() % 6 == 1 || countdownDialog.closed;
    }

    public void startFetchingData(String str) {
        // str must not be null; an empty weight becomes "1" before it is stored on the dialog.
        if (str.equals("")) {
            str = "1";
        }
        OrderClickHandler dataTask = (OrderClickHandler) this.target;
        DishWeightDialog weightDialog = (DishWeightDialog) dataTask.owner;
        weightDialog.weight = str;
        // The amount line shows the payload dish's count, formatted by Formats.number, followed by
        // its unit.
        weightDialog.binding.amountText.setText("约" + Formats.number(Float.valueOf(((DeskDishInfo) dataTask.payload).getmCount())) + ((DeskDishInfo) dataTask.payload).getmUnit());
        weightDialog.progressDialog = ProgressDialog.show(weightDialog.context, "", "获取数据中，请稍后...");
        // The progress dialog is opened before a TaskThread of kind 6 starts with this instance as
        // its callback.
        new TaskThread(6, this).start();
    }

    public void onPaymentSuccess(PayData payData) {
        // Both branches log the payment and report it with payAddDish, passing amount, type,
        // getBuyer_id() + getUser_id(), pay id and discount. They differ in the last text and the
        // reply handler.
        switch (this.kind) {
            case 0:
                new com.google.gson.Gson().toJson(payData);
                ResultObserver resultHandler = (ResultObserver) this.target;
                FbsmartClient apiClient = new FbsmartClient((Activity) resultHandler.context);
                String obj = payData.getPayamt().toString();
                String type = payData.getType();
                payData.getTrid();
                BigDecimal discount = payData.getDiscount();
                // For kind 0 the coupon value is pay_pt plus pay_co, so 5.00 and 10.00 give the
                // BigDecimal 15.00, sent as the text "15.00".
                BigDecimal coupon = payData.getPay_pt().add(payData.getPay_co());
                String payid = payData.getPayid();
                AppConfig.payLog = AppConfig.payLog + Formats.now() + " 成功-单号-" + payid + " " + type + " 付款:" + obj + " [会员:" + payData.getPay_mc().toString() + " 券:" + coupon.toString() + "] 折扣:" + discount.toString() + "\r\n";
                // The reply to kind 0 goes to an ActionTask of kind 29 that wraps this instance.
                apiClient.payAddDish(resultHandler.deskInfo.detail, obj, type, payData.getBuyer_id() + payData.getUser_id(), payid, discount.toString(), coupon.toString(), new ActionTask(29, this));
                return;
            default:
                new com.google.gson.Gson().toJson(payData);
                PaymentSession session = (PaymentSession) this.target;
                FbsmartClient apiClient2 = new FbsmartClient((Activity) session.context);
                String obj2 = payData.getPayamt().toString();
                String type2 = payData.getType();
                payData.getTrid();
                BigDecimal discount2 = payData.getDiscount();
                payData.getPay_pt().add(payData.getPay_co());
                String payid2 = payData.getPayid();
                AppConfig.payLog = AppConfig.payLog + Formats.now() + " 成功-单号-" + payid2 + " " + type2 + " 付款:" + obj2 + " [会员:" + payData.getPay_mc().toString() + " 结账方式:" + ((String) session.payMethod) + "] 折扣:" + discount2.toString() + "\r\n";
                // Other kinds send the session's payMethod in place of the coupon sum, and the
                // reply goes to a DelayedTask of kind 1 whose handlers reach this session through
                // target.target.
                apiClient2.payAddDish(session.desk.detail, obj2, type2, payData.getBuyer_id() + payData.getUser_id(), payid2, discount2.toString(), session.payMethod, new DelayedTask(1, this));
                return;
        }
    }

    /**
     * Fixes kind 6 with the observer as target; tick is not stored.
     */
    public DelayedTask(ObserverCallback observer, Long tick) {
        this.kind = 6;
        this.target = observer;
    }

    /**
     * Fixes kind 5 with the activity as target; flag is not stored.
     */
    public DelayedTask(MainActivity mainActivity, int flag) {
        this.kind = 5;
        this.target = mainActivity;
    }

    /** Kind 29: the dish detail dialog opened by a long press closed; the ordered list redraws. */
    @Override
    public void onDismiss(String result) {
        ((app.dish.OrderedDishLongClickListener) this.target).owner.notifyDataSetChanged();
    }

}
