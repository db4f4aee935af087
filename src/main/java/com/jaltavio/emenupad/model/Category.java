package com.jaltavio.emenupad.model;

/**
 * A dish category of the older menu screens.
 */
public class Category {
    private final String code;
    private final String name;

    public Category(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
