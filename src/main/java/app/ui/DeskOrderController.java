package app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.dialog.UiMessageHandler;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.MainActivity;

import java.util.ArrayList;

/**
 * Places the current order (nowDesk) on a desk picked with search. deskText shows the desk picked
 * from the search list (ActionClickListener 5, ItemClickHandler); once that desk (deskOrder) is
 * loaded (dialog.WorkerThread), handler (UiMessageHandler 3) asks the guest count
 * (ClientCountDialog2), offers to merge the order's unsent dishes into the desk
 * (OrderMergeListener) and goes on to ordering on the desk.
 */
public final class DeskOrderController {
    public final Activity context;
    public final UiMessageHandler handler = new UiMessageHandler(3, this);
    public final AuxCache auxCache = DataStore.getInstance().getOrderCache();
    // Names of all desks, listed before anything is typed in the search.
    public final ArrayList deskNames = new ArrayList();
    public final TextView deskText;
    // The desks matching the search, and their numbered names as listed.
    public ArrayList desks = new ArrayList();
    public String[] names = new String[0];
    public CookMethodInfo nowDesk;
    public CookMethodInfo deskOrder;
    public ProgressDialog loadingDialog;
    public ServerMsgException lastError;

    public DeskOrderController(Activity context, TextView deskText) {
        this.context = context;
        this.deskText = deskText;
        this.nowDesk = DataStore.getInstance().getNowDesk();
        for (Object desk : auxCache.getDesks()) {
            deskNames.add(((CookMethodInfo) desk).name);
        }
    }

    /** Runs on the loading thread: the rest goes through the handler on the main thread. */
    public void onDeskLoaded() {
        handler.sendEmptyMessage(0);
    }

    /** Shows the picked desk and goes on to ordering on it. */
    public void refreshView() {
        deskText.setText(deskOrder.name);
        placeOrder();
    }

    /** The picked desk is the current desk now; its menu opens. */
    public void placeOrder() {
        DataStore.getInstance().setNowDesk(deskOrder);
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /** Fetches the desk's detail from the POS server, keeping the dishes not yet sent. */
    public static DeskDetailInfo loadDeskDetail(Context context, CookMethodInfo desk) throws ServerMsgException {
        DeskDetailInfo info = ServerClient.getInstance().fetchDeskDetail(desk);
        for (Object o : desk.detail.getmDeskDishInfos()) {
            if (((DeskDishInfo) o).getmState() == 101) {
                info.getmDeskDishInfos().add((DeskDishInfo) o);
            }
        }
        return info;
    }
}
