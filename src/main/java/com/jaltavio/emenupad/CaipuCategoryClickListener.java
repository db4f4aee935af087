/*
 * Turns one category of the recipe screen into an HTML page shown in the activity's web view. A
 * tap looks the category up by its fixed index in the activity's category list, writes its name as
 * a heading, then adds one paragraph per dish from the dish store: the picture when the dish has
 * one, then name, formatted price, currency unit and unit.
 */
package com.jaltavio.emenupad;

import android.view.View;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.util.Formats;

import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.model.Category;

/**
 * A category button of the recipe screen: shows the category's dishes (picture, name, price) as
 * a page in the web view.
 */
public class CaipuCategoryClickListener implements View.OnClickListener {
    private final CaipuActivity activity;
    private final int index;

    public CaipuCategoryClickListener(CaipuActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        Category category = (Category) activity.categories.get(index);
        StringBuilder html = new StringBuilder("<html><body><h2>").append(category.getName()).append("</h2>");
        for (Object o : DataStore.getInstance().getDishStore().getDishes(category.getCode())) {
            FoodInfo food = (FoodInfo) o;
            html.append("<p>");
            if (food.getImage() != null) {
                // The image name is lowercased and left relative, so it resolves against the base
                // URL given at the load below.
                html.append("<img src=\"").append(food.getImage().imageName.toLowerCase()).append("\" width=\"240\"/><br/>");
            }
            html.append(food.getName()).append("&nbsp;&nbsp;").append(Formats.number(food.getPrice()))
                    .append(AppConfig.currencyUnit).append("/").append(food.getUnit()).append("</p>");
        }
        html.append("</body></html>");
        // The base URL points at the image folder; without it the relative img sources would find
        // no files.
        activity.webView.loadDataWithBaseURL("file://" + AppConfig.imagePath, html.toString(), "text/html", "utf-8", null);
    }
}
