package app.desk;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoStockActivity;

import java.text.SimpleDateFormat;

/**
 * Hears the date picked in a date dialog; kind picks the screen. Kind 3: the waste screen's date
 * (SushiWasteClickListener), whose list is queried anew. Kind 6: the stock plan's date
 * (TairyoStockClickListener); kind 7: the stock screen's query date.
 */
public final class DataLoader implements DatePickerDialog.OnDateSetListener {
    public final int kind;
    public final Object owner;

    public DataLoader(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        if (kind == 3) {
            SushiWasteActivity activity = ((SushiWasteClickListener) owner).activity;
            activity.wasteCalendar.set(year, month, dayOfMonth);
            activity.refreshList();
            return;
        }
        TairyoStockActivity activity = ((TairyoStockClickListener) owner).activity;
        activity.stockCalendar.set(year, month, dayOfMonth);
        if (kind == 6) {
            activity.preStock.setStockDate(new SimpleDateFormat("yyyy-MM-dd").format(activity.stockCalendar.getTime()));
            activity.loadStock(true);
        } else {
            activity.refreshStock();
        }
    }
}
