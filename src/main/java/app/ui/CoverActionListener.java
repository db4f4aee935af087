/*
 * Handles clicks on the cover screen, with one listener per button and the action code given at
 * construction choosing the branch in onClick. Codes 0 to 9 enter the order flow, open and label
 * the settings panel, restore the main layout, clear the selection, switch pages, confirm offline
 * or full data clears, show the app version, or open settings. Any other code shows a dialog with
 * callback code 28. The branches read and change the activity's panel state and the shared values
 * in AppConfig and DataStore.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.dialog.FbsmartClient;
import app.listeners.AppConfig;
import app.listeners.DialogButtonListener;
import app.listeners.DialogClickHandler;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;

import app.callback.ActionCallback;

import bst.func;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;

import app.util.DialogUtil;


public final class CoverActionListener implements View.OnClickListener {

  public final CoverActivity activity;

  public final int action;

  public CoverActionListener(CoverActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (this.action) {
      case 0:
        AppConfig.isPreOrder = false;
        // The direct path is taken when sync is unchecked or the current desk already has an order
        // number. Only a synced desk with an empty order number reaches the edition check or the
        // dialog.
        if (!this.activity.syncCheckBox.isChecked() || !DataStore.getInstance().getNowDesk().orderNo.equals("")) {
          ImageLoader.getInstance();
          CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();

          FbsmartClient client = new FbsmartClient(this.activity);

          // The current desk is refreshed with mode 0 and no callback before the activity
          // proceeds.
          client.refreshDesk(nowDesk, 0, null);
          this.activity.proceed(null);
        } else if (AppConfig.edition.equals("YSJ")) {
          this.activity.proceed(null);
        } else {
          DialogManager.getInstance();
          DataStore.getInstance().getNowDesk();
          DialogManager.show(this.activity, new ActionCallback(26, this));
        }

        return;
      case 1:
        // The panel is shown first, then its labels and buttons get their text from string
        // resources, and refreshState runs last.
        this.activity.showSettingsPanel();
        this.activity.serverAddressLabel.setText(R.string.server_address_label);
        this.activity.serverAddressBackupLabel.setText(R.string.server_address_label_backup);
        this.activity.connectTimeoutLabel.setText(R.string.connect_timeout_label);
        this.activity.deviceNumberLabel.setText(R.string.device_number_label);
        this.activity.downloadButton.setText(R.string.btn_setting_download);
        this.activity.cleanButton.setText(R.string.btn_setting_clean);
        this.activity.resetButton.setText(R.string.btn_setting_reset);
        this.activity.upgradeButton.setText(R.string.btn_setting_upgrade);
        this.activity.aboutButton.setText(R.string.btn_setting_about);
        this.activity.refreshState();
        return;
      case 2: {
        this.activity.resetPanels();
        // isWide selects which of the two main layouts becomes visible. The hidden layout is set
        // to gone in either case.
        if (this.activity.isWide) {
          this.activity.wideLayout.setVisibility(View.VISIBLE);
        } else {
          this.activity.normalLayout.setVisibility(View.VISIBLE);
        }

        this.activity.hiddenLayout.setVisibility(View.GONE);
        return;
      }
      case 3: {
        // Same as code 2, but the selection is cleared and the panels are closed before the layout
        // is restored.
        this.activity.resetPanels();
        this.activity.clearSelection();
        this.activity.closePanels();
        if (this.activity.isWide) {
          this.activity.wideLayout.setVisibility(View.VISIBLE);
        } else {
          this.activity.normalLayout.setVisibility(View.VISIBLE);
        }

        this.activity.hiddenLayout.setVisibility(View.GONE);
        return;
      }
      case 4:
        // The dish views are removed before page 1 is shown, so the page does not keep the old
        // dish views.
        this.activity.dishContainer.removeAllViews();
        this.activity.closePanels();
        this.activity.showPage(1);
        return;
      case 5:
        // The serial text is filled from the native call before the confirmation dialog opens. The
        // two buttons use DialogButtonListener codes 4 and 3.
        this.activity.serialText.setText(func.SerialfromJNI(this.activity));
        (new AlertDialog.Builder(this.activity)).setTitle("注意").setMessage(R.string.ask_clear_offline).setPositiveButton(R.string.ok_button_label, new DialogButtonListener(4)).setNegativeButton("取消", new DialogButtonListener(3)).show();
        return;
      case 6:
        (new AlertDialog.Builder(this.activity)).setTitle("注意").setMessage("确定要清空所有数据？").setPositiveButton("确定", new DialogClickHandler(3, this)).setNegativeButton("取消", null).show();
        return;
      case 7: {
        this.activity.closePanels();
        // orderPending is set before page 2 is shown, and refreshNeeded is set after.
        this.activity.orderPending = true;
        this.activity.showPage(2);
        this.activity.refreshNeeded = true;
        return;
      }
      case 8:
        DialogUtil.makeText(this.activity, "版本号 " + DialogUtil.appVersion).show();
        // After the version toast is shown, the lock is released with false.
        DialogUtil.setLocked(false, this.activity);
        return;
      case 9: {
        this.activity.closePanels();
        this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
        return;
      }
      default: {
        // Pre-order mode is cleared here as in code 0, and then the dialog is opened with callback
        // code 28.
        AppConfig.isPreOrder = false;
        DialogManager.getInstance();
        DataStore.getInstance().getNowDesk();
        DialogManager.show(this.activity, new ActionCallback(28, this));
        this.activity.refreshState();
      }
    }
  }

}
