package com.jaltavio.emenupad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * What the older menu screens share: the order being taken and the dish another screen picked
 * ("" when none).
 */
public class AppState {
    public final Order order = new Order();
    public String selectedDishId = "";

    /**
     * The order's lines (OrderItem).
     */
    public static class Order {
        private final List items = new ArrayList();

        public List getItems() {
            return items;
        }
    }
}
