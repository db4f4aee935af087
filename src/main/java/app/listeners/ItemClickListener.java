package app.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import api.RestRequest;

import app.menu.loader.DataStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.emenulib.PlanListDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.rest.guopan.PayData;

/**
 * The rows of the plan list. A tap on a row opens the plan: its desk becomes the current desk and
 * gets the plan's dishes (the row's info, JSON). The row's delete button deletes the plan on the
 * plan service ("delplan") after a confirmation and reloads the list.
 */
public final class ItemClickListener implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    public final PlanListDialog dialog;

    public ItemClickListener(PlanListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PayData plan = this.dialog.planList.get(position);
        CookMethodInfo desk = DataStore.getInstance().getOrderCache().findByDesk(plan.getTable());
        if (desk == null) {
            Toast.makeText(this.dialog.context, "台号没有维护：" + plan.getTable(), Toast.LENGTH_SHORT).show();
            return;
        }
        DataStore.getInstance().setNowDesk(desk);
        new ResultCallback(0, this.dialog, desk).onSuccess(plan.getInfo() == null ? "" : plan.getInfo());
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final PayData plan = this.dialog.planList.get(position);
        new AlertDialog.Builder(this.dialog.context).setTitle("删除排菜")
                .setMessage("确定删除排菜 " + plan.getId() + " ？")
                .setPositiveButton("确定", (d, which) ->
                        new RestRequest(this.dialog.getActivity()).query("delplan", plan.getId(), new RestRequest.ResponseHandler() {
                            @Override
                            public void onSuccess(String body) {
                                dialog.loadPlans(dialog.selectedDate.toString());
                            }

                            @Override
                            public void onFailure(String message) {
                                Toast.makeText(dialog.context, message, Toast.LENGTH_SHORT).show();
                            }
                        }))
                .setNegativeButton("取消", null).show();
    }
}
