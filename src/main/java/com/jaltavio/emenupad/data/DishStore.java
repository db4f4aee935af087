package com.jaltavio.emenupad.data;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.ImageInfo;
import com.jaltavio.emenupad.model.Category;
import com.jaltavio.emenupad.model.Dish;
import com.jaltavio.emenupad.model.DishOption;
import com.jaltavio.emenupad.model.Practice;
import com.jaltavio.emenupad.model.TasteOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The menu as the older screens see it, read from the loaded menu (DataStore's dish store). A
 * dish is built once and kept, so the options picked on it stay until the screen resets them.
 */
public class DishStore {
    private final HashMap dishes = new HashMap();
    private List tasteOptions;

    private static DishMenuData menu() {
        return (DishMenuData) DataStore.getInstance().getDishStore();
    }

    public Dish getDish(String id) {
        Dish dish = (Dish) dishes.get(id);
        if (dish == null) {
            FoodInfo food = menu().findDish(id);
            if (food == null) {
                return null;
            }
            ImageInfo image = food.getImage();
            dish = new Dish(food.getId(), food.getName(), food.getNameEn() == null ? "" : food.getNameEn(),
                    image == null ? null : new Dish.Image(AppConfig.imagePath + image.imageName.toLowerCase()), "",
                    food.getUnit(), food.getPrice());
            for (FoodInfo.UnitInfo unit : food.getUnits()) {
                dish.getPractices().add(new Practice(unit.getUnitName(), unit.getPrice()));
            }
            for (FoodInfo.CookInfo cook : food.getmCookInfos()) {
                dish.getOptions().add(new DishOption(cook.getmID(), cook.getStyle(), cook.getPrice()));
            }
            dishes.put(id, dish);
        }
        return dish;
    }

    /** The dish after the given one in menu order, or null at the end. */
    public Dish getNextDish(String id) {
        ArrayList<FoodInfo> all = menu().getAllDishes();
        for (int i = 0; i < all.size() - 1; i++) {
            if (all.get(i).getId().equals(id)) {
                return getDish(all.get(i + 1).getId());
            }
        }
        return null;
    }

    /** The dish before the given one in menu order, or null at the start. */
    public Dish getPreviousDish(String id) {
        ArrayList<FoodInfo> all = menu().getAllDishes();
        for (int i = 1; i < all.size(); i++) {
            if (all.get(i).getId().equals(id)) {
                return getDish(all.get(i - 1).getId());
            }
        }
        return null;
    }

    /** How many are left of the dish; -1 is unlimited. */
    public float getRemaining(String id) {
        FoodInfo food = menu().findDish(id);
        return food == null ? 0.0f : menu().getRemaining(food);
    }

    public List getCategories() {
        List list = new ArrayList();
        for (DishTypeInfo type : menu().getDishTypes()) {
            list.add(new Category(type.code, type.name));
        }
        return list;
    }

    /** The tastes: the flavours that are neither a category entry nor a cooking style. */
    public List getTasteOptions() {
        if (tasteOptions == null) {
            refreshTastes();
        }
        return tasteOptions;
    }

    /** Reads the tastes again from the menu; the picks on the old list are dropped. */
    public void refreshTastes() {
        List list = new ArrayList();
        for (FlavorInfo flavor : menu().getFlavors()) {
            if (!flavor.getId().equals(flavor.getmCate()) && !flavor.isIsCookStyle()) {
                list.add(new TasteOption(flavor.getId(), flavor.getName()));
            }
        }
        tasteOptions = list;
    }

    /** Puts taste in the place of the one with old's code. */
    public void updateTaste(TasteOption old, TasteOption taste) {
        List list = getTasteOptions();
        for (int i = 0; i < list.size(); i++) {
            if (((TasteOption) list.get(i)).getCode().equals(old.getCode())) {
                list.set(i, taste);
                return;
            }
        }
    }
}
