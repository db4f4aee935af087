/*
 * Dispatches every button on the ordered-dishes screen by actionId, one case per button. Most
 * cases read the current desk from the DataStore singleton, and several first check its loaded
 * flag, which serves here as the waiter-login state. Work that needs a user decision is split in
 * two: this class builds the dialog, and the follow-up goes to DispatchHandler,
 * DialogClickHandler, ChoiceClickListener or DelayedTask objects numbered by their own ids. The
 * order button, id 6, also checks stock and consumes the pendingReturn flag set by CoverCallback.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiCallbackHolder;
import app.dialog.FbsmartClient;
import app.dispatch.DispatchHandler;
import app.kouwei.KouwClickListener;
import app.listeners.AppConfig;
import app.listeners.DateChangeListener;
import app.listeners.DialogButtonListener;
import app.listeners.DialogClickHandler;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.DialogUtil;

import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.LoginDialog;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.OrderReservDialog;

import java.util.HashMap;

public final class OrderedDishesButtonListener implements View.OnClickListener {

    /**
     * Also read by KouwTool to reach the screen it redraws.
     */
    public final OrderedDishesActivity activity;

    public final int actionId;

    public OrderedDishesButtonListener(OrderedDishesActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0: {
                // Id 0 sends or prints the current order; the path depends on AppConfig.edition
                // and on the login flag.
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                if (AppConfig.edition.equals("RESERV") || AppConfig.edition.equals("XINYIN")) {
                    // 预定模式的下单功能
                    activity.btn_4.setText("预定下单");
                    // The reservation editions make no desk check here. Confirming the dialog runs
                    // DispatchHandler 16 with the current desk, and cancelling runs nothing.
                    OrderReservDialog dialog = new OrderReservDialog();
                    DispatchHandler handler = new DispatchHandler(16, this, desk);
                    dialog.cancelHandler = null;
                    dialog.confirmHandler = handler;
                    dialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                } else {
                    // An empty desk code means no desk is chosen, so nothing is sent.
                    if (desk.code.equals("")) {
                        DialogUtil.makeText(activity, "请选择桌台").show();
                        return;
                    }
                    DataStore dataStore = DataStore.getInstance();
                    // With no waiter logged in, the order is sent directly and DelayedTask 7 takes
                    // the follow-up; a logged-in waiter gets the printing path instead.
                    if (!dataStore.loaded) {
                        OrderSender.getInstance().sendOrder(activity, desk, new DelayedTask(7, this));
                    } else {
                        // YAZUO mode lets the user pick one of two bills; ChoiceClickListener 2
                        // receives the picked index together with the desk.
                        if (AppConfig.edition.equals("YAZUO")) {
                            final String[] items = {"客用单", "对账单"};
                            new AlertDialog.Builder(activity).setTitle("请选择需要打印的单据").setItems(items, new ChoiceClickListener(2, this, desk)).setNegativeButton("取消", null).show();
                         } else {
                            // Editions other than YAZUO print straight away with an empty text
                            // argument.
                            ImageLoader.getInstance().printText(activity, "");
                        }
                    }
                }
                return;
            }
            case 1: {
                // 口味选择
                // KouwTool redraws the dish list and desk header when the taste choice changes.
                KouwTool kouwTool = new KouwTool(this);
                // The dialog starts from the tool's current custom taste text; its confirm and
                // cancel buttons are wired after show to KouwClickListener ids 0 and 1.
                KouweiDialog dlg = new KouweiDialog(activity, kouwTool.dataSource.getmCustomKouw());
                dlg.setContentView(R.layout.kouwei_enter);
                dlg.show();
                dlg.confirmButton.setOnClickListener(new KouwClickListener(kouwTool, dlg, 0));
                dlg.cancelButton.setOnClickListener(new KouwClickListener(kouwTool, dlg, 1));
                return;
            }
            case 2: {
                // 删除未下单菜品
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Cases 2 to 4 only ask for confirmation; the real action runs in
                // DialogClickHandler 8, 9 or 10, and each cancel button has its own id.
                builder.setTitle("注意").setMessage("您确定要删除 " + "未下单菜品" + "？").setPositiveButton(R.string.ok_button_label, new DialogClickHandler(8, this)).setNegativeButton("取消", new DialogButtonListener(11)).show();
                return;
            }
            case 3: {
                // 等叫单
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("注意").setMessage("等叫 " + "未下单菜品" + "？").setPositiveButton(R.string.ok_button_label, new DialogClickHandler(9, this)).setNegativeButton("取消", new DialogButtonListener(12)).show();
                return;
            }
            case 4: {
                // 即起未下单菜品
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("注意").setMessage("您确定要将所有" + "未下单菜品" + "即起？").setPositiveButton(R.string.ok_button_label, new DialogClickHandler(10, this)).setNegativeButton("取消", new DialogButtonListener(13)).show();
                return;
            }
            case 5: {
                // 刷新桌台状态
                ImageLoader.getInstance();
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                FbsmartClient client = new FbsmartClient(null);
                client.refreshDesk(desk, 0, null);
                activity.finish();
                return;
            }
            case 6: {
                // 点击下单按钮
                DeskDetailInfo deskInfo = DataStore.getInstance().getNowDesk().detail;
                // In V2023 mode, after the cover screen has set pendingReturn, the desk name and
                // order number are blanked and the consume id is carried into pre_id.
                OrderedDishesActivity activity = this.activity;
                activity.preOrderDesk = DataStore.getInstance().getNowDesk();
                if (AppConfig.pendingReturn && AppConfig.edition.equals("V2023")) {
                    activity.preOrderDesk.deskName = "";
                    activity.preOrderDesk.setOrderNo("");
                    deskInfo.setPre_id(activity.preOrderDesk.detail.getmConsumeId());
                }
                // The flag is cleared on every press of this button whatever the edition, even
                // when the stock check below stops the order.
                AppConfig.pendingReturn = false;
                // count tallies dishes in state 101 that pass the stock check. foodLeftMap holds,
                // per dish id, the stock still free after earlier lines of the same dish.
                int count = 0;
                // 判断是否有未下单的菜品
                HashMap<String, Float> foodLeftMap = new HashMap<String, Float>();
                for (DeskDishInfo info : deskInfo.getmDeskDishInfos()) {
                    if (info.getmState() == 101) {
                        float left;
                        // The first line of a dish takes its remaining stock from the dish store,
                        // and later lines of that dish use the reduced value in the map. Example:
                        // with 5 left, a line of 3 stores 2, then a second line of 3 exceeds 2 and
                        // stops the order.
                        if (foodLeftMap.get(info.getmId()) == null) {
                            left = ((DishMenuData) DataStore.getInstance().getDishStore()).getRemaining(info.getFoodInfo());
                        } else {
                            left = foodLeftMap.get(info.getmId());
                        }
                        // A negative remaining value skips the check, so such a dish is never
                        // limited; a count equal to the remaining value passes and leaves 0.
                        if (info.getmCount() > left && left >= 0) {
                            // 如果超出剩余
                            // 提示菜品数量不够
                            new AlertDialog.Builder(activity).setTitle("提示").setMessage("菜品数量不够," + info.getmDishInfoName() + "菜品剩余" + ((DishMenuData) DataStore.getInstance().getDishStore()).getRemaining(info.getFoodInfo()) + info.getmUnit() + "," + "请重新选择数量").setPositiveButton(R.string.ok_button_label, new DialogButtonListener(14)).setNegativeButton("取消", null).show();
                            // A single shortage aborts the whole order before anything is sent.
                            return;
                        } else {
                            // 否则记录剩余数，并计数
                            foodLeftMap.put(info.getmId(), left - info.getmCount());
                            count++;
                        }
                    }
                }
                // With either RFID option, waiterId is cleared and the ID pick dialog opens even
                // when count is 0; DispatchHandler 17 then continues with the desk detail.
                // Otherwise the confirm dialog appears only when at least one dish passed, and
                // ChoiceClickListener 3 sends the order.
                if (AppConfig.customerRfid || AppConfig.staffRfid) {
                    activity.waiterId = "";
                    IdPickDialog idPickDialog = new IdPickDialog(activity, new DispatchHandler(17, this, deskInfo));
                    idPickDialog.show();
                } else {
                    if (count > 0) {
                        // 发送下单指令
                        new AlertDialog.Builder(activity).setTitle("提示").setMessage(R.string.ask_send_order).setPositiveButton(R.string.ok_button_label, new ChoiceClickListener(3, this, deskInfo)).setNegativeButton("取消", null).show();
                    }
                }
                return;
            }
            case 7: {
                // Id 7 opens DeskActionTask mode 2 only for a logged-in waiter.
                final DataStore dataStore = DataStore.getInstance();
                if (!dataStore.loaded) {
                    // 未登录
                    DialogUtil.showWarning(activity, "请先登录");
                    return;
                }
                DeskActionTask task = new DeskActionTask(this, activity, 2);
                task.show();
                return;
            }
            case 8: {
                // 修改人数
                final DataStore dataStore = DataStore.getInstance();
                if (!dataStore.loaded) {
                    // 未登录
                    DialogUtil.showWarning(activity, "请先登录");
                    return;
                }
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                String title = "修改" + activity.getResources().getString(R.string.btn_rens);
                InputNumDialog dialog = new InputNumDialog();
                // The dialog is prefilled with the desk's current client number; the new value
                // goes to DispatchHandler 18 together with the desk.
                dialog.setup(title, desk.detail.getmClientNum() + "", new DispatchHandler(18, this, desk));
                dialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                return;
            }
            case 9: {
                // Id 9 opens the system Wi-Fi settings; request code 0 marks its return in
                // onActivityResult.
                Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                activity.startActivityForResult(intent, 0);
                return;
            }
            case 10: {
                // Id 10 hands the whole job to the activity's submitOrder.
                activity.submitOrder();
                return;
            }
            case 11: {
                // 日期设置
                final OrderedDishesActivity activity = this.activity;
                // The dialog is built on activity.thisActivity, and its positive button gets
                // DialogClickHandler 12 with the activity rather than this listener.
                final OrderedDishesActivity thisActivity = activity.thisActivity;
                AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                builder.setPositiveButton("设置", new DialogClickHandler(12, activity));
                builder.setNegativeButton("取消", new DialogButtonListener(17));
                AlertDialog dialog = builder.create();
                View dateView = View.inflate(activity.thisActivity, com.jaltavio.emenulib.R.layout.alert_dialog_date, null);
                DatePicker datePicker = dateView.findViewById(com.jaltavio.emenulib.R.id.datePicker);
                dialog.setTitle("设置日期");
                dialog.setView(dateView);
                dialog.show();
                // DatePicker counts months from 0 while preMonth is passed minus one, so a
                // preMonth of 3 opens the picker on March; changes go to DateChangeListener 1.
                datePicker.init(activity.preYear, activity.preMonth - 1, activity.preDay, new DateChangeListener(1, activity));
                return;
            }
            case 12: {
                OrderedDishesActivity activity = this.activity;
                FbsmartClient client = new FbsmartClient(activity);
                DeskDetailInfo info = DataStore.getInstance().getNowDesk().detail;
                // Ids 12 and 13 send the same call for the current desk detail. They differ only
                // in the code argument, "1" or "2", and in the callback id, 19 or 20.
                client.sendCall(new ApiCallbackHolder(19), info, "1");
                return;
            }
            case 13: {
                OrderedDishesActivity activity = this.activity;
                FbsmartClient client = new FbsmartClient(activity);
                DeskDetailInfo info = DataStore.getInstance().getNowDesk().detail;
                client.sendCall(new ApiCallbackHolder(20), info, "2");
                return;
            }
            case 14: {
                // Id 14 runs whatever click listener is set on btn_callZT.
                activity.btn_callZT.performClick();
                return;
            }
            case 15: {
                // 输入订单号
                final OrderedDishesActivity activity = this.activity;
                LayoutInflater factory = LayoutInflater.from(activity);
                //把整个layout填充进来
                final View textEntryView = factory.inflate(R.layout.pay, null);
                final EditText amount = textEntryView.findViewById(R.id.pay_et);
                TextView yingfuText = textEntryView.findViewById(R.id.pay_yingfu);
                TextView zhaolingText = textEntryView.findViewById(R.id.pay_zhaoling);
                yingfuText.setVisibility(View.GONE);
                zhaolingText.setVisibility(View.GONE);
                new AlertDialog.Builder(activity).setTitle("请输入单号。").setView(textEntryView).setPositiveButton(R.string.ok_button_label, new DialogButtonListener(20)).setNegativeButton(R.string.cancel_button_label, new DialogButtonListener(19)).show();
                return;
            }
            case 16: {
                // 点击服务员按钮
                final DataStore dataStore = DataStore.getInstance();
                // Id 16 toggles between waiter and guest mode. Without a login it shows a login
                // dialog that cannot be dismissed, and success runs DelayedTask 10. With a login
                // it clears the flag, updates the buttons and refreshes the desk with mode 4.
                if (!dataStore.loaded) {
                    //未登录
                    //弹出提示框，要求，输入登录用户信息
                    OrderedDishesActivity activity = this.activity;
                    LoginDialog loginDialog = new LoginDialog();
                    loginDialog.callback = new DelayedTask(10, this);
                    loginDialog.cancelable = false;
                    loginDialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                } else {
                    //已登录
                    dataStore.loaded = false;
                    OrderedDishesActivity activity = this.activity;
                    //提示退出成功
                    DialogUtil.showWarning(activity, "已成功切换到客人模式");
                    //刷新按键
                    activity.updateLoginState();
                    FbsmartClient fbsmartClient = new FbsmartClient(null);
                    CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                    fbsmartClient.refreshDesk(desk, 4, null);
                }
                return;
            }
            case 17: {
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                // Ids 17, 18 and the default run only when a desk is chosen. Id 17 starts
                // OrderTask, id 18 starts OrderActionTask mode 2, and every other id starts
                // OrderActionTask mode 3.
                if (!desk.code.equals("")) {
                    new OrderTask(this, desk).execute(activity);
                }
                return;
            }
            case 18: {
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                if (!desk.code.equals("")) {
                    new OrderActionTask(2, this).execute(activity);
                }
                return;
            }
            default: {
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                if (!desk.code.equals("")) {
                    new OrderActionTask(3, this).execute(activity);
                }
            }
        }
    }
}
