/*
 * A full-screen dialog fragment that lists plans for one date, starting with today's date. The
 * context is captured in onAttach, before onCreateView uses it for the list's layout manager.
 * onCreateView builds a vertical RecyclerView backed by planList through PlanAdapter and wires
 * item, child-button, close, new-plan and date clicks to listener objects that hold this dialog.
 * It then formats today's date, shows it and calls loadPlans. loadPlans queries "plans" and hands
 * the reply to PlansResponseHandler, which also receives this dialog.
 */
package com.jaltavio.emenulib;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltavio.rest.guopan.PayData;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.dialog.FbsmartClient;
import api.RestRequest;

import app.ui.CoverCallback;

import app.listeners.ItemClickListener;
import app.listeners.PlanDialogClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class PlanListDialog extends BaseDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    public Context context;
    public FbsmartClient apiClient;
    // Told when a plan has been picked.
    public CoverCallback callback;
    public final ArrayList<PayData> planList = new ArrayList<>();
    public PlanAdapter adapter;
    public TextView dateLabel;
    public TextView dateText;
    public StringBuffer selectedDate;
    public RecyclerView recyclerView;
    public int year, month, day;

    /**
     * Strips every dash before querying, so a yyyy-MM-dd string becomes yyyyMMdd. requireNonNull
     * throws a NullPointerException if the fragment has no activity, so call this only while
     * attached.
     */
    public final void loadPlans(String date) {
        RestRequest restRequest = new RestRequest(Objects.requireNonNull(getActivity()));
        restRequest.query("plans", date.replaceAll("-", ""),new PlansResponseHandler(this));
    }

    @Override
    public final void onAttach(Context context) {
        // Stored so onCreateView can build the LinearLayoutManager with it.
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.dialog_plan_list, null);
        recyclerView = viewGroup.findViewById(R.id.recycler_view_deposit);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The adapter shares the planList instance, so changing that list and notifying the
        // adapter updates the rows.
        adapter = new PlanAdapter(R.layout.dialog_plan_list_item, planList);
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemClickListener(this));
        adapter.setOnItemClickListener(new ItemClickListener(this));
        Button btnClose = viewGroup.findViewById(R.id.bt_plan_close);
        // The codes 0, 1 and 2 tell apart the close button, the new-plan button and the date text,
        // which share one listener class.
        btnClose.setOnClickListener(new PlanDialogClickListener(this, 0));
        Button btnNewPlan = viewGroup.findViewById(R.id.bt_plan_new);
        btnNewPlan.setOnClickListener(new PlanDialogClickListener(this, 1));
        dateText = viewGroup.findViewById(R.id.tv_date);
        dateText.setOnClickListener(new PlanDialogClickListener(this, 2));
        final Calendar today = Calendar.getInstance();
        selectedDate = new StringBuffer();
        year = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January reads 0 and becomes 1.
        month = today.get(Calendar.MONTH) + 1;
        day = today.get(Calendar.DAY_OF_MONTH);
        // %02d pads month and day to two digits, so month 3 and day 7 give "-03-07".
        selectedDate.append(String.format("%d-%02d-%02d", year, month, day));
        dateText.setText(selectedDate);
        // Runs after the date text is set, so the first query uses the date shown.
        loadPlans(selectedDate.toString());

        dateLabel = viewGroup.findViewById(R.id.tv_date_lable);
        TextView title = viewGroup.findViewById(R.id.textview_deposit_title);
        TextView sum = viewGroup.findViewById(R.id.tv_sum);
        dateLabel.setText("日期：");
        dateText.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return viewGroup;
    }

    /**
     * Fills one row per PayData and reformats its compact date for display.
     */
    public static class PlanAdapter extends BaseQuickAdapter<PayData, ButtonViewHolder> {
        public PlanAdapter(int layoutResId, ArrayList<PayData> data) {
            super(layoutResId, data);
        }

        @Override
        public final void convert(ButtonViewHolder helper, PayData item) {
            helper.getLayoutPosition();// 当前位置
            // Registers the delete button, so its clicks reach the child-click listener set in
            // onCreateView.
            helper.addOnClickListener(R.id.btn_plan_item_del);
            // Inserts dashes after the fourth and sixth characters, so "yyyyMMdd" becomes
            // "yyyy-MM-dd". A date shorter than six characters throws
            // StringIndexOutOfBoundsException.
            String date = String.format("%s", item.getDate().substring(0, 4) + "-").concat(item.getDate().substring(4, 6)).concat("-").concat(item.getDate().substring(6));
            helper.setText(R.id.plan_list_id, item.getId());
            helper.setText(R.id.plan_list_canb, date + " " + item.getTypename());
            helper.setText(R.id.plan_list_desk, item.getTable());
            helper.setText(R.id.plan_list_memo, item.getMsname());
            helper.setText(R.id.plan_list_people, item.getArea());
        }
    }
}
