/*
 * Exercises the link to the POS run by TestHost through ServerClient, OrderSender and
 * FbsmartClient, after setUp has started the POS and downloaded the menu. The tests cover the
 * password check on login, and that dishes sent for a desk come back in its fetched detail. They
 * also check that a network-failure dialog reaches the user both when no server address is set and
 * when the server is stopped.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.dialog.FbsmartClient;
import app.dialog.ResultCallback;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.server.ServerClient;
import app.ui.OrderSender;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The POS link: ServerClient and FbsmartClient against the POS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PosLinkTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        assertTrue(ServerClient.getInstance().login("01", "123"));
        // A wrong password has to raise ServerMsgException with a non-empty message; returning
        // normally fails the test.
        try {
            ServerClient.getInstance().login("01", "999");
            fail("a wrong password is refused");
        } catch (ServerMsgException e) {
            assertTrue(e.getMessage(), e.getMessage().length() > 0);
        }
    }

    @Test
    public void deskDetailHoldsTheDishesAdded() throws Exception {
        CoverActivity activity = Robolectric.buildActivity(CoverActivity.class).setup().get();
        CookMethodInfo desk = DataStore.getInstance().getOrderCache().find("A01");
        ServerClient.getInstance().openDesk(desk, "2", "01", "");
        desk.detail.getmDeskDishInfos().add(new DeskDishInfo(((DishMenuData) DataStore.getInstance().getDishStore()).findDish("D001")));
        // A one-slot array lets the anonymous callback hand back a value the wait lambda can read.
        // Either a result or a failure message ends the wait, and the fetched detail then decides
        // the test.
        final Object[] reply = new Object[1];
        OrderSender.sendOrder(activity, desk, new ResultCallback() {
            public void onResult(Object result) {
                reply[0] = result;
            }

            public void onFailure(String message) {
                reply[0] = message;
            }
        });
        assertTrue(TestHost.waitFor(() -> reply[0] != null));

        DeskDetailInfo detail = ServerClient.getInstance().fetchDeskDetail(desk);
        assertEquals(1, detail.getmDeskDishInfos().size());
        assertEquals("D001", detail.getmDeskDishInfos().get(0).getmDishInfoId());
        // The guest count comes from the "2" passed to openDesk.
        assertEquals(2, detail.getmClientNum());
    }

    @Test
    public void theUserSeesTheNetworkFailureWithNoServerOrWithTheServerDown() throws Exception {
        CoverActivity activity = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The stored address is kept so it can be restored for the second case, where the address
        // is valid but the server is down.
        String address = activity.preferences.getString("server_address", "");
        activity.preferences.edit().putString("server_address", "").commit();
        new FbsmartClient(activity).login("01", "123", null);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().contains("网络连接失败")));

        activity.preferences.edit().putString("server_address", address).commit();
        TestHost.pos.stop();
        // Clearing the recorded dialogs keeps the second check from passing on the first case's
        // failure dialog.
        org.robolectric.shadows.ShadowAlertDialog.reset();
        new FbsmartClient(activity).login("01", "123", null);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().contains("网络连接失败")));
    }
}
