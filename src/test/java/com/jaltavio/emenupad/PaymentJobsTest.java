/*
 * Each test starts from the same state built in setUp: the POS run by TestHost is started, the
 * menu is downloaded, desk A01 is opened for two guests, two portions of the menu's first dish are
 * added, a waiter logs in, and the ordered-dishes screen is built. The tests then drive that
 * screen's buttons and dialogs. They check the outcome on both sides: the restaurant state and
 * event log held by TestHost.pos, and the app's own DataStore. Every asynchronous result is
 * awaited through TestHost.waitFor rather than read at once.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The order screen's desk actions: checkout by cash and by QR payment through the dc78 stand-in, merging, moving and clearing desks. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {
    /**
     * The A01 order entry returned when the desk is opened; theDeskIsCleared reads its dish list
     * to prove the local order was emptied.
     */
    private CookMethodInfo desk;
    private OrderedDishesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        // The "2" is the guest count; the merge test relies on it when it expects 2 + 3 = 5
        // guests.
        desk = TestHost.openFromCover("A01", "2");
        // Two of 宫保鸡丁, the first dish of the menu screen's first page.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid views only get an adapter once the categories have loaded, so reading
        // gridViews[0] before this wait would fail.
        TestHost.waitFor(() -> menu.categoryAdapter != null && menu.categoryAdapter.groups != null && !menu.categoryAdapter.groups.isEmpty());
        View dish = menu.gridViews[0].getAdapter().getView(0, null, menu.gridViews[0]);
        // Two clicks give a quantity of two, which is the 76 due in both checkout tests.
        dish.findViewById(R.id.grid_dish_quick_add).performClick();
        dish.findViewById(R.id.grid_dish_quick_add).performClick();
        // Login comes after the dishes are added and before the ordered-dishes screen is built, so
        // that screen opens for a logged-in waiter.
        TestHost.logInOnCover();
        activity = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        TestHost.waitFor(() -> activity.listView.getAdapter() != null);
    }

    /**
     * Opens the function list behind btn_12 and clicks the entry at the given index; the tests use
     * 0 for checkout and 6 for merging. It acts on the latest alert dialog, so it must run right
     * after the click that opened the list.
     */
    private void chooseFunction(int item) {
        activity.btn_12.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void cashCheckout() throws Exception {
        // A restaurant without the QR payment (ZZJZ): the menu downloaded again has none.
        TestHost.pos.getRestaurant().payments.removeIf(p -> "ZZJZ".equals(p.get("code")));
        // The download is repeated so the app's copy of the payments also lacks ZZJZ. Without it
        // the app keeps the old list, and checkout would not show the cash dialog checked here.
        TestHost.download();
        chooseFunction(0);
        AlertDialog pay = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(TestHost.texts(pay.getWindow().getDecorView()).contains("应付金额:76元"));
        ((EditText) pay.findViewById(R.id.pay_et)).setText("100");
        assertEquals("找零:24元", ((TextView) pay.findViewById(R.id.pay_zhaoling)).getText().toString());
        pay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "5" is the bill state the POS holds after a checkout; the QR test expects the same
        // value.
        assertTrue(TestHost.waitFor(() -> "5".equals(TestHost.pos.getRestaurant().desk("A01").bill.state)));
        assertTrue(TestHost.pos.getRestaurant().events.stream().anyMatch(e -> e.endsWith("Cash 76")));
        assertTrue(TestHost.waitFor(() -> "结账成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void qrCheckoutIsRecordedOnceTheOrderIsPaid() throws Exception {
        // The order is sent and confirmed, and the waiter logs in again. Only then does the desk
        // detail carry the 76 to pay that the wait below checks.
        activity.btn_send.performClick();
        TestHost.confirmLatestDialog();
        TestHost.logIn(activity);
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().getNowDesk().detail.getPayFor() == 76F));
        chooseFunction(0);
        // Here checkout shows a dialog fragment whose quota_codes group lists the payment options;
        // the first child is clicked.
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((android.view.ViewGroup) dialog.findViewById(R.id.quota_codes)).getChildAt(0).performClick();
        assertEquals("确定用微信结账吗？", TestHost.dialogText());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.dc78.getOrders().size() == 1
                && org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.ui.PayHandler));
        // The unpaid order's status has been asked once more: nothing is recorded.
        int answered = TestHost.dc78.answered;
        // The count is taken first and the wait needs it to rise, so at least one status query is
        // known to have been answered while the order was unpaid.
        assertTrue(TestHost.waitFor(() -> TestHost.dc78.answered > answered));
        assertTrue(TestHost.pos.getRestaurant().events.isEmpty());

        assertTrue(TestHost.dc78.markPaid(TestHost.dc78.getOrders().get(0)));
        // The bill number is today's date as yyyyMMdd followed by 0001, the first bill of the day;
        // the event line "pay <bill> wx 76.0" must carry it.
        String bill = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "0001";
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("pay " + bill + " wx 76.0")));
        assertEquals("5", TestHost.pos.getRestaurant().desk("A01").bill.state);
        assertTrue(TestHost.waitFor(() -> ((TextView) activity.findViewById(R.id.ordered_dishes_pay_info)).getText().toString().equals("结账成功")));
    }

    @Test
    public void anotherDeskIsMergedIntoThisOne() throws Exception {
        // A02 is opened directly on the server with 3 guests and dish D006, so that it has an
        // order of its own to merge.
        TestHost.openOnServer("A02", 3, "D006", 2);
        chooseFunction(6);
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView desks = TestHost.find(picker.getWindow().getDecorView(), android.widget.ListView.class);
        // Typing DT2 filters the picker so that its first row is the desk shown as 大厅2, which is
        // A02 on the POS.
        TestHost.find(picker.getWindow().getDecorView(), EditText.class).setText("DT2");
        desks.performItemClick(null, 0, 0);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("桌台[大厅1]与[大厅2]并台成功。")));
        // Reference equality: after the merge both desks point to one and the same bill object.
        assertTrue(TestHost.pos.getRestaurant().desk("A02").bill == TestHost.pos.getRestaurant().desk("A01").bill);
        TestHost.confirmLatestDialog();
        String texts = TestHost.texts(activity.getWindow().getDecorView());
        // The merged order shows 2 + 3 = 5 guests and dishes from both desks.
        assertTrue(texts, texts.contains("人数：5") && texts.contains("宫保鸡丁") && texts.contains("青岛啤酒"));
    }

    @Test
    public void theOrderMovesToAnotherDesk() throws Exception {
        activity.btn_2.performClick();
        // The move picker only gets its search field once it has loaded, so the test waits for the
        // EditText before typing.
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && TestHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), EditText.class) != null));
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView desks = TestHost.find(picker.getWindow().getDecorView(), android.widget.ListView.class);
        TestHost.find(picker.getWindow().getDecorView(), EditText.class).setText("DT4");
        desks.performItemClick(null, 0, 0);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("从桌台[大厅1]到桌台[大厅4]换台成功。")));
        assertEquals("台号：大厅4", activity.tv_zuotai.getText().toString());
        // After the move the app's current desk is A04. On the POS the bill has left A01 and
        // exists on A04.
        assertEquals("A04", DataStore.getInstance().getNowDesk().code);
        assertEquals(null, TestHost.pos.getRestaurant().desk("A01").bill);
        assertTrue(TestHost.pos.getRestaurant().desk("A04").bill != null);
    }

    @Test
    public void theDeskIsCleared() throws Exception {
        // btn_1 clears the desk after a confirmation. The POS bill is removed, the local dish list
        // is emptied and the screen finishes.
        activity.btn_1.performClick();
        assertEquals("确定要清台吗？", TestHost.dialogText());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> "清台成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(null, TestHost.pos.getRestaurant().desk("A01").bill);
        assertTrue(desk.detail.getmDeskDishInfos().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
