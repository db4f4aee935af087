/*
 * setUp downloads the menu, switches AppConfig.edition to the sushi edition, logs in and opens
 * desk A01 for two guests, and tearDown switches the edition back. The tests order a dish from its
 * picture dialog and check that the picture's minus button stops at one. They also call up a
 * suspended dish, enter waste for a desk, and pick a desk on the main screen and send its order.
 * Results are read from the POS bill lines and event log held by TestHost.pos, and from toasts and
 * dialogs.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.custom.SushiMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the Sushi edition's screens. */
@RunWith(RobolectricTestRunner.class)
public class SushiJobsTest {
    private CookMethodInfo desk;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        // The edition is set before login and before any screen is built, so every screen in these
        // tests runs in the sushi edition.
        AppConfig.edition = "SUSHI_TAIRYO";
        TestHost.logInOnCover();
        desk = TestHost.openFromCover("A01", "2");
    }

    @After
    public void tearDown() {
        // edition is a static field, so without this reset later tests in the same run would still
        // see the sushi edition.
        AppConfig.edition = "";
    }

    @Test
    public void aDishIsOrderedFromItsPicture() throws Exception {
        SushiMainActivity activity = Robolectric.buildActivity(SushiMainActivity.class).setup().get();
        assertTrue(TestHost.waitFor(() -> TestHost.texts(activity.getWindow().getDecorView()).contains("桌台:大厅1")));
        androidx.recyclerview.widget.RecyclerView dishes = activity.findViewById(R.id.sushi_dishes);
        // Clicking the first dish row opens its picture dialog, where a quantity is chosen and the
        // dish is added.
        TestHost.clickRow(dishes, 0);
        android.app.Dialog picture = ShadowDialog.getLatestDialog();
        picture.findViewById(R.id.btn_quantity2).performClick();
        picture.findViewById(R.id.btn_add_to_cart).performClick();
        // Adding from the picture sends the line to the POS straight away: the toast and one bill
        // line with quantity 2 show it.
        assertTrue(TestHost.waitFor(() -> "已受理，请等待！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, TestHost.pos.getRestaurant().desk("A01").bill.lines.size());
        assertEquals(2F, TestHost.pos.getRestaurant().desk("A01").bill.lines.get(0).qty, 0F);
    }

    @Test
    public void thePictureMinusStopsAtOne() throws Exception {
        SushiMainActivity activity = Robolectric.buildActivity(SushiMainActivity.class).setup().get();
        TestHost.clickRow(activity.findViewById(R.id.sushi_dishes), 0);
        android.app.Dialog picture = ShadowDialog.getLatestDialog();
        // The quantity starts at one, and pressing minus there leaves it at "1 份", so one portion
        // is sent.
        picture.findViewById(R.id.btn_desc).performClick();
        assertEquals("1 份", ((android.widget.TextView) picture.findViewById(R.id.food_quantity)).getText().toString());
        picture.findViewById(R.id.btn_add_to_cart).performClick();
        assertTrue(TestHost.waitFor(() -> "已受理，请等待！".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1F, TestHost.pos.getRestaurant().desk("A01").bill.lines.get(0).qty, 0F);
    }

    @Test
    public void aSuspendedDishIsCalledUp() throws Exception {
        // A POS line for D003 with id 9002 and suspend set to 1 is added to A01's bill, so the
        // suspend list has exactly one entry to call up.
        stubs.pos.Restaurant.Line line = TestHost.pos.getRestaurant().line("D003", 1, "", "01");
        line.id = 9002;
        line.suspend = 1;
        TestHost.pos.getRestaurant().desk("A01").bill.lines.add(line);
        com.jaltavio.emenupad.custom.SushiSuspendDishActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.SushiSuspendDishActivity.class).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.suspend_list);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        // The row shows the dish name and its suspend value.
        assertEquals("清蒸鲈鱼  叫起:1", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the call-up sets suspend on that POS line to 0, and after a refresh the list
        // is empty.
        assertTrue(TestHost.waitFor(() -> line.suspend == 0F));
        activity.findViewById(R.id.suspend_refresh).performClick();
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void wasteOfADeskIsEnteredAndSaved() throws Exception {
        // A line of quantity 3 with id 9003 gives the waste list one row to pick.
        stubs.pos.Restaurant.Line line = TestHost.pos.getRestaurant().line("D001", 3, "", "01");
        line.id = 9003;
        TestHost.pos.getRestaurant().desk("A01").bill.lines.add(line);
        com.jaltavio.emenupad.custom.SushiWasteActivity activity =
                Robolectric.buildActivity(com.jaltavio.emenupad.custom.SushiWasteActivity.class).setup().get();
        activity.findViewById(R.id.waste_desk).performClick();
        View desks = TestHost.dialogView(activity, "dialog_fragment");
        TestHost.clickRow(desks.findViewById(R.id.desk_select_list), 0);
        android.widget.ListView list = activity.findViewById(R.id.waste_list);
        assertTrue(TestHost.waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        View keypad = TestHost.dialogView(activity, "dialog_fragment");
        // Clear empties the keypad before 1 is typed, so the waste entered is exactly 1 of the
        // line's 3.
        keypad.findViewById(R.id.num_clear).performClick();
        keypad.findViewById(R.id.num_1).performClick();
        keypad.findViewById(R.id.num_ok).performClick();
        activity.findViewById(R.id.waste_submit).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("浪费单已保存！")));
        // Saving logs a single "waste <line id> <quantity>" event and sets the line's overQty to
        // the amount entered.
        assertEquals("[waste 9003 1.0]", TestHost.pos.getRestaurant().events.toString());
        assertEquals(1F, line.overQty, 0F);
    }

    @Test
    public void theMainScreenPicksItsDeskAndSendsTheOrder() throws Exception {
        // A02 is opened on the server with 4 guests, so the picker holds a second open desk: row 0
        // is 大厅1 and row 1 is 大厅2.
        ServerClient.getInstance().openDesk(DataStore.getInstance().getOrderCache().find("A02"), "4", "01", "");
        SushiMainActivity activity = Robolectric.buildActivity(SushiMainActivity.class).setup().get();
        activity.findViewById(R.id.sushi_pick_desk).performClick();
        View desks = TestHost.dialogView(activity, "dialog_fragment");
        TestHost.clickRow(desks.findViewById(R.id.desk_select_list), 1);
        assertTrue(TestHost.waitFor(() -> activity.deskView.getText().toString().equals("桌台:大厅2")));
        // The dish is added to whatever desk DataStore now holds as current, which the pick above
        // has made A02.
        DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().add(new com.jaltavio.emenulib.vo.DeskDishInfo(
                ((app.menu.loader.DishMenuData) DataStore.getInstance().getDishStore()).findDish("D006")));
        activity.findViewById(R.id.sushi_send).performClick();
        assertTrue(TestHost.waitFor(() -> "已受理，请等待！".equals(ShadowToast.getTextOfLatestToast())));
        // The send button delivers the local order to the chosen desk, so A02's POS bill ends up
        // with exactly one line.
        assertEquals(1, TestHost.pos.getRestaurant().desk("A02").bill.lines.size());
    }
}
