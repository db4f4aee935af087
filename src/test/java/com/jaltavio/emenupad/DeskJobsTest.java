/*
 * Drives the desk and reservation screens under Robolectric against the stub point-of-sale in
 * TestHost.pos, then checks both what the screens show and what the stub holds afterwards. Tests
 * share process-wide state through DataStore's current desk and the AppConfig statics, so the one
 * test that changes AppConfig puts it back in a finally block. Server replies arrive off the main
 * thread, so each check that depends on one is polled through TestHost.waitFor rather than
 * asserted at once.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.menu.loader.DataStore;
import app.server.ServerClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of desks and reservations. */
@RunWith(RobolectricTestRunner.class)
public class DeskJobsTest {

    /**
     * Runs before every test, so each one begins with the stubs started, the data downloaded and a
     * login made on the cover screen, in that order.
     */
    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        TestHost.logInOnCover();
    }

    @Test
    public void aReservedDeskIsOpenedFromItsReservation() throws Exception {
        // The screen is opened by desk name only; the stub files that desk's bill under code B01,
        // which the checks below read back.
        ReserveActivity activity = Robolectric.buildActivity(ReserveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class).putExtra("deskName", "牡丹厅")).setup().get();
        // TestHost.texts gathers every text in the view tree, so the customer, guest count and
        // dish lines of the reservation can be matched as one string.
        String texts = TestHost.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("客户名称:王先生\n人数:6"));
        assertTrue(texts, texts.contains("1、清蒸鲈鱼    1条  68元\n2、拍黄瓜    2份  24元"));
        // Completing the reservation does not open the desk at once; it first shows the guest
        // count and remark dialog handled below.
        activity.findViewById(R.id.reserve_wancheng).performClick();
        android.app.Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.modify_renshu_ex)).setText("5");
        ((EditText) count.findViewById(R.id.modify_beizhu_ex)).setText("生日");
        count.findViewById(R.id.modify_queding).performClick();
        // Confirming the dialog opens the desk on the stub, and the screen finishes only after
        // that reply, hence the wait.
        assertTrue(TestHost.waitFor(() -> activity.isFinishing()));
        stubs.pos.Restaurant.Bill bill = TestHost.pos.getRestaurant().desk("B01").bill;
        assertEquals(5, bill.rens);
        assertEquals("生日", bill.memo);
        assertEquals(2, bill.lines.size());
        // Besides the stub's bill, the pad's own current desk must now be B01 and carry the same
        // consume id, which ties later orders to that bill.
        assertEquals("B01", DataStore.getInstance().getNowDesk().code);
        assertEquals(bill.consumeId, DataStore.getInstance().getNowDesk().detail.getmConsumeId());
    }

    @Test
    public void aReservedDeskOpensForOneGuestWhenTheCountIsLeftEmpty() throws Exception {
        ReserveActivity activity = Robolectric.buildActivity(ReserveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class).putExtra("deskName", "牡丹厅")).setup().get();
        activity.findViewById(R.id.reserve_wancheng).performClick();
        android.app.Dialog count = ShadowDialog.getLatestDialog();
        ((EditText) count.findViewById(R.id.modify_renshu_ex)).setText("");
        count.findViewById(R.id.modify_queding).performClick();
        assertTrue(TestHost.waitFor(() -> activity.isFinishing()));
        assertEquals(1, TestHost.pos.getRestaurant().desk("B01").bill.rens);
    }

    @Test
    public void aDeskWithoutAReservationShowsTheServersAnswerAndClosesItsReservationScreen() throws Exception {
        ReserveActivity activity = Robolectric.buildActivity(ReserveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReserveActivity.class).putExtra("deskName", "大厅1")).setup().get();
        // No wait is needed: the toast and the finish already happen while the activity is being
        // set up.
        assertEquals("没有预定", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReservationIsImportedOntoTheDesk() throws Exception {
        // The import screen works on DataStore's current desk, so desk A01 from the order cache is
        // made current before the screen is built.
        com.jaltavio.emenulib.vo.CookMethodInfo desk = DataStore.getInstance().getOrderCache().find("A01");
        DataStore.getInstance().setNowDesk(desk);
        DaoruActivity activity = Robolectric.buildActivity(DaoruActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.daoru_query_text)).setText("王");
        activity.findViewById(R.id.daoru_query).performClick();
        ListView list = activity.findViewById(R.id.daoru_list);
        // Searching by part of the customer's name is answered asynchronously; the list must hold
        // exactly the one matching reservation.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // Tapping the row writes the reservation's consume id and guest count onto the local desk
        // straight away, before any server call is checked.
        assertEquals("Y0001", desk.detail.getmConsumeId());
        assertEquals(6, desk.detail.getmClientNum());
        // The tap also starts the reservation screen, flagged with isYuDingDaoru so that screen
        // imports instead of opening a new bill.
        Intent reserve = TestHost.nextStarted(activity);
        assertTrue(reserve.getBooleanExtra("isYuDingDaoru", false));

        ReserveActivity screen = Robolectric.buildActivity(ReserveActivity.class, reserve).setup().get();
        // In import mode completing asks for no guest count; it writes the bill to A01 on the
        // stub, so the test waits for that bill to appear.
        screen.findViewById(R.id.reserve_wancheng).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill != null));
        assertEquals("Y0001", TestHost.pos.getRestaurant().desk("A01").bill.consumeId);
        assertEquals("王先生", TestHost.pos.getRestaurant().desk("A01").bill.customer);
        // Both dishes of the reservation end up as unconfirmed dishes on the desk, and the ordered
        // dishes screen is started next.
        assertEquals(2, desk.detail.getUncomfirmDishCount());
        assertEquals(OrderedDishesActivity.class.getName(), TestHost.nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void aReservationTappedWhenTheServerIsDownSaysSo() throws Exception {
        DaoruActivity activity = Robolectric.buildActivity(DaoruActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.daoru_query_text)).setText("王");
        activity.findViewById(R.id.daoru_query).performClick();
        ListView list = activity.findViewById(R.id.daoru_list);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        // The stub is stopped only after the list has loaded, so the search succeeds and just the
        // tap on the row meets the unreachable server.
        TestHost.pos.stop();
        list.performItemClick(null, 0, 0);
        assertEquals("网络连接失败，请检查网络设置", TestHost.dialogText());
        // On that failure the error dialog is shown and no screen is started.
        assertEquals(null, TestHost.nextStarted(activity));
    }

    @Test
    public void thePlanListByDateOpensAPlanIntoItsDesk() throws Exception {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        cover.findViewById(R.id.cover_plans).performClick();
        View dialog = TestHost.dialogView(cover, "dialog_fragment");
        dialog.findViewById(R.id.tv_date).performClick();
        AlertDialog datePicker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.DatePicker) datePicker.findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
        datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        androidx.recyclerview.widget.RecyclerView plans = dialog.findViewById(R.id.recycler_view_deposit);
        // Picking a date reloads the plans for that day; two plans are expected before anything is
        // deleted.
        assertTrue(TestHost.waitFor(() -> plans.getAdapter().getItemCount() == 2));
        assertEquals("2024-03-05", ((TextView) dialog.findViewById(R.id.tv_date)).getText().toString());

        // Deleting the second plan needs a confirming dialog; after confirmation the list reloads
        // with one plan left.
        TestHost.row(plans, 1).findViewById(R.id.btn_plan_item_del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitFor(() -> plans.getAdapter().getItemCount() == 1));

        TestHost.clickRow(plans, 0);
        // Tapping the remaining plan loads its dishes onto desk A01 asynchronously, so the test
        // waits for the dish count before reading the desk.
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().getNowDesk().detail.getUncomfirmDishCount() == 2));
        com.jaltavio.emenulib.vo.CookMethodInfo desk = DataStore.getInstance().getNowDesk();
        assertEquals("A01", desk.code);
        assertEquals(2, desk.detail.getUncomfirmDishCount());
        assertEquals(6F, desk.detail.getmDeskDishInfos().get(1).getmCount(), 0F);
        // Flavor ids and flavor names of the first dish are joined with a space so both can be
        // checked in one assertion.
        assertEquals("F1 微辣", desk.detail.getmDeskDishInfos().get(0).getmFlavorIds() + " " + desk.detail.getmDeskDishInfos().get(0).getmFlavorNames());
        assertEquals(MainActivity.class.getName(), TestHost.nextStarted(cover).getComponent().getClassName());
    }

    @Test
    public void aDeskNotYetOpenIsOpenedWithItsGuestsRemarkAndMenu() throws Exception {
        com.jaltavio.emenulib.vo.CookMethodInfo desk = TestHost.orderFromCover("A03");
        OrderedDishesActivity activity = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        // For a desk that is not yet open the count dialog is shown some time after the screen
        // starts, so the test waits until a ClientCountDialog2 is among the shown dialogs.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof app.ui.ClientCountDialog2)));
        android.app.Dialog open = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof app.ui.ClientCountDialog2).findFirst().get();
        ((EditText) open.findViewById(R.id.modify_renshu_ex)).setText("3");
        ((EditText) open.findViewById(R.id.modify_beizhu_ex)).setText("靠窗");
        open.findViewById(R.id.modify_duocapu_ex).performClick();
        // Choosing the second entry in the menu picker switches AppConfig.menuId and reloads the
        // dish store, which now holds that menu's two dishes.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("晚市菜谱", ((TextView) open.findViewById(R.id.modify_duocapu_ex)).getText().toString());
        assertEquals("M2", app.listeners.AppConfig.menuId);
        app.menu.loader.DishMenuData menu = (app.menu.loader.DishMenuData) DataStore.getInstance().getDishStore();
        assertEquals(2, menu.getAllDishes().size());
        assertEquals(78F, menu.findDish("D003").getPrice(), 0F);
        open.findViewById(R.id.modify_queding).performClick();
        // The wait needs both the stub bill and a matching consume id on the local desk, since the
        // two are written by separate steps.
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A03").bill != null
                && desk.detail.getmConsumeId().equals(TestHost.pos.getRestaurant().desk("A03").bill.consumeId)));
        stubs.pos.Restaurant.Bill bill = TestHost.pos.getRestaurant().desk("A03").bill;
        assertEquals(3, bill.rens);
        assertEquals("靠窗", bill.memo);
        assertEquals(bill.consumeId, desk.detail.getmConsumeId());
    }

    @Test
    public void aPreOrderIsTakenForTheDeskInTheReservationEdition() throws Exception {
        // The edition and isPreOrder are process-wide statics; the finally block resets both so
        // other tests run in the default edition.
        app.listeners.AppConfig.edition = "RESERV";
        try {
            com.jaltavio.emenulib.vo.CookMethodInfo desk = TestHost.openFromCover("A01", "2");
            OrderedDishesActivity activity = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
            // In this edition the fourth button is relabelled for pre-orders and opens the place
            // and time dialog instead of the usual action.
            assertEquals("预定下单", activity.btn_4.getText().toString());
            activity.btn_4.performClick();
            View dialog = TestHost.dialogView(activity, "dialog_fragment");
            ((EditText) dialog.findViewById(R.id.reserv_addr)).setText("晚市");
            ((EditText) dialog.findViewById(R.id.reserv_time)).setText("2026-12-20 18:00");
            dialog.findViewById(R.id.reserv_ok).performClick();
            // Confirming stores place and time on the desk, sets isPreOrder and then opens
            // LoginDialog; the last check makes sure that dialog is the newest fragment.
            assertTrue(TestHost.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog)));
            assertEquals("晚市", desk.detail.getPre_addr());
            assertEquals("2026-12-20 18:00", desk.detail.getPre_time());
            assertTrue(app.listeners.AppConfig.isPreOrder);
            assertTrue(activity.getSupportFragmentManager().getFragments().get(activity.getSupportFragmentManager().getFragments().size() - 1) instanceof LoginDialog);
        } finally {
            app.listeners.AppConfig.edition = "";
            app.listeners.AppConfig.isPreOrder = false;
        }
    }
}
