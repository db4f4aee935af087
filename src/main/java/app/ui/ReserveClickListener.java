/*
 * Click handler for the reservation screen: mode 0 closes it, and any other mode confirms the
 * reservation. When isYuDingDaoru is set, the current desk is opened at once through
 * ServerClient.openDesk with the reservation's guest count, waiter id and id. A non-empty consume
 * id then gets the reservation's dishes appended to the current desk and moves on to the
 * ordered-dishes screen. Otherwise a ClientCountDialog2 in mode 0 asks for the guest count and
 * sends the yudopen request.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.ReserveActivity;

import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.util.DialogUtil;

import java.util.ArrayList;

public final class ReserveClickListener implements View.OnClickListener {

    public final int mode;
    public final ReserveActivity activity;

    public ReserveClickListener(ReserveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                activity.finish();
                return;
            default:
                ReserveActivity reserveActivity = activity;
                if (reserveActivity.isYuDingDaoru) {
                    try {
                        String consumeId = ServerClient.getInstance().openDesk(DataStore.getInstance().getNowDesk(), String.valueOf(reserveActivity.deskDetailInfo.getmClientNum()), reserveActivity.deskDetailInfo.getmWaiterID(), reserveActivity.deskDetailInfo.getId());
                        // An empty consume id ends the click with nothing changed and the
                        // reservation screen still open.
                        if (!consumeId.equals("")) {
                            reserveActivity.deskDetailInfo.setmConsumeId(consumeId);
                            ArrayList<DeskDishInfo> ttdishes = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos();
                            ArrayList<DeskDishInfo> temps = reserveActivity.deskDetailInfo.getmDeskDishInfos();
                            // The reservation's dishes are appended after the dishes already on
                            // the current desk, keeping their order.
                            for (int j = 0; j < temps.size(); j++)
                                ttdishes.add(temps.get(j));
                            DataStore.getInstance().getNowDesk().detail.setmDeskDishInfos(ttdishes);
                            DataStore.getInstance().getNowDesk().detail.setmConsumeId(consumeId);
                            reserveActivity.startActivity(new Intent(reserveActivity, OrderedDishesActivity.class));
                            reserveActivity.finish();
                            // finish does not end this method, so the reservation detail is still
                            // saved to disk after the screen is closed.
                            reserveActivity.deskDetailInfo.saveOrders2disk();
                            return;
                        }
                        return;
                    } catch (ServerMsgException e) {
                        e.printStackTrace();
                        DialogUtil.showError(reserveActivity, e.getMessage());
                        return;
                    }
                }
                // This listener is passed as owner, and ClientCountDialog2 mode 0 reads its
                // activity field to build its FbsmartClient.
                new ClientCountDialog2(this, reserveActivity, reserveActivity.deskDetailInfo, reserveActivity.desk, 0).show();
                return;
        }
    }
}
