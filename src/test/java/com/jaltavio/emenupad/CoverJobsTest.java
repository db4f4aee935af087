/*
 * Drives CoverActivity under Robolectric against the TestHost server. Every test starts from
 * setUp: the host is started, the menu downloaded and the app restarted, the open-desk requirement
 * is switched off, and a fresh cover is built. Helpers find the page the ScrollLayout shows, find
 * a visible button by its text on that page or on the bar, tap it with a down and up touch, and
 * click a row of the page's category list. Tests check the activity started last, dialog texts,
 * DataStore state and the server's restaurant record. Where a result comes later, they poll with
 * TestHost.waitFor.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.server.ServerClient;

import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoReservActivity;
import com.jaltavio.emenupad.view.ScrollLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the cover: the pages of interface.xml, ordering from a desk, login and logout. */
@RunWith(RobolectricTestRunner.class)
public class CoverJobsTest {
    /**
     * Kept so a test can move the cover through its lifecycle after setup.
     */
    private org.robolectric.android.controller.ActivityController<CoverActivity> controller;
    private CoverActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
        TestHost.restart();
        // AppConfig is static, so it is reset here for every test; only the refusal test turns the
        // requirement back on.
        AppConfig.requireOpenDesk = false;
        controller = Robolectric.buildActivity(CoverActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clicks the cover button that opens the desk dialog, then picks the desk in it.
     */
    private void pickDesk(int button, String code) throws Exception {
        activity.findViewById(button).performClick();
        pickDesk(code);
    }

    /** Picks the desk in the desk dialog shown. */
    private void pickDesk(String code) {
        TestHost.pickDesk(activity, code);
    }

    /** The page the cover shows. */
    private View page() {
        ScrollLayout pages = activity.findViewById(R.id.cover_pages);
        // getCurScreen is the index of the child page shown.
        return pages.getChildAt(pages.getCurScreen());
    }

    /** The button with this text on the page shown or on the bar, null when none shows. */
    private Button button(String text) {
        Button found = button(page(), text);
        // The page is searched first, so a text that is on both the page and the bar resolves to
        // the page's button.
        return found != null ? found : button(activity.findViewById(R.id.cover_bar), text);
    }

    private static Button button(View view, String text) {
        // Only buttons that are shown count. The search is depth first and returns the first
        // match.
        if (view instanceof Button && view.isShown() && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        // The loop condition tests for ViewGroup on each pass, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Touches the cover's button: it acts when the finger lifts. */
    private void tap(String text) {
        Button button = button(text);
        assertNotNull(text, button);
        // Both events have down and event time 0; the point (1,1) is in the button's own
        // coordinates.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Taps the row of the page's category list that shows this text. */
    private void tapRow(String text) {
        ExpandableListView list = TestHost.find(page(), ExpandableListView.class);
        // The list is measured and laid out by hand at 400x800: a ListView creates its row views
        // only during layout, and without them no row would be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                // Child index i counts from the first visible row, so the adapter position is that
                // row's position plus i.
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                return;
            }
        }
        // No row showed the text: the test fails with the text as its message.
        fail(text);
    }

    @Test
    public void coverPagesAreBuiltFromInterfaceXml() {
        ViewGroup pages = activity.findViewById(R.id.cover_pages);
        // Seven pages come from interface.xml; the first shown page starts with 点菜, 菜品分类 and 开始点菜.
        assertEquals(7, pages.getChildCount());
        // A button without a picture shows its text.
        assertTrue(TestHost.texts(page()).startsWith("点菜\n菜品分类\n开始点菜\n"));
    }

    @Test
    public void orderingStartsOnThePickedDesk() throws Exception {
        // Opens A01 on the server with 5 guests and two of D001, 宫保鸡丁 at 38元/份, so the total
        // expected below is 2 × 38 = 76元.
        TestHost.openOnServer("A01", 5, "D001", 2);
        pickDesk(R.id.cover_order, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == OrderedDishesActivity.class));
        assertEquals("A01", DataStore.getInstance().getNowDesk().code);
        // Robolectric records a started activity but does not launch it, so the order screen is
        // built here by hand.
        OrderedDishesActivity order = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        String texts = TestHost.texts(order.getWindow().getDecorView());
        assertTrue(texts, texts.contains("人数：5") && texts.contains("宫保鸡丁") && texts.contains("总金额：\n76元"));
    }

    @Test
    public void theCoverShowsItsPageAgainWhenItComesBack() throws Exception {
        pickDesk(R.id.cover_order, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == OrderedDishesActivity.class));
        // Pause through resume stands for leaving the cover for the order screen and coming back;
        // the page must still show its 开始点菜 button.
        controller.pause().stop().restart().start().resume();
        assertNotNull(button("开始点菜"));
    }

