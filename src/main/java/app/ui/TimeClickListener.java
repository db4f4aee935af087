package app.ui;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.jaltavio.emenupad.OrderedDishesActivity;

/**
 * The pre-order time of the order screen (tv_time): a time picker that sets the screen's
 * preHour/preMin and shows them as HH:mm.
 */
public final class TimeClickListener implements View.OnClickListener {
    public final OrderedDishesActivity activity;

    public TimeClickListener(OrderedDishesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        new TimePickerDialog(this.activity, (picker, hour, minute) -> {
            this.activity.preHour = hour;
            this.activity.preMin = minute;
            ((TextView) view).setText(String.format("%02d:%02d", hour, minute));
        }, this.activity.preHour, this.activity.preMin, true).show();
    }
}
