package com.jaltavio.rest.guopan;

import java.util.List;

/**
 * The reply of pos_get_dish: the dishes of the cloud menu as the POS sells them.
 */
public class PosDish {
    public String status;
    public String info;
    public List<Item> list;

    /** One dish category. */
    public static class Cate {
        public String id;
        public String name;
    }

    /** One dish: id, name, unit, price and the id of its category. */
    public static class Item {
        public String id;
        public String name;
        public String unit;
        public String price;
        public String cate;
    }
}
