package app.menu.loader;

import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeSet;

/**
 * The dish catalogue of the menu store: the dish types in their order, every dish by id, and the
 * sold-out list the POS server reported. DishMenuData adds the rest of the menu data.
 */
public class DishStore
{
    // Dish types in display order; each type's dishes list holds the dishes put under it.
    public final TreeSet<DishTypeInfo> dishTypes = new TreeSet<DishTypeInfo>();
    // Dish types by code.
    public final HashMap<String, DishTypeInfo> typeMap = new HashMap<String, DishTypeInfo>();
    // Dishes by id, in load order.
    public final LinkedHashMap<String, FoodInfo> foodMap = new LinkedHashMap<String, FoodInfo>();
    // Sold-out and limited dishes (SoldOutItem: dishId, spec, remaining) as the POS server last
    // reported them.
    public final ArrayList soldOutList = new ArrayList();
    // Dish count seen by the last check of the dish list.
    public int lastCount;

    public final void addDishType(DishTypeInfo type)
    {
        this.dishTypes.add(type);
        this.typeMap.put(type.code, type);
    }

    /**
     * Adds the dish to the catalogue and to the dish list of its type; a dish whose type is not
     * loaded is still found by id.
     */
    public final void putDish(String typeCode, FoodInfo food)
    {
        this.foodMap.put(food.getId(), food);
        DishTypeInfo type = this.typeMap.get(typeCode);
        if (type != null)
            type.dishes.add(food);
    }

    public final FoodInfo findDish(String id)
    {
        return this.foodMap.get(id);
    }

    public final DishTypeInfo findDishType(String code)
    {
        return this.typeMap.get(code);
    }

    // The dishes of the type with this code.
    public final ArrayList getDishes(String typeCode)
    {
        return this.typeMap.get(typeCode).dishes;
    }

    public final ArrayList<DishTypeInfo> getDishTypes()
    {
        return new ArrayList<DishTypeInfo>(this.dishTypes);
    }

    public final ArrayList<FoodInfo> getAllDishes()
    {
        return new ArrayList<FoodInfo>(this.foodMap.values());
    }

    // A copy, so callers may drop entries from it.
    public final ArrayList getSoldOutList()
    {
        return new ArrayList(this.soldOutList);
    }
}
