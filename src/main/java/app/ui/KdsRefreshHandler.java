/*
 * Serves as an RxJava emitter source, a result consumer or a growable chunked list, depending on
 * which constructor built it. subscribe needs the desk-refresh role, accept needs the dish-status
 * role and add needs the chunked-list role.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.dialog.FbsmartClient;
import app.dispatch.DispatchHandler;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.jaltavio.rest.xjk.Dish;
import com.jaltavio.rest.xjk.KdsData;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

/**
 * The constructor decides the role: desk refresh (Context, CookMethodInfo), chunked list (no arguments)
 * or dish status update (activity, dish). data, target and index change meaning with it.
 */
public final class KdsRefreshHandler implements ObservableOnSubscribe, Consumer {

    /**
     * Current chunk in the list role, the desk in the refresh role, or the activity in the status
     * role.
     */
    public Object data;
    /**
     * Head chunk, Context or Dish.
     */
    public final Object target;
    /**
     * Next free slot, refresh mode or new dish status.
     */
    public int index;

    // Appends a value; slot 4 of a full chunk links to the next chunk.
    public void add(Object value) {
        Object[] data;
        int index;
        // Slots 0 to 3 hold values. When 4 is reached, a new 5-slot chunk goes into slot 4 and
        // filling resumes at 0. For example, adding a to f gives [a,b,c,d,next] and then [e,f,…].
        if (this.index == 4) {
            data = (Object[]) this.data;
            data[4] = new Object[5];
            this.index = 0;
            this.data = data[4];
        }
        data = (Object[]) this.data;
        index = this.index++;
        data[index] = value;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        FbsmartClient fbsmartClient = new FbsmartClient((Activity) target);
        CookMethodInfo deskInfo = (CookMethodInfo) data;
        Log.d("rxDeskDetail", "刷新 deskInfo = " + deskInfo.name);
        // The emitter goes into a kind-13 DispatchHandler, which handles the refresh reply.
        fbsmartClient.refreshDesk(deskInfo, index, new DispatchHandler(13, this, emitter));
    }

    @Override
    public void accept(Object value) {
        KdsData kdsData = (KdsData) value;
        Dish dish = (Dish) target;
        // Sets the dish's status to index, shows its name and status text, then redraws the list.
        dish.setFs(index);
        TairyoMonitorActivity activity = (TairyoMonitorActivity) data;
        String message = dish.getName() + " - " + dish.getFsStr();
        DialogUtil.showInfo(activity, message);
        activity.adapter.notifyDataSetChanged();
    }

    public KdsRefreshHandler(Context context, CookMethodInfo deskInfo, int index) {
        target = context;
        data = deskInfo;
        this.index = index;
    }

    public KdsRefreshHandler() {
        // Both fields start on the same chunk; target keeps the head while data moves on.
        target = new Object[5];
        this.data = target;
    }

    public KdsRefreshHandler(TairyoMonitorActivity activity, Dish dish, int index) {
        data = activity;
        target = dish;
        this.index = index;
    }
}
