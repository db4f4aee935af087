/*
 * Copies the chosen dialog item into the activity's address text field. The clicked position
 * indexes the array given at construction, so that array must list the items in the same order as
 * the dialog.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;

public final class AddressSelectListener implements DialogInterface.OnClickListener {

  public final OrderedDishesActivity activity;

  public final String[] items;

  public AddressSelectListener(OrderedDishesActivity activity, String[] items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String item = this.items[which];
    ((EditText)this.activity.findViewById(R.id.edt_addr)).setText(item);
  }
}
