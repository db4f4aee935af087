/*
 * Routes results from dialogs, number pickers, Retrofit calls and order submissions back to the
 * screen that started them, with one class serving many call sites. Each instance pairs an integer
 * kind with a target object, and every interface method switches on kind and casts target to the
 * type that kind expects, so the kind and target chosen at construction must match or a
 * ClassCastException follows. Some kinds chain: kind 12 opens a desk picker whose listener is a
 * kind-11 dispatcher wrapping this one, kind 10 sends orders through a kind-9 dispatcher wrapping
 * itself, and kind 21 through a kind-22 dispatcher on its activity. Kinds 1 and 2 only change
 * toString.
 */
package app.dish;

import android.graphics.Color;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.desk.DishClickListener;
import app.desk.DishEditDialog;
import com.jaltavio.emenulib.SetMealDialog;
import app.desk.DeskOrderDialog;
import app.desk.KitchenWasteHolder;
import app.desk.MainActivityHolder;
import app.desk.MembershipClickListener;
import app.desk.MembershipDialogHolder;
import app.desk.MembershipQueryCallback;
import app.desk.ReservDialogHolder;
import app.desk.SushiSuspendHolder;
import app.desk.SushiWasteClickListener;
import app.desk.TairyoOpenDeskClickListener;
import app.desk.TaskHolder;
import app.dialog.DialogCallback;
import app.listeners.AppConfig;
import app.listeners.DialogClickHandler;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.MenuDataLoader;
import app.util.DialogUtil;
import app.ui.DeskDetailObserver;
import app.ui.OrderClickHandler;
import app.ui.OrderSender;

import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.DeskActionHandler;
import com.jaltavio.emenupad.custom.CreateMembershipDialog;
import com.jaltavio.emenupad.custom.CreateReservDialog;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;
import com.jaltavio.emenupad.custom.KitchenMonitorHolder;
import com.jaltavio.emenupad.custom.QuotaCheckoutDialog;
import com.jaltavio.emenupad.custom.SushiMainActivity;
import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoDesksActivity;
import com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity;
import com.jaltavio.emenupad.custom.TairyoMainActivity;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;
import com.jaltavio.rest.kingdee.K3CloudCard;
import com.jaltavio.rest.kingdee.K3CloudReturn;
import com.bumptech.glide.manager.RequestManagerFragment;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shared callback; kind selects which handler runs for the given target.
 */
