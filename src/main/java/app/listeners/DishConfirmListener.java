/*
 * Confirms the second step of the set meal dialog by writing the main dish, plus one copy of each
 * group's chosen dish, into a desk's order list. Mode 0 comes from SetMealDetailClickListener and
 * appends a new set meal to the desk held by its ImageLoader. Any other mode comes from
 * DishEditClickListener and replaces the components that follow an existing order at its position
 * in DataStore's current desk. Both modes then clear the main dish's flavor ids and extra price,
 * report it to the listener's OperationCallback, dismiss both dialogs and save the orders to disk.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.view.View;

import app.dialog.OperationCallback;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;

import java.util.ArrayList;
import java.util.List;

public final class DishConfirmListener implements View.OnClickListener
{
    /**
     * The second-step dialog: its items hold the groups and their chosen dishes, and in edit mode
     * its number view holds the count text.
     */
    public final SetMealNextDialog dialogHolder;
    public final View.OnClickListener listener;
    public final int mode;

    public DishConfirmListener (View.OnClickListener listener, SetMealNextDialog dialogHolder, int mode) {
        this.mode = mode;

        this.listener = listener;
        this.dialogHolder = dialogHolder;
    }

    @Override
    public final void onClick (View view) {
        switch (mode) {
            case 0:
            {
                SetMealDetailClickListener detailClickListener = (SetMealDetailClickListener) listener;
                ImageLoader helper = detailClickListener.owner;
                CookMethodInfo desk = helper.desk;
                DeskDetailInfo deskDetailInfo = desk.detail;
                List<DeskDishInfo> orders = deskDetailInfo.getmDeskDishInfos ();
                // The main dish goes in first so that its component rows follow it in the list,
                // the layout that edit mode relies on when it finds components after a position.
                orders.add (detailClickListener.dish);
                detailClickListener.dish.setMpdifyUseSetMealInfo (detailClickListener.choices.mealItems);
                List<SetMealInfo> items = new ArrayList<SetMealInfo>();

                SetMealNextDialog nextDialog = this.dialogHolder;
                List<SetMealInfo> mealItems = nextDialog.items;

                detailClickListener.dish.setmZixuanAdd (mealItems);

                for (int i = 0; i < mealItems.size (); ++i) {
                    int selected = mealItems.get(i).selectedIndex;
                    int dishCount = mealItems.get(i).dishes.size ();
                    // A group with a single dish ignores selectedIndex and takes that dish.
                    if (dishCount == 1) {
                        selected = 0;
                    }
                    // A copy is added, so the group's own dish object stays unchanged in the
                    // dialog data apart from its add amount.
                    DeskDishInfo dish = new DeskDishInfo ((DeskDishInfo) ((SetMealInfo) mealItems.get (i)).dishes.get (selected));

                    float componentCount = dish.getmCount ();
                    // Component counts scale with the main count; for example, 2 set meals with a
                    // group dish counted 1.5 give 3.
                    dish.setmCount (detailClickListener.dish.getmCount () * componentCount);
                    dish.setmIsPackageDish (true);
                    deskDetailInfo.getmDeskDishInfos ().add (dish);
                    dish.getAllPrice ();
                    // A positive extra price on a component is added to the main dish's price, so
                    // a main at 30 with two components at 5 each ends at 40.
                    if (dish.getZfPrice () > 0.0F) {
                        float mainPrice = detailClickListener.dish.getmPrice ();
                        detailClickListener.dish.setmPrice (dish.getZfPrice () + mainPrice);
                    }
                    ((DeskDishInfo) ((SetMealInfo) mealItems.get (i)).dishes.get (selected)).setmAddAmt (0.0F);
                }

                int totalDish = deskDetailInfo.getmDishCount ();
                // The desk's dish count grows by one for the whole set meal, not once per
                // component.
                deskDetailInfo.setmDishCount (totalDish + 1);

                detailClickListener.dish.setmFlavorIds ("");
                detailClickListener.dish.setZfPrice (0.0F);

                OperationCallback operationCallback = detailClickListener.callback;
                DeskDishInfo deskDishInfo = detailClickListener.dish;
                operationCallback.onSuccess (deskDishInfo);

                nextDialog.dismiss ();
                deskDetailInfo.saveOrders2disk ();
                SetMealDialog searchDialog = detailClickListener.choices;
                searchDialog.dismiss ();
                break;
            }
            default:
            {
                DataStore dataStore = DataStore.getInstance ();

                DeskDetailInfo deskDetailInfo = (dataStore.getNowDesk ()).detail;
                List<DeskDishInfo> orders = deskDetailInfo.getmDeskDishInfos ();
                DishEditClickListener editClickListener = (DishEditClickListener) listener;

                SetMealNextDialog nextDialog = dialogHolder;
                String text = nextDialog.numberView.getText ().toString ();
                // The count text must parse as a float, or NumberFormatException ends the confirm
                // before any order is changed.
                float count = Float.parseFloat (text);
                DeskDishInfo editedDish = editClickListener.dish;
                editedDish.setmCount (count);
                List<SetMealInfo> mealItems = new ArrayList<SetMealInfo>();
                mealItems = nextDialog.items;

                int pos = editClickListener.position;
                // Clears the old components. Each pass removes the row just after pos while that
                // row is a package dish, and the first row that isn't one stops all further
                // removals. With rows main, pkg, pkg, other after pos, two passes remove rows and
                // the rest do nothing.
                for (int i = 0; i < 100; ++i) {
                    int next = pos + 1;
                    if (next < orders.size ()) {
                        DeskDishInfo foldOrder = orders.get (pos + 1);
                        if (foldOrder != null) {
                            boolean isSetMealDish = foldOrder.ismIsPackageDish ();
                            if (isSetMealDish) {
                                orders.remove (pos + 1);
                            }
                        }
                    }
                }

                for (int i = 0; i < mealItems.size (); ++i) {
                    int selected = mealItems.get(i).selectedIndex;
                    if (mealItems.get (i).dishes.size () == 1) {
                        selected = 0;
                    }
                    // New components are inserted at pos + 1 + i, so they take the removed rows'
                    // place in group order. This mode changes neither the desk's dish count nor
                    // the main price.
                    DeskDishInfo dish = new DeskDishInfo ((DeskDishInfo) mealItems.get(i).dishes.get (selected));

                    float number = dish.getmCount ();
                    dish.setmCount (editClickListener.dish.getmCount () * number);
                    dish.setmIsPackageDish (true);
                    DeskDetailInfo deskDetailInfoA = deskDetailInfo;
                    deskDetailInfoA.getmDeskDishInfos ().add (pos + 1 + i, dish);

                    ((DeskDishInfo) mealItems.get(i).dishes.get (selected)).setmAddAmt (0.0F);
                }

                editClickListener.dish.setmFlavorIds ("");
                editClickListener.dish.setZfPrice (0.0F);

                OperationCallback operationCallback = editClickListener.callback;
                DeskDishInfo deskDishInfo = editClickListener.dish;
                operationCallback.onSuccess (deskDishInfo);

                nextDialog.dismiss ();
                deskDetailInfo.saveOrders2disk ();
                SetMealDialog searchDialog = editClickListener.host;
                searchDialog.dismiss ();
            }
        }
    }
}
