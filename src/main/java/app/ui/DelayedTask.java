package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import bst.func;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;
import com.jaltavio.emenulib.vo.StaffUser;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.LoginDialog;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.ScreenCaipActivity;
import com.jaltavio.emenupad.SettingsActivity;
import com.jaltavio.rest.guopan.PayData;

import app.actions.ActionTask;
import app.dialog.ApiClient;
import app.dialog.CompletionListener;
import app.dialog.RequestCallback;
import app.dish.ComboAdapter;
import app.dish.ComboDishListener;
import app.dish.DeskActionListener;
import app.dish.DishCountListener;
import app.dish.DishGridAdapter;
import app.dish.DishOpenListener;
import app.dish.DishViewHolder;
import app.dish.DishWeightDialog;
import app.dish.OrderListPanel;
import app.handlers.CallbackTask;
import app.image.ImageUtils;
import app.listeners.AppConfig;
import app.listeners.DialogButtonListener;
import app.listeners.LoginListener;
import app.listeners.SettingsTask;
import app.listeners.TaskObserver;
import app.listeners.WrappedListener;
import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.menu.loader.TaskThread;
import app.rx.Condition;
import app.server.ServerRegistry;
import app.sync.DataSyncer;
import app.sync.PaymentSession;
import app.sync.ReflectionSerializer;
import app.util.AppUtils;
import app.view.InfoView;
import app.widget.Alerts;

import io.sentry.ILogger;
import io.sentry.SentryLevel;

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

public final class DelayedTask implements RequestCallback, LoginListener, Callback, Condition, CompletionListener {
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
    public final Object target;
    // Selects which callback behaviour this instance provides.
    public final int kind;


    
    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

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

