package com.jaltavio.emenupad.model;

/**
 * A size of a dish (its other units), with the price in that size.
 */
public class Practice {
    private final String name;
    private final float price;

    public Practice(String name, float price) {
        this.name = name;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }
}
