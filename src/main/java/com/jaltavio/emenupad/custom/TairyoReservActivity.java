/*
 * Lists reservations, optionally filtered by a desk, and lets the user create a reservation or
 * cancel one with a reason. refresh reads the desk name from deskText, queries the server on an io
 * thread and rebuilds the rows on the main thread. Each row matches the entry at the same index in
 * reservations, so a row tap selects that entry with setCurrentReserv. That choice is stored in
 * deskDetail, which the cancel button needs. The desk picker and the cancel-reason picker both
 * pass the user's choice to the shared handle listener, with codes 13 and 12. A one-minute
 * interval, starting immediately, is handled by ObserverCallback 8.
 */
package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.desk.TairyoReservClickListener;
import app.desk.TairyoReservLongClickListener;
import app.dialog.DialogCallback;
import app.listeners.ObserverCallback;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.ui.ChoiceClickListener;
import app.util.DialogUtil;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenulib.vo.ReserveInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The Tairyo reservations screen: the reservations (queryreserve) of the desk chosen among the
 * free desks, a new reservation (CreateReservDialog) and the cancel of the chosen one
 * with a reason (ChoiceClickListener 12, post_data cancelreserve).
 */
public class TairyoReservActivity extends BaseActivity {

    /** The chosen reservation: its consume id; null when none is chosen. */
    public DeskDetailInfo deskDetail;
    /**
     * Its text is the desk filter passed to queryReservations. The blank first choice in the
     * picker means no filter.
     */
    public TextView deskText;
    /** The page note (long press on the title). */
    public TextView valueText;
    /**
     * Disposed in onDestroy only if something has set it.
     */
    public Disposable clockDisposable;
    /**
     * Shared by the desk picker and the cancel-reason picker, so it must exist before either can
     * be tapped.
     */
    public TairyoReservClickListener handle;

    /**
     * Replaced as a whole by each fetch. Rows are built from it in the same order, so a list
     * position indexes both lists.
     */
    public List<ReserveInfo> reservations = new ArrayList<ReserveInfo>();
    private ArrayList<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_reserv);
        DishesApp.activities.add(this);
        handle = new TairyoReservClickListener(this);
        deskText = (TextView) findViewById(R.id.reserv_desk_filter);
        valueText = (TextView) findViewById(R.id.reserv_note);
        currentText = (TextView) findViewById(R.id.reserv_current);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ListView list = (ListView) findViewById(R.id.reserv_list);
        list.setAdapter(adapter);
        // The position indexes reservations and not a copy, so rows and reservations must be
        // rebuilt together.
        list.setOnItemClickListener((parent, view, position, id) -> setCurrentReserv(this, reservations.get(position)));

        deskText.setOnClickListener(v -> {
            ArrayList<String> names = new ArrayList<String>();
            // The blank entry comes first, so choosing it clears the filter. For example, desk A
            // in state "1" and desk B in state "2" give ["", "A"].
            names.add("");
            for (Object item : DataStore.getInstance().getOrderCache().getDesks()) {
                CookMethodInfo desk = (CookMethodInfo) item;
                if (desk.detail.getmDeskState().equals("1")) {
                    names.add(desk.name);
                }
            }
            // The same array goes to the listener, so it can turn the chosen index back into a
            // name.
            String[] noBusyDesks = names.toArray(new String[0]);
            new AlertDialog.Builder(this).setTitle("请选择台号").setItems(noBusyDesks, new ChoiceClickListener(13, handle, noBusyDesks))
                    .setNegativeButton("取消", null).show();
        });
        findViewById(R.id.reserv_create).setOnClickListener(v -> {
            CreateReservDialog dialog = new CreateReservDialog();
            // On success, the list is fetched again. Errors are ignored here.
            dialog.callback = new DialogCallback() {
                @Override
                public void handleResult(Object result) {
                    reload();
                }

                @Override
                public void handleError(String message) {
                }
            };
            dialog.show(getSupportFragmentManager(), "dialog_fragment");
        });
        findViewById(R.id.reserv_cancel).setOnClickListener(v -> {
            // A reservation must be chosen by a row tap before it can be cancelled.
            if (deskDetail == null) {
                DialogUtil.makeText(this, "请选择预定").show();
                return;
            }
            // The names array follows the order of reasons, and the listener receives reasons
            // itself, so the chosen index maps to its RefundInfo.
            ArrayList reasons = DataStore.getInstance().getOrderCache().getReasons();
            String[] names = new String[reasons.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = ((RefundInfo) reasons.get(i)).name;
            }
            new AlertDialog.Builder(this).setTitle("请选择取消原因").setItems(names, new ChoiceClickListener(12, handle, reasons))
                    .setNegativeButton("取消", null).show();
        });
        findViewById(R.id.reserv_refresh).setOnClickListener(v -> reload());
        findViewById(R.id.reserv_close).setOnClickListener(v -> finish());
        findViewById(R.id.reserv_close).setOnLongClickListener(new TairyoReservLongClickListener(this, 0));
        findViewById(R.id.reserv_title).setOnLongClickListener(new TairyoReservLongClickListener(this, 1));

        Observable.interval(0, 1, TimeUnit.MINUTES).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallback(8, this));
        // Loads the list once at start. Later loads come from the refresh button and from saved
        // reservations.
        reload();
    }

    @Override
    protected void onDestroy() {
        if (clockDisposable != null) {
            clockDisposable.dispose();
        }
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** After a reservation was saved or cancelled: the list anew. */
    public void reload() {
        refresh();
    }

    /** Fetches the reservations of the chosen desk (all when none is chosen) and shows them. */
    public void refresh() {
        // Read on the main thread before the background call, so the query uses the filter that
        // was shown when refresh started.
        String desk = deskText.getText().toString();
        Observable.fromCallable(() -> ServerClient.getInstance().queryReservations(desk))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // On failure the error dialog is shown, and both lists keep their previous
                    // contents.
                    reservations = list;
                    rows.clear();
                    for (ReserveInfo info : reservations) {
                        // For example, a start time, name and client count of 4 give a row with
                        // the time, the name and "4人".
                        rows.add(info.beginTime + "  " + info.resName + "  " + info.clientNum + "人");
                    }
                    adapter.notifyDataSetChanged();
                }, error -> DialogUtil.showError(this, error.getMessage()));
    }

    /** Makes the reservation the one the cancel acts on; null clears the choice. */
    public static void setCurrentReserv(TairyoReservActivity activity, ReserveInfo info) {
        // Null clears both the choice and its label, so cancel is refused until another row is
        // tapped.
        if (info == null) {
            activity.deskDetail = null;
            activity.currentText.setText("");
            return;
        }
        // Only the consume id and the reservation name are set. The other fields keep
        // DeskDetailInfo's defaults.
        activity.deskDetail = new DeskDetailInfo();
        activity.deskDetail.setmConsumeId(info.consumeId);
        activity.deskDetail.setmResName(info.resName);
        activity.currentText.setText(info.resName + "  " + info.beginTime);
    }
}
