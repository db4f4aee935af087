/*
 * Drives the order screen, OrderedDishesActivity, under Robolectric. setUp opens desk A01 from the
 * cover with "4", which the header shows as 人数：4. unsent() puts lines straight into that desk's
 * detail, open() builds the screen and waits for its list adapter, and send() confirms the send
 * and logs in. Tests check the screen's joined texts, the desk detail, toasts, dialogs, and the
 * host restaurant's bill and event log. Static AppConfig fields and the default time zone changed
 * by a test are put back in finally blocks.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.server.ServerClient;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the order screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Desk opened in setUp; unsent() appends to its detail and the assertions read it.
     */
    private CookMethodInfo desk;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        desk = TestHost.openFromCover("A01", "4");
    }

    /**
     * Builds a line for the menu dish and appends it directly to the desk detail, bypassing the
     * screen. The screen must therefore be opened, or refreshDishList called, for the line to
     * show.
     */
    private DeskDishInfo unsent(String id, float count) {
        DeskDishInfo line = new DeskDishInfo(((DishMenuData) DataStore.getInstance().getDishStore()).findDish(id));
        line.setmCount(count);
        desk.detail.getmDeskDishInfos().add(line);
        return line;
    }

    private OrderedDishesActivity open() throws Exception {
        OrderedDishesActivity activity = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        // The wait's result is not asserted; a list that never gets an adapter makes the caller's
        // later checks fail instead.
        TestHost.waitFor(() -> activity.listView.getAdapter() != null);
        return activity;
    }

    private View row(OrderedDishesActivity activity, int position) {
        ListView list = activity.findViewById(R.id.ordered_dishes_listview);
        // Passing a null convert view gives a new row each call, so after a click the test fetches
        // the row again to read its new state.
        return list.getAdapter().getView(position, null, list);
    }

    private void send(OrderedDishesActivity activity) throws Exception {
        // Sending asks for confirmation first, then a login. The method returns once the desk has
        // no unconfirmed lines.
        activity.btn_send.performClick();
        assertEquals("确定要发送订单吗？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        TestHost.logIn(activity);
        assertTrue(TestHost.waitFor(() -> desk.detail.getUncomfirmDishCount() == 0));
    }

    @Test
    public void theOrderShowsItsLinesHeaderAndTotal() throws Exception {
        // D001 at 38 makes 2 × 38 = 76, and D005 adds 84 − 76 = 8 over 4, that is 2 each, for the
        // 84元 total.
        unsent("D001", 2);
        unsent("D005", 4);
        String texts = TestHost.texts(open().getWindow().getDecorView());
        assertTrue(texts, texts.contains("台号：大厅1\n人数：4"));
        assertTrue(texts, texts.contains("宫保鸡丁\n\n－\n2\n＋\n\n76\n未下单"));
        assertTrue(texts, texts.contains("总金额：\n84元"));
    }

    @Test
    public void theMemberPriceShowsForADishThatHasOne() throws Exception {
        unsent("D001", 2);
        String texts = TestHost.texts(open().getWindow().getDecorView());
        // Two D001 at the member price show as 70, which is 35 each.
        assertTrue(texts, texts.contains("会员价\n70"));
    }

    private void savePreOrder(OrderedDishesActivity activity) throws Exception {
        // Clearing the toasts lets the check below see only the save's toast, not one left over
        // from earlier.
        org.robolectric.shadows.ShadowToast.reset();
        activity.btn_4.performClick();
        assertTrue(TestHost.waitFor(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("排菜已保存")));
    }

    @Test
    public void thePreOrderTimeStartsAtTheHourOfTheDayAndComesBackAsSaved() throws Exception {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // A zone where it is now 15 o'clock.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT+%02d:00",
                (15 - java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT")).get(java.util.Calendar.HOUR_OF_DAY) + 24) % 24)));
        // The edition and the pre-order flag turn on the time and address fields; both are reset
        // in finally along with the zone.
        app.listeners.AppConfig.edition = "V2023";
        app.listeners.AppConfig.preOrderEnabled = true;
        try {
            OrderedDishesActivity activity = open();
            TextView time = activity.findViewById(R.id.tv_time);
            // The time field starts at the current hour, 15 in the zone set above.
            assertTrue(time.getText().toString(), time.getText().toString().startsWith("15:"));
            // The screen opens with a list dialog, and its first item is picked before the time is
            // tapped.
            org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            time.performClick();
            android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
            // Setting 9:30 in the picker and saving makes a reopened screen show the zero-padded
            // "09:30".
            picker.updateTime(9, 30);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            savePreOrder(activity);
            OrderedDishesActivity again = open();
            assertEquals("09:30", ((TextView) again.findViewById(R.id.tv_time)).getText().toString());
            savePreOrder(again);
            // After a second save, a third screen shows "1" in the address field.
            assertEquals("1", ((TextView) open().findViewById(R.id.edt_addr)).getText().toString());
        } finally {
            java.util.TimeZone.setDefault(zone);
            app.listeners.AppConfig.edition = "";
            app.listeners.AppConfig.preOrderEnabled = false;
        }
    }

    @Test
    public void aPastedMenuShowsInTheTotal() throws Exception {
        unsent("D001", 2);
        OrderedDishesActivity activity = open();
        // Items 3 and 4 of the btn_12 list are picked in turn. Afterwards the desk holds two lines
        // and the total is 152元, twice the 76 of the D001 line alone.
        for (int item : new int[] {3, 4}) {
            activity.btn_12.performClick();
            org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        assertEquals(2, desk.detail.getmDeskDishInfos().size());
        assertEquals("152元", activity.totalPriceText.getText().toString());
    }

    @Test
    public void theSavedOrderComesBackThroughTheCoversOrderAfterARestart() throws Exception {
        // Built without extras, the menu opens on the desk setUp left current. The test waits for
        // the first grid to hold more than one cell before quick-adding the second.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> menu.gridViews[0].getAdapter() != null && menu.gridViews[0].getAdapter().getCount() > 1));
        menu.gridViews[0].getAdapter().getView(1, null, menu.gridViews[0]).findViewById(R.id.grid_dish_quick_add).performClick();
        // After the restart the desk is opened again from the cover's order button; the
        // quick-added 鱼香肉丝 at 32元 is still there.
        TestHost.restart();
        TestHost.orderFromCover("A01");
        String texts = TestHost.texts(open().getWindow().getDecorView());
        assertTrue(texts, texts.contains("鱼香肉丝") && texts.contains("总金额：\n32元"));
    }

    @Test
    public void sendingTheOrderAddsItsDishesOnTheServer() throws Exception {
        unsent("D001", 2);
        OrderedDishesActivity activity = open();
        send(activity);
        // The server's desk detail now holds the one D001 line. The row shows 已下单 and the code 01
        // instead of the minus and plus buttons.
        assertEquals(1, ServerClient.getInstance().fetchDeskDetail(desk).getmDeskDishInfos().size());
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("宫保鸡丁\n\n2\n\n76\n已下单\n01"));
    }

    @Test
    public void rowButtonsChangeUnsentLinesAndHastenSentOnes() throws Exception {
        unsent("D001", 1);
        OrderedDishesActivity activity = open();
        send(activity);
        unsent("D005", 2);
        unsent("D006", 1);
        activity.refreshDishList();
        row(activity, 2).findViewById(R.id.btn_order_item_add).performClick();
        assertEquals(3F, desk.detail.getmDeskDishInfos().get(1).getmCount(), 0F);
        row(activity, 2).findViewById(R.id.btn_order_item_dec).performClick();
        assertEquals(2F, desk.detail.getmDeskDishInfos().get(1).getmCount(), 0F);
        row(activity, 3).findViewById(R.id.btn_order_item_del).performClick();
        assertEquals(2, desk.detail.getmDeskDishInfos().size());

        // Row 1 is the sent D001 line. Its level button opens a list, and item 1 records a hasten
        // event for A01 that ends with "3 一催".
        row(activity, 1).findViewById(R.id.btn_order_item_level).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.stream().anyMatch(e -> e.startsWith("hasten A01") && e.endsWith("3 一催"))));
    }

    @Test
    public void theBillIsPrintedForAWaiterAndSentForAGuest() throws Exception {
        // The print template's slash-wrapped fields are filled from the order: 大厅1 for the desk,
        // the dish with x2, and 76.0 as the total. The lines between scan and endscan repeat per
        // dish.
        java.nio.file.Files.write(java.nio.file.Paths.get(app.listeners.AppConfig.basePath + "mod1.txt"),
                "台号:/ZHUOH/\nscan\n/CAIM/ x/SHUL/\nendscan\n合计:/ZONGJ/\n".getBytes("UTF-8"));
        unsent("D001", 2);
        OrderedDishesActivity activity = open();
        send(activity);
        // With a waiter logged in on the cover, btn_4 starts the print activity with the text in
        // the "prntxt" extra.
        TestHost.logInOnCover();
        activity.btn_4.performClick();
        android.content.Intent print = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bstext.lklpos.PrintDevActivity", print.getComponent().getClassName());
        assertEquals("台号:大厅1\n宫保鸡丁 x2\n合计:76.0\n", print.getExtras().getString("prntxt"));
        // A line may show a dollar sign; a template may end with its endscan line, and [scan] repeats the lines.
        java.nio.file.Files.write(java.nio.file.Paths.get(app.listeners.AppConfig.basePath + "mod1.txt"),
                "scan\n/CAIM/ $/JINE/\nendscan\n[scan]".getBytes("UTF-8"));
        activity.btn_4.performClick();
        // The dollar sign is kept as written, and the trailing [scan] prints the scanned lines a
        // second time.
        assertEquals("宫保鸡丁 $76.0\n宫保鸡丁 $76.0\n", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getExtras().getString("prntxt"));
        java.nio.file.Files.write(java.nio.file.Paths.get(app.listeners.AppConfig.basePath + "mod1.txt"),
                "scan\n/CAIM/ x/SHUL/\nendscan".getBytes("UTF-8"));
        activity.btn_4.performClick();
        // A template ending on its endscan line, with no newline after it, still gives the one
        // dish line with its own newline.
        assertEquals("宫保鸡丁 x2\n", org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getExtras().getString("prntxt"));

        // After btn_11, btn_4 with a new unsent D005 line sends the order: the toast reads 点菜成功
        // and the server holds two lines.
        activity.btn_11.performClick();
        unsent("D005", 1);
        activity.btn_4.performClick();
        assertTrue(TestHost.waitFor(() -> "点菜成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(2, ServerClient.getInstance().fetchDeskDetail(desk).getmDeskDishInfos().size());
    }

    @Test
    public void oneTasteForTheWholeOrder() throws Exception {
        OrderedDishesActivity activity = open();
        // The whole-order taste typed into KouweiDialog shows as 整桌要求 on the screen and reaches
        // the bill's kouw field once the order is sent.
        activity.btn_taste_all.performClick();
        app.ui.KouweiDialog dialog = (app.ui.KouweiDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.kouwEdit.setText("少盐");
        dialog.confirmButton.performClick();
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("整桌要求：少盐"));
        unsent("D001", 1);
        send(activity);
        assertEquals("少盐", TestHost.pos.getRestaurant().desk("A01").bill.kouw);
    }

    @Test
    public void unsentLinesAreHeldRushedOrDeleted() throws Exception {
        unsent("D001", 1);
        unsent("D005", 1);
        OrderedDishesActivity activity = open();
        activity.btn_hold_all.performClick();
        TestHost.confirmLatestDialog();
        assertEquals(1, desk.detail.getmDeskDishInfos().get(0).getmServingMode());
        activity.btn_hurry_all.performClick();
        TestHost.confirmLatestDialog();
        assertEquals(0, desk.detail.getmDeskDishInfos().get(1).getmServingMode());
        activity.btn_del_all.performClick();
        TestHost.confirmLatestDialog();
        assertEquals(0, desk.detail.getmDeskDishInfos().size());
        // Item 2 of the btn_12 list then adds two lines, totalling 40元.
        activity.btn_12.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, desk.detail.getmDeskDishInfos().size());
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("总金额：\n40元"));
    }

    @Test
    public void refreshShowsWhatTheServerHoldsAndContinueGoesBack() throws Exception {
        OrderedDishesActivity activity = open();
        // A line with id 9001 is placed straight into the host's bill for A01; btn_refresh brings
        // it onto the screen as 青岛啤酒.
        stubs.pos.Restaurant.Line line = TestHost.pos.getRestaurant().line("D006", 2, "", "02");
        line.id = 9001;
        TestHost.pos.getRestaurant().desk("A01").bill.lines.add(line);
        activity.btn_refresh.performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(activity.getWindow().getDecorView()).contains("青岛啤酒")));

        // btn_continue finishes the screen. The wifi button still starts the wifi settings action
        // afterwards.
        activity.findViewById(R.id.btn_continue).performClick();
        assertTrue(activity.isFinishing());
        activity.findViewById(R.id.wifi).performClick();
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Types the quantity into the quantity dialog shown and confirms it. */
    private void giveQuantity(String quantity) {
        // Idling the main looper lets any dialog that is still posted show before the latest one
        // is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestHost.find(dialog.getWindow().getDecorView(), android.widget.EditText.class).setText(quantity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Logs in on the cover and picks the desk with its 点菜 button: the order screen opens on the desk. */
    private OrderedDishesActivity fromCover(String code) throws Exception {
        // Logs in on the cover and waits for DataStore to finish loading before pressing 点菜, then
        // waits for the recorded start of the order screen before building it.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        cover.findViewById(R.id.cover_login).performClick();
        TestHost.logIn(cover);
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().loaded));
        cover.findViewById(R.id.cover_order).performClick();
        TestHost.pickDesk(cover, code);
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == OrderedDishesActivity.class));
        return open();
    }

    @Test
    public void aSentDishIsGivenAwayAndReturnedWithItsReason() throws Exception {
        // The host opens A02 with a D001 line already on the server, so the gift and return act on
        // a sent line.
        TestHost.openOnServer("A02", 2, "D001", 3);
        OrderedDishesActivity activity = fromCover("A02");
        // Picking item 0 of btn_3's list leads to the gift-reason dialog. Reason 0 with quantity 1
        // records a cancel event ending "1.0 03".
        activity.btn_3.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("") && ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("选择赠菜原因")));
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        giveQuantity("1");
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("cancel A02 D001 1.0 03")));

        // The wait's result is not asserted; the click below needs the row's delete button.
        TestHost.waitFor(() -> row(activity, 1).findViewById(R.id.btn_order_item_del) != null);
        row(activity, 1).findViewById(R.id.btn_order_item_del).performClick();
        // The return-reason title names the dish. Reason 1 with quantity 2 records a cancel event
        // ending "2.0 02".
        assertEquals("选择退菜原因 [ 宫保鸡丁 ]", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        giveQuantity("2");
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("cancel A02 D001 2.0 02")));
    }

    @Test
    public void aReturnKeepsTheUnsentLines() throws Exception {
        unsent("D001", 1);
        OrderedDishesActivity activity = open();
        send(activity);
        unsent("D002", 1);
        activity.refreshDishList();
        // The return acts on row 1, the sent D001. When it is done the list shows only the unsent
        // D002 line, and the total is that line's 32元.
        row(activity, 1).findViewById(R.id.btn_order_item_del).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        giveQuantity("1");
        assertTrue(TestHost.waitFor(() -> activity.dishAdapter.getCount() == 1));
        assertEquals("D002", desk.detail.getmDeskDishInfos().get(0).getmDishInfoId());
        assertEquals("32元", activity.totalPriceText.getText().toString());
    }

    @Test
    public void theGuestCountIsSavedOnTheServer() throws Exception {
        OrderedDishesActivity activity = open();
        // Without a logged-in waiter the guest count asks for a login first. After logging in, the
        // keypad is cleared, 6 is typed, and the host's bill shows 6 guests.
        activity.tv_renshu.performClick();
        assertEquals("请先登录", TestHost.dialogText());
        TestHost.logInOnCover();
        activity.tv_renshu.performClick();
        View keypad = TestHost.dialogView(activity, "dialog_fragment");
        keypad.findViewById(R.id.num_clear).performClick();
        keypad.findViewById(R.id.num_6).performClick();
        keypad.findViewById(R.id.num_ok).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill.rens == 6));
        assertEquals("人数：6", activity.tv_renshu.getText().toString());
    }

    /** Types the guests into the second guest dialog shown, the picked desk's, and confirms it. */
    private void giveGuestsOfThePickedDesk(String guests) throws Exception {
        // reduce((a, b) -> b) keeps the last ClientCountDialog2 in shown order.
        assertTrue(TestHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof app.ui.ClientCountDialog2).count() == 2));
        android.app.Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof app.ui.ClientCountDialog2).reduce((a, b) -> b).get();
        ((android.widget.EditText) dialog.findViewById(R.id.modify_renshu_ex)).setText(guests);
        dialog.findViewById(R.id.modify_queding).performClick();
    }

    @Test
    public void theDeskIsPickedThroughTheSearchAndTheOrderIsPlacedOnIt() throws Exception {
        TestHost.logInOnCover();
        OrderedDishesActivity activity = open();
        unsent("D001", 1);
        activity.tv_zuotai.performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button opens a search. "DT2" narrows it to one desk, and picking that desk
        // leaves one entry in the picker's list.
        picker.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestHost.find(search.getWindow().getDecorView(), android.widget.EditText.class).setText("DT2");
        ListView found = TestHost.find(search.getWindow().getDecorView(), ListView.class);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        ListView desks = TestHost.find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(1, desks.getAdapter().getCount());
        desks.performItemClick(null, 0, 0);
        giveGuestsOfThePickedDesk("3");
        // Moving to another desk asks whether to merge into 大厅2. Confirming starts the menu with
        // A02 current, 3 guests and the D001 line, and leaves the old desk with no lines.
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("您是否要将当前已点菜品合并到桌台[大厅2]。")));
        TestHost.confirmLatestDialog();
        assertEquals(MainActivity.class, TestHost.startedActivity());
        CookMethodInfo picked = DataStore.getInstance().getNowDesk();
        assertEquals("A02", picked.code);
        assertEquals(3, picked.detail.getmClientNum());
        assertEquals("D001", picked.detail.getmDeskDishInfos().get(0).getmDishInfoId());
        assertEquals(0, desk.detail.getmDeskDishInfos().size());
    }

    @Test
    public void rePickingTheDeskItIsOnChangesTheGuestsAndKeepsItsUnsentLine() throws Exception {
        TestHost.logInOnCover();
        desk = TestHost.orderFromCover("A01");
        OrderedDishesActivity activity = open();
        unsent("D001", 1);
        activity.tv_zuotai.performClick();
        ListView desks = TestHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        // The position passed is the desk's index in the cached desk list, so the click picks the
        // desk the order is already on.
        desks.performItemClick(null, DataStore.getInstance().getOrderCache().getDesks().indexOf(desk), 0);
        giveGuestsOfThePickedDesk("3");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        // Picking the same desk saves the new guest count on the host and keeps the one unsent
        // line as unconfirmed.
        assertEquals(3, TestHost.pos.getRestaurant().desk("A01").bill.rens);
        CookMethodInfo now = DataStore.getInstance().getNowDesk();
        assertEquals(1, now.detail.getmDeskDishInfos().size());
        assertEquals(1, now.detail.getUncomfirmDishCount());
    }

    @Test
    public void aWaiterNewToTheCachedStaffSignsTheOrderSent() throws Exception {
        TestHost.logInOnCover();
        // Waiter 09 exists only on the host, not in the staff cache, and signs in through the
        // login dialog that the send opens.
        TestHost.pos.getRestaurant().staff.put("09", new String[] {"赵九", "909"});
        unsent("D001", 2);
        OrderedDishesActivity activity = open();
        activity.btn_send.performClick();
        TestHost.confirmLatestDialog();
        View login = TestHost.dialogView(activity, "dialog_fragment");
        ((android.widget.EditText) login.findViewById(R.id.login_user)).setText("09");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("909");
        login.findViewById(R.id.login_ok).performClick();
        assertTrue(TestHost.waitFor(() -> desk.detail.getUncomfirmDishCount() == 0));
        assertEquals("09", TestHost.pos.getRestaurant().desk("A01").bill.lines.get(0).waiter);
        // After the new waiter signs in, waiter 01 is still in the cache as 张三.
        assertEquals("张三", DataStore.getInstance().getMemberCache().getWaiterById("01").name);
    }

    /** The background jobs' threads running now. */
    private static java.util.Set<Thread> jobThreads() {
        // The live threads are copied into a HashSet so removeIf can drop everything that is not a
        // live BackgroundTask.
        java.util.Set<Thread> threads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
        threads.removeIf(t -> !(t instanceof app.menu.loader.BackgroundTask) || !t.isAlive());
        return threads;
    }

    @Test
    public void theSoldOutListAndTheGiftPickEndTheirThreads() throws Exception {
        // The threads running before the test are recorded, so the final wait can check that every
        // job thread left alive was already there.
        java.util.Set<Thread> before = jobThreads();
        TestHost.openOnServer("A02", 2, "D001", 3);
        OrderedDishesActivity activity = fromCover("A02");
        // In this test, item 1 of the btn_12 list opens the 沽清列表 dialog, which is dismissed before
        // the gift pick.
        activity.btn_12.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(TestHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "沽清列表".equals(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        activity.btn_3.performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(TestHost.waitFor(() -> org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith("选择赠菜原因")));
        assertTrue(TestHost.waitFor(() -> before.containsAll(jobThreads())));
    }
}
