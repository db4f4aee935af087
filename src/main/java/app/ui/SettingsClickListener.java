/*
 * Handles clicks on the settings screen's buttons by the action code fixed at construction. The
 * codes open the settings dialog, close the activity, or ask for confirmation before clearing
 * offline data or all data. The remaining codes run an app-update check or a server-connection
 * check, each on a WorkerThread paired with a main-looper WeakDialogHandler that shows progress.
 */
package app.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;

import app.dialog.WeakDialogHandler;
import app.dialog.WorkerThread;
import app.listeners.DialogClickHandler;
import app.listeners.DialogButtonListener;
import app.util.DialogUtil;

/**
 * 设置界面操作事件类
 * 
 */
public final class SettingsClickListener implements android.view.View.OnClickListener {
	public final SettingsActivity activity;
	public final int action;
	/**
	 * Each button needs its own instance, since the action never changes after construction.
	 */
	public SettingsClickListener(final SettingsActivity activity,final  int action) {
		this.action = action;
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		switch (this.action) {
		case 0:
			DialogUtil.showSettingsDialog(this.activity, false);
			break;
		case 1:
			this.activity.finish();
			break;
		case 2:
			// app版本检查
			String message = activity.getText(R.string.progress_appupdate_message).toString();
			// Mode 0 selects the update check, and mode 1 below selects the connection check.
			ServerCheckTask updateTask = new ServerCheckTask(activity, 0);
			WeakDialogHandler updateHandler = new WeakDialogHandler(Looper.getMainLooper(), activity, "稍等", message,
					updateTask);
			// Message 1 is queued on the main looper before the worker thread starts.
			updateHandler.sendEmptyMessage(1);
			new WorkerThread(updateTask, updateHandler).start();
			break;
		case 3:
			// 清除本地离线缓存
			new AlertDialog.Builder(this.activity).setTitle("注意").setMessage(R.string.ask_clear_offline)
					.setPositiveButton(R.string.ok_button_label, new DialogButtonListener(26))
					.setNegativeButton("取消", new DialogButtonListener(25)).show();
			break;
		case 4:
			// 清空所有数据
			new AlertDialog.Builder(this.activity).setTitle("注意").setMessage("确定要清空所有数据？")
					.setPositiveButton("确定", new DialogClickHandler(14, this.activity))
					.setNegativeButton("取消", null).show();
			break;
		// Every code other than 0 to 4 lands here.
		default:
			// check
			// With no server address saved, only a toast is shown and no worker thread is started.
			if (activity.preferences.getString("server_address", "").isEmpty()) {
				DialogUtil.makeText(activity, "请先设置服务器地址").show();
			} else {
				// This follows the same handler and thread pattern as case 2, but with the
				// connection check.
				ServerCheckTask serverCheckTask = new ServerCheckTask(activity, 1);
				WeakDialogHandler checkHandler = new WeakDialogHandler(Looper.getMainLooper(), activity, "稍等",
						"检查连接...", serverCheckTask);
				checkHandler.sendEmptyMessage(1);
				new WorkerThread(serverCheckTask, checkHandler).start();
			}
			break;
		}
	}
}
