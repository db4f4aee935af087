package app.desk;

import app.dialog.ResultCallback;

import com.jaltavio.emenulib.BstSelectlDialog;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;
import com.jaltavio.rest.kingdee.K3CloudReturn;

import java.util.ArrayList;

/**
 * The member tags picked in the multi-choice dialog of the membership screen: the checked states,
 * one per tag in memberTags' order, become the tags' F_PAE_Radio.
 */
public final class TagSelectListener implements ResultCallback {
    public final K3CloudMembershipActivity activity;
    public final BstSelectlDialog dialog;

    public TagSelectListener(K3CloudMembershipActivity activity, BstSelectlDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object result) {
        ArrayList states = (ArrayList) result;
        ArrayList<K3CloudReturn.MemberTag> tags = activity.memberTags;
        for (int i = 0; i < tags.size(); i++) {
            tags.get(i).F_PAE_Radio = (Boolean) states.get(i);
        }
    }

    @Override
    public void onFailure(String message) {
    }
}
