/*
 * Acts as an RxJava Observable source that either refreshes a desk or opens it on the server, and
 * finishes through ResultCallback. Mode 0 asks FbsmartClient.refreshDesk for the desk, and
 * ResultCallback mode 1 merges the returned detail and emits it. Any other mode builds an opendesk
 * XML command from the desk's detail and runs it under a progress alert, with ResultCallback mode
 * 2 emitting the desk. In both cases the Observable is completed or failed from the callback, not
 * from subscribe itself.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;

import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import app.menu.loader.DataStore;
import app.sync.DataSyncer;

import com.jaltavio.emenulib.vo.CookMethodInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class DeskOpener implements ObservableOnSubscribe
{
    public final int mode;
    public final Context context;
    /**
     * The desk both modes send. ResultCallback reads it back through this field, and mode 1
     * replaces its detail.
     */
    public final CookMethodInfo desk;

    public DeskOpener (Context context, CookMethodInfo desk, int mode)
    {
        this.mode = mode;
        this.context = context;
        this.desk = desk;
    }

    @Override
    public final void subscribe (ObservableEmitter result)
    {
        CookMethodInfo desk = this.desk;
        Context host = context;
        switch (this.mode)
        {
            case 0:
                // context must be an Activity in both modes, as it is cast here and below.
                FbsmartClient client = new FbsmartClient ((Activity) host);
                String deskCode = desk.code;
                // The emitter is handed on to the callback, so subscribe returns before any result
                // arrives.
                client.refreshDesk (desk, 0, new ResultCallback (1, this, result));
                return;
            default:
                FbsmartClient openClient = new FbsmartClient ((Activity) host);
                String memo = desk.detail.getmMemo ();
                String qr = desk.detail.getQr ();
                ResultCallback callback = new ResultCallback (2, this, result);
                String status = desk.detail.getmDeskState ();
                // A desk state of "3" is sent as "1", and any other state goes unchanged. The
                // detail's state must be non-null here.
                if (status.equals ("3")) {status = "1";}
                String template = "<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='opendesk' seq='%d' dnt=\"1\"><data><type>%s</type><desk><deskid bill='%s' menu='%s' child='%d' freechild='%d' menu_price='%s'>%s</deskid><rens>%d</rens><waiterid>%s</waiterid><phone>%s</phone><customer>%s</customer></desk><param3>%s</param3><param4>%s</param4><seat>%s</seat><lx>%s</lx><qr>%s</qr><token>%s</token></data></fbsmart>";
                // The twenty arguments follow the template order. seq, child, freechild and rens
                // use %d and take integers, and the device id and type go in unescaped. The
                // waiterid element gets the logged-in member from DataStore, while param3 carries
                // the detail's own waiter id.
                Object[] args = new Object[] {openClient.deviceId, openClient.deviceType, Integer.valueOf (openClient.nextSeq ()), escapeXml (status), escapeXml (desk.detail.getmConsumeId ()), escapeXml (desk.detail.getMenuId ()), (Integer.valueOf (desk.detail.getChildNum ())), (Integer.valueOf (desk.detail.getFreeChild ())), escapeXml (desk.detail.getMenuPrice ()), escapeXml (desk.id), Integer.valueOf (desk.detail.getmClientNum ()), escapeXml ((DataStore.getInstance ()).getNowMember ().id), escapeXml (desk.detail.getMtle ()), escapeXml (desk.detail.getmCustomer ()), escapeXml (desk.detail.getmWaiterID ()), escapeXml (memo), escapeXml (desk.detail.getmSeatID ()), escapeXml (desk.lx), escapeXml (qr), escapeXml (desk.token)};
                StringBuilder cmd = new StringBuilder (String.format (template, args));
                openClient.callback = callback;
                // The client already holds the mode 2 callback, which finishes the Observable with
                // the desk or an error.
                new ProgressAlert (openClient.activity).show ("稍候", "开台...", new DataSyncer (5, cmd.toString (), openClient, desk));
                return;
        }
    }

    /**
     * Escapes the five XML special characters, so values are safe inside the single-quoted
     * attributes and element text. For example, a<b'c becomes a&lt;b&apos;c. It works one
     * character at a time, so an existing &amp; becomes &amp;amp;. Null returns null, which
     * String.format prints as the text "null".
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
