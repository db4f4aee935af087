/*
 * Reacts to text edits in two places: on the cover screen it turns the number field into the
 * refresh interval, and on the menu screen it runs a dish search. Only afterTextChanged does any
 * work. The search path updates results at once, then reschedules the activity's searchTask on its
 * handler, so a burst of typing triggers that task once.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.AppConfig;
import app.listeners.TaskDispatcher;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public final class SearchTextWatcher implements TextWatcher {

    /**
     * Must be a CoverActivity for id 0 and a MainActivity for any other id, or the cast throws.
     */
    public final BaseActivity activity;

    public final int actionId;

    public SearchTextWatcher(BaseActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (actionId) {
            default: {
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (actionId) {
            default: {
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (actionId) {
            case 0: {
                CoverActivity coverActivity = (CoverActivity) this.activity;
                // The value comes from numberInput, not from the edited text passed in; an empty
                // field sets 0, and "45" sets 45.
                if (coverActivity.numberInput.getText().toString().equals("")) {
                    DataStore.getInstance().refreshSeconds = 0;
                } else {
                    try {
                        DataStore.getInstance().refreshSeconds = Integer.parseInt(coverActivity.numberInput.getText().toString());
                    } catch (NumberFormatException e) {
                        // Text that is no int (too long, a lone sign) leaves the setting as it was.
                    }
                }
                break;
            }
            default: {
                // The query is upper-cased before searching, so "abc" and "ABC" give the same
                // query.
                String query = s.toString().toUpperCase();
                MainActivity activity = (MainActivity) this.activity;
                // An empty query skips the search but still reschedules the task below.
                if (!query.equals("")) {
                    // 首先获取搜索结果
                    activity.searchResult = ((DishMenuData) activity.menuData).searchFoods(query);
                    // V2023 shows results in the cv_search card through a fresh one-column layout
                    // and adapter on each edit, with child clicks going to TaskDispatcher 1. Other
                    // editions go back to page 0 of the paged list and redraw it.
                    if (AppConfig.edition.equals("V2023")) {
                        final ArrayList<FoodInfo> result = activity.searchResult;
                        RecyclerView recyclerView = activity.findViewById(R.id.shushi_rv_search);
                        GridLayoutManager layoutManager = new GridLayoutManager(activity, 1, GridLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                        BaseQuickAdapter adapter = new MainActivity.SearchFoodsAdapter(R.layout.search_list_item_2023, activity, result);
                        adapter.setOnItemChildClickListener(new TaskDispatcher(1, activity, result));
                        recyclerView.setAdapter(adapter);
                        activity.findViewById(R.id.cv_search).setVisibility(View.VISIBLE);
                    } else {
                        activity.searchPage = 0;
                        activity.refreshSearchList();
                    }
                }
                // 清除搜索任务重新启动延迟任务。
                activity.handler.removeCallbacks(activity.searchTask);
                // Example: three letters typed 100 ms apart leave a single run, 300 ms after the
                // last letter, because each edit removed the run posted before it.
                activity.handler.postDelayed(activity.searchTask, 300);
            }
        }
    }

}
