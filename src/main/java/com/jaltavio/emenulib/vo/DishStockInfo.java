package com.jaltavio.emenulib.vo;

/**
 * The stock of one dish: the quantity left (0 sold out, below 0 no limit) and the text shown
 * instead of the default sold-out mark when it is sold out ("" for the default).
 */
public class DishStockInfo
{
    public final float remaining;
    public final String statusText;

    public DishStockInfo(float remaining, String statusText)
    {
        this.remaining  = remaining;
        this.statusText = statusText;
    }
}
