/*
 * Carries out the follow-up to a desk chosen through the inherited DeskOrderController machinery.
 * The integer action selects what happens, and the untyped source holds the object that launched
 * the task. runAction reads the inherited pickedDesk and, depending on action, does one of these:
 * notifies the desk, writes it onto an order or pre-order, merges or switches the current desk
 * through ServerClient, or stores it as the selection. onDismiss, onCancel and onRetry switch on
 * the same code, so source must have the type each case casts it to. OrderActionTask creates this
 * task with action 3 for a merge and 6 for a switch.
 */
package app.ui;

import com.jaltavio.emenulib.SetMealDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import app.dialog.ResultCallback;
import app.dispatch.DispatchHandler;
import app.listeners.DialogButtonListener;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.util.DialogUtil;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.ReserveActivity;

public final class DeskActionTask extends DeskOrderController {
    /**
     * Selects the branch in every callback. A code not listed in a callback's switch does nothing
     * there, except in runAction, where any value outside 0 to 5 goes to the desk switch.
     */
    public final int action;
    /**
     * The object that started the task, and its required type depends on action. It is a
     * DispatchHandler for 1, an OrderedDishesButtonListener for 2, an OrderActionTask for 3 and
     * for the switch branch, an OrderedDishesActivity for 4, and an OrderedDishesCallback for 5.
     */
    public final Object source;

    public DeskActionTask(Object source, Context context, int action) {
        super(context);
        this.action = action;
        this.source = source;
    }

