/*
 * Handles long presses on the stock screen: action 0 closes the screen, and any other value asks
 * for a page note in a dialog. The typed note is passed to a ChoiceClickListener with code 16 when
 * OK is pressed.
 */
package app.desk;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.ui.ChoiceClickListener;
import com.jaltavio.emenupad.custom.TairyoStockActivity;

public final class TairyoStockLongClickListener implements View.OnLongClickListener {

    public final int action;
    public final TairyoStockActivity activity;

    public TairyoStockLongClickListener(TairyoStockActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling can still run afterwards.
                return false;
            default:
                TairyoStockActivity screen = activity;
                // A new empty input is made on each long press, and its text is read only when OK
                // is pressed.
                EditText noteInput = new EditText(screen);
                new AlertDialog.Builder(screen).setTitle("本页备注")//设置对话框标题

                        .setIcon(android.R.drawable.ic_dialog_info)//设置对话框图标

                        .setView(noteInput)
                        .setPositiveButton("确定", new ChoiceClickListener(16, this,noteInput))//确定按钮

                        .setNegativeButton("取消", null)

                        .show();//显示对话框
                return false;
        }
    }
}
