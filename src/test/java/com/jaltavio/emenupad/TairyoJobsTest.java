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
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs of the Tairyo edition's screens. */
@RunWith(AppTestRunner.class)
public class TairyoJobsTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        AppConfig.edition = "SUSHI_TAIRYO";
        ServerClient.getInstance().login("01", "123");
        DataStore.getInstance().loaded = true;
    }

    @After
    public void tearDown() {
        AppConfig.edition = "";
    }

    @Test
    public void desksAreListedFilteredAndOpened() throws Exception {
        ServerClient.getInstance().openDesk(DataStore.getInstance().getOrderCache().find("A01"), "2", "01", "");
        TairyoDesksActivity activity = Robolectric.buildActivity(TairyoDesksActivity.class).setup().get();
        TestHost.settle();
        GridView grid = activity.findViewById(R.id.desks_grid);
        assertEquals(6, grid.getAdapter().getCount());
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("大厅1\n2人"));
        activity.findViewById(R.id.desks_open).performClick();
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 1));
        activity.findViewById(R.id.desks_free).performClick();
        assertTrue(TestHost.waitFor(() -> grid.getAdapter().getCount() == 5));

        grid.performItemClick(null, 0, 0);
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((GridView) dialog.findViewById(R.id.open_menus)).performItemClick(null, 0, 0);
        dialog.findViewById(R.id.open_key_3).performClick();
        dialog.findViewById(R.id.open_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A02").bill != null));
        assertEquals(3, TestHost.pos.getRestaurant().desk("A02").bill.rens);
        assertTrue(TestHost.waitFor(() -> TestHost.nextStartedIs(activity, com.jaltavio.emenupad.custom.TairyoMainActivity.class)));
        assertEquals("A02", DataStore.getInstance().getNowDesk().code);
    }
}
