/*
 * Serves three unrelated roles, with target and typeData typed Object and each method casting them
 * to what its role needs. As a list child-click listener, id 0 toggles a cooking option in a dish
 * detail dialog, and any other id handles taps on the main menu list. As a Sentry consumer, accept
 * writes the timestamp of a reported ANR to a marker file in the cache directory. d reads a JSON
 * number as whichever of int, double or long parses first.
 */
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

public final class TaskDispatcher implements BaseQuickAdapter.OnItemChildClickListener, io.sentry.util.HintUtils.SentryConsumer {
    /**
     * 0 selects the dish detail dialog role; any other value selects the main menu list role.
     */
    public final int id;
    /**
     * Holds the cook adapter to notify, the FoodInfo list behind the menu rows, the
     * SentryAndroidOptions for accept, or the JsonObjectReader for d, depending on the role.
     */
    public final Object typeData;
    public final Object target;

    public TaskDispatcher(int id, Object target, Object typeData) {
        this.id = id;
        this.target = target;
        this.typeData = typeData;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int n) {
        switch (id) {
            case 0: {
                DishDetailDialog dialog = (DishDetailDialog) target;
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).getStyle();
                // Flips the option at position n and sets its count to the dish count cut to an
                // int, so a count of 2.5 gives 2; only that row is redrawn.
                boolean selected = !((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).isSelected();
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).setSelected(selected);
                ((FoodInfo.CookInfo) dialog.dishInfo.getmCookInfos().get(n)).setmZfCount((int) dialog.dishInfo.getmCount());
                dialog.updatePrice();
                ((DishDetailDialog.CookAdapter) typeData).notifyItemChanged(n);
                return;
            }
            default: {
                MainActivity activity = (MainActivity) target;
                // Position n indexes the list the rows are built from; a null entry does nothing
                // beyond onListItemAction.
                FoodInfo info = (FoodInfo) ((ArrayList) typeData).get(n);
                activity.onListItemAction();
                if (info != null) {
                    if (view.getId() == R.id.main_list_select) {
                        // The select button opens a count dialog starting at 1.0; DelayedTask
                        // receives the activity and the row position.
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


    @Override
    public void accept(Object serialized) {
        final io.sentry.android.core.AnrV2Integration.AnrV2Hint anrReport = (io.sentry.android.core.AnrV2Integration.AnrV2Hint) serialized;
        final io.sentry.cache.EnvelopeCache cache = (io.sentry.android.core.cache.AndroidEnvelopeCache) target;
        // The timestamp comes from the hint; a null one would be written as the text null.
        final Long l = anrReport.timestamp();
        final SentryAndroidOptions lastReported = (SentryAndroidOptions) this.typeData;
        lastReported.getLogger().log(SentryLevel.DEBUG, "Writing last reported ANR marker with timestamp %d", l);
        final SentryOptions options = lastReported;
        final String cacheDirPath = options.getCacheDirPath();
        // Without a cache directory nothing is written, and only a debug line is logged.
        if (cacheDirPath == null) {
            options.getLogger().log(SentryLevel.DEBUG, "Cache dir path is null, the ANR marker will not be written");
            return;
        }
        // The marker holds the timestamp as decimal UTF-8 text and replaces any earlier file of
        // that name. Try-with-resources closes the stream even if the write fails.
        final File file = new File(cacheDirPath, "last_anr_report");
        try {
            try (final OutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(String.valueOf(l).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                outputStream.flush();
            }
        }
        catch (final Throwable e) {
            // Any failure, errors included, is logged and swallowed, so the caller carries on.
            options.getLogger().log(SentryLevel.ERROR, "Error writing the ANR marker to the disk", e);
        }
    }



    /**
     * Returns an Integer if the next token reads as an int, else a Double, else tries a Long,
     * whose exception propagates. For example, 42 gives Integer 42 and 1.5 gives Double 1.5.
     */
    public Object d() throws IOException {
        final JsonObjectReader sentryId = (JsonObjectReader) this.typeData;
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
