/*
 * Sends a hasten request for one dish of the current desk when an item in a choice dialog is
 * tapped. The tapped index picks the hasten type, "2" for the first item and "3" for any other. It
 * also picks the cuisine number at that same index in list, so list must follow the dialog's item
 * order. ActionCallback kind 20 is given this listener.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.callback.ActionCallback;
import app.dialog.FbsmartClient;
import app.dish.OrderRefreshCallback;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;

import java.util.ArrayList;

public final class OrderConfirmListener implements DialogInterface.OnClickListener {
    public final OrderRefreshCallback callback;
    public final Context context;
    public final ArrayList list;
    public final DeskDishInfo info;

    public OrderConfirmListener(Context context, DeskDishInfo info, ArrayList arrayList, OrderRefreshCallback callback) {
        this.context = context;
        this.info = info;
        this.list = arrayList;
        this.callback = callback;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        String hastenType = which != 0 ? "3" : "2";
        // The cast requires the listener to have been built with an Activity as its context.
        FbsmartClient client = new FbsmartClient((Activity) context);
        CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
        String cuisineNo = (String) list.get(which);

        client.sendHasten(nowDesk, info, hastenType, cuisineNo, new ActionCallback(20, this));
    }
}
