/*
 * Exercises the older dish, method, taste, special-request and menu screens, which keep their dish
 * data and order in AppData. setUp starts the host and downloads the menu. Each test builds an
 * activity with the extras it reads, such as type "new" and dishId, taps its buttons, and checks
 * the screen's joined texts or the order items and dish options AppData holds. One test also
 * checks that destroying each screen leaves DishesApp.activities empty.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jaltavio.emenupad.data.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs of the older screens, started by their host with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

    @Before
    public void setUp() throws Exception {
        TestHost.start();
        TestHost.download();
    }

    @Test
    public void theDishScreenAddsTheDishAndSwipesOn() throws Exception {
        // The item count is taken before the screen opens, so the test can check that the select
        // adds exactly one item.
        int before = AppData.getInstance().getAppState().order.getItems().size();
        DishDetailActivity activity = Robolectric.buildActivity(DishDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DishDetailActivity.class)
                        .putExtra("type", "new").putExtra("dishId", "D001")).setup().get();
        // D001 starts at one 份 for 38元; after add_bt and danw_bt it reads 2份 for 76元, that is 38 ×
        // 2.
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("宫保鸡丁    1份  38元"));
        activity.findViewById(R.id.add_bt).performClick();
        activity.findViewById(R.id.danw_bt).performClick();
        assertTrue(TestHost.texts(activity.getWindow().getDecorView()).contains("宫保鸡丁    2份  76元"));
        // A fling from x 400 to 100 with velocity -1000 (right to left) moves to the next dish,
        // 鱼香肉丝.
        activity.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
        assertEquals("鱼香肉丝", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        // Select adds one item to the AppData order and finishes the screen.
        activity.findViewById(R.id.btn_detail_select).performClick();
        assertEquals(before + 1, AppData.getInstance().getAppState().order.getItems().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDishScreenKeepsItsDishWhenSwipedPastEitherEnd() throws Exception {
        DishDetailActivity first = Robolectric.buildActivity(DishDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DishDetailActivity.class)
                        .putExtra("type", "new").putExtra("dishId", "D001")).setup().get();
        // A left-to-right fling on D001 does not change the dish: the next add still reads 宫保鸡丁 at
        // 2份 76元.
        first.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 400, 100, 0), 1000, 0);
        first.findViewById(R.id.add_bt).performClick();
        assertTrue(TestHost.texts(first.getWindow().getDecorView()).contains("宫保鸡丁    2份  76元"));
        DishDetailActivity last = Robolectric.buildActivity(DishDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DishDetailActivity.class)
                        .putExtra("type", "new").putExtra("dishId", "T001")).setup().get();
        // A right-to-left fling on T001 also leaves the dish in place: two 份 at 58 each give 116元.
        last.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 100, 0),
                MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0), -1000, 0);
        last.findViewById(R.id.add_bt).performClick();
        assertTrue(TestHost.texts(last.getWindow().getDecorView()).contains("商务套餐    2份  116元"));
    }

    @Test
    public void closedOlderScreensLeaveTheAppsScreenList() throws Exception {
        // Each older screen is created and then destroyed; the list being empty afterwards shows
        // that none of them stays registered.
        Robolectric.buildActivity(DishDetailActivity.class, forDish(DishDetailActivity.class).putExtra("type", "new")).setup().destroy();
        Robolectric.buildActivity(MethodActivity.class, forDish(MethodActivity.class)).setup().destroy();
        Robolectric.buildActivity(TasteActivity.class, forDish(TasteActivity.class)).setup().destroy();
        Robolectric.buildActivity(SpecialReqActivity.class, forDish(SpecialReqActivity.class)).setup().destroy();
        Robolectric.buildActivity(CaipuActivity.class).setup().destroy();
        assertTrue(DishesApp.activities.isEmpty());
    }

    /**
     * Builds an intent for the given screen with dishId D001, the dish the screens in this file
     * use.
     */
    private Intent forDish(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dishId", "D001");
    }

    @Test
    public void methodTasteRequestAndMenuScreens() throws Exception {
        // The dish is fetched once from the store, and the checks below read the same object, so
        // the screens change its options in place.
        com.jaltavio.emenupad.model.Dish dish = AppData.getInstance().getDishStore().getDish("D001");
        MethodActivity methods = Robolectric.buildActivity(MethodActivity.class, forDish(MethodActivity.class)).setup().get();
        android.widget.GridView grid = methods.findViewById(R.id.method_grid);
        // Clicking the first method cell marks the dish's first option as selected.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertTrue(((com.jaltavio.emenupad.model.DishOption) dish.getOptions().get(0)).isSelected());

        TasteActivity tastes = Robolectric.buildActivity(TasteActivity.class, forDish(TasteActivity.class)).setup().get();
        android.widget.GridView tasteGrid = tastes.findViewById(R.id.taste_grid);
        // The taste's selection is read back from the adapter's item at position 1, the cell that
        // was clicked.
        tasteGrid.getAdapter().getView(1, null, tasteGrid).performClick();
        assertTrue(((com.jaltavio.emenupad.model.TasteOption) tasteGrid.getAdapter().getItem(1)).isSelected());

        SpecialReqActivity request = Robolectric.buildActivity(SpecialReqActivity.class, forDish(SpecialReqActivity.class)).setup().get();
        ((android.widget.EditText) request.findViewById(R.id.specialreq_text)).setText("不要香菜");
        assertEquals("不要香菜", dish.findOption("userWrite").getName());

        CaipuActivity caipu = Robolectric.buildActivity(CaipuActivity.class).setup().get();
        android.widget.LinearLayout categories = caipu.findViewById(R.id.caipu_linearLayout);
        // The menu screen lists seven categories, one per dish type that MenuLoadTest counts.
        assertEquals(7, categories.getChildCount());
        categories.getChildAt(0).performClick();
        // caipu_back is pressed before caipu_fanhui, and after both the screen is finishing.
        caipu.findViewById(R.id.caipu_back).performClick();
        caipu.findViewById(R.id.caipu_fanhui).performClick();
        assertTrue(caipu.isFinishing());
    }
}
