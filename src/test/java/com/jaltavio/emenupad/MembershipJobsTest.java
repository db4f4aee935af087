/*
 * Runs the member screens under Robolectric against the stub member servers in TestHost, with the
 * edition switch in AppConfig choosing which member service a search uses. Each test starts with
 * desk A01 opened for two guests, and tearDown clears the edition so a test that sets it leaves
 * none behind. Searches, binds and creations reply asynchronously, so their effects are polled
 * with TestHost.waitFor.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs of membership. */
@RunWith(RobolectricTestRunner.class)
public class MembershipJobsTest {
    /**
     * Desk A01, opened anew in setUp for each test; bind and unbind write the member onto it.
     */
    private CookMethodInfo desk;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        // Opens A01 for two guests from the cover, so every member action here has a current desk
        // to bind to.
        desk = TestHost.openFromCover("A01", "2");
    }

    @After
    public void tearDown() {
        // Several tests set the edition without a finally block; resetting it here keeps later
        // tests in the default edition.
        AppConfig.edition = "";
    }

    @Test
    public void aMemberIsFoundByPhoneThroughTheCyApi() throws Exception {
        K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("13500000005");
        activity.findViewById(R.id.member_search).performClick();
        // The search runs in the background, so the test waits for the name line and only then
        // reads the card line.
        assertTrue(TestHost.waitFor(() -> ((TextView) activity.findViewById(R.id.member_name)).getText().toString().equals("会员：陈静")));
        assertEquals("卡号：CY20001", ((TextView) activity.findViewById(R.id.member_card)).getText().toString());
    }

    @Test
    public void aYaZuoMemberIsFoundByPhoneWithItsListsBoundAndUnbound() throws Exception {
        AppConfig.edition = "YAZUO";
        K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_text)).setText("13700000003");
        activity.findViewById(R.id.member_search).performClick();
        TextView detail = activity.findViewById(R.id.member_detail);
        // The name and the account history may come back in separate replies, so the wait covers
        // both before the card line is read.
        assertTrue(TestHost.waitFor(() -> ((TextView) activity.findViewById(R.id.member_name)).getText().toString().equals("会员：王芳")
                && detail.getText().toString().contains("2024-03-02 21:40:35  消费  -100.00  余额 520.00")));
        assertEquals("卡号：YZ0000001", ((TextView) activity.findViewById(R.id.member_card)).getText().toString());

        activity.findViewById(R.id.member_evaluate).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.dialogView(activity, "dialog_fragment") != null));
        android.view.View evaluates = TestHost.dialogView(activity, "dialog_fragment");
        assertTrue(TestHost.texts(evaluates).contains("5分\n鱼很新鲜，服务热情"));
        evaluates.findViewById(R.id.evaluates_close).performClick();
        // The tag options are loaded while the evaluation dialog is open; waiting for the dialog
        // to close and optionMap to fill makes sure the tag list below has its entries.
        assertTrue(TestHost.waitFor(() -> TestHost.dialogView(activity, "dialog_fragment") == null && !activity.optionMap.isEmpty()));
        activity.findViewById(R.id.member_tag_change).performClick();
        ListView tags = TestHost.dialogView(activity, "dialog_fragment").findViewById(R.id.select_list);
        assertEquals("不吃辣 素食 常客", tags.getAdapter().getItem(0) + " " + tags.getAdapter().getItem(1) + " " + tags.getAdapter().getItem(2));

        activity.findViewById(R.id.member_bind).performClick();
        // Binding finishes the screen at once and stores the phone on the desk, while the card uid
        // reaches DataStore.yazuoDesk later.
        assertTrue(activity.isFinishing());
        assertEquals("13700000003", desk.memberNo);
        assertTrue(TestHost.waitFor(() -> "5A3C11F0".equals(DataStore.getInstance().yazuoDesk.cardUid)));
        // The stub's bill is given the member's phone as customer, so a freshly built screen is
        // expected to show the member without any search.
        TestHost.pos.getRestaurant().desk("A01").bill.customer = "13700000003";
        K3CloudMembershipActivity again = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        assertEquals("会员：王芳", ((TextView) again.findViewById(R.id.member_name)).getText().toString());
        again.findViewById(R.id.member_unbind).performClick();
        // Unbinding clears the customer on the stub bill and the member number on the desk.
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill.customer.equals("")));
        assertEquals("", desk.memberNo);

        // An unknown phone last: a search's late replies would otherwise land on the next one's member.
        ((EditText) again.findViewById(R.id.search_text)).setText("13900009999");
        again.findViewById(R.id.member_search).performClick();
        assertTrue(TestHost.waitFor(() -> ShadowToast.showedToast("会员不存在")));
    }

    @Test
    public void aMemberSearchThatCannotReachKingdeeSaysSo() throws Exception {
        AppConfig.edition = "YAZUO";
        // The port is kept so a new stub can be started on the same one in the finally block
        // below.
        int port = TestHost.k3Cloud.getPort();
        TestHost.k3Cloud.stop();
        try {
            K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.search_text)).setText("13700000003");
            activity.findViewById(R.id.member_search).performClick();
            // The error dialog names the unreachable server's address, yet name, card and balance
            // must still appear, so a failed call to that server does not blank the member.
            assertTrue(TestHost.waitFor(() -> TestHost.dialogText().contains("127.0.0.1:" + port)
                    && ((TextView) activity.findViewById(R.id.member_name)).getText().toString().equals("会员：王芳")
                    && ((TextView) activity.findViewById(R.id.member_card)).getText().toString().equals("卡号：YZ0000001")
                    && ((TextView) activity.findViewById(R.id.member_detail)).getText().toString().contains("余额 520.00")));
        } finally {
            // A new stub on the same port replaces the stopped one, so later tests find it where
            // they expect.
            TestHost.k3Cloud = new stubs.http.K3CloudStub(java.nio.file.Paths.get("stubs/http/data/k3cloud"), port);
            TestHost.k3Cloud.start();
        }
    }

    @Test
    public void aKingdeeMembersDiscountShowsOnTheOrder() throws Exception {
        AppConfig.edition = "JINDIE";
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu grid fills only after the dishes load; at least two dishes are needed for the
        // two quick adds below.
        assertTrue(TestHost.waitFor(() -> menu.gridViews[0].getAdapter() != null && menu.gridViews[0].getAdapter().getCount() > 1));
        // 宫保鸡丁 (38) and 鱼香肉丝 (32): each line gets its own 10 %.
        menu.gridViews[0].getAdapter().getView(0, null, menu.gridViews[0]).findViewById(R.id.grid_dish_quick_add).performClick();
        menu.gridViews[0].getAdapter().getView(1, null, menu.gridViews[0]).findViewById(R.id.grid_dish_quick_add).performClick();
        K3CloudMembershipActivity member = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        ((EditText) member.findViewById(R.id.search_text)).setText("13500000005");
        member.findViewById(R.id.member_search).performClick();
        assertTrue(TestHost.waitFor(() -> ((TextView) member.findViewById(R.id.member_name)).getText().toString().equals("会员：陈静")));
        member.findViewById(R.id.member_bind).performClick();
        OrderedDishesActivity order = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        TextView discount = order.findViewById(R.id.ordered_dishes_rbtamt);
        // At 10 % per line, 38 gives 3.8 and 32 gives 3.2, so the discount field should read 7
        // once the bound member's discount has been applied.
        assertTrue(TestHost.waitFor(() -> discount.getText().toString().equals("7")));
    }

    @Test
    public void aMemberIsCreated() throws Exception {
        AppConfig.edition = "YAZUO";
        K3CloudMembershipActivity activity = Robolectric.buildActivity(K3CloudMembershipActivity.class).setup().get();
        activity.findViewById(R.id.member_create).performClick();
        android.view.View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((EditText) dialog.findViewById(R.id.membership_phone)).setText("13300000007");
        // The stub's count of answered requests is saved so the test can wait for the reply to
        // this one submission.
        int answered = TestHost.k3Cloud.answered;
        dialog.findViewById(R.id.membership_ok).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.k3Cloud.answered > answered));
        // With only a phone filled in, the server answers but no card holder is created and the
        // dialog stays open.
        assertTrue(TestHost.dialogView(activity, "dialog_fragment") != null && TestHost.k3Cloud.cardHolder("13300000007") == null);
        ((EditText) dialog.findViewById(R.id.membership_name)).setText("周敏");
        dialog.findViewById(R.id.membership_ok).performClick();
        // After a name is added the same submission creates the card holder, and the dialog then
        // closes.
        assertTrue(TestHost.waitFor(() -> "周敏".equals(TestHost.k3Cloud.cardHolder("13300000007"))));
        assertTrue(TestHost.waitFor(() -> TestHost.dialogView(activity, "dialog_fragment") == null));
    }
}
