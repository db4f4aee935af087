/*
 * Drives the menu screen, MainActivity, under Robolectric against the test host's downloaded menu.
 * setUp opens desk A01 from the cover and keeps the returned desk, so the tests can read the
 * unsent lines the screen adds to its detail. Each test builds the screen through open(), which
 * waits for the category groups. It then reaches dish cells through dishView(), clicks their
 * buttons and checks the desk detail, dialogs, toasts, the host restaurant's events and the dish
 * store. Tests that need the server's stock pick the desk on the cover first, and the static
 * edition field is put back in a finally block.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.dish.DishGridAdapter;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the menu screen: categories and pages, adding dishes, search, calls. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Desk opened in setUp with "2" as the second argument; tests read its detail for the lines
     * the menu adds and for the unconfirmed count.
     */
    private CookMethodInfo desk;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh host, a downloaded menu and desk A01 opened from the
        // cover.
        TestHost.start();
        TestHost.download();
        desk = TestHost.openFromCover("A01", "2");
    }

    private MainActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist once
        // get() returns.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The waitFor result is not asserted here, so if the categories never load, open() still
        // returns and the caller's later assertions are the ones that fail.
        TestHost.waitFor(() -> activity.categoryAdapter != null && activity.categoryAdapter.groups != null
                && !activity.categoryAdapter.groups.isEmpty());
        return activity;
    }

    private View dishView(MainActivity activity, int position) {
        // Cells come from the first grid's adapter only, so a position counts dishes within that
        // grid.
        DishGridAdapter adapter = (DishGridAdapter) activity.gridViews[0].getAdapter();
        // A null convert view asks the adapter for a new cell, so tests call dishView again after
        // a click to read the updated state instead of reusing the clicked cell.
        return adapter.getView(position, null, activity.gridViews[0]);
    }

    @Test
    public void categoriesAndPagesOfDishes() throws Exception {
        // With no extras the screen opens with five category groups and a first page of three
        // dishes.
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(5, activity.categoryAdapter.groups.size());
        assertEquals(3, activity.dishList.size());
        assertEquals("宫保鸡丁", ((TextView) dishView(activity, 0).findViewById(R.id.grid_dish_name)).getText().toString());
        // Text mode shows the same three dishes as a list; picture mode brings the pager back.
        activity.textModeButton.performClick();
        assertEquals(View.VISIBLE, activity.dishListView.getVisibility());
        assertEquals(3, activity.dishListView.getAdapter().getCount());
        activity.pictureModeButton.performClick();
        assertEquals(View.VISIBLE, activity.dishPager.getVisibility());
        // After select is called with (1, 0, true), the first dish shown is 拍黄瓜.
        activity.select(1, 0, true);
        assertEquals("拍黄瓜", ((FoodInfo) activity.dishList.get(0)).getName());

        // The extras type "cate" and id "30" open the screen directly on that category, so its
        // first dish is 米饭.
        MainActivity atCategory = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "cate").putExtra("id", "30"));
        assertEquals("米饭", ((FoodInfo) atCategory.dishList.get(0)).getName());
    }

    @Test
    public void theViewModelSwitchTurnsPagesToListAndBack() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(View.VISIBLE, activity.dishPager.getVisibility());
        // The same button switches each way: the first press hides the pager and shows the list,
        // and the second press reverses that.
        activity.findViewById(R.id.button_view_model).performClick();
        assertEquals(View.GONE, activity.dishPager.getVisibility());
        assertEquals(View.VISIBLE, activity.dishListView.getVisibility());
        activity.findViewById(R.id.button_view_model).performClick();
        assertEquals(View.VISIBLE, activity.dishPager.getVisibility());
        assertEquals(View.GONE, activity.dishListView.getVisibility());
    }

    @Test
    public void addingADishMakesAnUnsentLine() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The full add goes through a dialog that must be confirmed before the D001 line appears
        // in the desk detail.
        dishView(activity, 0).findViewById(R.id.grid_dish_add).performClick();
        TestHost.confirmLatestDialog();
        assertEquals(1, desk.detail.getUncomfirmDishCount());
        assertEquals("D001", desk.detail.getmDeskDishInfos().get(0).getmDishInfoId());
        // Quick add on the second cell needs no dialog: the desk count goes from 1 to 2 and that
        // cell's own count shows "1".
        dishView(activity, 1).findViewById(R.id.grid_dish_quick_add).performClick();
        assertEquals(2, desk.detail.getUncomfirmDishCount());
        assertEquals("1", ((TextView) dishView(activity, 1).findViewById(R.id.grid_dish_count)).getText().toString());
    }

    @Test
    public void theServersStockLimitsAndMarksTheDishesAndTheirPicturesShow() throws Exception {
        // The desk is picked on the cover so that its detail carries the server's stock for the
        // beer category, id 41.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        cover.findViewById(R.id.btn_cover_pick_desk).performClick();
        TestHost.pickDesk(cover, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        MainActivity beer = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "cate").putExtra("id", "41"));
        assertEquals("剩余24.0瓶", ((TextView) dishView(beer, 0).findViewById(R.id.grid_dish_status)).getText().toString());
        // Twenty-four quick adds use up the whole stock of 24 shown in the status.
        for (int i = 0; i < 24; i++) {
            dishView(beer, 0).findViewById(R.id.grid_dish_quick_add).performClick();
        }
        // Clearing the dialog record lets the null check below see only what the next click opens.
        ShadowAlertDialog.reset();
        dishView(beer, 0).findViewById(R.id.grid_dish_add).performClick();
        // Once the stock is used up, the full add opens no dialog at all.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // Category 42's first dish is sold out, so its add button is GONE and its sellout mark is
        // VISIBLE.
        MainActivity drinks = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "cate").putExtra("id", "42"));
        View cola = dishView(drinks, 0);
        assertEquals(View.GONE, cola.findViewById(R.id.grid_dish_add).getVisibility());
        assertEquals(View.VISIBLE, cola.findViewById(R.id.grid_dish_sellout).getVisibility());

        // Before waiting for the image view to get a drawable, the cell is measured, laid out at
        // 300 by 300 and sent a pre-draw pass, as it would be on screen.
        View slot = dishView(beer, 0);
        slot.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        slot.layout(0, 0, 300, 300);
        android.widget.ImageView picture = slot.findViewById(R.id.grid_dish_image);
        picture.getViewTreeObserver().dispatchOnPreDraw();
        assertTrue(TestHost.waitFor(() -> picture.getDrawable() != null));
    }

    @Test
    public void aSlotThatShowedASoldOutDishShowsNoMarkOnADishInStock() throws Exception {
        // The sold-out cell from category 42 is kept so it can be handed to the beer screen's
        // adapter as the convert view.
        View slot = dishView(openWithStock("42"), 0);
        assertEquals(View.VISIBLE, slot.findViewById(R.id.grid_dish_sellout).getVisibility());
        MainActivity beer = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "cate").putExtra("id", "41"));
        // Reusing the cell checks that the adapter rewrites the status and sets the sellout mark
        // back to GONE, rather than keeping the previous dish's state.
        beer.gridViews[0].getAdapter().getView(0, slot, beer.gridViews[0]);
        assertEquals("剩余24.0瓶", ((TextView) slot.findViewById(R.id.grid_dish_status)).getText().toString());
        assertEquals(View.GONE, slot.findViewById(R.id.grid_dish_sellout).getVisibility());
    }

    /** Picks the desk on the cover's 选择桌台, whose desk detail brings the server's stock, and opens the menu at the category. */
    private MainActivity openWithStock(String category) throws Exception {
        // Under Robolectric the cover's start of MainActivity is only recorded, so the test waits
        // for that record and then builds its own MainActivity at the category.
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        cover.findViewById(R.id.btn_cover_pick_desk).performClick();
        TestHost.pickDesk(cover, "A01");
        assertTrue(TestHost.waitFor(() -> TestHost.startedActivity() == MainActivity.class));
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "cate").putExtra("id", category));
    }

    @Test
    public void thePlusOneStopsAtTheStock() throws Exception {
        // Twenty-seven quick adds is three more than the stock of 24.
        MainActivity beer = openWithStock("41");
        for (int i = 0; i < 27; i++) {
            dishView(beer, 0).findViewById(R.id.grid_dish_quick_add).performClick();
        }
        // The sum is read from the desk DataStore holds now, the one picked on the cover. It stays
        // at 24, so the extra three adds were refused rather than counted.
        assertEquals(24F, DataStore.getInstance().getNowDesk().detail.getUncomfirmDishSum(new DeskDishInfo((FoodInfo) beer.dishList.get(0))), 0F);
        assertEquals("24", ((TextView) dishView(beer, 0).findViewById(R.id.grid_dish_count)).getText().toString());
    }

    @Test
    public void theDishScreenRefusesASoldOutDish() throws Exception {
        MainActivity drinks = openWithStock("42");
        // Tapping the picture starts ScreenCaipActivity, which the test builds from the started
        // intent.
        dishView(drinks, 0).findViewById(R.id.grid_dish_image).performClick();
        Intent started = TestHost.nextStarted(drinks);
        assertEquals(ScreenCaipActivity.class.getName(), started.getComponent().getClassName());
        ScreenCaipActivity cola = Robolectric.buildActivity(ScreenCaipActivity.class, started).setup().get();
        // Neither add nor quick add on the sold-out dish opens a dialog or leaves an unconfirmed
        // line.
        ShadowAlertDialog.reset();
        cola.findViewById(R.id.caip_add).performClick();
        cola.findViewById(R.id.caip_quick_add).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, DataStore.getInstance().getNowDesk().detail.getUncomfirmDishCount());
    }

    /** The category list's row showing the text, once the list is laid out; null when none. */
    private TextView categoryRow(MainActivity activity, String text) {
        // Measuring and laying the list out at 300 by 1000 makes it create its row views; only the
        // rows it lays out are searched.
        android.widget.ExpandableListView list = activity.categoryListView;
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to TextView, so each row must be a TextView. Rows of a collapsed
            // group are not children, so the method gives null for them.
            if (((TextView) list.getChildAt(i)).getText().toString().equals(text)) {
                return (TextView) list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void tappingTheDrinksOpensTheirCategories() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // 饮料 is a child of the collapsed 酒水 group, so before the click no row shows it.
        assertEquals(null, categoryRow(activity, "饮料"));
        categoryRow(activity, "酒水").performClick();
        // The row is looked up again after the click, because the relayout may give the list new
        // child views.
        TextView drinks = categoryRow(activity, "酒水");
        // After expanding, the group is followed by its three children in order.
        assertTrue(TestHost.texts(activity.categoryListView).contains("酒水\n啤酒\n饮料\n套餐"));
        // The list lies on the screen's white.
        assertFalse(drinks.getCurrentTextColor() == android.graphics.Color.WHITE);
        // Tapping the child category shows its dishes, beginning with 可乐.
        categoryRow(activity, "饮料").performClick();
        assertEquals("可乐", ((FoodInfo) activity.dishList.get(0)).getName());
    }

    @Test
    public void searchFindsDishesByNameOrCode() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // "鱼" matches two dishes by name, and the code "GBJD" matches one; the result list is
        // refilled for each new text.
        activity.searchText.setText("鱼");
        assertTrue(TestHost.waitFor(() -> activity.searchResult.size() == 2));
        activity.searchText.setText("GBJD");
        assertTrue(TestHost.waitFor(() -> activity.searchResult.size() == 1));
    }

    @Test
    public void callsSoldOutListAndOnToTheOrder() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Each call button records an event on the host restaurant naming the desk and the kind of
        // call.
        activity.findViewById(R.id.call_service).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("call A01 服务")));
        activity.findViewById(R.id.call_checkout).performClick();
        assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().events.contains("call A01 结账")));
        // The sold-out button shows a dialog titled 沽清列表, and the cart button starts the order
        // screen.
        activity.soldOutButton.performClick();
        assertEquals("沽清列表", org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.cartButton.performClick();
        assertEquals(OrderedDishesActivity.class, TestHost.startedActivity());
    }

    @Test
    public void aDishOpensItsScreen() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The picture of the third cell starts ScreenCaipActivity, and the screen built from that
        // intent shows 清蒸鲈鱼.
        dishView(activity, 2).findViewById(R.id.grid_dish_image).performClick();
        Intent started = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenCaipActivity.class.getName(), started.getComponent().getClassName());
        ScreenCaipActivity screen = Robolectric.buildActivity(ScreenCaipActivity.class, started).setup().get();
        assertTrue(TestHost.texts(screen.getWindow().getDecorView()).contains("清蒸鲈鱼"));
    }

    @Test
    public void aLoggedInWaiterSellsOutAndRestoresADish() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Without a logged-in waiter, a long press on a dish name opens no dialog.
        ShadowAlertDialog.reset();
        dishView(activity, 1).findViewById(R.id.grid_dish_name).performLongClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // After logging in, the same long press asks to 沽清.
        TestHost.logInOnCover();
        dishView(activity, 1).findViewById(R.id.grid_dish_name).performLongClick();
        assertEquals("您确定要 沽清 么？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        // D002 is the second cell's dish; its flag for unit 份 reads 0 after the first confirm and
        // -1 after the 恢复 confirm.
        assertTrue(TestHost.waitFor(() -> ((DishMenuData) DataStore.getInstance().getDishStore())
                .getSoldOutFlag("D002", "份") == 0F));

        dishView(activity, 1).findViewById(R.id.grid_dish_name).performLongClick();
        assertEquals("您确定要 恢复 么？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        assertTrue(TestHost.waitFor(() -> ((DishMenuData) DataStore.getInstance().getDishStore())
                .getSoldOutFlag("D002", "份") == -1F));
    }

    @Test
    public void languageAndLeaving() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The more button lists the languages. Item 1 sets the encoding to Big5 and the resources'
        // locale to TAIWAN.
        activity.moreButton.performClick();
        AlertDialog languages = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        org.robolectric.Shadows.shadowOf(languages).clickOnItem(1);
        assertEquals("Big5", app.listeners.AppConfig.encoding);
        assertEquals(java.util.Locale.TAIWAN, activity.getResources().getConfiguration().locale);

        // The return button asks 确定要退出吗？, and confirming finishes the activity.
        activity.returnButton.performClick();
        assertEquals("确定要退出吗？", TestHost.dialogText());
        TestHost.confirmLatestDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDishNeedingDetailIsAddedThroughItsDetailDialog() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // After the add is confirmed, the second dish opens a detail dialog fragment tagged
        // "dialog_fragment" instead of adding a line straight away.
        dishView(activity, 1).findViewById(R.id.grid_dish_add).performClick();
        TestHost.confirmLatestDialog();
        View dialog = TestHost.dialogView(activity, "dialog_fragment");
        // Plus raises the count to 2, and the option in the second cooking row is picked before
        // confirming.
        dialog.findViewById(R.id.dish_detail_plus).performClick();
        androidx.recyclerview.widget.RecyclerView cooks = dialog.findViewById(R.id.dish_detail_cooks);
        TestHost.row(cooks, 1).findViewById(R.id.dish_detail_option).performClick();
        dialog.findViewById(R.id.dish_detail_confirm).performClick();
        assertTrue(TestHost.waitFor(() -> desk.detail.getmDeskDishInfos().size() == 1));

        DeskDishInfo line = desk.detail.getmDeskDishInfos().get(0);
        assertEquals(1, desk.detail.getmDeskDishInfos().size());
        assertEquals(2F, line.getmCount(), 0F);
        // One picked flavor is stored as its id followed by a comma.
        assertEquals("F2,", line.getmFlavorIds());
        assertEquals("不辣", line.getmFlavorNames());
    }

    @Test
    public void aSetMealIsAddedWithItsDishes() throws Exception {
        MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "cate").putExtra("id", "50"));
        // The test waits until T001's two meal items are loaded before adding it; the wait's
        // result is not asserted.
        TestHost.waitFor(() -> ((DishMenuData) DataStore.getInstance().getDishStore()).loadMealItems("T001").size() == 2);
        dishView(activity, 0).findViewById(R.id.grid_dish_add).performClick();
        TestHost.confirmLatestDialog();
        android.app.Dialog setMeal = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The first set-meal dialog lists each item with its quantity, unit and a price of 0.0.
        assertTrue(TestHost.texts(setMeal.getWindow().getDecorView()).contains("鱼香肉丝1.0份0.0元"));
        // Next replaces the dialog; the test waits until the latest dialog is a different one,
        // then uses it.
        setMeal.findViewById(R.id.taocan_xiayibu).performClick();
        assertTrue(TestHost.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != setMeal));
        android.app.Dialog next = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        next.findViewById(R.id.taocan_next_tc_add).performClick();
        next.findViewById(R.id.taocan_next_queding).performClick();
        // The meal line comes first, followed by its items D001 and D005. D005 has a count of 2
        // because of the add pressed in the second dialog.
        assertTrue(TestHost.waitFor(() -> desk.detail.getmDeskDishInfos().size() == 3));
        java.util.List<DeskDishInfo> lines = desk.detail.getmDeskDishInfos();
        assertEquals(3, lines.size());
        assertEquals("T001", lines.get(0).getmDishInfoId());
        assertEquals("D001", lines.get(1).getmDishInfoId());
        assertEquals("D005", lines.get(2).getmDishInfoId());
        assertEquals(2F, lines.get(2).getmCount(), 0F);
    }

    @Test
    public void theSushiEditionsAddADishThroughItsEditForm() throws Exception {
        // The static edition field changes which form the add button opens, so the finally block
        // puts it back to keep it out of other tests.
        app.listeners.AppConfig.edition = "SUSHI_TAIRYO";
        try {
            MainActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // In this edition the add opens DishEditDialog directly, with no confirm dialog first.
            dishView(activity, 0).findViewById(R.id.grid_dish_add).performClick();
            android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(form instanceof app.desk.DishEditDialog);
            form.findViewById(R.id.edit_plus).performClick();
            form.findViewById(R.id.edit_option_1).performClick();
            assertTrue(TestHost.texts(form.getWindow().getDecorView()).startsWith("宫保鸡丁\n-\n2\n+"));
            form.findViewById(R.id.edit_confirm).performClick();
            // Confirming the form sends the line to the host's bill for A01 with quantity 2.
            assertTrue(TestHost.waitFor(() -> TestHost.pos.getRestaurant().desk("A01").bill.lines.size() == 1));
            assertEquals(2F, TestHost.pos.getRestaurant().desk("A01").bill.lines.get(0).qty, 0F);
        } finally {
            app.listeners.AppConfig.edition = "";
        }
    }
}
