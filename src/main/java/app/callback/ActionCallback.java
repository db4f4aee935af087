package app.callback;

import android.widget.Toast;

import app.dialog.ResultCallback;
import app.listeners.ActionClickListener;
import app.listeners.NumberConfirmListener;
import app.listeners.OrderConfirmListener;
import app.listeners.SetMealNextDialog;
import app.menu.loader.MenuDataLoader;
import app.order.PageManager;
import app.ui.CoverActionListener;
import app.ui.CoverCallback;
import app.util.DialogUtil;

import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.vo.DeskDishInfo;

/**
 * Callback of several dialogs and requests; kind picks the branch and target is the object that
 * branch casts it to. Cover page (target PageManager): 0 and 5 a dish added from the page, 2 the
 * desk picked for ordering, 3 the waiter login of the introduction page, 4 the waiter login, 6 a
 * dish deleted from the page. 20 the reply to a hasten (OrderConfirmListener). 21 the second count
 * typed for the dish detail dialog and 24 the set count typed for the set-meal dialog
 * (ActionClickListener). 26 and 28 the desk picked on the cover (CoverActionListener).
 */
public final class ActionCallback implements ResultCallback, NumberConfirmListener {
    public final int kind;
    public final Object target;
    // The food id of a delete (kind 6).
    public final String foodId;

    public ActionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.foodId = null;
    }

    public ActionCallback(PageManager page, int kind) {
        this(kind, page);
    }

    public ActionCallback(PageManager page, String foodId) {
        this.kind = 6;
        this.target = page;
        this.foodId = foodId;
    }

    @Override
    public void onResult(Object result) {
        switch (kind) {
            case 0:
            case 5: {
                PageManager page = (PageManager) target;
                Toast.makeText(page.activity, "已点：" + ((DeskDishInfo) result).getmDishInfoName(), Toast.LENGTH_SHORT).show();
                return;
            }
            case 2:
                // The desk's detail: ordering starts as from the cover's own desk button.
                new CoverCallback(((PageManager) target).activity, 9).onResult(result);
                return;
            case 6: {
                PageManager page = (PageManager) target;
                Toast.makeText(page.activity, "已删除", Toast.LENGTH_SHORT).show();
                return;
            }
            case 20: {
                OrderConfirmListener listener = (OrderConfirmListener) target;
                String text = result instanceof String && !((String) result).equals("") ? (String) result : "催菜成功";
                DialogUtil.showInfo(listener.context, text);
                return;
            }
            case 26:
                new CoverCallback(((CoverActionListener) target).activity, 0).onResult(result);
                return;
            case 28:
                new CoverCallback(((CoverActionListener) target).activity, 9).onResult(result);
                return;
            default:
        }
    }

    @Override
    public void onFailure(String message) {
        switch (kind) {
            case 0:
            case 2:
            case 5:
            case 6:
                DialogUtil.showMessage(((PageManager) target).activity, message);
                return;
            case 20:
                DialogUtil.showMessage(((OrderConfirmListener) target).context, message);
                return;
            case 26:
            case 28:
                DialogUtil.showMessage(((CoverActionListener) target).activity, message);
                return;
            default:
        }
    }

    @Override
    public void onConfirm(String value, String second) {
        switch (kind) {
            case 3:
                // The Tairyo waiter logged in: CoverCallback's default branch opens the desks screen.
                new CoverCallback(((PageManager) target).activity, 9).onConfirm(value, second);
                return;
            case 4:
                new CoverCallback(((PageManager) target).activity, 2).onConfirm(value, second);
                return;
            case 21: {
                DishDetailDialog dialog = (DishDetailDialog) ((ActionClickListener) target).target;
                dialog.dishInfo.setmCount2(MenuDataLoader.toFloat(value));
                dialog.updatePrice();
                return;
            }
            case 24: {
                SetMealNextDialog dialog = (SetMealNextDialog) ((ActionClickListener) target).target;
                dialog.numberView.setText(value);
                dialog.refreshPrice();
                return;
            }
            default:
        }
    }
}
