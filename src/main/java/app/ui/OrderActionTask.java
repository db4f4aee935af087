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
    public final int cat;
    public final Object source;

    public OrderActionTask(int v, Object o) {
        this.cat = v;
        this.source = o;
    }

    @Override
    public final void perform() {
        switch (cat) {
            case 0: {
                OrderedDishesButtonListener s0 = (OrderedDishesButtonListener) source;
                final Activity a = s0.activity;
                Activity a1 = a;
                DeskCheckoutTask task = new DeskCheckoutTask(a1);
                task.show();
                a.showDialog(0);
                break;
            }
            case 1: {
                ChoiceClickListener l1 = (ChoiceClickListener) source;
                final OrderedDishesActivity activity = (OrderedDishesActivity) ((OrderClickHandler) l1.owner).owner;
                DeskActionTask t1 = new DeskActionTask(this, activity, 3);
                t1.show();
                break;
            }
            case 2: {
                OrderedDishesButtonListener s2 = (OrderedDishesButtonListener) source;
                DeskActionTask t2 = new DeskActionTask(this, s2.activity, 6);
                t2.show();
                break;
            }
            default:
                DeskDetailInfo deskdetail = DataStore.getInstance().getNowDesk().detail;

                List<DeskDishInfo> allDishes = deskdetail.getmDeskDishInfos();
                List<String> dishesData = new ArrayList<String>();

                OrderedDishesActivity ra = ((OrderedDishesButtonListener) source).activity;
                ra.dishList = new ArrayList<DeskDishInfo>();
                {
                    int count = 0;
                    for (DeskDishInfo dish : allDishes) {
                        if (dish.getmState() != 101
                                && dish.getmState() != 102
                                && dish.getmState() != 4
                                && dish.getmState() != 5
                                && !(dish.getmCount() <= 0)) {
                            if (!dish.ismIsPackageDish()) ++count;

                            if (dish.ismIsPackageDish()) {
                                ra.dishList.add(dish);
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
                                ra.dishList.add(dish);

                            }
                        }
                    }

                    CharSequence[] rawItems = (CharSequence[]) dishesData.toArray(new String[dishesData.size()]);
                    ChoiceClickListener lis7 =
                            new ChoiceClickListener(7, this, dishesData);

                    AlertDialog.Builder ad=new AlertDialog.Builder(ra).setTitle(R.string.label_select_dish)
                            .setItems(rawItems, lis7);
                    ad
                            .setNegativeButton("取消", null).show();

                }
        }
    }
}
