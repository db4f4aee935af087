/*
 * Robolectric tests that drive the Tairyo edition's screens by clicking their views and then check
 * both what the screens show and the state of the PosServer started by TestHost. setUp starts the
 * host, downloads the menu, sets the edition and logs waiter 01 in on the cover, in that order,
 * before each test. Server work runs off the main thread, so most assertions go through
 * TestHost.waitFor, which idles the main looper and polls until its condition holds. The
 * typeOnKeypad and lastDialog helpers reach the number pad and the latest fragment dialog that
 * several screens open.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenupad.custom.TairyoDesksActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the Tairyo edition's screens. */
@RunWith(RobolectricTestRunner.class)
public class TairyoJobsTest {

    @Before
    public void setUp() throws Exception {
        // start points the app's client at a fresh server and resets the singletons, so download
        // and the login must come after it; logInOnCover waits until DataStore reports the data
        // loaded.
        TestHost.start();
        TestHost.download();
        AppConfig.edition = "SUSHI_TAIRYO";
        TestHost.logInOnCover();
    }

    /**
     * AppConfig.edition is a static field, so it keeps its value between tests in the same process
     * unless it is cleared.
     */
    @After
    public void tearDown() {
        AppConfig.edition = "";
    }

    @Test
    public void desksAreListedFilteredAndOpened() throws Exception {
        // A01 is opened before the screen is built, so the grid shows six desks with one open: the
        // open filter leaves 1 and the free filter leaves 5, which adds back up to 6.
        ServerClient.getInstance().openDesk(DataStore.getInstance().getOrderCache().find("A01"), "2", "01", "");
        TairyoDesksActivity activity = Robolectric.buildActivity(TairyoDesksActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.desks_grid);
        // texts puts each shown TextView on its own line, so the open tile's desk name and its
        // "2人" guest count read as "大厅1\n2人".
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 6
                && TestHost.texts(activity.getWindow().getDecorView()).contains("大厅1\n2人")));
        activity.findViewById(R.id.desks_open).performClick();
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        activity.findViewById(R.id.desks_free).performClick();
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 5));

        // With the free filter on, position 0 is the first free desk, A02, because A01 is already
        // open.
        grid.performItemClick(null, 0, 0);
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((GridView) dialog.findViewById(R.id.open_menus)).performItemClick(null, 0, 0);
        // Key 3 sets the guest count, which the server's bill holds as rens == 3.
        dialog.findViewById(R.id.open_key_3).performClick();
        dialog.findViewById(R.id.open_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A02").bill != null));
        assertEquals(3, TestHost.pos.getRestaurant().desk("A02").bill.rens);
        // Once the bill exists, the screen starts TairyoMainActivity with A02 as the current desk.
        assertTrue(TestHost.waitFor(() -> TestHost.nextStartedIs(activity, com.jaltavio.emenupad.custom.TairyoMainActivity.class)));
        assertEquals("A02", DataStore.getInstance().getNowDesk().code);
    }

    @Test
    public void aStockPlanIsFilledAndSubmitted() throws Exception {
        com.jaltavio.emenupad.custom.TairyoStockActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoStockActivity.class).setup().get();
        // cateList is filled asynchronously; clicking "new" earlier would find no departments.
        assertTrue(TestHost.waitFor(() -> activity.cateList != null));
        activity.findViewById(R.id.stock_new).performClick();
        // Item 0 of the dialog is the department that the check below finds shown as 热菜.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Typing 8 then 0 gives 80 for the lunch field, read back through getPpleLunch.
        typeOnKeypad(activity, R.id.textView_rens1, R.id.num_8, R.id.num_0);
        assertTrue(TestHost.waitFor(() -> TestHost.texts(activity.getWindow().getDecorView()).contains("部门：\n热菜")));
        assertEquals(80, activity.preStock.getPpleLunch());
        activity.findViewById(R.id.stock_search).performClick();
        // The search dialog filters by "宫保"; its first row, once confirmed, becomes row 0 of the
        // stock list.
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.EditText) search.findViewById(R.id.taocan_zixuan_et)).setText("宫保");
        ((android.widget.ListView) search.findViewById(R.id.taocan_zixuan_lv)).performItemClick(null, 0, 0);
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("宫保鸡丁", ((android.widget.ListView) activity.findViewById(R.id.stock_list)).getAdapter().getItem(0));
        activity.findViewById(R.id.stock_submit).performClick();
        // The toast ends with the saved plan's id, "1", which is the key used to look the plan up
        // on the server.
        assertTrue(TestHost.waitFor(() -> "备货单已保存！1".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The server keeps each plan as an XML element; the first "row" element carries the dish's
        // id and name attributes.
        org.w3c.dom.Element dish = (org.w3c.dom.Element) TestHost.pos.getRestaurant().stockPlans.get("1").getElementsByTagName("row").item(0);
        assertEquals("D001 宫保鸡丁", dish.getAttribute("id") + " " + dish.getAttribute("name"));

        // Submitted again after a change, it stays the one plan.
        typeOnKeypad(activity, R.id.textView_rens2, R.id.num_6, R.id.num_0);
        // The second field is the dinner count, so keys 6 and 0 give 60.
        assertTrue(TestHost.waitFor(() -> activity.preStock.getPpleDinner() == 60));
        activity.findViewById(R.id.stock_submit).performClick();
        assertTrue(TestHost.waitFor(() -> "60".equals(TestHost.pos.getRestaurant().stockPlans.get("1")
                .getElementsByTagName("ppledinner").item(0).getTextContent())));
        // A second submit updates plan "1" in place, so the server still holds exactly one plan.
        assertEquals(1, TestHost.pos.getRestaurant().stockPlans.size());
    }

    @Test
    public void reservationsAreListedCreatedAndCancelled() throws Exception {
        com.jaltavio.emenupad.custom.TairyoReservActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoReservActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.reserv_list);
        // The server's data starts with one reservation, so the list holds 1 row before anything
        // is created.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));

        activity.findViewById(R.id.reserv_create).performClick();
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        dialog.findViewById(R.id.reserv_desk).performClick();
        // Item 2 picks the third desk in the desk chooser.
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((android.widget.EditText) dialog.findViewById(R.id.reserv_name)).setText("李女士");
        ((android.widget.EditText) dialog.findViewById(R.id.reserv_phone)).setText("13900000002");
        ((android.widget.EditText) dialog.findViewById(R.id.reserv_client_num)).setText("4");
        dialog.findViewById(R.id.reserv_save).performClick();
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("预定已保存！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The new reservation is appended after the existing one, at index 1, with name and guests
        // joined by two spaces.
        assertTrue(list.getAdapter().getItem(1).toString().contains("李女士  4人"));

        // The row must be selected first, because cancel acts on the selected reservation.
        list.performItemClick(null, 1, 1);
        activity.findViewById(R.id.reserv_cancel).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        // Cancelling sends a "cancelreserve" event to the server, and it is the first event
        // recorded in this test.
        assertTrue(TestHost.pos.getRestaurant().events.get(0).startsWith("cancelreserve Y"));
    }

    @Test
    public void kitchenWasteIsWeighedAndSaved() throws Exception {
        com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity.class).setup().get();
        // Categories load asynchronously, and the category dialog needs them.
        assertTrue(TestHost.waitFor(() -> activity.cates != null && !activity.cates.isEmpty()));
        activity.findViewById(R.id.kwaste_input_cate).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ((android.widget.EditText) activity.findViewById(R.id.kwaste_weight)).setText("2.5");
        activity.findViewById(R.id.kwaste_add).performClick();
        android.widget.ListView list = activity.findViewById(R.id.kwaste_list);
        // Adding a line is synchronous, so the count is checked without waiting.
        assertEquals(1, list.getAdapter().getCount());
        activity.findViewById(R.id.kwaste_save).performClick();
        // Saving reports through an AlertDialog message, not a toast.
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("厨余单已保存！")));
        // Exactly one event reaches the server, carrying the weight of 2.5 that was typed.
        assertEquals("[kitchenwaste 01 2.5]", TestHost.pos.getRestaurant().events.toString());
        assertEquals("热菜  2.5", list.getAdapter().getItem(0));
    }

    @Test
    public void theMonitorShowsKitchenLinesByDeskAndState() throws Exception {
        com.jaltavio.emenupad.custom.TairyoMonitorActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoMonitorActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.monitor_list);
        // With no filter the list shows all 5 kitchen lines; filtering by 大厅1 leaves 2, and then
        // choosing state item 1 leaves 1.
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 5));
        activity.findViewById(R.id.monitor_desk).performClick();
        AlertDialog desks = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("大厅1", org.robolectric.Shadows.shadowOf(desks).getItems()[0].toString());
        org.robolectric.Shadows.shadowOf(desks).clickOnItem(0);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 2));
        // A monitor row reads desk, dish and state separated by two spaces.
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("大厅1  麻婆豆腐  待出品"));
        activity.findViewById(R.id.monitor_state).performClick();
        org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
    }

    @Test
    public void anIronPlateIsPickedOnTheMonitor() throws Exception {
        com.jaltavio.emenupad.custom.TairyoMonitorActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoMonitorActivity.class).setup().get();
        TextView plate = activity.findViewById(R.id.monitor_plate);
        plate.performClick();
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        assertEquals("请选择房台", ((TextView) dialog.findViewById(R.id.desk_select_title)).getText().toString());
        // Row 1 of the desk picker is 大厅2, whose code A02 becomes the waste record's id.
        TestHost.clickRow(dialog.findViewById(R.id.desk_select_list), 1);
        assertEquals("铁板：大厅2", plate.getText().toString());
        assertEquals("A02", activity.wasteRecord.id);
    }

    /** Taps the field, then the keys on the number pad it opens, and confirms. */
    private static void typeOnKeypad(androidx.fragment.app.FragmentActivity activity, int field, int... keys) {
        activity.findViewById(field).performClick();
        View keypad = TestHost.dialogView(activity, "dialog_fragment");
        // Clearing first drops any value already in the field, so the typed keys make the whole
        // number.
        keypad.findViewById(R.id.num_clear).performClick();
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.num_ok).performClick();
    }

    /**
     * Returns the view of the fragment added last. If there is none, or it has no view yet, it
     * returns an empty View so that findViewById and texts inside waitFor give null or "" rather
     * than throwing.
     */
    private static View lastDialog(androidx.fragment.app.FragmentActivity activity) {
        java.util.List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        View view = shown.isEmpty() ? null : shown.get(shown.size() - 1).getView();
        return view == null ? new View(activity) : view;
    }

    @Test
    public void anOpenDeskIsPrepaidAndCheckedOut() throws Exception {
        // The checkout slip's template has no lines section: it is filled once for each dish type.
        java.nio.file.Files.write(java.nio.file.Paths.get(AppConfig.basePath + "mod2.txt"), "台号:/ZHUOH/ /LEIB/\n".getBytes("UTF-8"));
        TairyoDesksActivity activity = Robolectric.buildActivity(TairyoDesksActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.desks_grid);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 6));
        grid.performItemClick(null, 0, 0);
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((GridView) dialog.findViewById(R.id.open_menus)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.open_key_2).performClick();
        dialog.findViewById(R.id.open_confirm).performClick();
        // Waiting until no fragment is shown makes sure the open dialog has closed before the desk
        // is tapped again.
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill != null
                && activity.getSupportFragmentManager().getFragments().isEmpty()));

        grid.performItemClick(null, 0, 0);
        View again = TestHost.dialogView(activity, "dialog_fragment");
        again.findViewById(R.id.open_prepay).performClick();
        // The prepay dialog is the fragment added last and shows an amount due of 176.
        assertTrue(TestHost.waitFor(() -> TestHost.texts(lastDialog(activity)).contains("应付：176元")));
        View pre = lastDialog(activity);
        ((android.view.ViewGroup) pre.findViewById(R.id.precheckout_payments)).getChildAt(0).performClick();
        assertTrue(TestHost.waitFor(() -> "68".equals(TestHost.pos.getRestaurant().desk("A01").bill.state)));
        assertEquals(176F, TestHost.pos.getRestaurant().desk("A01").bill.prepay, 0F);
        // Checkout is started from the same desk dialog that started the prepay.
        again.findViewById(R.id.open_checkout).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("结账成功")));
        assertEquals("5", TestHost.pos.getRestaurant().desk("A01").bill.state);
        // The payment id is today's date as yyyyMMdd followed by 0001, paid by 现金 for 176.
        assertEquals("[pay " + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "0001 现金 176]", TestHost.pos.getRestaurant().events.toString());
        // The slip is written to dataDir as A01_mod2.txt, with one template line per value: 10,
        // 20, 30, 40, 41, 42 and 50.
        assertEquals("台号:大厅1 10\n台号:大厅1 20\n台号:大厅1 30\n台号:大厅1 40\n台号:大厅1 41\n台号:大厅1 42\n台号:大厅1 50\n",
                new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(AppConfig.dataDir + "A01_mod2.txt")), "UTF-8"));
    }

    @Test
    public void anOpenDesksBillIsEdited() throws Exception {
        com.jaltavio.emenulib.vo.CookMethodInfo desk = DataStore.getInstance().getOrderCache().find("A01");
        // openDesk returns the new bill's id. The desk's state turns "6" once the screen has read
        // the desks again.
        String bill = ServerClient.getInstance().openDesk(desk, "2", "01", "");
        TairyoDesksActivity activity = Robolectric.buildActivity(TairyoDesksActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.desks_grid);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 6 && desk.detail.getmDeskState().equals("6")));
        grid.performItemClick(null, 0, 0);
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        dialog.findViewById(R.id.open_edit_bill).performClick();
        // Edit mode puts the bill id in the dialog title.
        assertEquals("账单修改[" + bill + "]", ((TextView) dialog.findViewById(R.id.open_title)).getText().toString());
        ((GridView) dialog.findViewById(R.id.open_menus)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.open_key_5).performClick();
        dialog.findViewById(R.id.open_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill.rens == 5));
        // Editing changes the guest count to 5 but keeps the same bill id, so no new bill is
        // opened.
        assertEquals(bill, TestHost.pos.getRestaurant().desk("A01").bill.consumeId);
    }

    @Test
    public void theCoverAndTheMainScreenOpenADeskAndSendItsOrder() throws Exception {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // A desk name that the data doesn't have, 大厅9, only gives a toast; 大厅3 opens the desk
        // dialog on the cover.
        app.order.PageManager.getInstance().dispatchAction("TableFun", "", "大厅9");
        assertEquals("台号没有维护：大厅9", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.order.PageManager.getInstance().dispatchAction("TableFun", "", "大厅3");
        View dialog = TestHost.dialogView(cover, "dialog_fragment");
        assertTrue(TestHost.texts(dialog).startsWith("大厅3"));
        ((GridView) dialog.findViewById(R.id.open_menus)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.open_key_4).performClick();
        dialog.findViewById(R.id.open_confirm).performClick();
        // 大厅3 is desk A03 on the server, and key 4 gave it four guests.
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A03").bill != null));
        assertTrue(TestHost.waitFor(() -> TestHost.nextStartedIs(cover, com.jaltavio.emenupad.custom.TairyoMainActivity.class)));

        com.jaltavio.emenupad.custom.TairyoMainActivity main =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.TairyoMainActivity.class).setup().get();
        // The dish is added straight to the current desk's list, without going through the menu
        // screens.
        DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().add(new com.jaltavio.emenulib.vo.DeskDishInfo(
                ((app.menu.loader.DishMenuData) DataStore.getInstance().getDishStore()).findDish("D006")));
        main.findViewById(R.id.tairyo_send).performClick();
        // The send is accepted asynchronously, and the server's A03 bill then holds exactly the
        // one line.
        assertTrue(TestHost.waitFor(() -> "已受理，请等待！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertEquals(1, TestHost.pos.getRestaurant().desk("A03").bill.lines.size());
    }

    @Test
    public void anOpenDeskMovesToAnotherDeskAndSeat() throws Exception {
        com.jaltavio.emenulib.vo.CookMethodInfo desk = DataStore.getInstance().getOrderCache().find("A01");
        ServerClient.getInstance().openDesk(desk, "2", "01", "");
        TairyoDesksActivity activity = Robolectric.buildActivity(TairyoDesksActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.desks_grid);
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 6 && desk.detail.getmDeskState().equals("6")));
        grid.performItemClick(null, 0, 0);
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        // Changing desk shows a desk picker, then a number pad for the seat, each as the fragment
        // added last.
        dialog.findViewById(R.id.open_change).performClick();
        assertTrue(TestHost.waitFor(() -> lastDialog(activity).findViewById(R.id.desk_select_list) != null));
        androidx.recyclerview.widget.RecyclerView desks = lastDialog(activity).findViewById(R.id.desk_select_list);
        // Row 3 is desk A04, given the desk order used in these tests.
        TestHost.clickRow(desks, 3);
        assertTrue(TestHost.waitFor(() -> lastDialog(activity).findViewById(R.id.num_clear) != null));
        View keypad = lastDialog(activity);
        keypad.findViewById(R.id.num_clear).performClick();
        keypad.findViewById(R.id.num_2).performClick();
        keypad.findViewById(R.id.num_ok).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A04").bill != null));
        // After the move the old desk has no bill, and the new desk's bill holds seat "2" from the
        // keypad.
        assertEquals(null, TestHost.pos.getRestaurant().desk("A01").bill);
        assertEquals("2", TestHost.pos.getRestaurant().desk("A04").bill.seat);
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("换台成功！")));
        // The screen then reads the desks again on its own thread; the test ends once that is shown.
        assertTrue(TestHost.waitFor(() -> !desk.detail.getmDeskState().equals("6")));
    }
}
