/*
 * Handles long presses on a row of the ordered-dish list, where position indexes the
 * HandlerHolder's items. Both kinds first record the pressed dish as the holder's selectedDish.
 * Kind 0 shows the dish's details; any other kind opens the dish once the user is logged in,
 * otherwise asking for login through a kind-0 CallbackDispatcher that sets loggedIn and opens
 * selectedDish.
 */
package app.dish;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.ui.DelayedTask;

import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.LoginDialog;

import java.util.ArrayList;

/**
 * Long-click handler for an ordered dish; kind selects between showing the dish details
 * and opening the dish after login.
 */
public final class OrderedDishLongClickListener
        implements View.OnLongClickListener {
    public final HandlerHolder owner;
    public final int position;
    public final int kind;

    public OrderedDishLongClickListener(HandlerHolder owner, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                {
                    HandlerHolder adapter = this.owner;
                    ArrayList items = adapter.items;
                    int size = items.size();
                    int index = position;
                    boolean handled;
                    // A position at or past the end of the list changes nothing and returns false.
                    if (size > index) {
                        adapter.selectedDish = (DeskDishInfo) items.get(index);
                        ImageLoader.getInstance();
                        DeskDishInfo dish = adapter.selectedDish;
                        // Both the package view and the detail dialog report back through a
                        // DelayedTask built with 29 and this listener.
                        DelayedTask callback = new DelayedTask(29, this);
                        if (dish != null) {
                            boolean isPackage = dish.ismIsPackage();
                            Activity activity = adapter.context;
                            if (isPackage) {
                                // Package dishes are located in the current desk's dish list; a
                                // dish not found there shows nothing.
                                int indexOf = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos().indexOf(dish);
                                if (indexOf >= 0) {
                                    ImageLoader.showPackageDetail(activity, indexOf, dish, callback);
                                }
                            } else {
                                DishDetailDialog dialog = new DishDetailDialog();
                                dialog.listener = callback;
                                dialog.dishInfo = dish;
                                dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog_fragment");
                            }
                        }
                        // Kind 0 reports the press as consumed whenever the position is valid,
                        // even if the stored dish is null.
                        handled = true;
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            default:
                {
                    HandlerHolder adapter = this.owner;
                    ArrayList items = adapter.items;
                    int size = items.size();
                    int index = position;
                    if (size > index) {
                        DeskDishInfo dish = adapter.selectedDish = (DeskDishInfo) items.get(index);
                        if (adapter.loggedIn) {
                            adapter.openDish(dish);
                        } else {
                            LoginDialog dialog = new LoginDialog();
                            // The login dialog only authorizes; its callback reopens selectedDish,
                            // which was set just above.
                            dialog.callback = new CallbackDispatcher(0, this);
                            dialog.authorizeOnly = true;
                            dialog.show(((FragmentActivity) adapter.context).getSupportFragmentManager(), "dialog_fragment");
                        }
                    }
                    // This kind always reports the press as not consumed, whichever branch ran.
                    return false;
                }
        }
    }
}
