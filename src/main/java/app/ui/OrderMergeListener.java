/*
 * On confirm, moves dishes from a DeskOrderController's nowDesk into its deskOrder and then
 * refreshes the controller's view. Only dishes with state 101 are copied, after which nowDesk's
 * orders are cleared. Mode 0 merges only when nowDesk's order number is empty, carries over pre_id
 * and saves both details to disk. Other modes merge only when deskOrder's order number is empty
 * and do not save.
 */
package app.ui;

import android.content.DialogInterface;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;

import app.dialog.UiMessageHandler;

public final class OrderMergeListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final UiMessageHandler owner;

    public OrderMergeListener(UiMessageHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                DeskDetailInfo deskDetail = ((DeskOrderController) this.owner.target).deskOrder.detail;

                // With a non-empty order number nothing moves, and the view is only refreshed.
                if (((DeskOrderController) owner.target).nowDesk.orderNo.equals("")) {
                    for (DeskDishInfo dish: ((DeskOrderController) owner.target).nowDesk.detail.getmDeskDishInfos()) {
                        // Only state-101 dishes are appended; dishes in any other state are lost
                        // when nowDesk is cleared below.
                        if (dish.getmState() == 101) {
                            deskDetail.getmDeskDishInfos().add(dish);
                        }
                    }
                    deskDetail.setPre_id(((DeskOrderController) owner.target).nowDesk.detail.getPre_id());
                    // The merged detail is saved before nowDesk is cleared and saved, so the
                    // dishes are on disk in the target before the source copy is emptied.
                    deskDetail.saveOrders2disk();
                    ((DeskOrderController) owner.target).nowDesk.detail.clearDeskOrders();
                    ((DeskOrderController) owner.target).nowDesk.detail.saveOrders2disk();
                }
                ((DeskOrderController) owner.target).refreshView();
                return;
            default:
                UiMessageHandler handler = (UiMessageHandler) this.owner;
                CookMethodInfo curDeskInfo = ((DeskOrderController) handler.target).deskOrder;
                DeskDetailInfo deskDetail2 = curDeskInfo.detail;

                // This branch tests deskOrder's order number, not nowDesk's as mode 0 does.
                if (curDeskInfo.orderNo.equals("")) {
                    for (DeskDishInfo deskDishInfo : ((DeskOrderController) handler.target).nowDesk.detail.getmDeskDishInfos()) {
                        if (deskDishInfo.getmState() == 101) {
                            deskDetail2.getmDeskDishInfos().add(deskDishInfo);
                        }
                    }
                    ((DeskOrderController) handler.target).nowDesk.detail.clearDeskOrders();
                }
                ((DeskOrderController) handler.target).refreshView();
                break;
        }
    }
}
