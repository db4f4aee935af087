/*
 * Rebuilds a set-meal dialog's search list on each text change. The text is upper-cased and passed
 * to the menu data's searchFoods, and each food found becomes a numbered row of name and price,
 * with "1、" before the first name. Taps on the rows go to ItemClickHandler kind 0 with this
 * watcher, which reads addMode.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.jaltavio.emenulib.vo.FoodInfo;

import app.menu.loader.DishMenuData;

public final class SearchTextWatcher
        implements TextWatcher {
    public final SetMealDialog dialog;
    public final boolean addMode;

    public SearchTextWatcher(SetMealDialog dialog, boolean addMode) {
        this.dialog = dialog;
        this.addMode = addMode;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        var keyword = editable.toString().toUpperCase();
        var searchDialog = this.dialog;
        searchDialog.searchResults = ((DishMenuData) searchDialog.dataService).searchFoods(keyword);
        searchDialog.searchItems = new String[searchDialog.searchResults.size()];
        var index = 0;
        // The adapter and click handler are set again on each pass, and all of them share the one
        // items array. With no results the loop never runs, so the empty array is set after it to
        // clear the list.
        while(index < searchDialog.searchResults.size()) {
            searchDialog.searchItems[index] = (index + 1) + "、" + ((FoodInfo) searchDialog.searchResults.get(index)).getName() + "   " + ((FoodInfo) searchDialog.searchResults.get(index))
                    .getPrice();
            searchDialog.searchListView.setAdapter(new ArrayAdapter(searchDialog.context, android.R.layout.simple_list_item_1, searchDialog.searchItems));
            searchDialog.searchListView.setOnItemClickListener(new ItemClickHandler(0, this));
            ++index;
        }

        if(searchDialog.searchResults.size() == 0) {
            searchDialog.searchListView.setAdapter(new ArrayAdapter(searchDialog.context, android.R.layout.simple_list_item_1, searchDialog.searchItems));
        }

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

}
