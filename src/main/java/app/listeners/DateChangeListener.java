/*
 * Copies each date the picker reports into fields of the object it serves. Kind 0 writes to the
 * plan list dialog reached through a PlanDialogClickListener, and any other kind writes to the
 * ordered dishes activity. The picker's zero-based month is stored plus one, so a monthOfYear of 2
 * is stored as 3.
 */
package app.listeners;

import android.widget.DatePicker;

import com.jaltavio.emenulib.PlanListDialog;
import com.jaltavio.emenupad.OrderedDishesActivity;

public final class DateChangeListener implements DatePicker.OnDateChangedListener {
   public final int kind;
   public final Object target;

   public DateChangeListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onDateChanged(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
      switch (this.kind) {
         case 0: {
            PlanListDialog dialog = ((PlanDialogClickListener) this.target).dialog;
            dialog.year = year;
            dialog.month = monthOfYear + 1;
            dialog.day = dayOfMonth;
            return;
         }
         default: {
            OrderedDishesActivity activity = (OrderedDishesActivity) this.target;
            activity.preYear = year;
            activity.preMonth = monthOfYear + 1;
            activity.preDay = dayOfMonth;
            return;
         }
      }
   }
}
