/*
 * Holds a dish's fixed details, set once in the constructor, plus two mutable lists: its sizes as
 * Practice entries and its cooking methods as DishOption entries. The nested Image wraps the
 * picture's path, and image is null for a dish without a picture.
 */
package com.jaltavio.emenupad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish as the older menu screens show it: names, picture, unit and price, its sizes
 * (practices) and its cooking methods (options).
 */
public class Dish {
    private final String id;
    private final String name;
    private final String englishName;
    private final Image image;
    private final String description;
    private final String unit;
    private final float price;
    /**
     * Both lists start empty and are handed out live by the getters, so callers such as DishStore
     * fill and change them in place.
     */
    private final List practices = new ArrayList();
    private final List options = new ArrayList();

    public Dish(String id, String name, String englishName, Image image, String description, String unit, float price) {
        this.id = id;
        this.name = name;
        this.englishName = englishName;
        this.image = image;
        this.description = description;
        this.unit = unit;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public Image getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getUnit() {
        return unit;
    }

    public float getPrice() {
        return price;
    }

    public List getPractices() {
        return practices;
    }

    public List getOptions() {
        return options;
    }

    /**
     * DishOption does not override equals, so only this very instance is removed, not another
     * option with the same code.
     */
    public void removeOption(DishOption option) {
        options.remove(option);
    }

    /**
     * A linear scan that returns the first option whose code matches, or null when none does, so
     * with duplicate codes a later option is never found.
     */
    public DishOption findOption(String code) {
        for (Object o : options) {
            if (((DishOption) o).getCode().equals(code)) {
                return (DishOption) o;
            }
        }
        return null;
    }

    /**
     * The picture file of a dish.
     */
    public static class Image {
        private final String fileName;

        public Image(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }
}
