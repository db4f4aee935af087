package com.jaltavio.rest.guopan;

import java.util.List;

/**
 * The reply of do_get_dishlist: the dish categories of the cloud menu and, unless only the
 * categories were asked for, their dishes.
 */
public class DishList {
    public String status;
    public String info;
    public List<PosDish.Cate> cate;
    public List<PosDish.Item> dish;
}
