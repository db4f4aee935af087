/*
 * Handles a tap on a desk row in DeskSelectDialog. The tapped item becomes the dialog's selection,
 * and its code and name go to the dialog's listener when one is set. The dialog is then closed
 * whether or not a listener exists.
 */
package app.ui;

import android.view.View;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

public final class DeskSelectItemClickListener implements BaseQuickAdapter.OnItemClickListener {

    public final DeskSelectDialog dialog;

    public DeskSelectItemClickListener(DeskSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        // 获取数据
        CookMethodInfo deskInfo = (CookMethodInfo) dialog.items.get(position);
        dialog.selected = deskInfo;
        String deskNo = deskInfo.code;
        if (dialog.listener != null) {
            dialog.listener.onConfirm(deskNo, deskInfo.deskName);
        }
        dialog.dismiss();
    }
}
