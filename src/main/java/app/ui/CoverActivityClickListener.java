/*
 * Dispatches cover-screen button clicks by the action code given at construction. Code 0 opens a
 * dialog with a CoverCallback. Code 1 opens the plan list only when DataStore is loaded. Code 2
 * either asks to confirm leaving or shows a login dialog. Any other code shows a fixed message.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import com.jaltavio.emenulib.PlanListDialog;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.LoginDialog;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;

import app.util.DialogUtil;

public final class CoverActivityClickListener implements View.OnClickListener {

  public final CoverActivity activity;

  public final int action;

  public CoverActivityClickListener(CoverActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (action) {
      case 0: {
        AppConfig.isPreOrder = false;
        DialogManager.getInstance();
        DataStore.getInstance().getNowDesk();
        DialogManager.show(this.activity, new CoverCallback(this.activity, 0));
        this.activity.refreshState();
        return;
      }
      case 1: {
        if (DataStore.getInstance().loaded) {
          // The current desk is cleared before the plan list opens, and the plan dialog reports
          // back through CoverCallback action 1.
          DataStore.getInstance().setNowDesk(null);
          PlanListDialog planDialog = new PlanListDialog();
          planDialog.callback = new CoverCallback(this.activity, 1);
          planDialog.show(this.activity.getSupportFragmentManager(), "dialog_fragment");
        } else {
          DialogUtil.showMessage(this.activity, "请登录服务员账号。");
        }

        this.activity.refreshState();
        return;
      }
      case 2: {
        if (DataStore.getInstance().loaded) {
          (new AlertDialog.Builder(this.activity)).setTitle("退出登录").setMessage("您是否要返回客人模式？").setPositiveButton("确定", new CoverDialogClickListener(activity, 0)).setNegativeButton("取消", null).show();
        } else {
          // When DataStore is not loaded, a login dialog is shown that cannot be dismissed. Its
          // result goes to CoverCallback action 2.
          LoginDialog loginDialog = new LoginDialog();
          loginDialog.callback = new CoverCallback(this.activity, 2);
          loginDialog.cancelable = false;
          loginDialog.show(this.activity.getSupportFragmentManager(), "dialog_fragment");
        }

        // This branch returns without calling refreshState, unlike the other branches.
        return;
      }
      default: {
        DialogUtil.showMessage(this.activity, "定制功能");
        this.activity.refreshState();
      }
    }

  }
}
