/*
 * Handles clicks with one listener class whose mode decides how owner and payload are cast and
 * what a click does. Mode 0 offers a menu picker for a ModifyDeskDialog, and mode 1 opens the desk
 * function list for an OrderedDishesActivity. Mode 2 flags a PayHandler as cancelled, mode 3 moves
 * the group highlight in an ExpandableDishAdapter, and mode 4 opens the numeric keypad for a
 * DishWeightDialog. Any other mode opens a DialogManager dialog over a SushiMainActivity. Picks
 * from the lists go on to DialogClickHandler (code 7) or ChoiceClickListener (code 6) together
 * with this handler, and an owner of the wrong type for the mode throws ClassCastException.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dish.CallbackDispatcher;
import app.dish.CategoryItem;
import app.dish.ExpandableDishAdapter;
import app.dish.DishWeightDialog;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.SushiMainActivity;

import java.util.ArrayList;

public final class OrderClickHandler implements View.OnClickListener {

    public final int mode;
    public final Object owner;
    /**
     * Not final, because mode 1 replaces it with the item array on each click.
     */
    public Object payload;

    /**
     * Shortcut for mode 1, which needs no payload until it is clicked.
     */
    public OrderClickHandler(OrderedDishesActivity activity) {
        this.mode = 1;
        this.owner = activity;
        this.payload = null;
    }

    public OrderClickHandler(int mode, Object owner, Object payload) {
        this.mode = mode;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                ArrayList<DishInfo> dishes = (ArrayList<DishInfo>) payload;

                // Names are built in list order, so the index chosen in the dialog matches the
                // same position in the dish list held in payload.
                final String[] items = new String[dishes.size()];
                for (int i = 0; i < dishes.size(); i++) {
                    items[i] = dishes.get(i).name;
                }

                new AlertDialog.Builder(((ModifyDeskDialog) OrderClickHandler.this.owner).context)
                        .setTitle("请选择菜谱")
                        .setItems(items, new DialogClickHandler(7, OrderClickHandler.this))
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case 1:
                // The current desk is read from DataStore at click time, so the list reflects the
                // desk open at that moment.
                ArrayList<DeskDishInfo> deskDishes = DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos();
                int deleteDishsNum = DataStore.getInstance().getNowDesk().detail.sizeofDeleteDishs();

                // prepare items
                if (deleteDishsNum == 0) {
                    // DataStore.dirty picks the wording of the eighth item. A desk with deleted
                    // dishes gets the count in brackets and a tenth item: with 3 deleted, the
                    // third item reads "还原已删除列表[3]道菜" and there are 10 entries; with none it shows
                    // 0 without brackets and there are 9.
                    if (DataStore.getInstance().dirty) {
                        this.payload = new String[]{"结账付款", "查看沽清列表", "还原已删除列表0道菜", "复制菜单", "黏贴菜单", "划菜", "并台", "关闭离线模式", "打折"};
                    } else {
                        this.payload = new String[]{"结账付款", "查看沽清列表", "还原已删除列表0道菜", "复制菜单", "黏贴菜单", "划菜", "并台", "使用离线模式", "打折"};
                    }
                } else {
                    if (DataStore.getInstance().dirty) {
                        this.payload = new String[]{"结账付款", "查看沽清列表", "还原已删除列表[" + deleteDishsNum + "]道菜", "复制菜单", "黏贴菜单", "划菜", "并台", "关闭离线模式", "打折", "预定导入"};
                    } else {
                        this.payload = new String[]{"结账付款", "查看沽清列表", "还原已删除列表[" + deleteDishsNum + "]道菜", "复制菜单", "黏贴菜单", "划菜", "并台", "使用离线模式", "打折", "预定导入"};
                    }
                }

                new AlertDialog.Builder(((OrderedDishesActivity) OrderClickHandler.this.owner))
                        .setTitle("请选择您需要的功能")
                        .setItems((String[]) this.payload, new ChoiceClickListener(6, this, deskDishes))
                        .setNegativeButton(R.string.cancel_button_label, null)
                        .show();
                break;
            case 2:
                ((PayHandler) owner).cancelRequested = true;
                ((Button) payload).setText("取消支付...");
                break;
            case 3:
                TextView textView = (TextView) payload;
                // The group index is stored as the view's tag.
                int tag = (int) textView.getTag();
                ExpandableDishAdapter adapter = (ExpandableDishAdapter) OrderClickHandler.this.owner;
                adapter.getGroup(tag).getClass();

                // Every group view is first reset to the normal background and color, so only the
                // clicked group ends up highlighted.
                for (TextView subCategory : (ArrayList<TextView>) adapter.groupViews) {
                    subCategory.setBackgroundResource(ExpandableDishAdapter.groupBackground);
                    subCategory.setTextColor(adapter.normalTextColor);
                }

                textView.setTextColor(adapter.selectedTextColor);
                // selectedGroup and selectedChild are static, so this selection is shared by every
                // adapter instance; the child is reset to the first one.
                ExpandableDishAdapter.selectedGroup = tag;
                ExpandableDishAdapter.selectedChild = 0;
                // A group without children gets the selected background itself; otherwise the
                // group keeps the normal background with the selected text color, and the child
                // whose tag is 0 is highlighted.
                if (((CategoryItem) adapter.groups.get(tag)).childNames.size() == 0) {
                    textView.setBackgroundResource(ExpandableDishAdapter.groupSelectedBackground);
                } else {
                    // highlight the first child of the chosen group
                    for (TextView subCategory : (ArrayList<TextView>) adapter.childViews) {
                        if ((int) subCategory.getTag() == ExpandableDishAdapter.selectedChild) {
                            subCategory.setBackgroundResource(ExpandableDishAdapter.childSelectedBackground);
                            subCategory.setTextColor(adapter.selectedTextColor);
                        } else {
                            subCategory.setBackgroundResource(ExpandableDishAdapter.childBackground);
                            subCategory.setTextColor(adapter.normalTextColor);
                        }
                    }
                }

                // Reports the new selection as group tag with child 0 to the adapter's listener.
                adapter.selectionListener.select(tag, 0, false);
                break;
            case 4:
                // Mode 4 opens the numeric keypad, and the entered text goes to this
                // DelayedTask.
                DelayedTask listener = new DelayedTask(28, OrderClickHandler.this);
                // The keypad uses the DishWeightDialog's context so it opens over that dialog.
                final Dialog dialog = new NumberEnterDialog(((DishWeightDialog) OrderClickHandler.this.owner).context, listener);
                dialog.setContentView(R.layout.number_enter);
                dialog.show();
                break;
            default:
                DialogManager.getInstance();
                DataStore.getInstance().getNowDesk();
                // Passes a CallbackDispatcher with code 14, built around this handler, to
                // DialogManager.show over the owning activity.
                CallbackDispatcher callback = new CallbackDispatcher(14, OrderClickHandler.this);
                DialogManager.show((SushiMainActivity) OrderClickHandler.this.owner, callback);
                break;
        }
    }
}
