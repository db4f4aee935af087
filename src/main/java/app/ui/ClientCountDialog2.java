/*
 * Applies the guest count and remark typed into a desk dialog, then opens or saves the desk in one
 * of three ways chosen by mode. Mode 0 builds a yudopen XML request with one row per union desk
 * and sends it through FbsmartClient behind a progress alert. Mode 2 saves the desk through
 * ServerClient, reloads its detail and refreshes the order screen's dish list. Other modes do the
 * same save and reload for a DeskOrderController, make it the current desk in DataStore and report
 * the outcome through the controller's handler messages.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;

import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.dialog.TaskCallback;
import app.dialog.UiMessageHandler;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.util.DialogUtil;

/**
 * Mode 0 expects owner to be a ReserveClickListener and mode 2 an OrderedDishesActivity. Any
 * other mode expects a UiMessageHandler whose target is a DeskOrderController.
 */
public final class ClientCountDialog2 extends ModifyDeskDialog {

    public final int mode;
    public final Object owner;

    /**
     * The mode is fixed here and only read in refreshData, where owner is cast to the type that
     * mode expects, so a mismatched owner fails with a ClassCastException at refresh time rather
     * than at construction.
     */
    public ClientCountDialog2(Object owner, Context context, DeskDetailInfo detail, CookMethodInfo deskInfo, int mode) {
        super(context, detail, deskInfo);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void refreshData() {
        switch (mode) {
            case 0:
                ReserveClickListener listener = (ReserveClickListener) this.owner;
                // As in the other modes, empty text counts as one guest.
                int guests = this.peopleEdit.getText().toString().equals("") ? 1 : Integer.parseInt(this.peopleEdit.getText().toString());
                DeskDetailInfo deskDetail = this.deskDetail;
                // The count is stored on the dialog's own detail and read back as the rens text,
                // so an entry of 4 puts rens='4' on every row and in param1.
                deskDetail.setmClientNum(guests);
                FbsmartClient client = new FbsmartClient(listener.activity);
                String rens = "" +  deskDetail.getmClientNum();
                String id = deskDetail.getmWaiterID();
                final String consumeId = deskDetail.getmConsumeId();
                // The remark goes into XML element text, so htmlEncode escapes characters such as
                // < and & before it is formatted in.
                String encodedRemark = TextUtils.htmlEncode(this.remarkEdit.getText().toString());

                // The callback is set before the request is sent, so the reply is routed to the
                // DelayedTask that holds this dialog.
                client.callback = new DelayedTask(11, this);
                CookMethodInfo deskOrder = this.deskInfo;

                String orderId = deskOrder.orderNo;
                DeskDetailInfo deskDetail2 = deskOrder.detail;
                // Customer and phone go inside single-quoted XML attributes; htmlEncode also
                // escapes quote characters, so a value containing ' cannot end the attribute
                // early.
                String customer = TextUtils.htmlEncode(deskDetail2.getmCustomer());
                String customerId = TextUtils.htmlEncode(deskDetail2.getMtle());
                String stringBuilderFull = "";

                // One row per union desk, each with the same guest count, waiter, customer and
                // phone; for union desks A1 and A2 this yields two rows, and an empty list leaves
                // the desk element empty.
                for (String desk: deskDetail2.getmUnionDesk()) {
                    stringBuilderFull = stringBuilderFull + "<row rens='" + rens + "' usr='" + id + "' customer='" + customer + "' phone='" + customerId + "'>" + desk + "</row>";

                }
                // The waiterid element carries the current member's id while param3 carries the
                // desk's waiter id; deskid is sent empty and the sequence number comes from
                // client.nextSeq().
                String request = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='yudopen' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><consumeid>%s</consumeid><param1>%s</param1><param2>%s</param2><desk>%s</desk><param3>%s</param3><param4>%s</param4></data></fbsmart>", client.deviceId, client.deviceType, client.nextSeq(), DataStore.getInstance().getNowMember().id ,"", consumeId, rens, orderId, stringBuilderFull, id, encodedRemark);
                // Mode 0 does not dismiss the dialog here; the request runs inside TaskCallback
                // with code 6 while the progress alert is shown.
                new ProgressAlert(client.activity).show("稍候", "开台...", new TaskCallback(client, request, 6));
                break;
            case 2: {
                // The order screen's idle desk: the guest count is set (empty counts as one guest)
                // and the desk is opened and read back.
                OrderedDishesActivity activity = (OrderedDishesActivity) this.owner;
                String people = this.peopleEdit.getText().toString();
                this.deskDetail.setmClientNum(people.equals("") ? 1 : Integer.parseInt(people));
                // If saving or reloading fails, the error is shown, but the dish list is still
                // refreshed and the dialog still dismissed.
                try {
                    ServerClient.getInstance().saveDesk(this.remarkEdit.getText().toString(), this.deskInfo);
                    this.deskInfo.detail = DeskOrderController.loadDeskDetail(this.context, this.deskInfo);
                } catch (ServerMsgException exception) {
                    DialogUtil.showError(activity, exception.getMessage());
                }
                activity.refreshDishList();
                this.dismiss();
                break;
            }
            default:
                UiMessageHandler handler = (UiMessageHandler) this.owner;
                boolean isEmpty = this.peopleEdit.getText().toString().equals("");

                DeskOrderController controller = (DeskOrderController) handler.target;
                // The count is set before saveDesk so that the save sends it.
                if (isEmpty) {
                    controller.deskOrder.detail.setmClientNum(1);
                } else {
                    controller.deskOrder.detail.setmClientNum(Integer.parseInt(this.peopleEdit.getText().toString()));
                }

                String remark = this.remarkEdit.getText().toString();
                try {
                    ServerClient.getInstance().saveDesk(remark, controller.deskOrder);
                    CookMethodInfo newDesk = controller.deskOrder;
                    // The reloaded detail replaces the one that held the entered count, which is
                    // why the count is applied a second time below.
                    DeskDetailInfo newDeskDetail = DeskOrderController.loadDeskDetail(this.context, newDesk);
                    controller.deskOrder.detail = newDeskDetail;

                    // nowDesk is read before setNowDesk replaces it, so the controller keeps the
                    // desk that was current before this save.
                    controller.nowDesk = DataStore.getInstance().getNowDesk();
                    if (peopleEdit.getText().toString().equals("")) {
                        controller.deskOrder.detail.setmClientNum(1);
                    } else {
                        controller.deskOrder.detail.setmClientNum(Integer.parseInt(this.peopleEdit.getText().toString()));

                    }

                    DataStore.getInstance().setNowDesk(controller.deskOrder);

                    // Message 2 reports success to the controller's handler.
                    controller.handler.sendEmptyMessage(2);
                } catch (ServerMsgException exception) {

                    controller.lastError = new ServerMsgException();
                    // On failure the controller keeps the exception in lastError and receives
                    // message 5, then message 3, in that order.
                    controller.lastError = exception;
                    controller.handler.sendEmptyMessage(5);
                    controller.handler.sendEmptyMessage(3);
                }
                // The dialog closes on success and on failure alike.
                this.dismiss();
                break;
        }
    }
}
