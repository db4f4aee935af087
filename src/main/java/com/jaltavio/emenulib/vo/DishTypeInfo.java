package com.jaltavio.emenulib.vo;

import java.util.ArrayList;

/**
 * A dish type (category) of the menu, one row of dishes_type_info: code, name, second name
 * (alias), the code of its parent type and its place in the list. A top-level type is its own
 * parent. Types sort by index, then by code.
 */
public class DishTypeInfo implements Comparable<DishTypeInfo>
{
    public int index;
    public String code;
    public String name;
    public String alias;
    public String parentCode;
    public ArrayList dishes = new ArrayList();

    public DishTypeInfo(int index, String code, String name, String alias, String parentCode)
    {
        this.index      = index;
        this.code       = code;
        this.name       = name;
        this.alias      = alias;
        this.parentCode = parentCode;
    }

    public ArrayList getFoods()
    {
        return dishes;
    }

    @Override
    public int compareTo(DishTypeInfo other)
    {
        if (index != other.index)
            return index < other.index ? -1 : 1;
        return code.compareTo(other.code);
    }
}
