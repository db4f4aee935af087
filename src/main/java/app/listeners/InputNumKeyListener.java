/*
 * Each instance holds the dialog and a fixed action code. onClick edits the dialog's input string
 * and then copies it into the display view. Confirm hands the displayed text and a checkbox flag
 * to the dialog's listener before dismissing, while cancel only blanks the display.
 */
package app.listeners;

import android.view.View;

import com.jaltavio.emenulib.InputNumDialog;

/**
 * InputNumDialog 键盘按键点击共享监听器。
 * <p>
 * 由 action 分支分发：
 * Action 0-5: 数字按键（4,5,6,7,8,9）— 拼接到已有字符串后
 * Action 6:   清空数字
 * Action 7:   删除一位
 * Action 8:   附加键（小数点或其他字符）
 * Action 9:   确认
 * Action 10:  取消
 * Action 11-13 及其他: 数字按键（0,1,2,3）— 拼接模式
 *
 * @see InputNumDialog
 */
public final class InputNumKeyListener implements View.OnClickListener {

    public final InputNumDialog dialog;

    /** 分支动作标识：0=4  1=5  2=6  3=7  4=8  5=9  6=清空  7=删除  8=附加键  9=确认  10=取消  11=0  12=1  13=2  其他=3 */
    public final int action;

    /**
     * 创建键盘按键监听器。
     *
     * @param dialog 外部 InputNumDialog 实例引用
     * @param action 动作分发标识
     */
    public InputNumKeyListener(InputNumDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Codes do not follow digit order: 0 to 5 append 4 to 9, 11 to 13 append 0 to 2, and
        // default appends 3, so code 14 and any unlisted value, negative ones included, type a 3.
        switch (action) {
            case 0: // 4
                dialog.input = dialog.input + "4";
                dialog.display.setText(dialog.input);
                break;
            case 1: // 5
                dialog.input = dialog.input + "5";
                dialog.display.setText(dialog.input);
                break;
            case 2: // 6
                dialog.input = dialog.input + "6";
                dialog.display.setText(dialog.input);
                break;
            case 3: // 7
                dialog.input = dialog.input + "7";
                dialog.display.setText(dialog.input);
                break;
            case 4: // 8
                dialog.input = dialog.input + "8";
                dialog.display.setText(dialog.input);
                break;
            case 5: // 9
                dialog.input = dialog.input + "9";
                dialog.display.setText(dialog.input);
                break;
            case 6: // 清空
                dialog.input = "";
                dialog.display.setText(dialog.input);
                break;
            case 7: // 删除
                // Deleting from an empty input leaves it empty; the display is still refreshed.
                if (dialog.input.length() > 0) {
                    dialog.input = dialog.input.substring(0, dialog.input.length() - 1);
                }
                dialog.display.setText(dialog.input);
                break;
            case 8: // 附加键：非小数点时直接拼接，小数点时只允许一个
                // Any extra key other than a point is appended every time. A point is added only
                // once, and on empty input it becomes "0.", so "" gives "0.", "12" gives "12." and
                // "1.5" is unchanged.
                if (!dialog.extraKey.equals(".")) {
                    dialog.input = dialog.input + dialog.extraKey;
                } else if (!dialog.input.contains(".")) {
                    if (dialog.input.length() == 0) {
                        dialog.input = dialog.input + "0.";
                    } else {
                        dialog.input = dialog.input + ".";
                    }
                }
                dialog.display.setText(dialog.input);
                break;
            case 9: // 确认
                // A missing checkbox counts as unchecked. The value passed on is the display text,
                // which each key above keeps equal to input.
                String checkStatus = (dialog.checkBox != null && dialog.checkBox.isChecked()) ? "true" : "false";
                dialog.listener.onConfirm(dialog.display.getText().toString(), checkStatus);
                dialog.dismiss();
                break;
            case 10: // 取消
                // Only the display is cleared here; input keeps its characters.
                dialog.display.setText("");
                dialog.dismiss();
                break;
            case 11: // 0
                dialog.input = dialog.input + "0";
                dialog.display.setText(dialog.input);
                break;
            case 12: // 1
                dialog.input = dialog.input + "1";
                dialog.display.setText(dialog.input);
                break;
            case 13: // 2
                dialog.input = dialog.input + "2";
                dialog.display.setText(dialog.input);
                break;
            default: // 3
                dialog.input = dialog.input + "3";
                dialog.display.setText(dialog.input);
                break;
        }
    }
}