    public void checkGrantUriPermission(io.sentry.android.core.e0 provider) {
        ((io.sentry.android.core.z_2) this.target).getClass();
        int sdkInt = Build.VERSION.SDK_INT;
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
        SettingsActivity settingsActivity = (SettingsActivity) ((SettingsTask) this.target).owner;
        try {
            ServerRegistry.getInstance().register(AppConfig.deviceNumber, settingsActivity.prefs.getString("server_address", ""), AppUtils.appName + " : " + AppUtils.appVersion);
            ServerRegistry.getInstance().unregister();
            AppConfig.deviceNumber = func.SerialfromJNI(settingsActivity).trim();
            SharedPreferences.Editor edit = settingsActivity.prefs.edit();
            edit.putString("devicenumber", AppConfig.deviceNumber);
            edit.apply();
            ServerRegistry.getInstance().register(AppConfig.deviceNumber, settingsActivity.prefs.getString("server_address", ""), AppUtils.appName + " : " + AppUtils.appVersion);
            DataSyncer.getInstance().syncData(1);
        } catch (ServerMsgException e) {
            e.printStackTrace();
        }
        com.bumptech.glide.b_2 glide = com.bumptech.glide.b_2.b(settingsActivity);
        glide.getClass();
        char[] charTable = ImageUtils.charTable;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            glide.b.f.b().clear();
        } else {
            throw new IllegalArgumentException("You must call this method on a background thread");
        }
    }

    @Override
    public void handleError(String str) {
        switch (this.kind) {
            case 1:
                DelayedTask delayedTask = (DelayedTask) this.target;
                Object obj = delayedTask.target;
                AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + ",[" + ((CookMethodInfo) ((PaymentSession) delayedTask.target).desk).name + "] 结账失败:" + str + "\r\n";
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
                DataStore.getInstance().currentUser = null;
                AppConfig.loggedIn = false;
                LoginDialog loginDialog = ((LoginRequest) this.target).dialog;
                if (str.equals("")) {
                    str = "登录失败,用户名或密码错误";
                }
                new AlertDialog.Builder(loginDialog.context).setTitle("提示").setMessage(str).setPositiveButton(R.string.ok_button_label, new DialogButtonListener(9)).show();
                return;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return;
            case 11:
                Alerts.error(((ConsumeDialogHost) ((ConsumeIdDialog) this.target).host).activity, str).show();
                return;
            case 12:
                AppUtils.showMessage(((PriceDialog) this.target).context, str);
                return;
            case 16:
                AppUtils.showError(((ScreenDishTask) this.target).activity, str);
                return;
            case 17:
                return;
            case 19:
            case 20:
                break;
            case 21:
                AppUtils.showError(((DishGridAdapter) ((DishCountListener) this.target).adapter).activity, str);
                return;
            case 26:
                AppUtils.showError((MainActivity) ((ComboDishListener) this.target).adapter.activity, str);
                return;
        }
    }

    @Override
    public void onConfirm(String str, String str2) {
        DataStore.getInstance().waiterMode = true;
        OrderedDishesHandler orderedHandler = (OrderedDishesHandler) this.target;
        AppUtils.showMessage(orderedHandler.activity, "已切换到服务员模式");
        orderedHandler.activity.refreshMode();
    }

    @Override
    public void onComplete() {
        DataStore.getInstance().loadCache();
        SettingsActivity settingsActivity = (SettingsActivity) ((SettingsTask) this.target).owner;
        int mode = SettingsActivity.mode;
        CookMethodInfo cachedDesk = DataStore.getInstance().cachedDesk;
        if (cachedDesk != null) {
            DataStore.getInstance().setCurrentDesk(cachedDesk);
            AppConfig.deskRestored = true;
        } else {
            AppConfig.deskRestored = false;
        }
        StaffUser cachedUser = DataStore.getInstance().cachedUser;
        if (cachedUser != null) {
            new ApiClient(settingsActivity).login(cachedUser.name, cachedUser.password, new CallbackTask(19, settingsActivity, cachedUser));
        }
        settingsActivity.refreshViews();
        settingsActivity.refreshSummary();
    }

    @Override
    public void handleResult(Object obj) {
        switch (this.kind) {
            case 1:
                DeskDetailInfo deskDetailInfo = (DeskDetailInfo) obj;
                if (deskDetailInfo != null) {
                    ((InfoView) ((PaymentSession) ((DelayedTask) this.target).target).view).showInfo(deskDetailInfo.getInfo());
                    return;
                }
                return;
            case 3:
                AppConfig.loggedIn = true;
                LoginRequest loginRequest = (LoginRequest) this.target;
                LoginDialog loginDialog = loginRequest.dialog;
                String userName = loginDialog.userEdit.getText().toString();
                String str2 = (String) obj;
                loginDialog.getClass();
                StaffUser user = DataStore.getInstance().getStaffList().findUser(userName);
                if (user == null) {
                    user = DataStore.getInstance().createUser();
                    user.name = userName;
                    user.token = str2;
                } else {
                    DataStore.getInstance().currentUser = user;
                }
                SharedPreferences.Editor edit = loginDialog.prefs.edit();
                edit.putString("username", loginDialog.userEdit.getText().toString());
                if (loginDialog.prefs.getBoolean("isRememberPwd", false)) {
                    edit.putString("userpwd", loginDialog.passwordEdit.getText().toString());
                } else {
                    loginDialog.passwordEdit.setText("");
                }
                edit.apply();
                LoginListener loginListener = loginDialog.listener;
                if (loginListener != null) {
                    loginListener.onConfirm(user.name, "");
                }
                loginRequest.dialog.dismiss();
                return;
            case 4:
                MainActivity mainActivity = ((SoldOutLoader) this.target).activity;
                mainActivity.soldOutItems = ((DishStore) mainActivity.dishSource).getSoldOutList();
                for (int i = 0; i < mainActivity.soldOutItems.size(); i++) {
                    DishStore dishSource = mainActivity.dishSource;
                    if (((DishStore) dishSource).findDish(((SoldOutItem) mainActivity.soldOutItems.get(i)).dishId) == null) {
                        Toast.makeText(mainActivity, "沽清菜品ID:" + ((SoldOutItem) mainActivity.soldOutItems.get(i)).dishId + "不存在", 1).show();
                        mainActivity.soldOutItems.remove(i);
                        i--;
                    }
                }
                String[] strArr = new String[mainActivity.soldOutItems.size()];
                for (int j = 0; j < mainActivity.soldOutItems.size(); j++) {
                    DishStore dishSource2 = mainActivity.dishSource;
                    String dishId = ((SoldOutItem) mainActivity.soldOutItems.get(j)).dishId;
                    String label = strArr[j] = ((DishStore) dishSource2).findDish(dishId).getName() + ((SoldOutItem) mainActivity.soldOutItems.get(j)).spec;
                    // Pad short labels so the remaining counts line up.
                    for (int k = 0; k < 19 - label.length(); k++) {
                        strArr[j] = androidx.activity.result.b_2.d(new StringBuilder(), strArr[j], "    ");
                    }
                    if (((SoldOutItem) mainActivity.soldOutItems.get(j)).remaining == 0.0f) {
                        strArr[j] = androidx.activity.result.b_2.d(new StringBuilder(), strArr[j], "已沽清");
                    } else {
                        strArr[j] = strArr[j] + "剩余数量:" + String.valueOf(((SoldOutItem) mainActivity.soldOutItems.get(j)).remaining);
                    }
                }
                new AlertDialog.Builder(mainActivity).setTitle("沽清列表").setItems(strArr, null).setPositiveButton(R.string.ok_button_label, null).show();
                return;
            case 5:
                ((MainActivity) this.target).refreshOrderCount();
                return;
            case 6:
                MainActivity mainActivity2 = (MainActivity) ((TaskObserver) this.target).target;
                DishStore dishStore = (DishStore) mainActivity2.dishSource;
                int size = dishStore.foodMap.size();
                if (size != dishStore.lastCount) {
                    dishStore.lastCount = size;
                    mainActivity2.refreshDishList();
                    return;
                }
                return;
            case 7:
                String str3 = (String) obj;
                OrderSender orderSender = OrderSender.getInstance();
                OrderedDishesActivity orderedActivity = ((OrderedDishesHandler) this.target).activity;
                orderSender.getClass();
                OrderSender.notifyDesk(orderedActivity, str3, true);
                return;
            case 8:
                OrderedDishesActivity orderedActivity2 = (OrderedDishesActivity) ((DishDataTask) ((PayMethodTask) this.target).parent).owner;
                String str4 = (String) obj;
                int mode = OrderedDishesActivity.mode;
                CookMethodInfo currentDesk = DataStore.getInstance().getCurrentDesk();
                ApiClient apiClient = new ApiClient(orderedActivity2);
                DeskDetailInfo detail = currentDesk.detail;
                apiClient.checkout(detail, detail.getPayScPrice(), "Cash", str4, currentDesk.orderNo, new CheckoutHandler(orderedActivity2, 2));
                return;
            case 9:
                DeskDetailInfo deskDetailInfo2 = (DeskDetailInfo) obj;
                deskDetailInfo2.clearSendCheckSelectDish();
                CheckoutHandler checkoutHandler = (CheckoutHandler) this.target;
                checkoutHandler.activity.dishAdapter.notifyDataSetChanged();
                if (deskDetailInfo2.hasUnconfirmedDish()) {
                    Alerts.warning(checkoutHandler.activity, deskDetailInfo2.getInfo() + ",还有 " + deskDetailInfo2.getUncomfirmDishCount() + " 份未下单菜品！").show();
                } else {
                    OrderSender orderSender2 = OrderSender.getInstance();
                    String info = deskDetailInfo2.getInfo();
                    orderSender2.getClass();
                    OrderSender.notifyDesk(checkoutHandler.activity, info, false);
                }
                return;
            case 11:
                ConsumeIdDialog consumeDialog = (ConsumeIdDialog) this.target;
                DeskDetailInfo deskDetailInfo3 = consumeDialog.deskInfo;
                String str5 = (String) obj;
                deskDetailInfo3.setmConsumeId(str5);
                DeskDetailInfo deskDetailInfo4 = consumeDialog.deskInfo;
                consumeDialog.desk.detail = deskDetailInfo4;
                deskDetailInfo4.saveOrders2disk();
                consumeDialog.dismiss();
                consumeDialog.desk.refresh();
                consumeDialog.desk.detail.setmConsumeId(str5);
                DataStore.getInstance().setCurrentDesk(consumeDialog.desk);
                ((ConsumeDialogHost) consumeDialog.host).activity.finish();
                return;
            case 12:
                PriceDialog.applyPrice((PriceDialog) this.target);
                return;
            case 16:
                ScreenCaipActivity screenActivity = ((ScreenDishTask) this.target).activity;
                DishStore dishSource3 = screenActivity.dishSource;
                String dishId2 = screenActivity.dishId;
                screenActivity.showDish(1, ((DishStore) dishSource3).findDish(dishId2));
                if (screenActivity.getSharedPreferences("yunPOS", 0).getBoolean("Isdatufanhui", false)) {
                    screenActivity.backButton.performClick();
                    return;
                }
                return;
            case 17:
                ScreenCaipActivity screenActivity2 = ((ScreenDishTask) this.target).activity;
                DishStore dishSource4 = screenActivity2.dishSource;
                String dishId3 = screenActivity2.dishId;
                screenActivity2.showDish(1, ((DishStore) dishSource4).findDish(dishId3));
                return;
            case 21:
                DeskDishInfo deskDishInfo = (DeskDishInfo) obj;
                DishCountListener countListener = (DishCountListener) this.target;
                DishViewHolder holder = (DishViewHolder) countListener.holder;
                holder.countText.setBackgroundResource(R.drawable.main_count);
                TextView textView = holder.countText;
                DishGridAdapter gridAdapter = (DishGridAdapter) countListener.adapter;
                textView.setText(new DecimalFormat("####.####").format(gridAdapter.deskInfo.getUncomfirmDishSum(deskDishInfo)));
                gridAdapter.deskInfo.getUncomfirmDishSum(deskDishInfo);
                MainActivity mainActivity3 = gridAdapter.activity;
                mainActivity3.refreshOrderCount();
                if (mainActivity3.searchText.getText().length() > 0) {
                    mainActivity3.searchText.setText((CharSequence) null);
                }
                holder.badge.setVisibility(0);
                return;
            case 22:
                DeskDishInfo deskDishInfo2 = (DeskDishInfo) obj;
                DishCountListener countListener2 = (DishCountListener) this.target;
                DishGridAdapter gridAdapter2 = (DishGridAdapter) countListener2.adapter;
                float uncomfirmDishSum = gridAdapter2.deskInfo.getUncomfirmDishSum(deskDishInfo2);
                DishViewHolder holder2 = (DishViewHolder) countListener2.holder;
                if (uncomfirmDishSum > 0.0f) {
                    holder2.badge.setVisibility(0);
                    holder2.countText.setText(new DecimalFormat("####.####").format(uncomfirmDishSum));
                } else {
                    holder2.badge.setVisibility(8);
                    holder2.countText.setBackgroundColor(Color.argb(0, 0, 255, 0));
                    holder2.countText.setText("");
                    ((FoodInfo) gridAdapter2.dishes.get(countListener2.position)).setSelected(false);
                }
                gridAdapter2.activity.refreshOrderCount();
                return;
            case 23:
                DishOpenListener openListener = (DishOpenListener) ((WrappedListener) this.target).listener;
                DishGridAdapter gridAdapter3 = openListener.adapter;
                gridAdapter3.openDish(openListener.view, (FoodInfo) gridAdapter3.dishes.get(openListener.position));
                return;
            case 24:
                DishOpenListener openListener2 = (DishOpenListener) this.target;
                DishGridAdapter gridAdapter4 = openListener2.adapter;
                gridAdapter4.openDish(openListener2.view, (FoodInfo) gridAdapter4.dishes.get(openListener2.position));
                return;
            case 25:
                DeskActionListener actionListener = (DeskActionListener) this.target;
                new ApiClient(actionListener.owner.activity).submitDesk(DataStore.getInstance().getCurrentDesk(), 0, actionListener.option);
                return;
            case 26:
                DeskDishInfo deskDishInfo3 = (DeskDishInfo) obj;
                ComboDishListener comboListener = (ComboDishListener) this.target;
                comboListener.itemView.setSelected(true);
                comboListener.holder.countText.setText(new DecimalFormat("####.####").format(deskDishInfo3.getmCount()));
                ComboAdapter comboAdapter = comboListener.adapter;
                ((MainActivity) comboAdapter.activity).refreshOrderCount();
                MainActivity mainActivity4 = (MainActivity) comboAdapter.activity;
                if (mainActivity4.searchText.getText().length() > 0) {
                    mainActivity4.searchText.setText((CharSequence) null);
                    return;
                }
                return;
            case 27:
                DishWeightDialog weightDialog = (DishWeightDialog) this.target;
                weightDialog.getClass();
                OrderSender orderSender3 = OrderSender.getInstance();
                CookMethodInfo currentDesk2 = DataStore.getInstance().getCurrentDesk();
                orderSender3.getClass();
                OrderSender.submitOrder(weightDialog.context, currentDesk2, 0).subscribe(new TaskObserver(4, weightDialog));
                return;
            default:
                DataStore.getInstance().getCurrentDesk().detail.saveOrders2disk();
                ((OrderListPanel) this.target).adapter.notifyDataSetChanged();
                return;
        }
    }

    @Override
    public void onFailure(Call call, Throwable th) {
        switch (this.kind) {
            case 13:
                th.getMessage();
                AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + "，撤销-" + th.getMessage() + "\r\n";
                return;
            default:
                AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + "，Close撤销-" + th.getMessage() + "\r\n";
                ((ClosePayTask) this.target).payDialog.listener.onClosed("");
                return;
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (this.kind) {
            case 13:
                if (response.isSuccessful()) {
                    PayData payData = (PayData) response.body();
                    new com.google.gson.b_2().f(payData);
                    AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + "，撤销完成-" + payData.getPayid() + "\r\n";
                    if (payData.getStatus().equals("1")) {
                        CancelPayTask cancelTask = (CancelPayTask) this.target;
                        cancelTask.payDialog.cancel();
                        PayCountdownDialog.closeDialog(cancelTask.payDialog);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (response.isSuccessful()) {
                    PayData payData2 = (PayData) response.body();
                    AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + "，Close撤销-" + payData2.getPayid() + "\r\n";
                    ((ClosePayTask) this.target).payDialog.listener.onClosed("");
                    new com.google.gson.b_2().f(payData2);
                    return;
                }
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        Long seconds = (Long) obj;
        PayCountdownDialog countdownDialog = (PayCountdownDialog) this.target;
        long longValue = countdownDialog.deadline - seconds.longValue();
        Date date = new Date(longValue * 1000);
        String str = "请在" + new SimpleDateFormat("mm:ss", Locale.CHINESE).format(date) + "内完成付款";
        if (longValue < 0) {
            str = "";
        }
        countdownDialog.countdownText.setText(str);
        return seconds.longValue() % 6 == 1 || countdownDialog.closed;
    }

    public void startFetchingData(String str) {
        if (str.equals("")) {
            str = "1";
        }
        DishDataTask dataTask = (DishDataTask) this.target;
        DishWeightDialog weightDialog = (DishWeightDialog) dataTask.owner;
        weightDialog.weight = str;
        weightDialog.binding.amountText.setText("约" + com.bumptech.glide.d.b(Float.valueOf(((DeskDishInfo) dataTask.item).getmCount())) + ((DeskDishInfo) dataTask.item).getmUnit());
        weightDialog.progressDialog = ProgressDialog.show(weightDialog.context, "", "获取数据中，请稍后...");
        new TaskThread(6, this).start();
    }

    public void onPaymentSuccess(PayData payData) {
        switch (this.kind) {
            case 0:
                new com.google.gson.b_2().f(payData);
                PayResultHandler resultHandler = (PayResultHandler) this.target;
                ApiClient apiClient = new ApiClient((Activity) resultHandler.activity);
                String obj = payData.getPayamt().toString();
                String type = payData.getType();
                payData.getTrid();
                BigDecimal discount = payData.getDiscount();
                BigDecimal coupon = payData.getPay_pt().add(payData.getPay_co());
                String payid = payData.getPayid();
                AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + " 成功-单号-" + payid + " " + type + " 付款:" + obj + " [会员:" + payData.getPay_mc().toString() + " 券:" + coupon.toString() + "] 折扣:" + discount.toString() + "\r\n";
                apiClient.reportPayment(resultHandler.desk.detail, obj, type, payData.getBuyer_id() + payData.getUser_id(), payid, discount.toString(), coupon.toString(), new ActionTask(29, this));
                return;
            default:
                new com.google.gson.b_2().f(payData);
                PaymentSession session = (PaymentSession) this.target;
                ApiClient apiClient2 = new ApiClient((Activity) (Context) session.context);
                String obj2 = payData.getPayamt().toString();
                String type2 = payData.getType();
                payData.getTrid();
                BigDecimal discount2 = payData.getDiscount();
                payData.getPay_pt().add(payData.getPay_co());
                String payid2 = payData.getPayid();
                AppConfig.payLog = AppConfig.payLog + com.bumptech.glide.d.a() + " 成功-单号-" + payid2 + " " + type2 + " 付款:" + obj2 + " [会员:" + payData.getPay_mc().toString() + " 结账方式:" + ((String) session.payMethod) + "] 折扣:" + discount2.toString() + "\r\n";
                apiClient2.reportPayment(((CookMethodInfo) session.desk).detail, obj2, type2, payData.getBuyer_id() + payData.getUser_id(), payid2, discount2.toString(), (String) session.payMethod, new DelayedTask(1, this));
                return;
        }
    }

    // Writes a value as JSON, falling back to reflection for unknown types.
    public void serializeValue(io.sentry.internal.debugmeta.c_2 writer, ILogger logger, Object obj) throws IOException {
        io.sentry.vendor.gson.stream.a_2 jsonWriter = (io.sentry.vendor.gson.stream.a_2) writer.b;
        if (obj == null) {
            jsonWriter.i();
            return;
        }
        if (obj instanceof Character) {
            writer.d(Character.toString(((Character) obj).charValue()));
            return;
        }
        if (obj instanceof String) {
            writer.d((String) obj);
            return;
        }
        if (obj instanceof Boolean) {
            writer.n((Boolean) obj);
            return;
        }
        if (obj instanceof Number) {
            writer.b((Number) obj);
            return;
        }
        if (obj instanceof Date) {
            Date date = (Date) obj;
            try {
                writer.d(io.sentry.g_2.k(date));
                return;
            } catch (Exception e) {
                logger.o(SentryLevel.ERROR, "Error when serializing Date", e);
                jsonWriter.i();
                return;
            }
        }
        if (obj instanceof TimeZone) {
            TimeZone timeZone = (TimeZone) obj;
            try {
                writer.d(timeZone.getID());
                return;
            } catch (Exception e) {
                logger.o(SentryLevel.ERROR, "Error when serializing TimeZone", e);
                jsonWriter.i();
                return;
            }
        }
        if (obj instanceof io.sentry.d1_2) {
            ((io.sentry.d1_2) obj).serialize(writer, logger);
            return;
        }
        if (obj instanceof Collection) {
            serializeCollection(writer, logger, (Collection) obj);
            return;
        }
        if (obj.getClass().isArray()) {
            serializeCollection(writer, logger, Arrays.asList((Object[]) obj));
            return;
        }
        if (obj instanceof Map) {
            serializeMap(writer, logger, (Map) obj);
            return;
        }
        if (obj instanceof Locale) {
            writer.d(obj.toString());
            return;
        }
        if (obj instanceof AtomicIntegerArray) {
            AtomicIntegerArray atomicIntegerArray = (AtomicIntegerArray) obj;
            Charset charset = io.sentry.util.c_2.a;
            int length = atomicIntegerArray.length();
            ArrayList arrayList = new ArrayList(length);
            for (int i = 0; i < length; i++) {
                arrayList.add(Integer.valueOf(atomicIntegerArray.get(i)));
            }
            serializeCollection(writer, logger, arrayList);
            return;
        }
        if (obj instanceof AtomicBoolean) {
            writer.n(Boolean.valueOf(((AtomicBoolean) obj).get()));
            return;
        }
        if (obj instanceof URI) {
            writer.d(obj.toString());
            return;
        }
        if (obj instanceof InetAddress) {
            writer.d(obj.toString());
            return;
        }
        if (obj instanceof UUID) {
            writer.d(obj.toString());
            return;
        }
        if (obj instanceof Currency) {
            writer.d(obj.toString());
            return;
        }
        if (obj instanceof Calendar) {
            serializeMap(writer, logger, io.sentry.util.c_2.a((Calendar) obj));
            return;
        }
        if (obj.getClass().isEnum()) {
            writer.d(obj.toString());
            return;
        }
        try {
            serializeValue(writer, logger, ((ReflectionSerializer) this.target).toSerializable(logger, obj));
        } catch (Exception e) {
            logger.o(SentryLevel.ERROR, "Failed serializing unknown object.", e);
            writer.d("[OBJECT]");
        }
    }

    public void serializeCollection(io.sentry.internal.debugmeta.c_2 writer, ILogger logger, Collection<?> collection) throws IOException {
        io.sentry.vendor.gson.stream.a_2 jsonWriter = (io.sentry.vendor.gson.stream.a_2) writer.b;
        jsonWriter.l();
        jsonWriter.b();
        int depth = jsonWriter.d;
        int[] stack = jsonWriter.c;
        if (depth == stack.length) {
            jsonWriter.c = Arrays.copyOf(stack, depth * 2);
        }
        int[] grownStack = jsonWriter.c;
        int index = jsonWriter.d;
        jsonWriter.d = index + 1;
        grownStack[index] = 1;
        jsonWriter.b.write(91);
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            serializeValue(writer, logger, it.next());
        }
        jsonWriter.d(1, 2, ']');
    }

    public void serializeMap(io.sentry.internal.debugmeta.c_2 writer, ILogger logger, Map<?, ?> map) throws IOException {
        writer.l();
        for (Object obj : map.keySet()) {
            if (obj instanceof String) {
                writer.m((String) obj);
                serializeValue(writer, logger, map.get(obj));
            }
        }
        writer.j();
    }

    public DelayedTask() {
        this.kind = 20;
        this.target = new io.sentry.android.core.z_2(io.sentry.m1_2.b);
    }

    public DelayedTask(int depth) {
        this.kind = 19;
        this.target = new ReflectionSerializer(depth);
    }

    public DelayedTask(TaskObserver observer, Long tick) {
        this.kind = 6;
        this.target = observer;
    }

    public DelayedTask(MainActivity mainActivity, int flag) {
        this.kind = 5;
        this.target = mainActivity;
    }

}
