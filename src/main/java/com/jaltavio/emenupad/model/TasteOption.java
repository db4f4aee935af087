package com.jaltavio.emenupad.model;

/**
 * A taste shared by all dishes, and whether it is picked for the order being edited.
 */
public class TasteOption {
    private final String code;
    private final String name;
    private boolean selected;

    public TasteOption(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
