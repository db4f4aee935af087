/*
 * Checks that the menu the download stores can be read back by DataStore.loadData after
 * TestHost.restart. The test counts dish types, dishes, flavors, payments, desks, cook types,
 * departments and reasons, and checks D001's units and price, the recommend flags, waiter 01 and
 * T001's set-meal items.
 */
package com.jaltavio.emenupad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.FoodInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The menu as the download writes it, read back by DataStore.loadData() after a restart. */
@RunWith(RobolectricTestRunner.class)
public class MenuLoadTest {

    @Test
    public void loadDataReadsTheDownloadedMenu() throws Exception {
        TestHost.start();
        TestHost.download();
        // Because the restart sits between the download and loadData, the checks below cover the
        // read path.
        TestHost.restart();
        DataStore.getInstance().loadData();

        DishMenuData menu = (DishMenuData) DataStore.getInstance().getDishStore();
        AuxCache cache = DataStore.getInstance().getOrderCache();
        assertEquals(7, menu.getDishTypes().size());
        assertEquals(8, menu.getAllDishes().size());
        FoodInfo dish = menu.findDish("D001");
        assertEquals(2, dish.getUnits().size());
        // D001 has two units, and its 小份 unit is priced at 22.
        assertEquals(22F, dish.getUnitInfo("小份").getPrice(), 0F);
        assertTrue(dish.isRecommend());
        assertTrue(menu.findDish("D003").isRecommendNew());
        assertEquals(5, menu.getFlavors().size());
        assertEquals(5, menu.payments.size());
        assertEquals(6, cache.getDesks().size());
        assertEquals(2, cache.cookTypes.size());
        assertEquals(3, cache.depts.size());
        assertEquals(3, cache.getReasons().size());
        assertEquals("张三", DataStore.getInstance().getMemberCache().getWaiterById("01").name);
        // The set meals are read by a worker thread that loadData starts.
        for (int i = 0; i < 50 && menu.loadMealItems("T001").size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(2, menu.loadMealItems("T001").size());
    }
}
