/*
 * Takes messages from background work and turns them into dialogs, toasts and screen setup on this
 * handler's looper, with kind choosing the branch that reads each message and target giving the
 * object that branch changes. Kind 0 answers a WorkerThread of kind 0 that polls a ProgressAlert:
 * that thread sends 0 or 2 for each response it reads, and -1 when the alert ends while still
 * pending. Kind 1 wires up the main menu screen. Kinds 2 and 3 react to order steps on the
 * ordered-dishes screen and in the desk controller. Kind 4 loads an order adapter's items, and any
 * other kind works on a HandlerHolder.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.view.DishesGridView;

import app.dish.HandlerHolder;
import app.dish.ExpandableDishAdapter;
import app.dish.CategoryItem;
import app.dish.OrderAdapter;
import app.listeners.AppConfig;
import app.listeners.ConfirmClickListener;
import app.listeners.DialogButtonListener;
import app.listeners.DialogClickHandler;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.server.ServerClient;
import app.ui.ActivityClickListener;
import app.ui.ClientCountDialog2;
import app.ui.DeskOrderController;
import app.ui.OrderMergeListener;
import app.ui.QuantityDialogHelper;
import app.ui.SearchTextWatcher;
import app.ui.ViewModeClickListener;
import app.util.DialogUtil;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Handler shared by several screens; {@code kind} picks the branch of handleMessage and
 * {@code target} is the object that branch works on.
 */
public final class UiMessageHandler extends Handler {

    /** Selects the handleMessage branch. */
    public final int kind;

    /** The object the selected branch works on. */
    public final Object target;

