/*
 * Runs one of several ordered-dishes actions chosen by kind, with source holding the object that
 * triggered it. Kinds 0 to 2 open desk pickers: a DeskCheckoutTask, a DeskActionTask for merging
 * (action 3) or one for switching (action 6). The DeskActionTask pickers cast this task and its
 * source back in their callbacks. Any other kind lists the current desk's active dishes in a
 * dialog and keeps a parallel list on the activity for the item listener.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.task.ActionCallback;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;
import java.util.List;

public final class OrderActionTask extends ActionCallback {
    /**
     * Chooses the branch in perform, and every value above 2 builds the dish list.
     */
    public final int kind;
    public final Object source;

    public OrderActionTask(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final void perform() {
        switch (kind) {
            case 0: {
                OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                final Activity activity = listener.activity;
                DeskCheckoutTask task = new DeskCheckoutTask(activity);
                task.show();
                // Besides showing the checkout picker, this also asks the activity for its managed
                // dialog with id 0.
                activity.showDialog(0);
                break;
            }
            case 1: {
                ChoiceClickListener choiceListener = (ChoiceClickListener) source;
                // The activity must be the OrderedDishesActivity that owns an OrderClickHandler,
                // which in turn owns this ChoiceClickListener. DeskActionTask case 3 walks the
                // same chain back from this task.
                final OrderedDishesActivity activity = (OrderedDishesActivity) ((OrderClickHandler) choiceListener.owner).owner;
                DeskActionTask task = new DeskActionTask(this, activity, 3);
                task.show();
                break;
            }
            case 2: {
                OrderedDishesButtonListener listener = (OrderedDishesButtonListener) source;
                // Action 6 has no case of its own in DeskActionTask.runAction, so it lands in the
                // desk-switch branch.
                DeskActionTask task = new DeskActionTask(this, listener.activity, 6);
                task.show();
                break;
            }
            default:
                // Requires a current desk with detail set in DataStore.
                DeskDetailInfo deskdetail = DataStore.getInstance().getNowDesk().detail;

                List<DeskDishInfo> allDishes = deskdetail.getmDeskDishInfos();
                List<String> dishesData = new ArrayList<String>();

                OrderedDishesActivity activity = ((OrderedDishesButtonListener) source).activity;
                // dishList is replaced on each run and filled in the same order as dishesData, so
                // dialog item i and dishList.get(i) are the same dish.
                activity.dishList = new ArrayList<DeskDishInfo>();
                {
                    int count = 0;
                    for (DeskDishInfo dish : allDishes) {
                        // Dishes in state 101, 102, 4 or 5, or with a count of zero or less, are
                        // left out of both lists.
                        if (dish.getmState() != 101
                                && dish.getmState() != 102
                                && dish.getmState() != 4
                                && dish.getmState() != 5
                                && !(dish.getmCount() <= 0)) {
                            // Only non-package dishes advance the numbering, and package entries
                            // get a "-- " prefix instead. For example, normal X, package P and
                            // normal Y become 1、X…, -- P… and 2、Y…
                            if (!dish.ismIsPackageDish()) ++count;

                            if (dish.ismIsPackageDish()) {
                                activity.dishList.add(dish);
                                dishesData
                                        .add(
                                                "-- "
                                                        + dish.getmDishInfoName()
                                                        + "\t\t\t"
                                                        + dish.getmFlavorNames()
                                                        + "\t\t\t\t\t"
                                                        + dish.getmCount()
                                                        + "份"
                                                        + "\t\t\t"
                                                        + dish.getAllPrice()
                                                        + AppConfig.currencyUnit
                                        );
                            } else {
                                dishesData
                                        .add(
                                                count
                                                        + "、"
                                                        + dish.getmDishInfoName()
                                                        + "\t\t\t"
                                                        + dish.getmFlavorNames()
                                                        + "\t\t\t\t\t"
                                                        + dish.getmCount()
                                                        + "份"
                                                        + "\t\t\t"
                                                        + dish.getAllPrice()
                                                        + AppConfig.currencyUnit
                                        );
                                activity.dishList.add(dish);

                            }
                        }
                    }

                    CharSequence[] rawItems = dishesData.toArray(new String[dishesData.size()]);
                    // The item listener receives the label list, and choosing a row is handled by
                    // ChoiceClickListener code 7.
                    ChoiceClickListener itemListener =
                            new ChoiceClickListener(7, this, dishesData);

                    AlertDialog.Builder builder=new AlertDialog.Builder(activity).setTitle(R.string.label_select_dish)
                            .setItems(rawItems, itemListener);
                    // The negative button has no listener, so it only closes the dialog.
                    builder
                            .setNegativeButton("取消", null).show();

                }
        }
    }
}
