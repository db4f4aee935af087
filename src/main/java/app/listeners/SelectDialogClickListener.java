package app.listeners;

import android.view.View;

import com.jaltavio.emenulib.BstSelectlDialog;

/**
 * BstSelectlDialog 共享点击监听器。
 * <p>
 * 通过 {@code action} 字段在内部分发到对应逻辑。
 *
 * @see BstSelectlDialog
 */
public final class SelectDialogClickListener implements View.OnClickListener {

    /** 外部 BstSelectlDialog 实例引用 */
    public final BstSelectlDialog dialog;

    /**
     * 分支动作标识：
     * <ul>
     *   <li>0 — 确认：保存输入文字并回调</li>
     *   <li>其他 — 取消关闭</li>
     * </ul>
     */
    public final int action;

    /**
     * 创建对话框按钮点击监听器。
     *
     * @param dialog 外部 BstSelectlDialog 实例引用
     * @param action 动作分发标识
     */
    public SelectDialogClickListener(BstSelectlDialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The callback receives dialog.checkedStates, not the text just stored in resultText.
                dialog.resultText = dialog.inputView.getText().toString();
                // The callback is optional. The dialog is dismissed either way.
                if (dialog.listener != null) dialog.listener.onResult(dialog.checkedStates);
                dialog.dismiss();
                break;
            // Any action other than 0 closes the dialog without calling back.
            default:
                dialog.dismiss();
                break;
        }
    }
}