public final class CallbackDispatcher
        implements NumberConfirmListener, Callback, DialogCallback {
    /**
     * Selects the branch in every callback method; a kind a method does not list goes to that
     * method's default branch.
     */
    public final int kind;
    /**
     * What the callbacks act on; its required type depends on kind and on the method, e.g. kind 4
     * needs a ReservDialogHolder, while kind 11 needs another CallbackDispatcher whose target is a
     * MainActivityHolder.
     */
    public final Object target;

    public CallbackDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleError(String message) {
        // Kinds 4, 18, 20 and 25 show the message on their screen and kind 6 closes the membership
        // activity. Kinds 9, 10, 13, 14, 16, 19, 22, 26 and 27 do nothing. Any other kind shows
        // the message on the open-desk dialog reached through the TaskHolder.
        switch (kind) {
            case 4:
                DialogUtil.error(((ReservDialogHolder) target).dialog.context, message).show();
                return;
            case 6:
                ((MembershipClickListener) target).activity.finish();
                return;
            case 18:
                // Falls into the empty return group below, so the error dialog is the only effect.
                DialogUtil.error((TairyoDesksActivity) target, message).show();
            case 9:
            case 10:
            case 13:
            case 14:
            case 16:
                return;
            case 20:
                DialogUtil.showMessage(((KitchenWasteHolder) target).activity, message);
            case 19:
                return;
            case 25:
                DialogUtil.showMessage((TairyoMonitorActivity) target, message);
            case 22:
                return;
            case 26:
            case 27:
                break;
            default:
                // target must be a TaskHolder whose second item is a dispatcher wrapping a
                // TairyoOpenDeskClickListener; the message goes to that listener's dialog context.
                DialogUtil.showMessage(((TairyoOpenDeskClickListener) ((CallbackDispatcher) ((TaskHolder) target).second).target).dialog.context, message);
                break;
        }
    }

    @Override
    public void onConfirm(String value, String label) {
        Object holder = this.target;
        // value carries the picked or typed value and label its display text; each kind reads only
        // the ones it needs.
        switch (kind) {
            // Login confirmed from OrderedDishLongClickListener; loggedIn stays true, so later long
            // presses open dishes directly.
            case 0:
                {
                    HandlerHolder adapter = ((OrderedDishLongClickListener) holder).owner;
                    adapter.loggedIn = true;
                    adapter.openDish(adapter.selectedDish);
                    return;
                }
            case 5:
                {
                    DialogClickHandler handler = (DialogClickHandler) holder;
                    ((ReservDialogHolder) handler.owner).dialog.selectedSeat = value;
                    // The picked seat is stored first, then the desk label shows the desk name
                    // with the seat in parentheses, or the bare name for an empty seat; e.g. desk
                    // A3 and seat 2 show "A3(2)".
                    if (!value.equals("")) {
                        ((ReservDialogHolder) handler.owner).dialog.deskView.setText(((ReservDialogHolder) handler.owner).dialog.selectedDesk.name + "(" + ((ReservDialogHolder) handler.owner).dialog.selectedSeat + ")");
                    } else {
                        CreateReservDialog dialog = ((ReservDialogHolder) handler.owner).dialog;
                        dialog.deskView.setText(dialog.selectedDesk.name);
                    }
                    return;
                }
            case 8:
                {
                    QuotaCheckoutDialog dialog = (QuotaCheckoutDialog) holder;
                    dialog.clientNumView.setText(value);
                    // The typed count is parsed and stored on the desk detail before updateTotal
                    // runs, so the total uses the new client count.
                    dialog.deskInfo.detail.setmClientNum(MenuDataLoader.toInt(value));
                    dialog.updateTotal();
                    return;
                }
            case 11:
                {
                    CallbackDispatcher dispatcher = (CallbackDispatcher) holder;
                    ((MainActivityHolder) dispatcher.target).activity.currentDesk = DataStore.getInstance().getNowDesk();
                    CookMethodInfo desk = DataStore.getInstance().getOrderCache().find(value);
                    // An id missing from the order cache leaves the current desk as it was and
                    // skips the reload.
                    if (desk != null) {
                        DeskDetailInfo detail = desk.detail;
                        MainActivityHolder mainHolder = (MainActivityHolder) dispatcher.target;
                        detail.setmSeatID(mainHolder.activity.currentDesk.detail.getmSeatID());
                        desk.detail.setmClientNum(mainHolder.activity.currentDesk.detail.getmClientNum());
                        desk.detail.setMenuId(mainHolder.activity.currentDesk.detail.getMenuId());
                        desk.detail.setChildNum(mainHolder.activity.currentDesk.detail.getChildNum());
                        DataStore.getInstance().setNowDesk(desk);
                        SushiMainActivity.reloadDesk(mainHolder.activity);
                    }
                    return;
                }
            case 12:
                {
                    DeskSelectDialog dialog = new DeskSelectDialog();
                    // The picker's listener wraps this dispatcher, so the chosen desk id comes
                    // back to kind 11 with this as holder.
                    dialog.listener = new CallbackDispatcher(11, this);
                    dialog.title = "请选择换台号";
                    dialog.show(((MainActivityHolder) holder).activity.getSupportFragmentManager(), "dialog_fragment");
                    return;
                }
            case 15:
                SushiMainActivity.reloadDesk(((MainActivityHolder) holder).activity);
                return;
            case 17:
                {
                    SushiWasteClickListener listener = (SushiWasteClickListener) holder;
                    listener.activity.selectedView.setText(label);
                    // The picked id and label go into the waste record before refreshList, so the
                    // refreshed list reflects the new choice.
                    listener.activity.wasteRecord.setId(value);
                    SushiWasteActivity activity = listener.activity;
                    activity.wasteRecord.name = label;
                    activity.refreshList();
                    return;
                }
            case 21:
                {
                    TairyoMainActivity activity = (TairyoMainActivity) holder;
                    int deskMode = TairyoMainActivity.deskMode;
                    OrderSender.getInstance();
                    CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                    // The reply to sending the current desk's order comes back as kind 22 on this
                    // activity, which reports it and then finishes or refreshes.
                    CallbackDispatcher callback = new CallbackDispatcher(22, activity);
                    OrderSender.sendOrder(activity, desk, callback);
                    return;
                }
            case 23:
                {
                    // value must be a desk id present in the order cache, since that desk's name
                    // builds the title.
                    CookMethodInfo desk = DataStore.getInstance().getOrderCache().find(value);
                    // layoutRes is static, so this layout applies to every InputNumDialog created
                    // afterwards, not only this one.
                    InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                    InputNumDialog dialog = new InputNumDialog();
                    dialog.extraKey = "-";
                    String title = desk.name + " 座位";
                    TaskHolder taskHolder = (TaskHolder) holder;
                    // The seat picker starts at the seat of the desk held as the TaskHolder's
                    // first item and reports back through a TaskHolder carrying this dispatcher
                    // and the picked desk.
                    dialog.setup(title, ((CookMethodInfo) taskHolder.first).detail.getmSeatID(), new TaskHolder(0, this, desk));
                    dialog.show(((DeskActionHandler) taskHolder.second).activity.getSupportFragmentManager(),
                            "dialog_fragment");
                    return;
                }
            case 24:
                {
                    DeskOrderDialog listener = (DeskOrderDialog) holder;
                    // The plate label shows the picked label after a fixed prefix, and the waste
                    // record takes both the id and the label.
                    listener.activity.plateView.setText("铁板：" + label);
                    listener.activity.wasteRecord.setId(value);
                    listener.activity.wasteRecord.name = label;
                    return;
                }
            default:
                {
                    // Any other kind expects a TairyoOpenDeskClickListener; value names a seat in
                    // the dialog's seat data, and a seat picker opens on the dialog desk's current
                    // seat, answering through a TaskHolder built with 3, this dispatcher and the
                    // chosen desk.
                    TairyoOpenDeskDialog dialog = ((TairyoOpenDeskClickListener) holder).dialog;
                    CookMethodInfo desk = dialog.seatData.find(value);
                    InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                    InputNumDialog inputDialog = new InputNumDialog();
                    inputDialog.extraKey = "-";
                    inputDialog.setup(desk.name + " 座位",
                            dialog.desk.detail.getmSeatID(), new TaskHolder(3, this, desk));
                    inputDialog.show(((FragmentActivity) dialog.context).getSupportFragmentManager(), "dialog_fragment");
                    return;
                }
        }
    }

    @Override
    public void handleResult(Object result) {
        // result's type depends on kind: a DeskDetailInfo for 9, 13 and 22, a DeskDishInfo for 10,
        // a list for 19 and 26 and a map for 25; the other kinds ignore it.
        switch (kind) {
            case 4:
                {
                    CreateReservDialog dialog = ((ReservDialogHolder) target).dialog;
                    DialogUtil.success(dialog.context, "预定已保存！").show();
                    dialog.dismiss();
                    // After the reservation dialog closes, its own callback, if set, gets an empty
                    // result.
                    DialogCallback callback = dialog.callback;
                    if (callback != null) {
                        callback.handleResult("");
                    }
                    return;
                }
            case 6:
                ((MembershipClickListener) target).activity.finish();
                return;
            case 9:
                {
                    DeskDetailInfo info = (DeskDetailInfo) result;
                    // Kind 9 is created by kind 10 with that dispatcher as target, so
                    // target.target is the DishClickListener whose edit dialog is cancelled here.
                    // A reply containing the fixed success text gets the acceptance notice at
                    // level 1; any other reply shows the server's text at level 5.
                    info.clearUnconfirmedDishs(false);
                    CallbackDispatcher dispatcher = (CallbackDispatcher) target;
                    ((DishClickListener) dispatcher.target).owner.cancel();
                    if (info.getInfo().contains("点菜成功")) {
                        DishesApp.notifier.show(((DishClickListener) dispatcher.target).owner.context, "已受理，请等待！", 1);
                    } else {
                        DishesApp.notifier.show(((DishClickListener) dispatcher.target).owner.context, info.getInfo(), 5);
                    }
                    return;
                }
            case 10:
                {
                    DeskDishInfo dish = (DeskDishInfo) result;
                    // Sushi editions send the current desk's whole order and close the dialog
                    // later through kind 9; other editions update the edited dish in place and
                    // save the desk's orders.
                    boolean sushi = AppConfig.edition.contains("SUSHI");
                    DishEditDialog dialog = ((DishClickListener) target).owner;
                    if (sushi) {
                        OrderSender.getInstance();
                        Context context = dialog.context;
                        CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                        CallbackDispatcher callback = new CallbackDispatcher(9, this);
                        OrderSender.sendOrder(context, desk, callback);
                    } else {
                        // Any positive freeDishValue makes the dish free; otherwise the dialog's
                        // price is used.
                        if (AppConfig.freeDishValue > 0.0F) {
                            dish.setmPrice(0.0F);
                        } else {
                            dish.setmPrice(dialog.price);
                        }
                        dish.setZfPrice(dialog.orderDish.getZfPrice());
                        dish.setmFlavorIds(dialog.orderDish.getmFlavorIds());
                        dish.setmFlavorNames(dialog.orderDish.getmFlavorNames());
                        if (dialog.dish.isCustom()) {
                            dish.setLinshicainame(dialog.customNameInput.getText().toString());
                            // Custom dishes take the typed name as their temporary name and have
                            // it prefixed onto the flavor ids, with a comma only when both parts
                            // are non-empty; e.g. name X and ids "3,5" give "X,3,5", an empty name
                            // gives "3,5", empty ids give "X".
                            if (!dialog.customNameInput.getText().toString().equals("") && !dialog.orderDish.getmFlavorIds().equals("")) {
                                dish.setmFlavorIds(dialog.customNameInput.getText().toString() + "," + dialog.orderDish.getmFlavorIds());
                            } else {
                                dish.setmFlavorIds(dialog.customNameInput.getText().toString() + dialog.orderDish.getmFlavorIds());
                            }
                        }
                        // Orders are saved to disk before the dialog closes.
                        DataStore.getInstance().getNowDesk().detail.saveOrders2disk();
                        dialog.cancel();
                    }
                    return;
                }
            case 13:
                {
                    DeskDetailInfo info = (DeskDetailInfo) result;
                    info.clearUnconfirmedDishs(false);
                    boolean accepted = info.getInfo().contains("点菜成功");
                    SushiMainActivity activity = (SushiMainActivity) target;
                    if (accepted) {
                        DishesApp.notifier.show(activity, "已受理，请等待！", 1);
                    } else {
                        DishesApp.notifier.show(activity, info.getInfo(), 5);
                    }
                    // The order list refreshes whatever the reply said.
                    activity.refreshOrders();
                    return;
                }
            case 14:
                {
                    OrderClickHandler handler = (OrderClickHandler) target;
                    SushiMainActivity activity = (SushiMainActivity) handler.owner;
                    // Re-reads the current desk, shows its name, reloads the current category's
                    // dishes, notifies the adapter passed as payload and scrolls the list back to
                    // the top.
                    activity.currentDesk = DataStore.getInstance().getNowDesk();
                    TextView deskView = activity.deskView;
                    deskView.setText("桌台:" + activity.currentDesk.name);
                    DishMenuData menuData = activity.menuData;
                    String categoryId = activity.currentCategory.code;
                    activity.dishes = menuData.getDishes(categoryId);
                    ((BaseQuickAdapter) handler.payload).notifyDataSetChanged();
                    activity.dishList.scrollToPosition(0);
                    return;
                }
            case 16:
                {
                    SushiSuspendDishActivity activity = ((SushiSuspendHolder) target).activity;
                    CookMethodInfo desk = activity.desk;
                    OrderSender.getInstance();
                    // Submits the suspended desk's order with 0 and lets a DeskDetailObserver
                    // built with 1 handle the reply.
                    OrderSender.submitOrder(activity, desk, 0).subscribe(new DeskDetailObserver(activity, desk, 1));
                    return;
                }
            case 18:
                {
                    TairyoDesksActivity activity = (TairyoDesksActivity) target;
                    activity.deskAdapter.notifyDataSetChanged();
                    ((TextView) activity.findViewById(R.id.sushi_sum)).setText("数量: " + activity.desks.size());
                    return;
                }
            case 19:
                {
                    ArrayList list = (ArrayList) result;
                    TairyoKitchenWasteActivity activity = (TairyoKitchenWasteActivity) target;
                    // The received list replaces the activity's waste list before refresh is
                    // called with an empty string.
                    activity.wasteList = list;
                    new Gson().toJson(activity.wasteList);
                    activity.refresh("");
                    return;
                }
            case 20:
                {
                    KitchenWasteHolder wasteHolder = (KitchenWasteHolder) target;
                    wasteHolder.activity.refresh("");
                    DialogUtil.showMessage(wasteHolder.activity, "厨余单已保存！");
                    return;
                }
            case 22:
                {
                    DeskDetailInfo info = (DeskDetailInfo) result;
                    info.clearUnconfirmedDishs(false);
                    boolean accepted = info.getInfo().contains("点菜成功");
                    TairyoMainActivity activity = (TairyoMainActivity) target;
                    if (accepted) {
                        DishesApp.notifier.show(activity, "已受理，请等待！", 1);
                    } else {
                        DishesApp.notifier.show(activity, info.getInfo(), 5);
                    }
                    // finishAfterOrder decides between closing the screen and reloading its order
                    // after the notice.
                    if (AppConfig.finishAfterOrder) {
                        activity.finish();
                    } else {
                        activity.refreshOrder();
                    }
                    return;
                }
            case 25:
                {
                    HashMap map = (HashMap) result;
                    ((TairyoMonitorActivity) target).monitorData = map;
                    return;
                }
            case 26:
                {
                    List list = (List) result;
                    // An empty list leaves the open-desk dialog untouched; otherwise the first
                    // entry is treated as the reservation and its details fill the form.
                    if (list.size() > 0) {
                        DeskDetailInfo info = (DeskDetailInfo) list.get(0);
                        TairyoOpenDeskDialog dialog = (TairyoOpenDeskDialog) target;
                        String resName = info.getmResName();
                        // Prepay type "2" appends the first suffix to the name and any other value
                        // the second, followed by a new line with the phone number.
                        String reserveText = (info.getPrepayType().equals("2")
                                ? resName + "女士"
                                : resName + "先生") + "\n电话：" + info.getmCustomer();
                        dialog.reserveInfoView.setText("预定开台，" + reserveText);
                        dialog.reserveInfoView.setTextColor(Color.DKGRAY);
                        dialog.selectSeat(info.getmSeatID());
                        dialog.seatField.setText(info.getmSeatID());
                        dialog.childNumField.setText("" + info.getChildNum());
                        dialog.freeChildField.setText("" + info.getFreeChild());
                        dialog.clientNumField.setText("" + info.getmClientNum());
                        dialog.memoField.setText(info.getmMemo());
                        dialog.seatAdapter.notifyDataSetChanged();
                        dialog.typeAdapter.notifyDataSetChanged();
                        dialog.setEditable(true);
                        // Desk state is applied last, after the form has been made editable.
                        TairyoOpenDeskDialog.applyDeskState(dialog, ((DeskDetailInfo) list.get(0)).getmDeskState());
                    }
                    return;
                }
            case 27:
                // The monitor screen reached through the holder's owner is refreshed.
                TairyoMonitorActivity.refresh(((KitchenMonitorHolder) target).owner);
                return;
            default:
                {
                    TaskHolder taskHolder = (TaskHolder) target;
                    // target must be a TaskHolder whose second item is the dispatcher wrapping a
                    // TairyoOpenDeskClickListener; after the success message the dialog's
                    // callback, if set, gets two empty strings, and only then does the dialog
                    // close.
                    DialogUtil.showMessage(((TairyoOpenDeskClickListener) ((CallbackDispatcher) taskHolder.second).target).dialog.context, "换台成功！");
                    NumberConfirmListener listener = ((TairyoOpenDeskClickListener) ((CallbackDispatcher) taskHolder.second).target).dialog.callback;
                    if (listener != null) {
                        listener.onConfirm("", "");
                    }
                    ((TairyoOpenDeskClickListener) ((CallbackDispatcher) taskHolder.second).target).dialog.dismiss();
                    return;
                }
        }
    }

    @Override
    public void onFailure(Call call, Throwable error) {
        switch (kind) {
            // Kind 3 shows the failure message as a long toast on the dialog, kind 7 on its screen.
            case 3:
                {
                    error.getMessage();
                    Toast.makeText(((MembershipDialogHolder) target).dialog.context, error.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
            default:
                {
                    // Every kind other than 3 expects a MembershipQueryCallback.
                    Toast.makeText(((MembershipQueryCallback) target).activity, error.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        switch (kind) {
            case 3:
                {
                    new Gson().toJson(response.body());
                    // Only a successful HTTP response is read; the first returned card goes to
                    // createCallback when both exist, and the dialog closes even when no card came
                    // back.
                    if (response.isSuccessful()) {
                        K3CloudCard card = (K3CloudCard) response.body();
                        CreateMembershipDialog dialog = ((MembershipDialogHolder) target).dialog;
                        if (dialog.createCallback != null && card.getReturnCard().size() > 0) {
                            dialog.createCallback.onResult(card.getReturnCard().get(0));
                        }
                        dialog.dismiss();
                    }
                    return;
                }
            default:
                {
                    new Gson().toJson(response.body());
                    K3CloudReturn kcr = (K3CloudReturn) response.body();
                    // A null body is ignored. A false result schedules reload on the activity's
                    // handler after 2000 ms; a true one rebuilds optionMap from the data rows,
                    // taking column 0 as key and column 1 as value and skipping shorter rows, so
                    // {"A","B","C"} maps A to B.
                    if (kcr != null) {
                        boolean success = kcr.isResult();
                        K3CloudMembershipActivity activity = ((MembershipQueryCallback) target).activity;
                        if (!success) {
                            activity.handler.postDelayed(activity::reload, 2000L);
                        }
                        if (kcr.isResult()) {
                            activity.optionMap.clear();
                            for (String[] row : kcr.getData()) {
                                if (row.length >= 2) {
                                    activity.optionMap.put(row[0], row[1]);
                                }
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public String toString() {
        // Kinds 1 and 2 append the wrapped fragment to the default Object text; every other kind
        // returns the default text alone.
        switch (kind) {
            case 1:
                return super.toString() + "{fragment=" + (RequestManagerFragment) target + "}";
            case 2:
                return super.toString() + "{fragment=" + (SupportRequestManagerFragment) target + "}";
            default:
                return super.toString();
        }
    }
}