    @Override
    public final void runAction() {
        switch (action) {
            case 0: {

                // Action 0 only hands the chosen desk to the inherited notifyDesk.
                notifyDesk(context, pickedDesk);
                break;
            }

            case 1: {
                // Action 1 uses two parts of the handler: its target is the desk record being
                // edited, and its source is the listener of the ordered-dishes screen. The picked
                // desk's code and name are copied onto the target before the login dialog is shown
                // on that screen.
                DispatchHandler dispatchHandler = (DispatchHandler) source;
                String code = pickedDesk.code;
                {
                    CookMethodInfo desk = (CookMethodInfo) dispatchHandler.target;
                    desk.setCode(code);
                    desk.name = pickedDesk.name;
                    OrderedDishesButtonListener listener = (OrderedDishesButtonListener) dispatchHandler.source;
                    OrderedDishesActivity host = listener.activity;

                    OrderedDishesActivity.showLoginDialog(host);

                }
                break;
            }
            case 2:
                // Only pre-order mode on this edition updates the pre-order desk name in place.
                // Every other configuration falls back to notifyDesk, like action 0.
                if (AppConfig.isPreOrder && AppConfig.edition.equals("V2023")) {
                    OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                    // The name is written both through setDeskName and directly into the deskName
                    // field before updateDeskInfo is called.
                    listener.activity.preOrderDesk.setDeskName(pickedDesk.name);
                    OrderedDishesActivity activity = listener.activity;
                    activity.preOrderDesk.deskName = pickedDesk.name;
                    activity.updateDeskInfo();

                } else {
                    notifyDesk(context, pickedDesk);

                }
                break;
            case 3: {
                // 并台
                OrderActionTask task = (OrderActionTask) source;
                final CookMethodInfo current = DataStore.getInstance()
                        .getNowDesk();
                // A blank desk code, or picking the desk that is already current, ends the merge
                // without a server call or any message.
                if (pickedDesk.code.equals("")
                        || current.code.equals(pickedDesk.code)) {

                } else {
                    // The activity is reached through a chain: the OrderActionTask's source, that
                    // ChoiceClickListener's owner, then that OrderClickHandler's owner. The task
                    // must therefore have been created from that click path, which is
                    // OrderActionTask kind 1.
                    OrderedDishesActivity activity = (OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) task.source).owner).owner;
                    try {
                        // The local swap below runs only after mergeDesk returns. A
                        // ServerMsgException skips the swap and shows the server's message
                        // instead, leaving both desks unchanged.
                        ServerClient.getInstance().mergeDesk(current,
                                pickedDesk);
                        // Swaps the two desks' detail objects and re-stamps their ids. With
                        // current A and picked B, A ends up holding B's former detail relabelled
                        // with A's code, B holds A's former detail relabelled with B's code, and B
                        // becomes the current desk. The old detail must be saved first because the
                        // next line overwrites current.detail.
                        final DeskDetailInfo deskDetailInfo = current.detail;
                        current.detail = pickedDesk.detail;
                        current.detail.setId(current.code);
                        pickedDesk.detail = deskDetailInfo;
                        deskDetailInfo.setId(pickedDesk.code);
                        DataStore.getInstance().setNowDesk(pickedDesk);
                        // Confirming the success dialog hands the previous desk to
                        // ChoiceClickListener with code 5.
                        new AlertDialog.Builder(activity)
                                .setTitle("提示").setMessage("桌台["
                                        + current.name + "]与["
                                        + pickedDesk.name + "]并台成功。").setPositiveButton(R.string.ok_button_label,
                                        new ChoiceClickListener(5, this, current)
                                )
                                .show();

                    } catch (ServerMsgException e) {
                        new AlertDialog.Builder((OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) task.source).owner).owner)
                                .setTitle("提示")
                                .setMessage(e.getMessage())
                                .setPositiveButton(
                                        R.string.ok_button_label,
                                        new DialogButtonListener(15)
                                )
                                .show();
                    }
                }
                break;
            }
            case 4:
                // Action 4 acts only in pre-order mode on this edition: the name goes onto the
                // pre-order desk and savePreOrder is called. Otherwise nothing happens.
                if (AppConfig.isPreOrder && AppConfig.edition.equals("V2023")) {
                    OrderedDishesActivity activity = (OrderedDishesActivity) source;
                    activity.preOrderDesk.setDeskName(pickedDesk.name);
                    activity.preOrderDesk.deskName = pickedDesk.name;
                    activity.savePreOrder();
                }
                break;
            case 5: {
                // Action 5 stores the pick as selectedDesk and calls refreshDesk. source must be
                // an OrderedDishesCallback, or the cast throws.
                OrderedDishesCallback callback = (OrderedDishesCallback) source;
                selectedDesk = pickedDesk;
                refreshDesk();
                break;
            }

            default: {
                // 换台
                OrderActionTask task = (OrderActionTask) source;
                final CookMethodInfo current = DataStore.getInstance()
                        .getNowDesk();
                // Same guard as the merge: an empty code, or the current desk itself, is ignored.
                if (pickedDesk.code.equals("")
                        || current.code.equals(pickedDesk.code)) {

                } else {
                    try {
                        ServerClient.getInstance().switchDesk(current,
                                pickedDesk);
                        final DeskDetailInfo deskDetailInfo = current.detail;
                        // Unlike the merge, the departing desk's saved order is deleted before its
                        // detail is handed to the picked desk. The swap otherwise matches the
                        // merge case.
                        deskDetailInfo.deleteSavedOrder();
                        current.detail = pickedDesk.detail;
                        current.detail.setId(current.code);
                        pickedDesk.detail = deskDetailInfo;
                        deskDetailInfo.setId(pickedDesk.code);
                        DataStore.getInstance().setNowDesk(pickedDesk);
                        DialogUtil.showMessage(((OrderedDishesButtonListener) task.source).activity, "从桌台["
                                + current.name + "]到桌台["
                                + pickedDesk.name
                                + "]换台成功。");
                        ((OrderedDishesButtonListener) task.source).activity.dishAdapter.notifyDataSetChanged();

                    } catch (ServerMsgException e) {
                        DialogUtil.showMessage(((OrderedDishesButtonListener) task.source).activity, e.getMessage());
                    }
                }
                break;
            }

        }
    }

    @Override
    public final void onDismiss() {
        // On dismissal, action 0 reports an empty result to the SetMealDialog's callback if one is
        // set, so source must be that dialog for action 0. Action 2 refreshes the dish list, and
        // other actions do nothing.
        switch (action) {

            case 0: {

                SetMealDialog dialog = (SetMealDialog) source;
                ResultCallback callback = dialog.callback;
                if (callback != null) {
                    callback.onResult("");
                }
                break;
            }

            case 1:

                break;
            case 2: {
                OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                {
                    listener.activity.dishAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public final void onCancel() {
        // Cancelling with action 2 or 5 refreshes the owning activity's dish list. Actions 0, 1
        // and any others do nothing.
        switch (action) {

            case 0:
            case 1:
                break;

            case 2: {
                OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                {
                    listener.activity.dishAdapter.notifyDataSetChanged();
                }
                break;
            }

            case 5:

            {
                OrderedDishesCallback callback = (OrderedDishesCallback) source;
                {
                    callback.activity.dishAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onRetry() {
        // Actions 0 and 2 open ReserveActivity with the picked desk's name and the isYuDingDaoru
        // extra set to false. Action 2 also refreshes the dish list afterwards.
        switch (action) {

            case 0: {

                Intent intent = new Intent();
                intent.setClass(this.context, ReserveActivity.class);
                intent.putExtra("deskName", pickedDesk.name);
                intent.putExtra("isYuDingDaoru", false);
                context.startActivity(intent);

                break;
            }
            case 1:
                break;
            case 2: {
                Intent intent = new Intent();
                intent.setClass(this.context, ReserveActivity.class);
                intent.putExtra("deskName", pickedDesk.name);
                intent.putExtra("isYuDingDaoru", false);
                context.startActivity(intent);
                {
                    OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                    {
                        listener.activity.dishAdapter.notifyDataSetChanged();
                    }
                }
            }


        }
    }
}
