package com.jaltavio.rest.xjk;

import java.util.ArrayList;

/**
 * A reply of the kitchen display: the action it answers ("cook" for the dish list) and the dish
 * lines.
 */
public class KdsData {
    public String action;
    public ArrayList<Dish> foods = new ArrayList<>();

    public String getAction() {
        return action;
    }

    public ArrayList<Dish> getFoods() {
        return foods;
    }
}
