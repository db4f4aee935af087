/*
 * Handles the taps on the dish menu screen's buttons, choosing the action by the kind fixed when
 * the listener is made. Each action works on the MainActivity it holds. The page buttons move the
 * pager by one screen and stop at its ends, and the two view modes swap which of the pager and the
 * list is shown. Waiter calls, bill calls and sending the order all report back the same way:
 * success shows a toast or a tip, failure shows the message in a dialog.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.dialog.FbsmartClient;
import app.dialog.ResultCallback;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.util.DialogUtil;
import app.util.Formats;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;

import java.util.ArrayList;

/**
 * The buttons of the dish menu screen, kind per button: 0 call a waiter, 1 call for the bill,
 * 2 and 3 previous and next page, 4 picture mode, 5 text mode, 6 the sold-out list, 7 and 8 the
 * ordered dishes, 10 send the order, 11 the service calls, 12 the language (DialogClickHandler 6).
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Fixed per button when the listener is made; onClick switches on it, and each tap runs that
     * one action.
     */
    public final int kind;

    public ActivityClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                call("1", "已呼叫服务员");
                return;
            case 1:
                call("2", "已呼叫结账");
                return;
            case 2:
                // Clamped at 0 so Previous on the first page stays there: on screen 0, max(-1, 0)
                // gives 0.
                activity.dishPager.snapToScreen(Math.max(activity.dishPager.getCurScreen() - 1, 0));
                return;
            case 3:
                // Clamped to the last page: with pageCount 5 on screen 4, min(5, 4) keeps 4.
                activity.dishPager.snapToScreen(Math.min(activity.dishPager.getCurScreen() + 1, activity.pageCount - 1));
                return;
            case 4:
                activity.dishPager.setVisibility(View.VISIBLE);
                activity.dishListView.setVisibility(View.GONE);
                return;
            case 5:
                activity.dishPager.setVisibility(View.GONE);
                activity.dishListView.setVisibility(View.VISIBLE);
                return;
            case 6:
                showSoldOut();
                return;
            case 7:
            case 8:
                activity.startActivity(new Intent(activity, OrderedDishesActivity.class));
                return;
            case 10: {
                // The order goes to whatever desk DataStore holds as current at the moment of the
                // tap.
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                OrderSender.sendOrder(activity, desk, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // On success the reply's info shows as a tip, and the screen redraws so it
                        // matches what was sent.
                        OrderSender.showTip(activity, ((DeskDetailInfo) result).getInfo(), true);
                        activity.refreshView();
                    }

                    @Override
                    public void onFailure(String message) {
                        DialogUtil.showMessage(activity, message);
                    }
                });
                return;
            }
            case 11:
                new AlertDialog.Builder(activity).setTitle("服务")
                        .setItems(new String[]{"呼叫服务员", "呼叫结账"}, (d, which) -> {
                            // which is the index of the picked item, so 0 sends the waiter call
                            // and 1 the bill call, the same calls as kinds 0 and 1.
                            if (which == 0) {
                                call("1", "已呼叫服务员");
                            } else {
                                call("2", "已呼叫结账");
                            }
                        })
                        .setNegativeButton("取消", null).show();
                return;
            // Any kind without its own case lands here, for example 9 as well as 12.
            default:
                new AlertDialog.Builder(activity).setTitle("语言")
                        .setItems(new String[]{"简体中文", "繁體中文", "English"}, new DialogClickHandler(6, this))
                        .setNegativeButton("取消", null).show();
        }
    }

    /** Sends a call of the given type (1 waiter, 2 bill) for the current desk. */
    private void call(String type, String done) {
        // The type string tells the server which call to make. done is shown only after the client
        // reports success; a failure shows the server's message instead.
        new FbsmartClient(activity).sendCall(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                DialogUtil.makeText(activity, done).show();
            }

            @Override
            public void onFailure(String message) {
                DialogUtil.showMessage(activity, message);
            }
        }, DataStore.getInstance().getNowDesk().detail, type);
    }

    /** Lists the sold-out dishes, or what is left of those limited. */
    private void showSoldOut() {
        DishStore store = DataStore.getInstance().getDishStore();
        ArrayList list = store.getSoldOutList();
        ArrayList<String> names = new ArrayList<String>();
        for (Object o : list) {
            SoldOutItem item = (SoldOutItem) o;
            FoodInfo food = store.findDish(item.dishId);
            // A sold-out entry whose dish the store cannot find is skipped rather than listed.
            if (food == null) {
                continue;
            }
            // A remaining count of exactly 0 reads as sold out. Any other amount is shown as the
            // quantity left; for example, 3.0 is shown after the label through Formats.number.
            names.add(item.remaining == 0.0f ? food.getName() + "  已沽清"
                    : food.getName() + "  剩余数量:" + Formats.number(item.remaining));
        }
        // The items get no click listener, so the list is only for reading.
        new AlertDialog.Builder(activity).setTitle("沽清列表").setItems(names.toArray(new String[0]), null)
                .setPositiveButton("确定", null).show();
    }
}
