/*
 * Receives a list of checked flags from a multi-choice dialog and copies them onto the dish's cook
 * options, then redraws both the dialog and its list.
 */
package app.listeners;

import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.vo.FoodInfo;

import java.util.ArrayList;

/**
 * 做法多选完成回调。
 * <p>
 * 将各选项的选中状态写入菜品的做法列表（选中时数量取菜品数量，否则为 0），
 * 然后刷新对话框和列表适配器。
 *
 * @see CookDialogHolder
 */
public final class CookSelectionCallback implements app.dialog.ResultCallback {

    /** 所属的 CookDialogHolder */
    public final CookDialogHolder owner;

    public CookSelectionCallback(CookDialogHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(String message) {
        // 不处理失败
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResult(Object data) {
        // The list is read by the same index as the dish's cook options, so it must hold at least
        // that many entries, or get(i) throws IndexOutOfBoundsException.
        ArrayList<Boolean> selectedStates = (ArrayList<Boolean>) data;
        DishDetailDialog d = owner.dialog;
        for (int i = 0; i < d.dishInfo.getmCookInfos().size(); i++) {
            ((FoodInfo.CookInfo) d.dishInfo.getmCookInfos().get(i))
                    .setSelected(selectedStates.get(i));
            if (selectedStates.get(i)) {
                ((FoodInfo.CookInfo) d.dishInfo.getmCookInfos().get(i))
                        .setmZfCount((int) d.dishInfo.getmCount());
            } else {
                ((FoodInfo.CookInfo) d.dishInfo.getmCookInfos().get(i)).setmZfCount(0);
            }
        }
        d.refreshCookInfo();
        owner.adapter.notifyDataSetChanged();
    }
}
