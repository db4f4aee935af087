/*
 * One DialogInterface button handler serves many dialogs, with the constructor's kind choosing
 * what a press does. A kind may cancel or dismiss the dialog, do nothing, or kill the process. It
 * may also delete saved desk files and clear cached desk orders, keep the dialog open by forcing
 * its showing flag through reflection, or reset the current desk and finish other activities.
 * Several cases fall through into the next label, so the order of case labels matters when adding
 * one.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import app.menu.loader.DataStore;
import app.sync.DataSyncer;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.DishesApp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
   /**
    * Values 0 to 28 have cases. Any other value reaches default and cancels the dialog.
    */
   public final int kind;

   public DialogButtonListener(int kind) {
      this.kind = kind;
   }

   private void handleCancel(DialogInterface dialog, int which) {
   }

   private void handleIgnore(DialogInterface dialog, int which) {
   }

   private void handleDismiss(DialogInterface dialog, int which) {
   }

   private void handleClearOrders(DialogInterface dialog, int which) {
   }

   private void handleHide(DialogInterface dialog, int which) {
   }

   private void handleKill(DialogInterface dialog, int which) {
   }

   private void handleKeepOpen(DialogInterface dialog, int which) {
   }

   private void handleClose(DialogInterface dialog, int which) {
   }

   private void handleExit(DialogInterface dialog, int which) {
   }

   private void handleFinish(DialogInterface dialog, int which) {
   }

   private void handleReset(DialogInterface dialog, int which) {
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            dialog.cancel();
            return;
         case 1:
            // Kind 1 breaks out of the switch, and the method ends without touching the dialog.
            break;
         case 2:
            dialog.dismiss();
            break;
         case 4:
            try {
               // File deletion in the data directory comes first. An IOException is printed, and
               // the loop still clears every cached desk's orders, then control falls into case
               // 3's return.
               DataSyncer.getInstance().deleteDskFiles(AppConfig.dataDir);
            } catch (IOException e) {
               e.printStackTrace();
            }
            for (CookMethodInfo desk : (ArrayList<CookMethodInfo>) DataStore.getInstance().getOrderCache().getDesks()) {
               desk.detail.clearDeskOrders();
            }
         case 3:
            return;
         // Kind 6 dismisses and falls into case 5's return. Kind 5 itself does nothing.
         case 6:
            dialog.dismiss();
         case 5:
            return;
         case 7:
            // Kills this app's own process from the click, so nothing after it runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
         case 8:
            // Mark the dialog as still showing so the button click does not close it
            try {
               // The field is looked up on the dialog's superclass, not on its own class. If the
               // field is not found or cannot be set, the exception is caught and printed. Kinds
               // 16 and 19 repeat this exact step.
               Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
               showingField.setAccessible(true);
               showingField.set(dialog, Boolean.TRUE);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         case 9:
            dialog.cancel();
            return;
         // Kind 14 dismisses, then falls into the shared return of 10 to 13, which do nothing.
         case 14:
            dialog.dismiss();
         case 10:
         case 11:
         case 12:
         case 13:
            return;
         case 15:
            dialog.cancel();
            return;
         case 16:
            try {
               Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
               showingField.setAccessible(true);
               showingField.set(dialog, Boolean.TRUE);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         case 17:
            dialog.dismiss();
            return;
         case 18:
            dialog.dismiss();
            // The total is computed only when the current desk has a detail; the returned value is
            // not stored here.
            if (DataStore.getInstance().getNowDesk().detail != null) {
               DataStore.getInstance().getNowDesk().detail.getTotlePrice();
            }
            // When finishOtherActivities is set, the loop finishes every activity from index 1
            // onward and leaves the one at index 0. It re-reads the list on each pass and returns
            // once index reaches the list's size, so the cancel below runs only when the flag is
            // off. With three activities, indexes 1 and 2 are finished and the method returns at
            // 3.
            if (AppConfig.finishOtherActivities) {
               int index = 1;
               while (true) {
                  ArrayList activities = DishesApp.activities;
                  if (index >= activities.size()) {
                     return;
                  }
                  DataStore.getInstance().setNowDesk(null);
                  DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().clear();
                  ((Activity) activities.get(index)).finish();
                  index++;
               }
            }
            dialog.cancel();
            return;
         case 19:
            try {
               Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
               showingField.setAccessible(true);
               showingField.set(dialog, Boolean.TRUE);
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         case 21:
            dialog.cancel();
         // Kind 21 cancels, then falls into 20's return. Kind 20 does nothing.
         case 20:
            return;
         case 24:
            // Kind 24 kills the process. Kinds 22 and 23 do nothing.
            android.os.Process.killProcess(android.os.Process.myPid());
         case 22:
         case 23:
            return;
         case 26:
            try {
               // Kind 26 repeats kind 4's file deletion and order clearing, then falls into 25's
               // return.
               DataSyncer.getInstance().deleteDskFiles(AppConfig.dataDir);
            } catch (IOException e) {
               e.printStackTrace();
            }
            for (CookMethodInfo desk : (ArrayList<CookMethodInfo>) DataStore.getInstance().getOrderCache().getDesks()) {
               desk.detail.clearDeskOrders();
            }
         case 25:
            return;
         case 27:
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
         case 28:
            dialog.cancel();
            return;
         default:
            dialog.cancel();
            return;
      }
   }
}
