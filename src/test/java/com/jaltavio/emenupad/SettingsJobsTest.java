/*
 * Each test starts the POS and builds a fresh settings screen. setUp downloads no menu, so tests
 * that need menus or desks call TestHost.download themselves. The tests cover connection fields
 * kept in preferences and across a restart, the internet and gateway checks, and the download of
 * menus, desks, staff and images. They also cover the skin update, clearing orders and resetting
 * data, and choosing a menu and locking the screen.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private SettingsActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void connectionSettingsAreKept() {
        ((EditText) activity.findViewById(R.id.settings_server)).setText("127.0.0.1:7990");
        ((EditText) activity.findViewById(R.id.settings_server_backup)).setText("127.0.0.1:7991");
        ((EditText) activity.findViewById(R.id.settings_device)).setText("P05");
        ((EditText) activity.findViewById(R.id.settings_timeout)).setText("30");
        // No save button is pressed: setting the field text is enough for the values to reach
        // preferences, where a second instance reads them back.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("127.0.0.1:7990", activity.preferences.getString("server_address", ""));
        assertEquals("127.0.0.1:7991", ((EditText) again.findViewById(R.id.settings_server_backup)).getText().toString());
        assertEquals("P05", again.preferences.getString("devicenumber", ""));
        assertEquals("30", ((EditText) again.findViewById(R.id.settings_timeout)).getText().toString());

        TestHost.restart();
        SettingsActivity restarted = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // After TestHost.restart the summary line ends with the device number entered above.
        assertTrue(((TextView) restarted.findViewById(R.id.settings_summary)).getText().toString().endsWith("：P05"));
    }

    @Test
    public void connectionAndInternetChecks() throws Exception {
        // The internet status is filled in asynchronously, so the test waits for any text before
        // expecting it to read 互联网异常！.
        assertTrue(TestHost.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_internet_status)).getText().length() > 0));
        assertEquals("互联网异常！", ((TextView) activity.findViewById(R.id.tv_internet_status)).getText().toString());
        activity.findViewById(R.id.settings_check).performClick();
        // The check button tests the link to the POS gateway, which is running, so the dialog
        // reports it as normal.
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().contains("网关连接正常")));
    }

    @Test
    public void downloadBringsTheMenuDesksAndStaff() throws Exception {
        activity.findViewById(R.id.settings_register).performClick();
        // The counts are those the POS serves: 8 dishes, 6 desks, and waiter 02 with the name
        // checked below. The dish image d001.bmp also lands in the image path.
        assertTrue(TestHost.waitFor(() -> ((DishMenuData) DataStore.getInstance().getDishStore()).getAllDishes().size() == 8));
        assertEquals(6, DataStore.getInstance().getOrderCache().getDesks().size());
        assertEquals("李四", DataStore.getInstance().getMemberCache().getWaiterById("02").name);
        assertTrue(new java.io.File(AppConfig.imagePath + "d001.bmp").exists());
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The cover screen's desk picker has to list the same 6 desks that were downloaded.
        cover.findViewById(R.id.cover_order).performClick();
        androidx.recyclerview.widget.RecyclerView desks = TestHost.dialogView(cover, "dialog_fragment").findViewById(R.id.desk_select_list);
        assertEquals(6, desks.getAdapter().getItemCount());
    }

    @Test
    public void interfaceUpdateDownloadsTheSkins() throws Exception {
        activity.findViewById(R.id.settings_upgrade).performClick();
        // Both the skin file and the restart prompt are awaited, since the update runs in the
        // background.
        assertTrue(TestHost.waitFor(() -> new java.io.File(AppConfig.skinPath + "interface.xml").exists()));
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().startsWith("更新界面后需要重新打开程序！")));
    }

    @Test
    public void clearingDataAsksToRestart() throws Exception {
        TestHost.download();
        com.jaltavio.emenulib.vo.CookMethodInfo desk = DataStore.getInstance().getOrderCache().find("A01");
        desk.detail.getmDeskDishInfos().add(new com.jaltavio.emenulib.vo.DeskDishInfo(((DishMenuData) DataStore.getInstance().getDishStore()).findDish("D001")));
        // Saving writes A01.dsk, so the clean step has a file on disk to remove.
        desk.detail.saveOrders2disk();
        activity.findViewById(R.id.settings_clean).performClick();
        TestHost.confirmLatestDialog();
        // settings_clean removes the desk file and also empties the in-memory dish list. The reset
        // that follows removes zuot.dat and asks for a restart.
        assertFalse(new java.io.File(AppConfig.dataDir + "A01.dsk").exists());
        assertTrue(desk.detail.getmDeskDishInfos().isEmpty());
        activity.findViewById(R.id.settings_reset).performClick();
        TestHost.confirmLatestDialog();
        assertTrue(TestHost.dialogText().startsWith("清空后需要重新打开程序！"));
        assertFalse(new java.io.File(AppConfig.dataDir + "zuot.dat").exists());
    }

    @Test
    public void menuChoiceLockAndVersion() throws Exception {
        TestHost.download();
        // The menu buttons are only built after a download, and refreshViews makes the screen
        // create them.
        activity.refreshViews();
        Button lunch = activity.menuButtons[0];
        lunch.performClick();
        // Picking the first menu button sets both AppConfig.menuId and the saved menu_id to M1.
        assertEquals("M1", AppConfig.menuId);
        assertEquals("M1", activity.preferences.getString("menu_id", ""));
        // A long press asks to lock the screen; a plain click on the same view then asks to unlock
        // it.
        activity.findViewById(R.id.settings_dialog).performLongClick();
        assertEquals("锁定屏幕？", TestHost.dialogText());
        activity.findViewById(R.id.settings_dialog).performClick();
        assertEquals("解除屏幕锁定？", TestHost.dialogText());
    }
}