    @Test
    public void aDeskNotYetOpenIsRefusedWhenTheCodeAsksForIt() throws Exception {
        // A02 is not open, so picking it only shows the notice. A03 is then opened on the server
        // with 2 guests and waiter 01, and picking it starts the menu.
        AppConfig.requireOpenDesk = true;
        pickDesk(R.id.btn_cover_pick_desk, "A02");
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("请先联系服务员开台！")));

        ServerClient.getInstance().openDesk(DataStore.getInstance().getOrderCache().find("A03"), "2", "01", "");
        pickDesk(R.id.btn_cover_pick_desk, "A03");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
    }

    @Test
    public void aDeskNotYetOpenIsOpenedWithItsGuestsOnTheOrderScreen() throws Exception {
        // A02 is not open, so the order screen asks for the guest count; confirming 5 creates the
        // server bill with 5 guests and updates the screen's count.
        pickDesk(R.id.cover_order, "A02");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == OrderedDishesActivity.class));
        OrderedDishesActivity order = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        android.app.Dialog guests = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) guests.findViewById(R.id.modify_renshu_ex)).setText("5");
        guests.findViewById(R.id.modify_queding).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A02").bill != null));
        assertEquals(5, TestHost.pos.getRestaurant().desk("A02").bill.rens);
        assertTrue(TestHost.waitFor(() -> order.tv_renshu.getText().toString().equals("人数：5")));
    }

    @Test
    public void aDesksUnsentOrderComesBackAfterARestart() throws Exception {
        // Both desks are opened with one D005; A02's lines are then cleared on the server.
        TestHost.openOnServer("A01", 2, "D005", 1);
        TestHost.openOnServer("A02", 2, "D005", 1);
        TestHost.pos.getRestaurant().desk("A02").bill.lines.clear();
        pickDesk(R.id.btn_cover_pick_desk, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the menu's categories; this wait is not asserted.
        TestHost.waitFor(() -> menu.categoryAdapter != null && menu.categoryAdapter.groups != null && !menu.categoryAdapter.groups.isEmpty());
        // Quick-adds the first dish of the first grid to A01 as an unsent line; it is kept across
        // the restart below.
        menu.gridViews[0].getAdapter().getView(0, null, menu.gridViews[0]).findViewById(R.id.grid_dish_quick_add).performClick();

        // The app restarts and a new cover is built, so the unsent line can only come back from
        // what was saved.
        TestHost.restart();
        activity = Robolectric.buildActivity(CoverActivity.class).setup().get();
        logIn("01", "123");
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().loaded));
        pickDesk(R.id.cover_order, "A02");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == OrderedDishesActivity.class));
        OrderedDishesActivity order = Robolectric.buildActivity(OrderedDishesActivity.class).setup().get();
        // From A02's order screen, the desk label opens a desk list. Position 0 is picked there,
        // and after the guest count is confirmed the menu runs on A01.
        order.tv_zuotai.performClick();
        ListView desks = TestHost.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
        desks.performItemClick(null, 0, 0);
        assertTrue(TestHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof app.ui.ClientCountDialog2));
        android.app.Dialog guests = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) guests.findViewById(R.id.modify_renshu_ex)).setText("2");
        guests.findViewById(R.id.modify_queding).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        com.jaltavio.emenulib.vo.DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
        assertEquals("A01", DataStore.getInstance().getNowDesk().code);
        assertEquals(1, detail.getUncomfirmDishCount());
        // A01 again has exactly one unsent line: the D001 added before the restart, at the end of
        // its list.
        assertEquals("D001", detail.getmDeskDishInfos().get(detail.getmDeskDishInfos().size() - 1).getmDishInfoId());
    }

    private void logIn(String user, String password) {
        activity.findViewById(R.id.cover_login).performClick();
        logInWith(user, password);
    }

    /** Fills the login dialog shown and confirms it. */
    private void logInWith(String user, String password) {
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        ((EditText) dialog.findViewById(R.id.login_user)).setText(user);
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        dialog.findViewById(R.id.login_ok).performClick();
    }

    @Test
    public void waiterLogsInAndOut() throws Exception {
        // Password 999 is refused with a notice starting 登录失败 and loads nothing; 123 below logs in
        // as 张三.
        logIn("01", "999");
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().startsWith("登录失败")));
        assertFalse(DataStore.getInstance().loaded);

        logIn("01", "123");
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().loaded));
        assertEquals("张三", DataStore.getInstance().getNowMember().name);
        // The user name is stored in the cover's preferences, and the login button turns into the
        // logout button.
        assertEquals("01", activity.preferences.getString("username", ""));
        assertEquals("退出登录", ((Button) activity.findViewById(R.id.cover_login)).getText().toString());

        // Logging out asks first; after the positive button, the data is unloaded.
        activity.findViewById(R.id.cover_login).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This wait is not asserted; the assertFalse below checks the result.
        TestHost.waitFor(() -> !DataStore.getInstance().loaded);
        assertFalse(DataStore.getInstance().loaded);
    }

    @Test
    public void coverButtonsRunTheirActions() throws Exception {
        // 设置 and 点菜 start their screens at once, with no desk picked. The search dialog then lists
        // one dish for 宫保.
        tap("设置");
        assertEquals(SettingsActivity.class, TestHost.startedActivity());
        tap("点菜");
        assertEquals(MainActivity.class, TestHost.startedActivity());

        tap("菜品搜索");
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) search.findViewById(R.id.caip_search_et)).setText("宫保");
        TestHost.waitFor(() -> ((ListView) search.findViewById(R.id.caip_search_lv)).getCount() > 0);
        assertEquals(1, ((ListView) search.findViewById(R.id.caip_search_lv)).getCount());

        // A01 is opened on the server before it is picked. The two call buttons each leave an
        // event naming the desk and the request on the server.
        ServerClient.getInstance().openDesk(DataStore.getInstance().getOrderCache().find("A01"), "2", "01", "");
        tap("选桌");
        pickDesk("A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        assertEquals("A01", DataStore.getInstance().getNowDesk().code);
        tap("呼叫服务");
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("call A01 服务")));
        tap("呼叫结账");
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("call A01 结账")));
        tap("已点菜品");
        assertEquals(OrderedDishesActivity.class, TestHost.startedActivity());
    }

    @Test
    public void waiterButtonsOpenTheWaitersPageAfterTheLogin() throws Exception {
        // 服务员 and 开台 each ask for a login first and then show a page with 返回首页.
        tap("服务员");
        logInWith("01", "123");
        assertTrue(TestHost.waitFor(() -> button("返回首页") != null));
        tap("返回首页");
        tap("开台");
        logInWith("01", "123");
        assertTrue(TestHost.waitFor(() -> button("返回首页") != null));
        tap("返回首页");

        // The waiter's mode: the page is built again, and its waiter's page needs no login.
        tap("登录");
        logInWith("01", "123");
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().loaded));
        // Once logged in, 服务员 opens its page without a dialog. 登录 then asks about returning to
        // guest mode, and confirming unloads the data.
        tap("服务员");
        tap("返回首页");
        tap("登录");
        assertEquals("您是否要返回客人模式？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        assertFalse(DataStore.getInstance().loaded);
    }

    @Test
    public void checkDeskAsksTheServerForTheDeskBeforeItsPage() throws Exception {
        // No desk picked: the server knows no such desk, and the page stays.
        tap("开始点菜");
        // With no desk picked, the server answers with the notice, and the page does not change.
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("桌台不存在:")));
        assertNotNull(button("开始点菜"));

        pickDesk(R.id.btn_cover_pick_desk, "A01");
        tap("开始点菜");
        // Once A01 is picked, the same button replaces the page with one holding a category list.
        assertTrue(TestHost.waitFor(() -> TestHost.find(page(), ExpandableListView.class) != null));
    }

    @Test
    public void theCategoryListJumpsToThePageOfTheCategory() throws Exception {
        // Each category row jumps to that category's dish page. 分类 on the dish page leads back to
        // the list.
        tap("菜品分类");
        tapRow("酒水");
        assertTrue(TestHost.texts(page()).contains("青岛啤酒"));
        tap("分类");
        tapRow("饮料");
        assertTrue(TestHost.texts(page()).contains("可乐"));
    }

    @Test
    public void dishPagesAddDishesAndShowTheirCounts() throws Exception {
        // The beer is added twice, once by its picture and once by its 来一瓶 button, each confirmed.
        // Shown again, the page reads 2 on the dish's slot and 2 on its button.
        tap("菜品分类");
        tap("啤酒");
        TestHost.find(page(), ImageView.class).performClick();
        TestHost.confirmLatestDialog();
        tap("来一瓶");
        TestHost.confirmLatestDialog();
        // Shown again, the page counts the dish on its slot and on its button.
        tap("啤酒");
        assertTrue(TestHost.texts(page()).startsWith("来一瓶\n青岛啤酒\n10元/瓶\n2\n2\n"));
    }

    @Test
    public void dishSlotsShowTheStockTheServerReports() throws Exception {
        // With A01 picked, the beer slot shows its remaining stock and the 饮料 page shows 售罄.
        pickDesk(R.id.btn_cover_pick_desk, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        tap("菜品分类");
        tap("啤酒");
        assertTrue(TestHost.texts(page()), TestHost.texts(page()).contains("剩余24瓶"));
        tap("饮料");
        assertTrue(TestHost.texts(page()), TestHost.texts(page()).contains("售罄"));
    }

    @Test
    public void dishPagesPriceDeleteAndBigPicture() throws Exception {
        tap("菜品分类");
        tap("热菜");
        // The price button of 宫保鸡丁 adds D001 after confirming; 删除 names the dish and, once
        // confirmed, empties the desk's list.
        tap("38元/份");
        TestHost.confirmLatestDialog();
        assertEquals("D001", DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().get(0).getmDishInfoId());
        tap("删除");
        assertEquals("确定要删除[宫保鸡丁]吗？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        assertTrue(DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().isEmpty());

        tap("饮料");
        // On the 饮料 page, the dish picture opens the big-picture screen instead of adding the
        // dish.
        TestHost.find(page(), ImageView.class).performClick();
        assertEquals(ScreenCaipActivity.class, TestHost.startedActivity());
    }

    @Test
    public void tairyoButtonsOpenTheEditionsScreens() throws Exception {
        // The edition is static and read by the cover, so a new cover is built after setting it;
        // finally restores the default for the other tests.
        AppConfig.edition = "SUSHI_TAIRYO";
        try {
            activity = Robolectric.buildActivity(CoverActivity.class).setup().get();
            activity.findViewById(R.id.btn_cover_panel).performClick();
            tap("介绍");
            logInWith("01", "123");
            assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == com.jaltavio.emenupad.custom.TairyoDesksActivity.class));
            tap("预订");
            assertEquals(TairyoReservActivity.class, TestHost.startedActivity());
            tap("废弃登记");
            assertEquals(SushiWasteActivity.class, TestHost.startedActivity());
            tap("菜品搜索");
            assertEquals(SushiSuspendDishActivity.class, TestHost.startedActivity());
            // A03's desk button opens a fragment dialog whose text starts with 大厅3.
            tap("A03");
            assertTrue(TestHost.texts(TestHost.dialogView(activity, "dialog_fragment")).startsWith("大厅3"));
        } finally {
            AppConfig.edition = "";
        }
    }

    @Test
    public void planListNeedsALoggedInWaiter() throws Exception {
        // Without a login, the plan list shows a notice; after the login, the same button opens a
        // fragment dialog.
        activity.findViewById(R.id.cover_plans).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.dialogText().equals("请登录服务员账号。")));
        logIn("01", "123");
        assertTrue(TestHost.waitFor(() -> DataStore.getInstance().loaded));
        activity.findViewById(R.id.cover_plans).performClick();
        assertTrue(TestHost.dialogView(activity, "dialog_fragment") != null);
    }

    @Test
    public void coverPanelsPagesAndDataClearing() throws Exception {
        activity.findViewById(R.id.btn_cover_panel).performClick();
        assertEquals(View.VISIBLE, activity.hiddenLayout.getVisibility());
        // The panel's number input takes effect as it changes: text 45 makes the refresh 45
        // seconds.
        activity.numberInput.setText("45");
        assertEquals(45, DataStore.getInstance().refreshSeconds);
        activity.findViewById(R.id.cover_back).performClick();
        assertEquals(View.GONE, activity.hiddenLayout.getVisibility());
        activity.findViewById(R.id.btn_cover_menus).performClick();
        assertEquals(View.VISIBLE, activity.menuView.getVisibility());
        // The menus view has two buttons, the first 午市菜谱.
        assertEquals(2, activity.dishContainer.getChildCount());
        assertEquals("午市菜谱", ((android.widget.Button) activity.dishContainer.getChildAt(0)).getText().toString());
        activity.findViewById(R.id.cover_menu_back).performClick();
        activity.findViewById(R.id.btn_cover_desk_page).performClick();
        assertEquals(View.VISIBLE, activity.deskView.getVisibility());

        // Gives A01 an unsent D001 line and saves it, so clearing must remove both the line and
        // its A01.dsk file.
        DataStore.getInstance().getOrderCache().find("A01").detail.getmDeskDishInfos()
                .add(new com.jaltavio.emenulib.vo.DeskDishInfo(((app.menu.loader.DishMenuData) DataStore.getInstance().getDishStore()).findDish("D001")));
        DataStore.getInstance().getOrderCache().find("A01").detail.saveOrders2disk();
        activity.cleanButton.performClick();
        // The serial shown must equal the value SerialfromJNI returns for this activity.
        assertEquals(bst.func.SerialfromJNI(activity), activity.serialText.getText().toString());
        TestHost.confirmLatestDialog();
        assertTrue(DataStore.getInstance().getOrderCache().find("A01").detail.getmDeskDishInfos().isEmpty());
        assertFalse(new java.io.File(AppConfig.dataDir + "A01.dsk").exists());

        activity.aboutButton.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("版本号"));
        // Reset asks first; once confirmed, no desk is left in the order cache and zuot.dat is
        // gone.
        activity.resetButton.performClick();
        assertEquals("确定要清空所有数据？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        assertTrue(DataStore.getInstance().getOrderCache().getDesks().isEmpty());
        assertFalse(new java.io.File(AppConfig.dataDir + "zuot.dat").exists());
        activity.findViewById(R.id.btn_cover_settings).performClick();
        assertEquals(SettingsActivity.class, TestHost.startedActivity());
    }

    @Test
    public void longPressAsksToLeaveClearingTheCachesAndTheDeskIsPolled() throws Exception {
        // The test clock replaces the computation scheduler, so the cover's 30-second poll runs
        // when the clock is advanced, not in real time.
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            CoverActivity polled = Robolectric.buildActivity(CoverActivity.class).setup().get();
            DataStore.getInstance().setNowDesk(DataStore.getInstance().getOrderCache().find("A01"));
            // The desk is opened with 3 guests on the server only; the desk's client count becomes
            // 3 only through the poll.
            ServerClient.getInstance().openDesk(DataStore.getInstance().getNowDesk(), "3", "01", "");
            clock.advanceTimeBy(30, java.util.concurrent.TimeUnit.SECONDS);
            // The poll's reply is handed to the cover on the main looper; a fault there fails here.
            assertTrue(TestHost.waitFor(() -> DataStore.getInstance().getNowDesk().detail.getmClientNum() == 3));
            assertFalse(polled.isFinishing());

            // A long press asks to leave. Confirming finishes the cover and empties the order
            // cache.
            polled.coverView.performLongClick();
            assertEquals("确定要退出吗？", TestHost.dialogText());
            TestHost.confirmLatestDialog();
            assertTrue(polled.isFinishing());
            assertTrue(DataStore.getInstance().getOrderCache().getDesks().isEmpty());
        } finally {
            // Restores the default schedulers, so no later test runs on the test clock.
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
    }
}