    /**
     * Both values are fixed for the handler's life, so one instance serves one branch and one
     * target; a target whose type does not match the kind makes the cast in handleMessage throw.
     */
    public UiMessageHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Each branch casts target to its own type and then reads msg.what; any what value a
        // branch does not handle is ignored.
        switch (this.kind) {
            case 0: {
                int what = msg.what;
                ProgressAlert progressAlert = (ProgressAlert) this.target;
                // The worker sends -1 after the alert ends while pending is still set. The alert
                // is marked done, the spinner is closed when there is a context, and the callback
                // gets an empty result even without a context. Only the toast of the last response
                // needs the context.
                if (what == -1) {
                    progressAlert.done = true;
                    Context context = progressAlert.context;
                    if (context != null) {
                        progressAlert.progressDialog.dismiss();
                    }
                    ResponseCallback callback = progressAlert.callback;
                    if (callback != null) {
                        callback.onResult("");
                    }
                    if (context == null) break;
                    Toast.makeText(context, progressAlert.response, Toast.LENGTH_LONG).show();
                    break;
                }
                // The worker sends 0 when a response holds the closing tag after its first
                // character. Setting done ends the worker's polling loop, and the callback gets
                // the full response.
                if (what == 0) {
                    progressAlert.done = true;
                    if (progressAlert.context != null) {
                        progressAlert.progressDialog.dismiss();
                    }
                    ResponseCallback callback = progressAlert.callback;
                    if (callback == null) break;
                    callback.onResult(progressAlert.response);
                    break;
                }
                // This opens the spinner with the alert's title and message; the dismiss calls in
                // the other branches need it to have run first whenever a context is set.
                if (what == 1) {
                    Context context = progressAlert.context;
                    if (context == null) break;
                    progressAlert.progressDialog = ProgressDialog.show(context, progressAlert.title, progressAlert.message);
                    break;
                }
                Context context;
                // Values other than 2 are ignored, and 2 also needs a context because it only
                // shows dialogs.
                if (what != 2 || (context = progressAlert.context) == null) break;
                // Clearing pending means that, while it stays cleared, the worker does not send -1
                // when the alert later ends.
                progressAlert.pending = false;
                // A response that contains either of two fixed markers gets a dialog with only an
                // OK button. That button and the cancel listener are built with index 0 and this
                // handler, and the spinner is not closed on this path.
                boolean success = progressAlert.response.contains("\u6210\u529f");
                if (success || progressAlert.response.contains("\u5b8c\u6210")) {
                    new AlertDialog.Builder(context).setCancelable(true).setTitle("\u63d0\u793a").setMessage(progressAlert.response).setNegativeButton(com.jaltavio.emenulib.R.string.ok_button_label, new ButtonClickListener(this, 0)).setOnCancelListener(new CancelListener(this, 0)).show();
                    break;
                }
                // Any other response closes the spinner first. An empty one ends there; a
                // non-empty one opens a dialog whose retry button uses listener index 2 and whose
                // negative button and cancel use index 1.
                progressAlert.progressDialog.dismiss();
                if (progressAlert.response.equals("")) break;
                new AlertDialog.Builder(context).setCancelable(true).setTitle("\u63d0\u793a").setMessage(progressAlert.response).setPositiveButton(com.jaltavio.emenulib.R.string.retry_button_label, new ButtonClickListener(this, 2)).setNegativeButton("\u53d6\u6d88", new ButtonClickListener(this, 1)).setOnCancelListener(new CancelListener(this, 1)).show();
                break;
            }
            case 1: {
                // Only message 0 does anything: it builds the main screen from activity.menuData,
                // which must already hold the dish types and categories.
                if (msg.what != 0) return;
                MainActivity activity = (MainActivity) this.target;
                // The category list is stored on the activity before its width is set. Large
                // screens get a scaled width of 175; others get a scaled 155 plus 25 pixels of top
                // and bottom padding.
                ViewGroup.LayoutParams layoutParams = (activity.categoryListView = (ExpandableListView) activity.findViewById(R.id.category_expandableListview)).getLayoutParams();
                if (AppConfig.isLargeScreen()) {
                    layoutParams.width = AppConfig.scale(175);
                } else {
                    activity.categoryListView.setPadding(0, 25, 0, 25);
                    layoutParams.width = AppConfig.scale(155);
                }
                activity.categoryListView.setLayoutParams(layoutParams);
                activity.dishPager.getWidth();
                activity.dishPager.getHeight();
                activity.searchText.addTextChangedListener(new SearchTextWatcher(activity, 1));
                activity.dishPager.setCallBack(activity);
                (activity.categories = ((DishMenuData) activity.menuData).getDishTypes()).size();
                // Six dishes fit on one page; the largest category decides the page count.
                int maxPages = 0;
                for (DishTypeInfo category : (TreeSet<DishTypeInfo>) ((DishMenuData) activity.menuData).dishTypes) {
                    ArrayList dishes = category.dishes;
                    int dishCount;
                    if (dishes == null) {
                        dishCount = 0;
                    } else {
                        dishCount = dishes.size();
                    }
                    // Pages round up: 13 dishes give 13 / 6 = 2 with remainder 1, so 3 pages,
                    // while 12 dishes give exactly 2. A category with no dish list counts as 0.
                    int pages = dishCount / 6;
                    if (dishCount % 6 > 0) {
                        pages++;
                    }
                    ArrayList dishesAgain = category.dishes;
                    if (dishesAgain != null) {
                        dishesAgain.size();
                    }
                    if (pages > maxPages) {
                        maxPages = pages;
                    }
                }
                activity.pageCount = maxPages;
                // One grid is made per page, each from its own empty list with room for six. With
                // no dishes at all, pageCount is 0 and no grid is added.
                activity.gridViews = new DishesGridView[maxPages];
                for (int i = 0; i < activity.pageCount; i++) {
                    ArrayList list = new ArrayList<>(6);
                    activity.gridViews[i] = new DishesGridView(activity, list, i);
                    activity.dishPager.addView(activity.gridViews[i]);
                }
                activity.orderedButton.setOnClickListener(new ActivityClickListener(activity, 8));
                activity.submitButton.setOnClickListener(new ActivityClickListener(activity, 10));
                activity.serviceButton.setOnClickListener(new ActivityClickListener(activity, 11));
                activity.moreButton.setOnClickListener(new ActivityClickListener(activity, 12));
                // The adapter is attached first, and its groups list is then cleared and refilled
                // in place below.
                ExpandableDishAdapter categoryAdapter = activity.categoryAdapter = new ExpandableDishAdapter(activity);
                activity.categoryListView.setAdapter(categoryAdapter);
                activity.categoryAdapter.selectionListener = activity;
                Intent intent = activity.getIntent();
                // This is read now and used at the end: type "cate" asks for a given category to
                // open instead of the first one.
                String type = intent.getStringExtra("type");
                OrderAdapter dishListAdapter = activity.dishListAdapter = new OrderAdapter(activity, activity.dishList);
                activity.dishListView.setAdapter(dishListAdapter);
                // Clearing and notifying before the rebuild drops groups left from an earlier
                // pass.
                activity.categoryAdapter.groups.clear();
                activity.categoryAdapter.notifyDataSetChanged();
                ArrayList groups = activity.categoryAdapter.groups;
                // Top-level groups are categories with no parent code or whose code equals their
                // parent code. For example, codes A (parent A), B (no parent) and C (parent A)
                // give groups A and B, with C listed as a child of A.
                for (DishTypeInfo category : (ArrayList<DishTypeInfo>) activity.categories) {
                    CategoryItem item = new CategoryItem();
                    boolean noParent = category.parentCode == null;
                    String parentCode = category.parentCode;
                    String code = category.code;
                    if (!noParent && !code.equals(parentCode)) {
                        continue;
                    }
                    item.title = category.name;
                    // In the DARK_LAND edition each title gets the category alias on a second
                    // line, and children get the same below.
                    if (AppConfig.edition.equals("DARK_LAND")) {
                        item.title = item.title + "\n" + category.alias;
                    }
                    item.code = code;
                    item.parentCode = parentCode;
                    // Child order follows the order of categories, and a category whose parent
                    // code equals its own code is never a child.
                    for (DishTypeInfo child : (ArrayList<DishTypeInfo>) activity.categories) {
                        if (child.parentCode != null) {
                            String childParent = child.parentCode;
                            if (childParent.equals(code)) {
                                String childCode = child.code;
                                if (!childParent.equals(childCode)) {
                                    boolean darkLand = AppConfig.edition.equals("DARK_LAND");
                                    String childName = child.name;
                                    if (darkLand) {
                                        childName = childName + "\n" + child.alias;
                                    }
                                    item.childNames.add(childName);
                                    item.childCodes.add(childCode);
                                }
                            }
                        }
                    }
                    groups.add(item);
                }
                ((DishMenuData) activity.menuData).categoryCodes.clear();
                // categoryCodes is rebuilt to match groups index by index, holding each group's
                // parentCode, which is null for groups without a parent.
                for (int i = 0; i < groups.size(); i++) {
                    DishStore menuData = activity.menuData;
                    String parentCode = ((CategoryItem) groups.get(i)).parentCode;
                    ((DishMenuData) menuData).categoryCodes.add(parentCode);
                }
                activity.categoryAdapter.groups = groups;
                activity.categoryListView.setGroupIndicator(null);
                activity.categoryListView.setDivider(null);
                activity.findViewById(R.id.call_service).setOnClickListener(new ActivityClickListener(activity, 0));
                activity.findViewById(R.id.call_checkout).setOnClickListener(new ActivityClickListener(activity, 1));
                activity.findViewById(R.id.prevpage).setOnClickListener(new ActivityClickListener(activity, 2));
                activity.findViewById(R.id.nextpage).setOnClickListener(new ActivityClickListener(activity, 3));
                activity.pictureModeButton = (Button) activity.findViewById(R.id.tupian_model);
                activity.textModeButton = (Button) activity.findViewById(R.id.wenzi_model);
                activity.dishListView.setCacheColorHint(0);
                activity.pictureModeButton.setOnClickListener(new ActivityClickListener(activity, 4));
                activity.textModeButton.setOnClickListener(new ActivityClickListener(activity, 5));
                (activity.soldOutButton = (Button) activity.findViewById(R.id.guqing)).setOnClickListener(new ActivityClickListener(activity, 6));
                // Themes only hide views; INVISIBLE keeps the view's space.
                if (AppConfig.edition.equals("DEMO")) {
                    activity.logoView.setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.search_lin).setVisibility(View.GONE);
                    activity.pictureModeButton.setVisibility(View.GONE);
                    activity.textModeButton.setVisibility(View.GONE);
                    activity.listModeButton.setVisibility(View.GONE);
                    activity.soldOutButton.setVisibility(View.GONE);
                    activity.submitButton.setVisibility(View.GONE);
                    activity.findViewById(R.id.call_service).setVisibility(View.GONE);
                    activity.findViewById(R.id.call_checkout).setVisibility(View.GONE);
                } else if (AppConfig.edition.equals("SUSHI_STD")) {
                    activity.logoView.setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.search_lin).setVisibility(View.GONE);
                    activity.pictureModeButton.setVisibility(View.GONE);
                    activity.textModeButton.setVisibility(View.GONE);
                    activity.listModeButton.setVisibility(View.GONE);
                    activity.orderedButton.setVisibility(View.GONE);
                    activity.serviceButton.setVisibility(View.GONE);
                    activity.moreButton.setVisibility(View.GONE);
                    activity.findViewById(R.id.call_service).setVisibility(View.GONE);
                    activity.findViewById(R.id.call_checkout).setVisibility(View.GONE);
                    activity.soldOutButton.setVisibility(View.GONE);
                } else if (AppConfig.edition.equals("V2023")) {
                    activity.serviceButton.setVisibility(View.GONE);
                    activity.moreButton.setVisibility(View.GONE);
                    activity.findViewById(R.id.call_service).setVisibility(View.GONE);
                    activity.findViewById(R.id.call_checkout).setVisibility(View.GONE);
                    activity.soldOutButton.setVisibility(View.GONE);
                }
                // The view-mode button is wired only when the layout has it.
                View view = activity.findViewById(R.id.button_view_model);
                if (view != null) {
                    view.setOnClickListener(new ViewModeClickListener(3, activity, view));
                }
                activity.cartButton.setOnClickListener(new ActivityClickListener(activity, 7));
                // The view is refreshed before a category is selected, and the loading dialog is
                // closed only after all of this has run.
                activity.refreshView();
                if (type != null && type.equals("cate")) {
                    try {
                        // A missing id extra becomes the text "null" through string concatenation.
                        // The group expanded is whichever one selectCategory leaves in
                        // selectedGroup.
                        activity.selectCategory("" + intent.getStringExtra("id"), false);
                        activity.categoryListView.expandGroup(((DishMenuData) activity.menuData).selectedGroup);
                    } catch (NumberFormatException e) {
                        // An unusable category id leaves the list as it is.
                    }
                } else if (activity.categoryAdapter.groups.size() > 0) {
                    // Without a requested category, the first group's first child is selected, or
                    // the group itself when it has no children. Group 0 is then expanded and
                    // recorded as currentGroup.
                    if (((CategoryItem) activity.categoryAdapter.groups.get(0)).childCodes.size() > 0) {
                        activity.selectCategory((String) ((CategoryItem) activity.categoryAdapter.groups.get(0)).childCodes.get(0), false);
                    } else {
                        activity.selectCategory(((CategoryItem) activity.categoryAdapter.groups.get(0)).code, false);
                    }
                    activity.categoryListView.expandGroup(0);
                    MainActivity.currentGroup = 0;
                }
                Dialog dialog = activity.loadingDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 2: {
                int what = msg.what;
                // Each what value is an outcome of order work on this screen. activity.emptyText
                // and activity.ex carry the text or exception the message refers to, so they must
                // be set before the message is sent.
                OrderedDishesActivity activity = (OrderedDishesActivity) this.target;
                if (what == 0) {
                    // This confirmation comes before ordering: the positive button hands this
                    // handler to DialogClickHandler 13, and the negative button only closes the
                    // dialog.
                    new AlertDialog.Builder(activity).setTitle("\u63d0\u793a").setMessage("\u6709\u65f6\u4ef7\u83dc\u672a\u586b\u5199\u4ef7\u683c\uff0c\u60a8\u786e\u5b9a\u8981\u4e0b\u5355\u5417?").setPositiveButton(R.string.ok_button_label, new DialogClickHandler(13, this)).setNegativeButton("\u53d6\u6d88", null).show();
                }
                else if (what == 1) {
                    DialogUtil.showMessage(activity, activity.emptyText);
                }
                else if (what == 2) {
                    // "F" in emptyText is a signal, not text to show: it sends message 1 to
                    // refreshCallback, and no dialog appears.
                    if (activity.emptyText.equals("F")) {
                        activity.refreshCallback.sendEmptyMessage(1);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.emptyText).setTitle("\u63d0\u793a").setPositiveButton(R.string.ok_button_label, new DialogButtonListener(18));
                        Dialog dialog = builder.create();
                        // A touch outside does not close this dialog, so the user must press its
                        // button or go back.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
                else if (what == 3) {
                    DialogUtil.showMessage(activity, "\u8bf7\u91cd\u65b0\u53d1\u9001\n" + activity.ex.getMessage());
                }
                else if (what == 4) {
                    activity.refreshDishList();
                }
                else if (what == 5) {
                    // An empty current desk code ends the branch with no screen closed.
                    if (DataStore.getInstance().getNowDesk().code.equals("")) return;
                    // Close every activity above the first one.
                    int i = 1;
                    while (i < DishesApp.activities.size()) {
                        ((Activity) DishesApp.activities.get(i)).finish();
                        ++i;
                    }
                }
                else if (what == 6) {
                    DialogUtil.showMessage(activity, "\u8d60\u83dc\u5931\u8d25\n" + activity.ex.getMessage());
                }
                else if (what == 7) {
                    // lastSelectedIndex is one-based here: a value of 3 picks dishList element 2,
                    // and a value of 0 would make get throw.
                    DeskDishInfo info = (DeskDishInfo) activity.dishList.get(activity.lastSelectedIndex - 1);
                    ArrayList list = DataStore.getInstance().getOrderCache().getReasons();
                    ArrayList reasons = new ArrayList<>();
                    // Only reasons of type "02" are offered. When there are none, reasons whose
                    // type is empty are used instead, and with neither the dialog lists no items.
                    for (RefundInfo refundInfo : (ArrayList<RefundInfo>) list) {
                        if (refundInfo.type.equals("02")) {
                            reasons.add(refundInfo);
                        }
                    }
                    if (reasons.size() == 0) {
                        for (RefundInfo refundInfo : (ArrayList<RefundInfo>) list) {
                            if (refundInfo.type.equals("")) {
                                reasons.add(refundInfo);
                            }
                        }
                    }
                    // names is built in the same order as reasons, so the tapped position is also
                    // the index into reasons that ConfirmClickListener 3 receives along with the
                    // dish.
                    String[] names = new String[reasons.size()];
                    for (int i = 0; i < reasons.size(); ++i) {
                        names[i] = ((RefundInfo) reasons.get(i)).name;
                    }
                    new AlertDialog.Builder(activity).setTitle("\u9009\u62e9\u8d60\u83dc\u539f\u56e0 [ " + info.getmDishInfoName() + " ]").setItems(names, new ConfirmClickListener(3, info, this, reasons)).setNegativeButton("\u53d6\u6d88", null).show();
                }
                else if (what == 8) {
                    activity.listView.setAdapter(activity.dishAdapter);
                    OrderedDishesActivity.showClientCountDialog(activity);
                }
                return;
            }
            case 3: {
                int what = msg.what;
                DeskOrderController controller = (DeskOrderController) this.target;
                if (what == 0) {
                    // When client counts are skipped, message 2 goes straight to the controller's
                    // handler. Otherwise ClientCountDialog2 gets this handler and the desk's
                    // detail so it can ask for the count first.
                    if (AppConfig.skipClientCount) {
                        controller.handler.sendEmptyMessage(2);
                    } else {
                        new ClientCountDialog2(this, controller.context, controller.deskOrder.detail, controller.deskOrder, 1).show();
                    }
                }
                else if (what == 2) {
                    // A merge is offered only when the picked desk is another desk, there is no
                    // order number yet and the desk already holds dishes. Otherwise the order is
                    // placed directly.
                    if (controller.nowDesk != controller.deskOrder && controller.nowDesk.orderNo.length() <= 0 && controller.nowDesk.detail.getmDeskDishInfos().size() > 0) {
                        new AlertDialog.Builder(controller.context).setTitle("\u662f\u5426\u5408\u5e76").setMessage("\u60a8\u662f\u5426\u8981\u5c06\u5f53\u524d\u5df2\u70b9\u83dc\u54c1\u5408\u5e76\u5230\u684c\u53f0[" + controller.deskOrder.name + "]\u3002").setPositiveButton("\u786e\u5b9a", new OrderMergeListener(this, 0)).setNegativeButton("\u53d6\u6d88", new DialogButtonListener(22)).show();
                    } else {
                        controller.placeOrder();
                    }
                }
                else if (what == 3) {
                    controller.placeOrder();
                }
                else if (what == 4) {
                    // Unlike step 2, this always asks about merging, and its buttons use
                    // OrderMergeListener 1 and DialogButtonListener 23.
                    new AlertDialog.Builder(controller.context).setTitle("\u662f\u5426\u5408\u5e76").setMessage("\u60a8\u662f\u5426\u8981\u5c06\u5f53\u524d\u5df2\u70b9\u83dc\u54c1\u5408\u5e76\u5230\u684c\u53f0[" + controller.deskOrder.name + "]\u3002").setPositiveButton("\u786e\u5b9a", new OrderMergeListener(this, 1)).setNegativeButton("\u53d6\u6d88", new DialogButtonListener(23)).show();
                }
                else if (what == 5) {
                    // After the error is shown, message 3 goes to the controller's handler; a
                    // handler of this kind answers 3 by placing the order.
                    DialogUtil.showMessage(controller.context, controller.lastError.getMessage());
                    controller.handler.sendEmptyMessage(3);
                }
                return;
            }
            case 4: {
                OrderAdapter orderAdapter = (OrderAdapter) this.target;
                // Message 0 runs the query for the adapter's dataSource on this handler's thread
                // and stores the result in items.
                if (msg.what != 0) return;
                try {
                    orderAdapter.items = ServerClient.getInstance().query((String) orderAdapter.dataSource);
                }
                catch (ServerMsgException e) {
                    e.printStackTrace();
                    DialogUtil.showError(((ProgressDialog) orderAdapter.detail).getContext(), e.getMessage());
                }
                ((ProgressDialog) orderAdapter.detail).dismiss();
                return;
            }
            default: {
                int what = msg.what;
                HandlerHolder holder = (HandlerHolder) this.target;
                // Message 0 reports holder.error and sets the dish count back to holder.oldCount.
                if (what == 0) {
                    DialogUtil.showMessage(holder.context, holder.error.getMessage());
                    holder.dish.setmCount(holder.oldCount);
                    return;
                }
                if (what == 1) {
                    holder.notifyDataSetChanged();
                    return;
                }
                if (what == 2) {
                    // reasonIndex must be a valid position in holder.reasons. The chosen reason's
                    // id is stored on the dish before the quantity dialog opens with the dish's
                    // current count.
                    RefundInfo reason = (RefundInfo) holder.reasons.get(holder.reasonIndex);
                    holder.dish.setmReasonID(reason.id);
                    new QuantityDialogHelper(1, this).showQuantityDialog("\u8bf7\u8f93\u5165\u9000\u83dc\u6570\u91cf", holder.dish.getmCount(), holder.context);
                }
                return;
            }
        }
    }
}
