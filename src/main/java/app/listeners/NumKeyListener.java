/*
 * Handles the keypad buttons of NumberInputDialog with the same action codes as
 * InputNumKeyListener. It appends digits to input and copies input into the display after each
 * key.
 */
package app.listeners;

import android.view.View;

/**
 * 键盘按键点击共享监听器。
 * <p>
 * 处理数字 0-9、删除、小数点、清空、确认、取消按键，
 * 通过 action 字段在内部分发到对应逻辑。
 *
 * @see NumberInputDialog
 */
public final class NumKeyListener implements View.OnClickListener {

    public final NumberInputDialog dialog;
    public final int action;

    public NumKeyListener(NumberInputDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Code 8 is always the decimal point here. It is added once, with a leading zero on empty
        // input, so "" becomes "0." and "3.1" stays as it is.
        switch (action) {
            case 0: dialog.input += "4"; dialog.display.setText(dialog.input); break;
            case 1: dialog.input += "5"; dialog.display.setText(dialog.input); break;
            case 2: dialog.input += "6"; dialog.display.setText(dialog.input); break;
            case 3: dialog.input += "7"; dialog.display.setText(dialog.input); break;
            case 4: dialog.input += "8"; dialog.display.setText(dialog.input); break;
            case 5: dialog.input += "9"; dialog.display.setText(dialog.input); break;
            case 6: dialog.input = ""; dialog.display.setText(dialog.input); break;
            case 7:
                if (dialog.input.length() > 0)
                    dialog.input = dialog.input.substring(0, dialog.input.length() - 1);
                dialog.display.setText(dialog.input);
                break;
            case 8:
                if (!dialog.input.contains(".")) {
                    if (dialog.input.length() == 0) dialog.input += "0.";
                    else dialog.input += ".";
                }
                dialog.display.setText(dialog.input);
                break;
            case 9:
                String checkState = "false";
                // The checkbox state travels as the string "true" or "false", with a null checkbox
                // treated as unchecked.
                if (dialog.checkBox != null && dialog.checkBox.isChecked()) checkState = "true";
                dialog.listener.onConfirm(dialog.display.getText().toString(), checkState);
                dialog.dismiss();
                break;
            // Cancel goes through cancel() rather than dismiss(), and it leaves input untouched
            // while blanking the display.
            case 10: dialog.display.setText(""); dialog.cancel(); break;
            case 11: dialog.input += "0"; dialog.display.setText(dialog.input); break;
            case 12: dialog.input += "1"; dialog.display.setText(dialog.input); break;
            case 13: dialog.input += "2"; dialog.display.setText(dialog.input); break;
            // Default types 3, covering code 14 and every unlisted value.
            default: dialog.input += "3"; dialog.display.setText(dialog.input); break;
        }
    }
}
