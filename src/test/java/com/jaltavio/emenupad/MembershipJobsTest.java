package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Jobs of membership. */
@RunWith(AppTestRunner.class)
public class MembershipJobsTest {
    private CookMethodInfo desk;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        ServerClient.getInstance().login("01", "123");
        desk = DataStore.getInstance().getOrderCache().find("A01");
        ServerClient.getInstance().openDesk(desk, "2", "01", "");
        desk.detail = ServerClient.getInstance().fetchDeskDetail(desk);
        DataStore.getInstance().setNowDesk(desk);
    }

    @Test
    public void aMemberIsFoundByPhoneBoundAndUnbound() throws Exception {
        K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("13500000005");
        activity.findViewById(R.id.member_search).performClick();
        assertTrue(TestHost.waitFor(() -> ((TextView) activity.findViewById(R.id.member_name)).getText().toString().equals("会员：陈静")));
        assertEquals("卡号：CY20001", ((TextView) activity.findViewById(R.id.member_card)).getText().toString());
        activity.findViewById(R.id.member_bind).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("13500000005", desk.memberNo);

        TestHost.pos.getRestaurant().desk("A01").bill.customer = "13500000005";
        K3CloudMembershipActivity again = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        assertEquals("会员：陈静", ((TextView) again.findViewById(R.id.member_name)).getText().toString());
        again.findViewById(R.id.member_unbind).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill.customer.equals("")));
        assertEquals("", desk.memberNo);
    }

    @Test
    public void aMemberIsCreated() throws Exception {
        K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        activity.findViewById(R.id.member_create).performClick();
        android.view.View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((EditText) dialog.findViewById(R.id.membership_name)).setText("周敏");
        ((EditText) dialog.findViewById(R.id.membership_phone)).setText("13300000007");
        dialog.findViewById(R.id.membership_ok).performClick();
        assertTrue(TestHost.waitFor(() -> "周敏".equals(TestHost.k3Cloud.cardHolder("13300000007"))));
        assertTrue(TestHost.waitFor(() -> TestHost.dialogView(activity, "dialog_fragment") == null));
    }
}
