/*
 * One RxJava Observer class is reused by several screens, with kind choosing what each callback
 * does to target. onSubscribe stores the Disposable on the target, for a query, payment poll,
 * monitor timer or screen clock, so that screen can dispose it later. onNext reacts to each
 * emission: it refreshes the current desk, checks payment status, reloads kitchen data, opens desk
 * dialogs or writes the clock text. onComplete and onError clear stored query disposables, end or
 * log payment polling, or report errors. Casts follow kind, so the stream's item type must match
 * the branch, such as Long ticks or PayData.
 */
package app.listeners;

import android.util.Log;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callback.ActionCallback;
import app.desk.DeskDataCallback;
import app.desk.TairyoOpenDeskClickListener;
import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dish.CallbackDispatcher;
import app.dish.HandlerHolder;
import app.menu.loader.DataStore;
import app.sync.DataSyncer;
import app.ui.DelayedTask;
import app.ui.PayHandler;
import app.util.Formats;

import com.jaltavio.emenulib.NotifyDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;
import com.jaltavio.emenupad.custom.TairyoPreCheckoutDialog;
import com.jaltavio.emenupad.custom.TairyoReservActivity;
import com.jaltavio.emenupad.custom.TairyoStockActivity;
import com.jaltavio.rest.guopan.PayData;
import com.jaltavio.rest.xjk.Dish;
import com.jaltavio.rest.xjk.KdsData;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.sentry.Sentry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class ObserverCallback implements Observer {
   /**
    * Values 0 to 8 have their own cases. Any other value treats target as the stock screen: onNext
    * updates its clock text, onSubscribe stores its clock disposable, and the end callbacks do
    * nothing.
    */
   public final int kind;
   public final Object target;

   public ObserverCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   private void trackSubscription(Disposable disposable) {
   }

   private void pause() {
   }

   private void resume() {
   }

   private void reportFailure(Throwable error) {
   }

   private void attachSubscription(Disposable disposable) {
   }

   private void detachSubscription(Disposable disposable) {
   }

   private void logFailure(Throwable error) {
   }

   private void notifyFailure(Throwable error) {
   }

   private void dropSubscription(Disposable disposable) {
   }

   private void showFailure(Throwable error) {
   }

   private void clear() {
   }

   private void close() {
   }

   private void reset() {
   }

   @Override
   public final void onComplete() {
      switch (this.kind) {
         case 0:
            ((NotifyDialog) this.target).dismiss();
            return;
         case 1:
            ((CoverActivity) this.target).queryDisposable = null;
            return;
         case 2:
            ((MainActivity) this.target).queryDisposable = null;
            return;
         case 3: {
            // Appends a timestamped line to the shared payment log, then cancels the pay dialog
            // and runs the after-polling step with it.
            AppConfig.payLog = AppConfig.payLog + Formats.now() + "\uff0c\u8f6e\u8bad\u7ed3\u675f\uff01\r\n";
            PayHandler dialog = (PayHandler) this.target;
            dialog.cancel();
            PayHandler.afterPolling(dialog);
            return;
         }
         case 4:
         case 5:
            // Kinds 4, 5 and 6 break out here; kind 6 logs first. Nothing else happens for them.
            break;
         case 6:
            Log.e("TairyoOpenDeskDialog", "onComplete");
            break;
         default:
            return;
      }
   }

   @Override
   public final void onError(Throwable error) {
      switch (this.kind) {
         case 0:
            ((NotifyDialog) this.target).dismiss();
            return;
         case 1:
            ((CoverActivity) this.target).queryDisposable = null;
            return;
         case 2:
            ((MainActivity) this.target).queryDisposable = null;
            return;
         case 3: {
            error.getMessage();
            // Kind 3 only appends the timestamped error message to the payment log. Unlike
            // completion, it neither cancels the dialog nor runs the after-polling step.
            AppConfig.payLog = AppConfig.payLog + Formats.now() + "-----ERR:" + error.getMessage() + "\r\n";
            return;
         }
         case 4:
            break;
         case 5: {
            error.getMessage();
            // Kind 5 reports the error to Sentry. Kind 6 writes it to the log, and kind 4 ignores
            // it.
            Sentry.captureException(error);
            break;
         }
         case 6:
            Log.e("TairyoOpenDeskDialog", error.getLocalizedMessage());
            return;
         default:
            return;
      }
   }

   @Override
   public final void onNext(Object value) {
      Object target = this.target;
      switch (this.kind) {
         case 0: {
            Long tick = (Long) value;
            return;
         }
         case 1: {
            Long tick = (Long) value;
            // Each tick refreshes the current desk through a client built with a null activity.
            // The DelayedTask is given this observer and the tick value.
            new FbsmartClient(null).refreshDesk(DataStore.getInstance().getNowDesk(), 0, new DelayedTask(this, tick));
            return;
         }
         case 2: {
            Long tick = (Long) value;
            // Kind 2 does the same but only while deskQueryEnabled is set, so ticks that arrive
            // while it is off do nothing.
            if (AppConfig.deskQueryEnabled) {
               new FbsmartClient(null).refreshDesk(DataStore.getInstance().getNowDesk(), 0, new DelayedTask(this, tick));
            }
            return;
         }
         case 3: {
            PayData data = (PayData) value;
            new Gson().toJson(data);
            // Status "1" disposes the stored poll if there is one, cancels the dialog, appends "
            // OK" to the log and passes the data to onPaid. Status "0" with a null state or state
            // "ERROR" ends polling the same way, but logs the info and pay id and passes the info
            // to onFailed. Any other combination leaves the poll running until the next emission.
            boolean paid = data.getStatus().equals("1");
            PayHandler dialog = (PayHandler) target;
            if (paid) {
               Disposable disposable = dialog.pollDisposable;
               if (disposable != null) {
                  disposable.dispose();
               }
               dialog.cancel();
               AppConfig.payLog = AppConfig.payLog + " OK\r\n";
               dialog.statusCallback.onPaid(data);
            } else if (data.getStatus().equals("0")
                  && (data.getState() == null || data.getState().equals("ERROR"))) {
               Disposable disposable = dialog.pollDisposable;
               if (disposable != null) {
                  disposable.dispose();
               }
               dialog.cancel();
               AppConfig.payLog = AppConfig.payLog + Formats.now() + "\uff0c" + data.getInfo() + " \u5931\u8d25 - "
                     + data.getPayid() + "\r\n";
               String info = data.getInfo();
               dialog.statusCallback.onFailed(info);
            }
            return;
         }
         case 4: {
            DeskDetailInfo info = (DeskDetailInfo) value;
            ((HandlerHolder) target).notifyDataSetChanged();
            return;
         }
         case 5: {
            KdsData data = (KdsData) value;
            new Gson().toJson(data);
            // The clock text is rewritten on every emission, whatever the action. Only "cook" data
            // replaces the stored data and triggers the reload below.
            String now = new SimpleDateFormat("yyyy-M-d  HH:mm").format(new Date(System.currentTimeMillis()));
            int timeText = R.id.time_text;
            TairyoMonitorActivity activity = (TairyoMonitorActivity) target;
            ((TextView) activity.findViewById(timeText)).setText(now);
            if (data.getAction().equals("cook")) {
               activity.kdsData = data;
               // The list is cleared and refilled in first-seen order. For foods on desks A, B, A
               // and "" it becomes A, B.
               ArrayList deskIds = activity.deskIds;
               deskIds.clear();
               // Collect each non-empty desk id once
               dishes:
               for (Dish dish : activity.kdsData.getFoods()) {
                  if (dish.getDeskid().equals("")) {
                     continue;
                  }
                  for (String deskId : (ArrayList<String>) deskIds) {
                     if (deskId.equals(dish.getDeskid())) {
                        continue dishes;
                     }
                  }
                  deskIds.add(dish.getDeskid());
               }
               // After the desk views are refreshed, a query request is built and handed to a
               // DataSyncer of kind 10, shown behind a progress alert. The DataSyncer also gets
               // the client and a CallbackDispatcher of kind 25 that holds this activity.
               TairyoMonitorActivity.refreshDesks(activity);
               FbsmartClient client = new FbsmartClient(null);
               CallbackDispatcher dispatcher = new CallbackDispatcher(25, activity);
               // Request sent with an empty desk id and report file "suspend"; nextSeq() advances
               // the client's sequence on every call.
               String request = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='htmcx' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><file>%s</file><param1>%s</param1><param2></param2></data></fbsmart>",
                     client.deviceId, client.deviceType, Integer.valueOf(client.nextSeq()), DataStore.getInstance().getNowMember().id, "", "suspend", "");
               new ProgressAlert(client.activity).show("\u7a0d\u5019", "\u67e5\u8be2...", new DataSyncer(10, request, client, dispatcher));
            }
            return;
         }
         case 6: {
            CookMethodInfo desk = (CookMethodInfo) value;
            DataStore store = DataStore.getInstance();
            TairyoOpenDeskClickListener listener = (TairyoOpenDeskClickListener) target;
            // The dialog's desk becomes the current desk before the confirm callback runs, so the
            // callback sees it through DataStore. The dialog is dismissed whether or not a
            // callback is set.
            store.setNowDesk(listener.dialog.desk);
            TairyoOpenDeskDialog dialog = listener.dialog;
            NumberConfirmListener callback = dialog.callback;
            if (callback != null) {
               callback.onConfirm(dialog.desk.code, "");
            }
            dialog.dismiss();
            return;
         }
         case 7: {
            DeskDetailInfo info = (DeskDetailInfo) value;
            TairyoOpenDeskDialog dialog = ((TairyoOpenDeskClickListener) target).dialog;
            // The emitted detail is attached to the dialog's desk before a pre-checkout fragment
            // is shown for that desk. The dialog's context must be a FragmentActivity for the
            // cast. DeskDataCallback kind 1 is given this observer.
            dialog.desk.detail = info;
            TairyoPreCheckoutDialog checkoutDialog = new TairyoPreCheckoutDialog();
            CookMethodInfo desk = dialog.desk;
            DeskDataCallback callback = new DeskDataCallback(1, this);
            checkoutDialog.desk = desk;
            checkoutDialog.callback = callback;
            checkoutDialog.setCancelable(true);
            checkoutDialog.show(((FragmentActivity) dialog.context).getSupportFragmentManager(), "dialog_fragment");
            return;
         }
         case 8: {
            Long tick = (Long) value;
            // Formats the current time as two-digit month and day, a newline, then 24-hour hours
            // and minutes. The tick value itself only paces the updates.
            String now = new SimpleDateFormat("MM-dd\nHH:mm").format(new Date(System.currentTimeMillis()));
            ((TextView) ((TairyoReservActivity) target).findViewById(R.id.sushi_datetime)).setText(now);
            return;
         }
         default: {
            Long tick = (Long) value;
            String now = new SimpleDateFormat("MM-dd\nHH:mm").format(new Date(System.currentTimeMillis()));
            ((TextView) ((TairyoStockActivity) target).findViewById(R.id.sushi_datetime)).setText(now);
            return;
         }
      }
   }

   @Override
   public final void onSubscribe(Disposable disposable) {
      switch (this.kind) {
         case 0:
            // Kind 0 keeps no reference to the disposable.
            break;
         case 1:
            ((CoverActivity) this.target).queryDisposable = disposable;
            break;
         case 2:
            ((MainActivity) this.target).queryDisposable = disposable;
            return;
         case 3:
            ((PayHandler) this.target).pollDisposable = disposable;
            return;
         case 5:
            ((TairyoMonitorActivity) this.target).timerDisposable = disposable;
         // Kind 5 stores the timer and falls into kind 4's return. Likewise kind 8 stores its
         // clock and falls into the return shared with 6 and 7, which store nothing.
         case 4:
            return;
         case 8:
            ((TairyoReservActivity) this.target).clockDisposable = disposable;
         case 6:
         case 7:
            return;
         default:
            ((TairyoStockActivity) this.target).clockDisposable = disposable;
            return;
      }
   }
}
