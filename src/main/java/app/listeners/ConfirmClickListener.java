/*
 * Handles a dialog button or list choice in one of five ways, picked by mode: clearing a desk with
 * a cleardesk XML command sent through FbsmartClient (0), answering an EasyPermissions rationale
 * dialog (1), reloading data on a worker thread with a progress handler (2), storing a refund
 * reason picked from a list and then asking for a quantity (3), and passing a chosen option to the
 * dish restore dialog (any other mode). The fields host, target and data are untyped, and each
 * mode casts them to its own types. A listener built with objects that don't match its mode fails
 * with ClassCastException on click.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.dialog.FbsmartClient;
import app.dialog.OperationCallback;
import app.dialog.ProgressAlert;
import app.dialog.TaskCallback;
import app.dialog.WeakDialogHandler;
import app.dialog.WorkerThread;
import app.dish.DishGridAdapter;
import app.dish.DishLongClickListener;
import app.menu.loader.DataStore;
import app.sync.DataSyncer;
import app.ui.ChoiceClickListener;
import app.ui.DelayedTask;
import app.ui.OrderClickHandler;
import app.ui.QuantityDialogHelper;
import app.dialog.UiMessageHandler;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.RationaleDialogFragment;
import pub.devrel.easypermissions.RationaleDialogFragmentCompat;
import pub.devrel.easypermissions.helper.PermissionHelper;

public final class ConfirmClickListener implements DialogInterface.OnClickListener
{
    /**
     * Selects the branch in onClick. The specialised constructors fix it at 0 or 1, and the
     * general constructor takes it as given.
     */
    public final int mode;
    public final Object target;
    public final Object host;
    public final Object data;

    /**
     * General constructor for any mode, where item becomes data. For mode 3, host must be a list
     * of RefundInfo and target a UiMessageHandler. For the default branch, host is a FoodInfo,
     * data a String array of options and target a DishLongClickListener.
     */
    public ConfirmClickListener (int mode, Serializable item, Object target, Object host) {
        this.mode = mode;
        this.target = target;
        this.host = host;
        this.data = item;
    }

    /**
     * Mode 0 constructor. context is cast to Activity on click, so it must be an Activity, and
     * info.detail must be set.
     */
    public ConfirmClickListener (Context context, CookMethodInfo info, OperationCallback cb) {
        this.mode = 0;

        this.host = context;
        this.data = info;
        this.target = cb;
    }

    /**
     * Mode 1 constructor for the framework rationale dialog; the dialog's activity becomes the
     * host that makes the permission request.
     */
    public ConfirmClickListener (RationaleDialogFragment dialog, PermissionRequest request, EasyPermissions.PermissionCallbacks callbacks)
    {
        mode = 1;

        Activity activity = dialog.getActivity ();

        this.host = activity;
        this.data = request;
        this.target = callbacks;
    }

    public ConfirmClickListener (RationaleDialogFragmentCompat dialog, PermissionRequest request, EasyPermissions.PermissionCallbacks callbacks)
    {
        mode = 1;

        // When the dialog sits in a parent fragment, the request is made through that fragment;
        // otherwise it goes through the dialog's activity.
        this.host = dialog.getParentFragment () != null ? dialog.getParentFragment () : dialog.getActivity ();
        this.data = request;
        this.target = callbacks;
    }

    @Override
    public final void onClick (DialogInterface dialogInterface, int which)
    {
        Object host = this.host;
        Object data = this.data;
        Object target = this.target;
        switch (mode)
        {
            case 0:
                FbsmartClient client = new FbsmartClient ((Activity) host);
                OperationCallback callback = (OperationCallback) target;
                DeskDetailInfo detailInfo = ((CookMethodInfo) data).detail;
                String id = detailInfo.getId();
                String state = detailInfo.getmDeskState();
                // DataStore must have a current member at this point, or reading its id throws.
                String waiter = (DataStore.getInstance ().getNowMember ()).id;
                String template = "<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='cleardesk' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><deskstate>%s</deskstate><consumeid>%s</consumeid></data></fbsmart>";
                // Arguments fill the template in order: device id, device type and sequence
                // number, then the escaped waiter, desk, state and consume ids. The first two go
                // in unescaped.
                Object[] args = new Object[] {client.deviceId, client.deviceType, Integer.valueOf (client.nextSeq ()), escapeXml (waiter), escapeXml (id), escapeXml (state), escapeXml (detailInfo.getmConsumeId ())};
                StringBuilder cmd = new StringBuilder (String.format (template, args));
                // The callback is stored on the client before the command is handed to
                // TaskCallback under a progress alert.
                client.callback = callback;
                new ProgressAlert (client.activity).show ("稍候", "清台...", new TaskCallback (client, cmd.toString (), 1));
                return;
            case 1:
                int reqId = ((PermissionRequest) data).getRequestCode ();
                // Any button other than the positive one takes the denial branch below.
                boolean confirm = (which == DialogInterface.BUTTON_POSITIVE);
                if (confirm) {
                    String[] permissions = ((PermissionRequest) data).getPerms ();
                    // A Fragment host requests through a PermissionHelper built for that fragment.
                    if (host instanceof Fragment) {
                        Fragment fragment = (Fragment) host;
                        if (Build.VERSION.SDK_INT < 23) {
                            PermissionHelper.newInstance (fragment).directRequestPermissions (reqId, permissions);
                        } else {
                            PermissionHelper.newInstance (fragment).directRequestPermissions (reqId, permissions);
                        }
                        return;
                    }
                    // Both rationale constructors store an Activity or a Fragment, so this throw
                    // is reached only when the dialog returned no activity.
                    if (!(host instanceof Activity)) {
                        throw new RuntimeException ("Host must be an Activity or Fragment!");
                    }
                    Activity hostActivity = (Activity) host;
                    PermissionHelper.newInstance (hostActivity).directRequestPermissions (reqId, permissions);
                    return;
                }
                EasyPermissions.PermissionCallbacks callbacks = (EasyPermissions.PermissionCallbacks) target;
                if (callbacks != null)
                {
                    // A denial reports every permission of the request, not a subset.
                    java.util.List denied = Arrays.asList(((PermissionRequest) data).getPerms ());
                    callbacks.onPermissionsDenied (reqId, denied);
                }
                break;
            case 2:
                {
                    // The ordered-dishes activity is reached through two owner links: the
                    // ChoiceClickListener's owner handler, then that handler's owner.
                    OrderedDishesActivity ordersActivity = (OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) target).owner).owner;

                    DataSyncer syncer = new DataSyncer (this, dialogInterface);

                    WeakDialogHandler handler = new WeakDialogHandler (Looper.getMainLooper (), ordersActivity, "提示", "数据加载中，请稍后...", syncer);
                    // Message 1 is sent before the worker thread starts, so it is queued ahead of
                    // anything the worker later sends to the same handler.
                    handler.sendEmptyMessage (1);
                    new WorkerThread (syncer, handler).start ();

                    break;
                }
            case 3:
                DeskDishInfo deskDishInfo = (DeskDishInfo) data;
                // which is the clicked row index, so it picks the matching RefundInfo; for
                // example, which 2 takes the third reason's id.
                String reasonId = ((RefundInfo) ((ArrayList) host).get (which)).id;
                deskDishInfo.setmReasonID (reasonId);
                OrderedDishesActivity activity = (OrderedDishesActivity) ((UiMessageHandler) target).target;
                // The quantity dialog is prefilled with the dish's current count and gets this
                // listener through QuantityDialogHelper.
                QuantityDialogHelper helper = new QuantityDialogHelper (0, this);
                helper.showQuantityDialog ("请输入赠菜数量", deskDishInfo.getmCount (), activity);
                return;
            default:
                // which indexes the options array, so it must be a list row, not a button code;
                // the chosen string, the adapter and the food go to the restore dialog.
                DishGridAdapter.showRestoreDialog (((DishLongClickListener) target).adapter, (FoodInfo) host, ((String[]) data)[which], new DelayedTask (23, this));
        }
    }

    /**
     * Replaces & < > " and ' with entity references so that the member, desk, state and consume
     * ids can't end the single-quoted attributes or element text of the cleardesk command; a null
     * value stays null.
     */
    private static String escapeXml (Object value)
    {
        if (value == null) {
            return null;
        }
        String text = value.toString ();
        StringBuilder out = new StringBuilder (text.length ());
        for (int i = 0; i < text.length (); i++) {
            char c = text.charAt (i);
            switch (c) {
                case '&': out.append ("&amp;"); break;
                case '<': out.append ("&lt;"); break;
                case '>': out.append ("&gt;"); break;
                case '"': out.append ("&quot;"); break;
                case '\'': out.append ("&apos;"); break;
                default: out.append (c);
            }
        }
        return out.toString ();
    }
}
