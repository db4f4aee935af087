package com.jaltavio.emenupad.model;

/**
 * A cooking method of one dish, with its surcharge, and whether it is picked for the order being
 * edited. The free text a guest writes is kept as an option with code "userWrite".
 */
public class DishOption {
    private final String code;
    private String name;
    private final float surcharge;
    private boolean selected;

    public DishOption(String code, String name, float surcharge) {
        this.code = code;
        this.name = name;
        this.surcharge = surcharge;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getSurcharge() {
        return surcharge;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
