/*
 * One click listener serves many buttons: the constructor's kind picks the branch that onClick
 * runs, and target holds the object that branch casts and acts on. A kind must therefore always be
 * paired with a target of the matching type, or the cast throws ClassCastException. Most kinds
 * just dismiss a dialog. Others open a number input or a searchable desk list, start background
 * work from the settings screen, or pass a cover item's type to the page manager.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callback.ActionCallback;
import app.cover.CoverItem;
import app.dialog.WeakDialogHandler;
import app.dialog.WorkerThread;
import app.order.PageManager;
import app.ui.DeskOrderController;
import app.ui.DelayedTask;
import app.ui.SearchTextWatcher2;
import app.util.DialogUtil;

import bst.func;

import com.jaltavio.emenulib.DeskListDialog;
import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.NotifyDialog;
import com.jaltavio.emenulib.R;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.SettingsActivity;
import com.jaltavio.emenupad.custom.EvaluatesDialog;
import com.jaltavio.emenupad.custom.K3CloudDishsDialog;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

public final class ActionClickListener implements View.OnClickListener {
   /**
    * Values 0 to 8 have their own cases. Every other value, negative ones included, reaches the
    * default branch, which treats target as a CoverItem.
    */
   public final int kind;
   public final Object target;

   public ActionClickListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            DialogFragment dialog = (DeskListDialog) this.target;
            dialog.dismiss();
            return;
         }
         case 1: {
            DishDetailDialog dialog = (DishDetailDialog) this.target;
            // Opens a number input prefilled with the dish's current second count. ActionCallback
            // kind 21 is built with this listener, so the entered value can reach the dialog back
            // through target.
            new NumberInputDialog(dialog.context, "条只数", String.valueOf(dialog.dishInfo.getmCount2()),
                  new ActionCallback(21, this)).show();
            return;
         }
         case 2:
            ((NotifyDialog) this.target).dismiss();
            return;
         case 3:
            // Same number input but with no prefilled value; here ActionCallback kind 24 receives
            // this listener.
            new NumberInputDialog(((SetMealNextDialog) this.target).context, new ActionCallback(24, this)).show();
            return;
         case 4:
            ((DeskSelectDialog) this.target).dismiss();
            return;
         case 5: {
            DeskOrderController controller = (DeskOrderController) this.target;
            View layout = LayoutInflater.from(controller.context).inflate(R.layout.taocan_zixuan_entry_dialog, null);
            ListView listView = (ListView) layout.findViewById(R.id.taocan_zixuan_lv);
            // The list shows every name in the controller's deskNames using the platform's
            // one-line item layout.
            listView.setAdapter(new ArrayAdapter(controller.context, android.R.layout.simple_list_item_1, controller.deskNames));
            TextView searchText = (EditText) layout.findViewById(R.id.taocan_zixuan_et);
            AlertDialog dialog = new AlertDialog.Builder(controller.context).setTitle("请搜索桌台")
                  .setView(layout).setNegativeButton("取消", null).show();
            // The watcher is attached after show() so it can be given the live AlertDialog along
            // with the list it filters, using mode 1.
            searchText.addTextChangedListener(new SearchTextWatcher2(this, listView, dialog, 1));
            return;
         }
         case 6: {
            SettingsActivity activity = (SettingsActivity) this.target;
            // An empty or missing server address ends the branch with a message, before any device
            // lookup or background work runs.
            if (activity.preferences.getString("server_address", "").isEmpty()) {
               DialogUtil.makeText(activity, "请先设置服务器地址").show();
            } else {
               // The device number is fetched through the native call only while it still holds
               // the literal string "null" and a network is active and available. The trimmed
               // result is kept in AppConfig and saved under "devicenumber" with apply(), which
               // writes asynchronously, so later clicks skip the fetch.
               if (AppConfig.deviceNumber.equals("null")) {
                  NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService("connectivity"))
                        .getActiveNetworkInfo();
                  if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                     AppConfig.deviceNumber = func.SerialfromJNI(activity).trim();
                     SharedPreferences.Editor editor = activity.preferences.edit();
                     editor.putString("devicenumber", AppConfig.deviceNumber);
                     editor.apply();
                  }
               }
               String message = activity.getText(R.string.progress_dialog_message).toString();
               DelayedTask callback = new DelayedTask(18, this);
               // Message 1 goes to the main-looper handler before the worker thread starts, so the
               // progress request is queued first. The same DelayedTask instance (kind 18) is
               // passed to both the handler and the thread.
               WeakDialogHandler handler = new WeakDialogHandler(Looper.getMainLooper(), activity, "稍等", message, callback);
               handler.sendEmptyMessage(1);
               new WorkerThread(callback, handler).start();
            }
            return;
         }
         case 7:
            ((EvaluatesDialog) this.target).dismiss();
            return;
         case 8:
            ((K3CloudDishsDialog) this.target).dismiss();
            return;
         default:
            try {
               // Empty strings fill the two extra arguments. A ResovleXmlException from the
               // dispatch is printed, and the click then ends with no other effect.
               PageManager.getInstance().dispatchAction(((CoverItem) this.target).type, "", "");
            } catch (ResovleXmlException e) {
               e.printStackTrace();
            }
            return;
      }
   }
}
