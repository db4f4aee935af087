package com.jaltavio.emenulib.vo;

/**
 * An entry of the sold-out list (沽清): the dish id, the unit it is counted in and the quantity
 * left; 0 means sold out.
 */
public class SoldOutItem
{
    public final String dishId;
    public final String spec;
    public final float remaining;

    public SoldOutItem(String dishId, String spec, float remaining)
    {
        this.dishId    = dishId;
        this.spec      = spec;
        this.remaining = remaining;
    }
}
