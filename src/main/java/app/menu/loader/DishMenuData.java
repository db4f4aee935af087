package app.menu.loader;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.DishStockInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The menu store: the dish catalogue of DishStore plus the menus, flavours, set meals, payments and
 * dish stock that MenuDataLoader and the POS server fill, and the menu screen's state kept with
 * them.
 */
public class DishMenuData extends DishStore
{
    // Menus from caipu.dat.
    public final ArrayList<DishInfo> menus = new ArrayList<DishInfo>();
    // Flavours by id.
    public final LinkedHashMap<String, FlavorInfo> flavors = new LinkedHashMap<String, FlavorInfo>();
    // Recommended or new dishes, whichever list was loaded last.
    public final ArrayList<FoodInfo> featuredDishes = new ArrayList<FoodInfo>();
    // Set-meal groups from stBom.dat; a group's name is the id of its set-meal dish.
    public final ArrayList<SetMealInfo> setMeals = new ArrayList<SetMealInfo>();
    // The desk named in caipu.dat.
    public final ArrayList deskInfos = new ArrayList();
    public ArrayList payments = new ArrayList();
    // Dishes copied from a desk's order, to be pasted into another.
    public ArrayList orderedDishes = new ArrayList();
    // Parent codes of the category groups shown in the menu.
    public final ArrayList<String> categoryCodes = new ArrayList<String>();
    // The category group the menu opens.
    public int selectedGroup;
    // The stock of the limited dishes: the sold-out list as the POS server last reported it.
    public final ArrayList cache = soldOutList;

    public final DishInfo findMenu(String id)
    {
        for (DishInfo menu : this.menus)
        {
            if (menu.id.equals(id))
                return menu;
        }
        return null;
    }

    public final ArrayList<FlavorInfo> getFlavors()
    {
        return new ArrayList<FlavorInfo>(this.flavors.values());
    }

    /**
     * Dishes whose name, code or pinyin code contains the text; callers pass it upper-cased.
     */
    public final ArrayList<FoodInfo> searchFoods(String text)
    {
        ArrayList<FoodInfo> found = new ArrayList<FoodInfo>();
        for (FoodInfo food : this.foodMap.values())
        {
            if (food.getName().contains(text) || food.getCode().contains(text) || food.getPinyinCode().contains(text))
                found.add(food);
        }
        return found;
    }

    /**
     * The groups of the set meal whose dish has this id.
     */
    public final ArrayList<SetMealInfo> loadMealItems(String dishId)
    {
        ArrayList<SetMealInfo> items = new ArrayList<SetMealInfo>();
        for (SetMealInfo meal : this.setMeals)
        {
            if (meal.name.equals(dishId))
                items.add(meal);
        }
        return items;
    }

    // Null when the dish is not limited.
    public final DishStockInfo getStockInfo(FoodInfo food)
    {
        for (SoldOutItem item : (ArrayList<SoldOutItem>) this.soldOutList)
        {
            if (item.dishId.equals(food.getId()))
                return new DishStockInfo(item.remaining, "");
        }
        return null;
    }

    /**
     * How much of the food the current desk's order holds.
     */
    public final float getSelectedCount(FoodInfo food)
    {
        return DataStore.getInstance().getNowDesk().detail.getmDishQtySum(food);
    }

    /**
     * Remaining count of the dish; 0 when sold out, -1 when it is not limited.
     */
    public final float getRemaining(FoodInfo food)
    {
        DishStockInfo stock = getStockInfo(food);
        if (stock == null)
            return -1.0F;
        return stock.remaining;
    }

    /**
     * Whether the desk's order takes no more of the food, as the menu grid's add
     * (DishClickListener 0) decides: a sold-out dish (remaining 0, whose grid cell hides its
     * buttons), or a limited one whose unsent count on the desk already reaches its stock.
     */
    public final boolean isStockReached(FoodInfo food, DeskDetailInfo detail)
    {
        float remaining = getRemaining(food);
        return remaining == 0.0F || (remaining > 0.0F && detail.getUncomfirmDishSum(new DeskDishInfo(food)) >= remaining);
    }

    /**
     * Remaining count of the dish in this unit from the sold-out list; 0 when sold out, -1 when it
     * is not in the list.
     */
    public final float getSoldOutFlag(String dishId, String unit)
    {
        for (SoldOutItem item : (ArrayList<SoldOutItem>) this.soldOutList)
        {
            if (item.dishId.equals(dishId) && item.spec.equals(unit))
                return item.remaining;
        }
        return -1.0F;
    }
}
