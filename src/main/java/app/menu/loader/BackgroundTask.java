/*
 * Runs one background job picked by an integer type code. The target is cast to whatever object
 * that job needs, so each type must be paired with a target of the matching class or run() throws
 * ClassCastException. Jobs load set meals, list sold-out dishes for a refreshed desk, cancel part
 * of an ordered dish, test the internet connection, or just post a message. Results reach the UI
 * through Handler messages, a dialog shown on this thread's own Looper, or runOnUiThread.
 */
package app.menu.loader;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Toast;

import app.dialog.UiMessageHandler;
import app.dish.HandlerHolder;
import app.listeners.ConfirmClickListener;
import app.server.ServerClient;
import app.ui.ChoiceClickListener;
import app.ui.DelayedTask;
import app.ui.OrderActionTask;
import app.ui.OrderClickHandler;
import app.ui.OrderedDishesButtonListener;
import app.ui.QuantityDialogHelper;
import app.ui.RunnableAction;
import app.util.DialogUtil;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class BackgroundTask extends Thread
{
  public final int type;
  public final Object target;

  public BackgroundTask(int type, Object target)
  {
    this.type = type;
    this.target = target;
  }

  @Override
  public final void run()
  {
    switch (this.type)
    {
    case 0:
      ((MenuDataLoader)this.target).loadSetMeals();
      return;
    case 1:
      ((MainActivity)this.target).handler.sendEmptyMessage(0);
      return;
    case 2:
    {
      // Refreshes the desk and shows the list of sold-out dishes
      OrderClickHandler handler = (OrderClickHandler)((ChoiceClickListener)this.target).owner;
      // A Looper must be prepared here because this worker thread later creates Toasts and an
      // AlertDialog, which need one on the calling thread.
      Looper.prepare();
      CookMethodInfo desk = DataStore.getInstance().getNowDesk();
      try
      {
        // If the server call fails, the error is shown and the list below is still built from the
        // sold-out data already held.
        ServerClient.getInstance().fetchDeskDetail(desk);
      }
      catch (ServerMsgException e)
      {
        DialogUtil.showMessage((OrderedDishesActivity)handler.owner, e.getMessage());
      }
      OrderedDishesActivity activity = (OrderedDishesActivity)handler.owner;
      activity.dataList = ((DishMenuData)activity.ds).getSoldOutList();
      for (int i = 0; i < activity.dataList.size(); i++)
      {
        if (((DishMenuData)activity.ds).findDish(((SoldOutItem)activity.dataList.get(i)).dishId) != null)
          continue;
        Toast.makeText(activity, "沽清菜品ID:" + ((SoldOutItem)activity.dataList.get(i)).dishId + "不存在", Toast.LENGTH_LONG).show();
        // Unknown dish ids are dropped with one Toast each, and stepping i back keeps the next
        // entry from being skipped. For example, with [A, X, B] and X unknown, X is removed at i=1
        // and B, now at index 1, is checked next.
        activity.dataList.remove(i);
        i--;
      }
      String[] names = new String[activity.dataList.size()];
      for (int i = 0; i < activity.dataList.size(); i++)
      {
        FoodInfo food = ((DishMenuData)activity.ds).findDish(((SoldOutItem)activity.dataList.get(i)).dishId);
        names[i] = food.getName();
        // Appends four spaces for each character the name is short of 19, so a 3-character name
        // gets 16 × 4 = 64 spaces and a name of 19 or more gets none.
        for (int m = 0; m < 19 - food.getName().length(); m++)
          names[i] = names[i] + "    ";
        // Only a remaining quantity of exactly 0 gets the sold-out label; any other value gets the
        // remaining-count label followed by the float, such as 2.5.
        if (((SoldOutItem)activity.dataList.get(i)).remaining == 0.0F)
          names[i] = names[i] + "已沽清";
        else
          names[i] = names[i] + "剩余数量:" + String.valueOf(((SoldOutItem)activity.dataList.get(i)).remaining);
      }
      // The items have no click listener, so the list is display only; the progress dialog is
      // closed only after this dialog is shown.
      new AlertDialog.Builder(activity).setTitle("沽清列表").setItems(names, null).setPositiveButton(R.string.ok_button_label, null).setOnDismissListener(d -> Looper.myLooper().quit()).show();
      activity.progressDialog.dismiss();
      // Blocks here to keep this thread's message queue running for the dialog; nothing after it
      // runs until the looper quits, when the dialog is dismissed.
      Looper.loop();
      return;
    }
    case 3:
    {
      // Sends a negative quantity change for the dish and reloads the desk details
      QuantityDialogHelper helper = (QuantityDialogHelper)this.target;
      ServerMsgException error;
      try
      {
        ((DeskDishInfo)((ConfirmClickListener)helper.listener).data).setmCount(-helper.quantity);
        CookMethodInfo desk = DataStore.getInstance().getNowDesk();
        ServerClient client = ServerClient.getInstance();
        DeskDetailInfo detail = desk.detail;
        ConfirmClickListener listener = (ConfirmClickListener)helper.listener;
        client.cancelDish(detail, ((DeskDishInfo)listener.data).getmId(), ((DeskDishInfo)listener.data).getmReasonID(), String.valueOf(helper.quantity));
        DeskDetailInfo freshDetail = ServerClient.getInstance().fetchDeskDetail(desk);
        for (DeskDishInfo dish : desk.detail.getmDeskDishInfos())
        {
          // Rows of the old detail with state 101 are appended to the fresh detail before it
          // replaces desk.detail, so they survive the reload.
          if (dish.getmState() == 101)
            freshDetail.getmDeskDishInfos().add(dish);
        }
        desk.detail = freshDetail;
        ((OrderedDishesActivity)((UiMessageHandler)listener.target).target).refreshCallback.sendEmptyMessage(4);
        ((OrderedDishesActivity)((UiMessageHandler)listener.target).target).progressDialog.dismiss();
        return;
      }
      catch (ServerMsgException e)
      {
        // On a server error the progress dialog is still closed, and the exception is handed to
        // the activity, which is told by message 6.
        error = e;
      }
      ((OrderedDishesActivity)((UiMessageHandler)((ConfirmClickListener)helper.listener).target).target).progressDialog.dismiss();
      ConfirmClickListener listener = (ConfirmClickListener)helper.listener;
      ((OrderedDishesActivity)((UiMessageHandler)listener.target).target).ex = new ServerMsgException();
      OrderedDishesActivity activity = (OrderedDishesActivity)((UiMessageHandler)listener.target).target;
      activity.ex = error;
      // ex must be set before the message is posted, because the activity can handle message 6 as
      // soon as it arrives.
      activity.refreshCallback.sendEmptyMessage(6);
      ((DeskDishInfo)listener.data).setmCount(helper.quantity);
      return;
    }
    case 4:
    {
      Looper.prepare();
      OrderActionTask task = (OrderActionTask)((ChoiceClickListener)this.target).owner;
      ((OrderedDishesButtonListener)task.source).activity.refreshCallback.sendEmptyMessage(7);
      ((OrderedDishesButtonListener)task.source).activity.progressDialog.dismiss();
      // Nothing is left for this thread's queue, so the loop below returns at once.
      Looper.myLooper().quitSafely();
      Looper.loop();
      return;
    }
    case 5:
    {
      // Checks the internet connection and reports the result on the UI thread
      String message;
      try
      {
        URLConnection connection = new URL("http://www.baidu.com/").openConnection();
        // Only the connect timeout is set, to one second; the read uses the URLConnection default,
        // and opening the input stream is what sends the request.
        connection.setConnectTimeout(1000);
        connection.getInputStream().close();
        message = "互联网连接正常";
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        message = "互联网异常！";
      }
      catch (IOException e)
      {
        e.printStackTrace();
        message = "互联网异常！";
      }
      // The result text reaches the settings screen through RunnableAction on its UI thread, since
      // views must not be touched from this worker.
      RunnableAction action = new RunnableAction(0, this, message);
      ((SettingsActivity)this.target).runOnUiThread(action);
      return;
    }
    // Any other type treats the target as a DelayedTask and posts message 0 through the handler
    // reached via its owner chain.
    default:
      ((HandlerHolder)((OrderClickHandler)((DelayedTask)this.target).target).owner).handler.sendEmptyMessage(0);
      return;
    }
  }
}
