/*
 * Tests two paths of a desk's unsent order lines. In the first, lines are saved with
 * saveOrders2disk under AppConfig.dataDir and read back by load into a second CookMethodInfo with
 * the same code. In the second, unsent lines are cleared but kept aside so they can be recovered.
 */
package com.jaltavio.emenulib.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.listeners.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A desk's order: its unsent lines, and the order file that keeps them over a restart. */
@RunWith(RobolectricTestRunner.class)
public class DeskOrderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds a line from a FoodInfo whose first two fields are both the given id, sold per 份 at
     * the given price; the count is set after construction.
     */
    private static DeskDishInfo line(String id, String name, float price, float count) {
        DeskDishInfo dish = new DeskDishInfo(new FoodInfo(id, id, "", name, "", "份", price, false, 0F, 0, null, 0F));
        dish.setmCount(count);
        return dish;
    }

    @Test
    public void unsentOrderIsSavedAndReadBackAfterARestart() throws Exception {
        // Points the data folder at this test's own temporary folder, so the order file is written
        // where no earlier run left one; the trailing slash matters because file names such as
        // A01.dsk are appended to it.
        AppConfig.dataDir = folder.getRoot().getPath() + "/";
        CookMethodInfo desk = new CookMethodInfo(0, "A01", "一号桌", "yhz", "01");
        desk.detail.getmDeskDishInfos().add(line("1001", "宫保鸡丁", 28F, 2F));
        desk.detail.getmDeskDishInfos().add(line("1002", "米饭", 2F, 3F));
        desk.detail.saveOrders2disk();

        // A fresh object with the same desk code stands for the app after a restart: only load
        // fills its lines, from the file saved above.
        CookMethodInfo restarted = new CookMethodInfo(0, "A01", "一号桌", "yhz", "01");
        restarted.load();

        assertEquals(2, restarted.detail.getUncomfirmDishCount());
        DeskDishInfo first = restarted.detail.getmDeskDishInfos().get(0);
        assertEquals("宫保鸡丁", first.getmDishInfoName());
        assertEquals(2F, first.getmCount(), 0F);
        // The unsent total is price times count over both lines: 28 × 2 + 2 × 3 = 56 + 6 = 62.
        assertEquals(62F, restarted.detail.getUnConfirmPayPrice(), 0.001F);
    }

    @Test
    public void clearedUnsentLinesCanBeRecovered() {
        DeskDetailInfo detail = new CookMethodInfo(0, "A02", "二号桌", "", "").detail;
        DeskDishInfo sent = line("1001", "宫保鸡丁", 28F, 1F);
        // State 0 marks this line as sent. The rice line keeps the state its constructor gives,
        // which the asserts below treat as unsent.
        sent.setmState(0);
        detail.getmDeskDishInfos().add(sent);
        detail.getmDeskDishInfos().add(line("1002", "米饭", 2F, 1F));

        // With true, the unsent rice line is taken out of the desk's list but kept aside: one line
        // (the sent one) stays, no unsent line is left, and one line is counted as deleted.
        detail.clearUnconfirmedDishs(true);
        assertEquals(1, detail.getmDeskDishInfos().size());
        assertTrue(!detail.hasUnconfirmedDish());
        assertEquals(1, detail.sizeofDeleteDishs());

        // Putting the kept line back makes it the desk's one unsent line again.
        detail.recoverDeleteDish();
        assertEquals(1, detail.getUncomfirmDishCount());
    }
}
