/*
 * Handles order-screen button clicks by action code. Code 0 toggles a flavour tag across the
 * current desk's dishes in state 101 and its custom flavour string, then saves the orders to disk
 * and refreshes the list. Code 1 turns on pre-order mode and then either picks a desk or saves the
 * pre-order. Other codes list the meal-time keys in a dialog, and the chosen key goes into the
 * address field.
 */
package app.ui;

import android.app.AlertDialog;
import android.view.View;

import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;

import java.util.HashMap;
import java.util.Iterator;

public final class OrderedDishesClickListener implements View.OnClickListener {

  public final int action;

  public final OrderedDishesActivity activity;

  public OrderedDishesClickListener(OrderedDishesActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0: {
        ImageLoader.getInstance();
        CookMethodInfo nowDesk = DataStore.getInstance().getNowDesk();
        DeskDetailInfo deskDetail = nowDesk.detail;
        // Toggles the "冷上热等" tag on dishes in state 101 and on the desk's custom flavours.
        boolean allTagged = true;
        Iterator dishIterator = deskDetail.getmDeskDishInfos().iterator();

        while(dishIterator.hasNext()) {
          DeskDishInfo dish = (DeskDishInfo) dishIterator.next();
          if (dish.getmState() == 101) {
            // The flavours are comma-separated, and tagged becomes true once any element equals
            // the tag exactly. For example, "a,冷上热等" yields true, while "a,b" or an empty string
            // yields false.
            String[] flavors = dish.getmFlavorIds().split(",");
            boolean tagged = false;

            for(int index = 0; index < flavors.length; ++index) {
              boolean found = tagged;
              if (!flavors[index].equals("")) {
                found = tagged;
                if (flavors[index].equals("冷上热等")) {
                  found = true;
                }
              }

              tagged = found;
            }

            if (!tagged) {
              // An empty list gets the bare tag. Otherwise the tag is appended after a comma, so
              // "a" becomes "a,冷上热等".
              if (dish.getmFlavorIds().equals("")) {
                dish.setmFlavorIds("冷上热等");
              } else {
                StringBuilder flavorBuilder = new StringBuilder();
                flavorBuilder.append(dish.getmFlavorIds());
                flavorBuilder.append(",冷上热等");
                dish.setmFlavorIds(flavorBuilder.toString());
              }

              allTagged = false;
            }
          }
        }

        // The removal path runs when every state-101 dish was already tagged, and also when no
        // dish is in state 101. This makes a second click undo the first.
        if (allTagged) {
          Iterator<DeskDishInfo> deskDishInfos = deskDetail.getmDeskDishInfos().iterator();
          while (deskDishInfos.hasNext()) {
            DeskDishInfo deskDishInfo = deskDishInfos.next();
            if (deskDishInfo.getmState() == 101) {
              // The first pattern strips a tag preceded by a comma, and the second strips a tag
              // with an optional trailing comma. For example, "a,冷上热等,b" becomes "a,b" and
              // "冷上热等,b" becomes "b".
              deskDishInfo.setmFlavorIds(deskDishInfo.getmFlavorIds().replaceAll(",冷上热等", "").replaceAll("冷上热等,?", ""));
            }
          }
          deskDetail.setmCustomKouw(deskDetail.getmCustomKouw().replaceAll(",冷上热等", "").replaceAll("冷上热等,?", ""));
        } else {
          // The desk string is checked by substring, unlike the per-dish split, and the tag is
          // appended only when it is missing.
          if (!deskDetail.getmCustomKouw().contains("冷上热等")) {
            if (deskDetail.getmCustomKouw().equals("")) {
              deskDetail.setmCustomKouw("冷上热等");
            } else {
              StringBuilder kouwBuilder = new StringBuilder();
              kouwBuilder.append(deskDetail.getmCustomKouw());
              kouwBuilder.append(",冷上热等");
              deskDetail.setmCustomKouw(kouwBuilder.toString());
            }
          }
        }

        // Both paths reach this save, so adding and removing the tag are each written to disk
        // before the list is redrawn.
        deskDetail.saveOrders2disk();
        this.activity.refreshDishList();
        return;
      }
      case 1: {
        AppConfig.isPreOrder = true;
        // An empty pre-order desk id opens the desk task with code 4 instead of saving.
        if(this.activity.preOrderDesk.id.equals("")) {
          new DeskActionTask(this.activity, this.activity, 4).show();
        } else {
          this.activity.savePreOrder();
        }

        return;
      }
      default: {
        HashMap mealTimes = DataStore.getInstance().mealTimes;
        // The keys are copied into one array that serves both as the dialog labels and as the
        // listener's lookup, so a click position maps back to the same key.
        String[] mapKeys = (String[]) mealTimes.keySet().toArray(new String[mealTimes.size()]);
        (new AlertDialog.Builder(this.activity)).setTitle("请选择餐别").setItems(mapKeys, new AddressSelectListener(this.activity, mapKeys)).setPositiveButton("取消", null).show();
      }
    } // end of switch
  }
}
