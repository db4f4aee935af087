package com.jaltavio.emenupad.model;

/**
 * One line of the order on the older menu screens: a dish in a unit at a unit price, the count,
 * the picked options (codes and names, comma-joined) and the surcharge they add.
 */
public class OrderItem {
    private final String dishId;
    private final String dishName;
    private String unit;
    private float price;
    private int count;
    private String optionCodes;
    private String optionNames;
    private float extraPrice;

    public OrderItem(Dish dish) {
        this.dishId = dish.getId();
        this.dishName = dish.getName();
        this.unit = dish.getUnit();
        this.price = dish.getPrice();
        this.count = 1;
        this.optionCodes = "";
        this.optionNames = "";
        this.extraPrice = 0.0f;
    }

    public OrderItem(OrderItem item) {
        this.dishId = item.dishId;
        this.dishName = item.dishName;
        this.unit = item.unit;
        this.price = item.price;
        this.count = item.count;
        this.optionCodes = item.optionCodes;
        this.optionNames = item.optionNames;
        this.extraPrice = item.extraPrice;
    }

    public String getDishId() {
        return dishId;
    }

    public String getDishName() {
        return dishName;
    }

    public String getUnit() {
        return unit;
    }

    /** Picks another unit (a size) with its price. */
    public void setUnit(String unit, float price) {
        this.unit = unit;
        this.price = price;
    }

    /** The unit price with the surcharge. */
    public float getPrice() {
        return price + extraPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getTotal() {
        return getPrice() * count;
    }

    public String getOptionCodes() {
        return optionCodes;
    }

    public void setOptionCodes(String optionCodes) {
        this.optionCodes = optionCodes;
    }

    public String getOptionNames() {
        return optionNames;
    }

    public void setOptionNames(String optionNames) {
        this.optionNames = optionNames;
    }

    public float getExtraPrice() {
        return extraPrice;
    }

    public void setExtraPrice(float extraPrice) {
        this.extraPrice = extraPrice;
    }

    /** A surcharge typed in by hand, in place of the options' one. */
    public void setCustomPrice(float customPrice) {
        this.extraPrice = customPrice;
    }
}
