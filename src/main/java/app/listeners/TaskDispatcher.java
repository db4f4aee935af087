package app.listeners;

import app.desk.DismissHandler;
import app.desk.FoodOrderDialog;
import app.menu.loader.DishMenuData;
import app.ui.DelayedTask;

import android.app.Dialog;
import android.view.View;

import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.JsonObjectReader;
import io.sentry.SentryOptions;
import io.sentry.PropagationContext;
import io.sentry.IScope;
import io.sentry.Baggage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One class serves several callback interfaces. id, target and typeData must be paired with the
 * object types each method casts to, or a ClassCastException follows.
 */
public final class TaskDispatcher implements BaseQuickAdapter.OnItemChildClickListener, io.sentry.util.HintUtils.SentryConsumer,
        io.sentry.ScopeCallback, java.util.concurrent.Callable {
    public final int id;
    public final Object typeData;
    public final Object target;

    public TaskDispatcher(int i, Object target, Object typeData) {
        this.id = i;
        this.target = target;
        this.typeData = typeData;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int n) {
        switch (id) {
            case 0: {
                DishDetailDialog dialog = (DishDetailDialog) target;
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).getStyle();
                // Toggles the cook option and gives it the dish count cut to an int (2.5 becomes
                // 2), then redraws only that row.
                boolean selected = !((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).isSelected();
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).setSelected(selected);
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).setmZfCount((int) dialog.dishInfo.getmCount());
                dialog.updatePrice();
                ((DishDetailDialog.CookAdapter) typeData).notifyItemChanged(n);
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                FoodInfo info = (FoodInfo) ((ArrayList) typeData).get(n);
                // Called even when the list entry is null.
                activity.onListItemAction();
                if (info != null) {
                    if (view.getId() == R.id.main_list_select) {
                        // The select button adds a quantity of 1.0.
                        ImageLoader.getInstance().showCountDialog(activity, info, 1.0F, true, new DelayedTask(activity, n));
                    } else if (((DishMenuData) activity.menuData).getSelectedCount(info) != 0.0F && !activity.detailShowing) {
                        activity.detailShowing = true;
                        Dialog dialog = new FoodOrderDialog(activity, info);
                        dialog.setCancelable(true);
                        dialog.setOnDismissListener(new DismissHandler(2, activity));
                        dialog.show();
                    }
                }
                return;
            }
        }
    }

    public void addBaggageHeaders(PropagationContext syncer) {
        Baggage values = (Baggage) syncer.getBaggage();
        SentryOptions options = (SentryOptions) this.target;
        // The Baggage is created once and stored back on the syncer so later calls reuse it.
        if (values == null) {
            values = new Baggage(options.getLogger());
            syncer.source = values;
        }
        // After the first fill the values are frozen, so later calls change nothing.
        if (!values.isMutable()) {
            return;
        }
        IScope scope = (IScope) this.typeData;
        PropagationContext dataSyncer = scope.getPropagationContext();
        io.sentry.protocol.User user = scope.getUser();
        values.set("sentry-trace_id", ((io.sentry.protocol.SentryId) dataSyncer.getTraceId()).toString());
        values.set("sentry-public_key", (String) new io.sentry.n_2(options.getDsn()).b);
        values.set("sentry-release", options.getRelease());
        values.set("sentry-environment", options.getEnvironment());
        String string = null;
        if (user != null) {
            string = HeaderValues.userSegmentOf(user);
        }
        values.set("sentry-user_segment", string);
        // These keys are set to null explicitly rather than left out.
        values.set("sentry-transaction", null);
        values.set("sentry-sample_rate", null);
        values.set("sentry-sampled", null);
        values.freeze();
    }

    @Override
    public void accept(Object serialized) {
        final io.sentry.android.core.AnrV2Integration.AnrV2Hint anrReport = (io.sentry.android.core.AnrV2Integration.AnrV2Hint) serialized;
        final io.sentry.cache.EnvelopeCache cache = (io.sentry.android.core.cache.AndroidEnvelopeCache) target;
        final Long l = anrReport.timestamp();
        final SentryAndroidOptions lastReported = (SentryAndroidOptions) this.typeData;
        lastReported.getLogger().log(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", l);
        final SentryOptions options = lastReported;
        final String cacheDirPath = options.getCacheDirPath();
        if (cacheDirPath == null) {
            options.getLogger().log(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written");
            return;
        }
        // Stores the timestamp as decimal text in a fixed file under the cache dir. Write errors
        // are logged, not thrown.
        final File file = new File(cacheDirPath, "last_anr_report");
        try {
            try (final OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(String.valueOf(l).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                outputStream.flush();
            }
        }
        catch (final Throwable e) {
            options.getLogger().log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e);
        }
    }

    @Override
    public void run(IScope transaction) {
        final io.sentry.android.core.internal.gestures.SentryGestureListener focusOrKeyboard = (io.sentry.android.core.internal.gestures.SentryGestureListener) target;
        final io.sentry.ITransaction untrackedSpan = (io.sentry.ITransaction) typeData;
        // The check and the bind run under one lock. The span is bound only when getTransaction() is
        // null; an existing one is kept.
        synchronized (transaction.l) {
            if (transaction.getTransaction() == null) {
                transaction.setTransaction(untrackedSpan);
            }
            else {
                focusOrKeyboard.c.getLogger().log(SentryLevel.DEBUG, "Transaction '%s' won't be bound to the Scope since there's one already in there.", untrackedSpan.getName());
            }
        }
    }

    @Override
    public Object call() throws IOException {
        switch (id) {
            case 6:
                // id 6 returns the bytes read into the array. Otherwise one byte is read into the
                // AtomicInteger, and the result is 1 when a byte arrived or 0 when -1 marks end of
                // stream.
                return ((io.sentry.instrumentation.file.SentryFileInputStream) this.target).b.read((byte[]) this.typeData);
            default: {
                int read = ((io.sentry.instrumentation.file.SentryFileInputStream) this.target).b.read();
                ((AtomicInteger) this.typeData).set(read);
                return read != -1 ? 1 : 0;
            }
        }
    }

    @Override
    public Object d() throws IOException {
        final JsonObjectReader sentryId = (JsonObjectReader) this.typeData;
        // Tries v, then s, then y. Failures of the first two are swallowed, and only an exception
        // from y reaches the caller.
        try {
            return sentryId.nextInt();
        }
        catch (Exception ex) {
            try {
                return sentryId.nextDouble();
            }
            catch (Exception ex2) {
                return sentryId.nextLong();
            }
        }
    }
}
