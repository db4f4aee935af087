/*
 * Routes list-item taps by the kind set at construction, casting the owner to what that kind
 * expects and using position as the index into the list behind the tapped view. Kind 0 adds or
 * replaces a set-meal entry from a search result, and kind 1 fills the current desk from a
 * reservation and opens the reservation screen. Kind 2 marks a flavor selected and repaints the
 * flavor page, and every other kind sets a desk name. Kinds 2 and above dismiss the AlertDialog
 * held as the watcher's context.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.menu.loader.DataStore;
import app.util.DialogUtil;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.ReserveInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.ReserveActivity;

import app.ui.DaoruListener;
import app.ui.DeskOrderController;
import app.ui.FlavorPanel;
import app.ui.SearchTextWatcher2;

import app.server.ServerClient;

import java.util.ArrayList;
import java.util.List;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    public final Object owner;
    public final int kind;

    public ItemClickHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                ArrayList packageDishes = new ArrayList();
                var searchDialog = ((SearchTextWatcher) this.owner).dialog;
                var dish = new DeskDishInfo((FoodInfo) searchDialog.searchResults.get(position));
                // A set meal cannot contain another package, so such a pick only shows a notice
                // and adds nothing.
                if(dish.ismIsPackage()) {
                    new AlertDialog.Builder(searchDialog.context).setTitle("提示").setMessage("套餐明细不能添加套餐").setPositiveButton("确定", (DialogInterface.OnClickListener)null).show();
                }
                else {
                    packageDishes.add(dish);
                    dish.setmIsPackageDish(true);
                    // In add mode, a new SetMealInfo keyed by the owning desk dish's id is
                    // appended. Otherwise the dishes of the entry at selectedIndex are replaced,
                    // but only when that index lies inside mealItems; the list always has one dish
                    // here, so status becomes 0.
                    if(((SearchTextWatcher) this.owner).addMode) {
                        SetMealInfo setMeal = new SetMealInfo(searchDialog.deskDish.getmDishInfoId(), packageDishes);
                        searchDialog.mealItems.add(setMeal);
                        new AlertDialog.Builder(searchDialog.context).setTitle("提示").setMessage("已添加菜品:" + dish.getmDishInfoName()).setPositiveButton("确定", (DialogInterface.OnClickListener)null).show();
                    }
                    else if(searchDialog.selectedIndex >= 0 && searchDialog.mealItems.size() > searchDialog.selectedIndex) {
                        SetMealInfo selectedMeal = (SetMealInfo) searchDialog.mealItems.get(searchDialog.selectedIndex);
                        selectedMeal.dishes = packageDishes;
                        if(packageDishes.size() > 0) {
                            selectedMeal.status = 0;
                        }
                    }
                }

                // The search popup closes and the lists refresh only when the popup exists.
                if(searchDialog.searchDialog != null) {
                    searchDialog.searchDialog.dismiss();
                    searchDialog.yiXuanAdapter.notifyDataSetChanged();
                    searchDialog.replaceAdapter.notifyDataSetChanged();
                    searchDialog.searchItems = new String[0];
                }
                break;
            }
            case 1: {
                var activity = ((DaoruListener) this.owner).activity;
                List<ReserveInfo> reservations = new ArrayList<>();
                // The reservations are fetched again with the current query text, and position is
                // read from this fresh list, so it must match the order of the shown one. On
                // ServerMsgException the error is shown, and break leaves the switch without
                // touching the desk.
                try {
                    reservations = ServerClient.getInstance().queryReservations(activity.queryEdit.getText().toString());
                } catch (ServerMsgException e) {
                    e.printStackTrace();
                    DialogUtil.showError(activity, e.getMessage());
                    break;
                }
                var nowDesk = DataStore.getInstance().getNowDesk();
                nowDesk.detail.setmConsumeId(reservations.get(position).consumeId);
                // clientNum is a string, and parseInt throws if it is not a whole number.
                nowDesk.detail.setmClientNum(Integer.parseInt(reservations.get(position).clientNum));
                nowDesk.detail.setmOrderTime(reservations.get(position).orderTime);
                nowDesk.detail.setmBeginTime(reservations.get(position).beginTime);
                nowDesk.detail.setmResName(reservations.get(position).resName);
                var intent = new Intent(activity, ReserveActivity.class);
                intent.putExtra("deskName", DataStore.getInstance().getNowDesk().name);
                intent.putExtra("isYuDingDaoru", true);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                var watcher = (SearchTextWatcher2) this.owner;
                var panel = (FlavorPanel) watcher.target;
                ((FlavorInfo) panel.currentSelectedFlavor.get(position)).setSelected(true);
                // Page p shows flavors from (p - 1) * 20, so on page 2 button 0 maps to flavor 20.
                // The loop stops at the last button or the end of the list, and each button's
                // background shows its flavor's selected state. Page 0 skips the repaint.
                if(panel.currentPage != 0) {
                    // 20 flavors per page
                    var index = 0;
                    while(index < panel.flavorButtons.length && index < panel.flavors.size() && (panel.currentPage - 1) * 20 + index < panel.flavors.size()) {
                        if(((FlavorInfo) panel.flavors.get((panel.currentPage - 1) * 20 + index))
                                .isSelected()) {
                            panel.flavorButtons[index].setBackgroundResource(R.drawable.blue_inverse);
                        }
                        else {
                            panel.flavorButtons[index].setBackgroundResource(R.drawable.biankuang_brown);
                        }

                        ++index;
                    }
                }

                // dishflavor is reset to an empty array before the dialog held as the watcher's
                // context is closed.
                panel.dishflavor = new String[0];
                ((AlertDialog) watcher.context).dismiss();
                break;
            }
            default: {
                var watcher = (SearchTextWatcher2) this.owner;
                // The watcher's target is an ActionClickListener whose target is the
                // DeskOrderController. position picks the desk whose name fills deskText, and the
                // names array is reset before the dialog closes.
                var listener = (ActionClickListener) watcher.target;
                var controller = (DeskOrderController) listener.target;
                controller.deskText.setText(((CookMethodInfo) controller.desks.get(position)).name);
                controller.names = new String[0];
                ((AlertDialog) watcher.context).dismiss();
                break;
            }
        }
    }
}
