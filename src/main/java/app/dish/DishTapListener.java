package app.dish;

import android.content.Intent;
import android.view.View;

import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.ScreenCaipActivity;

/**
 * A tap on a dish picture of the dish grid (kind 5) opens the dish's own page, as a tap on a row of
 * the text list does (DishClickListener): the dish id and its position go as extras and the result
 * returns under request code 1002.
 */
public final class DishTapListener implements View.OnClickListener {
    public final DishGridAdapter adapter;
    public final int position;
    public final int kind;

    public DishTapListener(DishGridAdapter adapter, int position, int kind) {
        this.adapter = adapter;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FoodInfo food = (FoodInfo) adapter.foods.get(position);
        Intent intent = new Intent(adapter.activity, ScreenCaipActivity.class);
        intent.putExtra("mType", "new");
        intent.putExtra("caipID", food.getId());
        intent.putExtra("position", position);
        adapter.activity.startActivityForResult(intent, 1002);
    }
}
