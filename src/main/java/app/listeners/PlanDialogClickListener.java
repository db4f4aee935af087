/*
 * Handles three buttons of the plan list dialog by kind. Kind 0 closes the dialog, kind 1 closes
 * it and reports "new" to its callback if one is set, and any other kind opens a date dialog. That
 * dialog's picker starts from the plan dialog's year, month and day. A DateChangeListener of kind
 * 0 writes each change back to those same fields, so they hold the chosen date. The positive
 * button goes to DialogClickHandler kind 1, and the negative to DialogButtonListener kind 2, which
 * dismisses.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;

import app.ui.CoverCallback;

import com.jaltavio.emenulib.PlanListDialog;
import com.jaltavio.emenulib.R;

public final class PlanDialogClickListener implements View.OnClickListener {
   public final int kind;
   public final PlanListDialog dialog;

   public PlanDialogClickListener(PlanListDialog dialog, int kind) {
      this.kind = kind;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0:
            this.dialog.dismiss();
            return;
         case 1: {
            PlanListDialog planDialog = this.dialog;
            planDialog.dismiss();
            CoverCallback callback = planDialog.callback;
            if (callback != null) {
               callback.onResult("new");
            }
            return;
         }
         default: {
            PlanListDialog planDialog = this.dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(planDialog.context);
            builder.setPositiveButton("设置", new DialogClickHandler(1, this));
            builder.setNegativeButton("取消", new DialogButtonListener(2));
            AlertDialog alertDialog = builder.create();
            View layout = View.inflate(planDialog.context, R.layout.alert_dialog_date, null);
            DatePicker picker = (DatePicker) layout.findViewById(R.id.datePicker);
            alertDialog.setTitle("设置日期");
            alertDialog.setView(layout);
            alertDialog.show();
            // The stored month is one-based, so one is subtracted for the picker. init runs after
            // show(), once the layout is attached to the dialog.
            picker.init(planDialog.year, planDialog.month - 1, planDialog.day, new DateChangeListener(0, this));
            return;
         }
      }
   }
}
