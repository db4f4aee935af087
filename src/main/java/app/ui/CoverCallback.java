/*
 * Implements both callback interfaces for the cover screen and turns their answers into
 * navigation, with actionId choosing the branch. onResult opens either the ordered-dishes screen
 * or the menu screen, the latter only after storing the returned desk detail as the current desk.
 * onConfirm handles waiter login, the guest menu or the desk list. Failures are ignored for every
 * action id.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.dialog.ResultCallback;
import app.listeners.AppConfig;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.order.PageManager;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.custom.TairyoDesksActivity;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

import io.sentry.Sentry;

public final class CoverCallback implements ResultCallback, NumberConfirmListener {
    public final CoverActivity activity;

    public final int actionId;

    public CoverCallback(CoverActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onFailure(String code) {
        switch (actionId) {
            default: {
            }
        }
    }

    @Override
    public void onResult(Object result) {
        switch (actionId) {
            case 0: {
                activity.startActivity(new Intent(activity, OrderedDishesActivity.class));
                // The new screen is started first, so a form refresh that fails with
                // ResovleXmlException is only reported to Sentry and the navigation still goes
                // ahead.
                try {
                    PageManager.getInstance().refreshForms();
                } catch (ResovleXmlException e) {
                    Sentry.captureException(e);
                }
                return;
            }
            case 1: {
                // Read by case 6 of OrderedDishesButtonListener in V2023 mode and cleared on the
                // next order send.
                AppConfig.pendingReturn = true;
                activity.startActivity(new Intent(activity, MainActivity.class));
                return;
            }
            default: {
                // Any action id other than 0 and 1 expects the result to be a DeskDetailInfo, or
                // the cast throws.
                DeskDetailInfo deskInfo = (DeskDetailInfo) result;
                if (AppConfig.requireOpenDesk) {
                    // With requireOpenDesk set, a desk whose state string is "1" is refused and
                    // the user stays on the cover; any other state, or requireOpenDesk off, goes
                    // on to ordering.
                    if (deskInfo.getmDeskState().equals("1")) {
                        DishesApp.notifier.show("请先联系服务员开台！", 60, false);
                        return;
                    }
                }
                // 设置当前桌台
                DataStore.getInstance().getNowDesk().detail = deskInfo;
                Intent intent = new Intent(activity, MainActivity.class);
                Toast.makeText(activity, "开始点菜，请稍候.......", Toast.LENGTH_LONG).show();
                activity.startActivity(intent);
                return;
            }
        }
    }

    @Override
    public void onConfirm(String deskNo, String deskName) {
        // deskNo and deskName are not read here; only actionId decides the outcome.
        switch (actionId) {
            case 2: {
                // 服务员操作结束
                DataStore.getInstance().loaded = true;
                // Id 2 sets the logged-in flag, the mirror of id 0 in CoverDialogClickListener,
                // which clears it.
                DialogUtil.showInfo(activity, "已登录服务员.");
                activity.resetCover();
                return;
            }
            case 3: {
                activity.showGuestMenu();
                return;
            }
            default: {
                Intent intent = new Intent(activity, TairyoDesksActivity.class);
                // The desk list answers through onActivityResult with CoverActivity.REQUEST_CODE;
                // BaseLongClickListener id 4 closes it with result code 1001.
                activity.startActivityForResult(intent, CoverActivity.REQUEST_CODE);
            }
        }
    }
}
