/*
 * Applies the discount rows of a member discount reply to the current desk's unsent lines (state
 * 101) and redraws the order list; a refused query or failed call shows a toast instead.
 */
package app.ui;

import android.widget.Toast;

import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.rest.kingdee.K3CloudReturn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the Kingdee member discount query: each row (line uid, rbt, rbtAmt) sets the
 * discount of that unsent line of the current desk, then the order list is redrawn.
 */
public class DiscountCallback implements Callback<K3CloudReturn> {
    private final OrderedDishesActivity activity;

    public DiscountCallback(OrderedDishesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<K3CloudReturn> call, Response<K3CloudReturn> response) {
        // A null body, which Retrofit gives for an unsuccessful HTTP status, ends here with no
        // message.
        K3CloudReturn body = response.body();
        if (body == null) {
            return;
        }
        if (!body.isResult()) {
            Toast.makeText(activity, body.getReturnValue(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Each row needs at least three entries; row[0] is matched as text, so uid 42 matches
        // "42", and a later row for the same uid overwrites an earlier one.
        for (String[] row : body.getData()) {
            for (DeskDishInfo did : DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos()) {
                if (did.getmState() == 101 && String.valueOf(did.getmUid()).equals(row[0])) {
                    did.setmRbt(MenuDataLoader.toInt(row[1]));
                    did.setmRbtAmt(MenuDataLoader.toFloat(row[2]));
                }
            }
        }
        // The list is redrawn once, after all rows are applied.
        activity.dishAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Call<K3CloudReturn> call, Throwable t) {
        Toast.makeText(activity, "折扣查询失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
