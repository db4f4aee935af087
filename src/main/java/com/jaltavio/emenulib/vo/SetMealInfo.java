package com.jaltavio.emenulib.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of a set meal (a stBom.dat record): name is the code of the set meal it belongs to,
 * dishes the dish or the alternatives to choose from, selectedIndex the chosen alternative and
 * count the quantity of the group. hasMultiple marks a group of alternatives; such a group is
 * chosen once per unit of its count.
 */
public class SetMealInfo
{
    public String name;
    public List<DeskDishInfo> dishes = new ArrayList<DeskDishInfo>();
    public int selectedIndex;
    public float count;
    public boolean hasMultiple;
    public int status;

    public SetMealInfo()
    {
    }

    /**
     * A group of one portion of the given dishes, added to the set meal with that code.
     */
    public SetMealInfo(String name, List<DeskDishInfo> dishes)
    {
        this.name   = name;
        this.dishes = dishes;
        this.count  = 1;
    }

    /**
     * A copy with its own dish list; the dishes themselves are shared.
     */
    public SetMealInfo(SetMealInfo other)
    {
        this.name          = other.name;
        this.dishes        = new ArrayList<DeskDishInfo>(other.dishes);
        this.selectedIndex = other.selectedIndex;
        this.count         = other.count;
        this.hasMultiple   = other.hasMultiple;
        this.status        = other.status;
    }
}
