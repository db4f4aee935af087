package com.jaltavio.emenulib.vo;

/**
 * A menu (菜谱) of caipu.dat: its id, name, price and the goods id it is billed as.
 */
public class DishInfo
{
    public String id;
    public String name;
    public float price;
    public String gdsid;
}
