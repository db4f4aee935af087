package app.desk;

import com.jaltavio.emenupad.custom.CyMembershipCallback;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;

/**
 * The reply of the YaZuo member query ({code, msg, data:{cardNo, name, mobile}}): read as the cy
 * member query's reply, with the phone under "mobile".
 */
public final class YaZuoMemberCallback extends CyMembershipCallback {

    public YaZuoMemberCallback(K3CloudMembershipActivity activity) {
        super(activity, "mobile");
    }
}
