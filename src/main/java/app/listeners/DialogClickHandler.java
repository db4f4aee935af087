/*
 * Dispatches dialog button presses and list choices by the integer kind given at construction,
 * casting the stored owner to the type that kind expects and acting on it. Kinds 0 to 22 each have
 * their own branch and every other value falls to the stock-department branch, so a kind paired
 * with an owner of another type fails with a ClassCastException. Several branches share the global
 * DataStore, PageManager, DataSyncer and AppConfig state, clearing caches, switching menus or
 * editing the current desk's dish list, and then refresh the owning activity's views. In the
 * choice branches the int argument is the chosen list index.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.view.View;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.ReserveOption;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.jaltavio.emenupad.custom.TairyoStockActivity;
import com.jaltavio.interfaces.datestore.ResovleXmlException;
import com.jaltavio.rest.xjk.Cate;

import app.ui.ActivityClickListener;
import app.ui.CoverActionListener;
import app.ui.ModifyDeskDialog;
import app.ui.OrderClickHandler;
import app.ui.ChoiceClickListener;
import app.ui.OrderedDishesButtonListener;
import app.ui.SerialInitThread;
import app.ui.TextInputListener;

import app.desk.DeskDataCallback;
import app.desk.KitchenWasteHolder;
import app.desk.DeskOrderDialog;
import app.desk.ReservDialogHolder;
import app.desk.TairyoOpenDeskClickListener;
import app.desk.TairyoStockClickListener;

import app.dish.CallbackDispatcher;
import app.dish.FetchClickListener;
import app.dish.HandlerHolder;

import app.dialog.DishCallback;
import app.dialog.UiMessageHandler;

import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.MenuDataLoader;
import app.menu.loader.WorkerThread;

import app.order.PageManager;

import app.sync.DataSyncer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DialogClickHandler
        implements DialogInterface.OnClickListener {

    /**
     * Untyped on purpose of the dispatch: each branch of onClick casts it to the type its kind
     * needs.
     */
    public final Object owner;
    public final int kind;

    public DialogClickHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The kind is fixed per instance, so one handler runs the same branch on every click.
        switch (this.kind) {
            // Kind 0 only reports the "need login" error through the owner's DishCallback and does
            // not dismiss the dialog itself.
            case 0: {
                ((DishCallback) this.owner).showError("need login");
                break;
            }
            case 1: {
                var listener = (PlanDialogClickListener) this.owner;
                // The shared StringBuffer is emptied first so it holds a single date; without this
                // each confirm would append another date to the old text.
                if(listener.dialog.selectedDate.length() > 0) {
                    StringBuffer buffer = listener.dialog.selectedDate;
                    buffer.delete(0, buffer.length());
                }

                // Month and day are zero-padded to two digits, so month 3 and day 5 give "-03-05"
                // after the year. The same text then labels the date view and goes to loadPlans
                // before the dialog is dismissed.
                listener.dialog.selectedDate.append(String.format("%d-%02d-%02d", listener.dialog.year, listener.dialog.month, listener.dialog.day));
                listener.dialog.dateText.setText(listener.dialog.selectedDate);
                listener.dialog.loadPlans(listener.dialog.selectedDate.toString());
                dialogInterface.dismiss();
                break;
            }
            case 2: {
                var searchDialog = (SetMealDialog) this.owner;
                // Both adapters are refreshed and the search items reset to an empty array, the
                // same reset that ItemClickHandler kind 0 does after a search pick.
                searchDialog.yiXuanAdapter.notifyDataSetChanged();
                searchDialog.replaceAdapter.notifyDataSetChanged();
                searchDialog.searchItems = new String[0];
                break;
            }
            case 3: {
                // The synced database, the DataStore caches and the menu cache are cleared before
                // the current desk is reset, so the cover shows with no leftover menu or order
                // data.
                DataSyncer.getInstance()
                        .clearDatabase();
                DataStore.getInstance()
                        .clearCaches();
                var activity = ((CoverActionListener) this.owner).activity;
                ((DishMenuData) activity.menuData).cache.clear();
                try {
                    // keeps the catch clause below valid for the checked exception
                    if (false) {
                        throw (ResovleXmlException) null;
                    }
                    // The current desk's dish list and PageManager's forms are emptied, then the
                    // PageManager singleton is nulled, which drops all paging state. deskOpened
                    // false marks that no desk is open.
                    DataStore.getInstance()
                            .getNowDesk()
                            .detail.getmDeskDishInfos()
                            .clear();
                    PageManager.getInstance()
                            .clearForms();
                    PageManager.instance = null;
                    activity.deskOpened = false;
                    if(activity.menuView != null) {
                        // The menu and desk views hide and the cover shows.
                        activity.menuView.setVisibility(View.GONE);
                    }

                    // showCover runs only when coverView exists. updateViews runs afterwards in
                    // every case, even after a caught exception.
                    if(activity.coverView != null) {
                        activity.coverView.setVisibility(View.VISIBLE);
                        activity.showCover();
                    }

                    if(activity.deskView != null) {
                        activity.deskView.setVisibility(View.GONE);
                    }
                } catch (ResovleXmlException e) {
                    e.printStackTrace();
                }

                activity.updateViews();
                break;
            }
            case 4: {
                // Passes the edit text's current content to the listener's target.
                var inputListener = (TextInputListener) this.owner;
                inputListener.target.submit(inputListener.input.getText().toString());
                break;
            }
            case 5: {
                // The DataStore caches are cleared before the app's own process is ended by its
                // pid.
                DataStore.getInstance()
                        .clearCaches();
                android.os.Process.killProcess(android.os.Process.myPid());
                ((MainActivity) this.owner).finish();
                break;
            }
            case 6: {
                Resources resources = ((ActivityClickListener) this.owner).activity.getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // i is the chosen language item: 0 sets simplified Chinese with GBK, 1 Taiwan
                // Chinese with Big5, and 2 English with GBK. Any other index leaves locale and
                // encoding as they were, but it is still stored below.
                if(i == 0) {
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    AppConfig.encoding = "GBK";
                }
                else if(i == 1) {
                    configuration.locale = Locale.TAIWAN;
                    AppConfig.encoding = "Big5";
                }
                else if(i == 2) {
                    configuration.locale = Locale.ENGLISH;
                    AppConfig.encoding = "GBK";
                }

                // The configuration is applied before reloadLanguage and the setText calls, so
                // each R.string lookup resolves in the newly chosen language.
                resources.updateConfiguration(configuration, displayMetrics);
                var activity = ((ActivityClickListener) this.owner).activity;
                activity.reloadLanguage();
                var mainActivity = ((ActivityClickListener) this.owner).activity;
                mainActivity.slidePatternText.setText(R.string.slide_pattern);
                mainActivity.textModeText.setText(R.string.text_mode);
                mainActivity.languageText.setText(R.string.language);
                mainActivity.returnButton.setText(R.string.btn_return);
                mainActivity.newDishButton.setText(R.string.btn_new_dish);
                mainActivity.specialDishButton.setText(R.string.btn_specil_dish);
                mainActivity.soldOutButton.setText(R.string.btn_guqing);
                mainActivity.orderedButton.setText(R.string.btn_order_yet);
                ((Button) mainActivity.findViewById(R.id.call_service)).setText(R.string.btn_call);
                mainActivity.searchText.setHint(R.string.search);
                // The index is saved as the "language" int in the "yunPOS" preferences. apply
                // writes it asynchronously.
                SharedPreferences.Editor editor = ((ActivityClickListener) this.owner).activity.getSharedPreferences("yunPOS", 0)
                        .edit();
                editor.putInt("language", i);
                editor.apply();
                break;
            }
            case 7: {
                // i indexes the owner's payload list of DishInfo. Its name labels the dialog's
                // dishes text, and its id becomes the global menuId that is used to load that
                // menu's dish types and dishes before WorkerThread(5) starts.
                var handler = (OrderClickHandler) this.owner;
                ((ModifyDeskDialog) handler.owner).dishesText.setText(((ArrayList<DishInfo>) handler.payload).get(i).name);
                AppConfig.menuId = ((ArrayList<DishInfo>) handler.payload).get(i).id;
                MenuDataLoader.getInstance()
                        .loadDishTypes(AppConfig.menuId);
                MenuDataLoader.getInstance()
                        .loadDishes(AppConfig.menuId);
                new WorkerThread(5).start();
                break;
            }
            case 8: {
                // Drops the current desk's unconfirmed dishes, saves the remaining orders to disk,
                // then refreshes the ordered-dish list.
                DeskDetailInfo detail = DataStore.getInstance()
                        .getNowDesk().detail;
                detail.clearUnconfirmedDishs(true);
                detail.saveOrders2disk();
                ((OrderedDishesButtonListener) this.owner).activity.refreshDishList();
                break;
            }
            case 9: {
                List dishes = DataStore.getInstance()
                        .getNowDesk().detail.getmDeskDishInfos();
                // The loop reuses i as its counter, which is harmless because the chosen index is
                // not read after it. Only dishes whose state is 101 get serving mode 1; kind 10
                // runs the same loop but sets serving mode 0.
                for(i = 0; i < dishes.size(); ++i) {
                    DeskDishInfo dish = (DeskDishInfo) dishes.get(i);
                    if(dish.getmState() == 101) {
                        dish.setmServingMode(1);
                    }
                }

                ((OrderedDishesButtonListener) this.owner).activity.refreshDishList();
                break;
            }
            case 10: {
                List dishes = DataStore.getInstance()
                        .getNowDesk().detail.getmDeskDishInfos();
                for(i = 0; i < dishes.size(); ++i) {
                    DeskDishInfo dish = (DeskDishInfo) dishes.get(i);
                    if(dish.getmState() == 101) {
                        dish.setmServingMode(0);
                    }
                }

                ((OrderedDishesButtonListener) this.owner).activity.refreshDishList();
                break;
            }
            case 11: {
                ((OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) this.owner).owner).owner).discountIndex = i;
                break;
            }
            case 12: {
                var activity = (OrderedDishesActivity) this.owner;
                // Uses the same reset-then-format steps as kind 1, but with the activity's
                // preYear, preMonth and preDay, and writes the result into tv_date.
                if(activity.strBuf.length() > 0) {
                    StringBuffer buffer = activity.strBuf;
                    buffer.delete(0, buffer.length());
                }

                activity.strBuf.append(String.format("%d-%02d-%02d", activity.preYear, activity.preMonth, activity.preDay));
                ((TextView) activity.findViewById(R.id.tv_date))
                        .setText(activity.strBuf);
                dialogInterface.dismiss();
                break;
            }
            case 13: {
                // Here the handler's target must be the OrderedDishesActivity.
                OrderedDishesActivity.showLoginDialog((OrderedDishesActivity) ((UiMessageHandler) this.owner).target);
                break;
            }
            case 14: {
                // Unlike kind 3, this branch keeps the app running. After clearing the data it
                // refreshes the settings views and shows a notice whose confirm button is handled
                // by DialogButtonListener kind 27.
                DataSyncer.getInstance()
                        .clearDatabase();
                DataStore.getInstance()
                        .clearCaches();
                var activity = (SettingsActivity) this.owner;
                ((DishMenuData) activity.menuData).cache.clear();
                activity.refreshViews();
                new AlertDialog.Builder(activity).setTitle("注意").setMessage("清空后需要重新打开程序！\n按确定关闭程序！").setPositiveButton("确定", new DialogButtonListener(27)).show();
                break;
            }
            case 15: {
                // nothing to do
                break;
            }
            case 16: {
                var holder = (HandlerHolder) ((FetchClickListener) this.owner).adapter;
                // The progress dialog is stored on the holder before SerialInitThread starts with
                // this handler, the chosen index i and 1.
                holder.progressDialog = ProgressDialog.show(holder.context, "", "获取数据中，请稍后...");
                new SerialInitThread(this, i, 1).start();
                break;
            }
            case 17: {
                var reservDialog = ((ReservDialogHolder) this.owner).dialog;
                // i picks the reservation option. The chosen object is kept on the dialog and its
                // name is shown.
                reservDialog.selectedOption = (ReserveOption) reservDialog.options.get(i);
                reservDialog.optionText.setText(reservDialog.selectedOption.name);
                break;
            }
            case 18: {
                var reservDialog = ((ReservDialogHolder) this.owner).dialog;
                // After a desk is chosen, a number dialog asks for its reserved seats, starting
                // from the dialog's seatCount.
                reservDialog.selectedDesk = (CookMethodInfo) reservDialog.desks.get(i);
                reservDialog.deskView.setText(reservDialog.selectedDesk.name);
                // layoutRes is static, so it is set before the InputNumDialog is created and stays
                // set for later InputNumDialogs too.
                InputNumDialog.layoutRes = R.layout.tairyo_dialog_number;
                var numDialog = new InputNumDialog();
                numDialog.extraKey = "-";
                numDialog.setup(reservDialog.selectedDesk.name + " 预定座位", reservDialog.seatCount, new CallbackDispatcher(5, this));
                numDialog.show(((FragmentActivity) reservDialog.context)
                        .getSupportFragmentManager(), "dialog_fragment");
                break;
            }
            case 19: {
                var listener = (KitchenWasteHolder) this.owner;
                // i indexes the activity's cates list: the code drives the query, the name labels
                // the query text, and then queryByCate runs. Kind 20 makes the same choice for the
                // input fields without querying.
                listener.activity.queryCateCode = ((Cate) listener.activity.cates.get(i))
                        .getCode();
                listener.activity.queryCateText.setText(((Cate) listener.activity.cates.get(i))
                        .getName());
                listener.activity.queryByCate(listener.activity.queryCateCode);
                break;
            }
            case 20: {
                var listener = (KitchenWasteHolder) this.owner;
                listener.activity.inputCateCode = ((Cate) listener.activity.cates.get(i))
                        .getCode();
                listener.activity.inputCateText.setText(((Cate) listener.activity.cates.get(i))
                        .getName());
                break;
            }
            case 21: {
                var listener = (DeskOrderDialog) this.owner;
                // Resets selectedState to -1 and the state label to its bare prefix before
                // refreshing the monitor.
                listener.activity.selectedState = -1;
                listener.activity.stateText.setText("状态：");
                TairyoMonitorActivity.refresh(listener.activity);
                break;
            }
            case 22: {
                // The dialog is cancelled, and the open-desk dialog's callback, if present, gets
                // onConfirm with two empty strings before that dialog is dismissed.
                dialogInterface.cancel();
                var deskCallback = (DeskDataCallback) this.owner;
                NumberConfirmListener confirmCallback = ((TairyoOpenDeskClickListener) deskCallback.target).dialog.callback;
                if(confirmCallback != null) {
                    confirmCallback.onConfirm("", "");
                }

                ((TairyoOpenDeskClickListener) deskCallback.target).dialog.dismiss();
                break;
            }
            // Every kind above 22, and any negative kind, lands here. The chosen cate sets the
            // stock query's department number and name, the query is applied to the activity, and
            // the stock list is reloaded with true.
            default: {
                var listener = (TairyoStockClickListener) this.owner;
                listener.activity.stockQuery.setDeptNo(((Cate) listener.activity.cateList.get(i))
                        .getCode());
                listener.activity.stockQuery.setDeptName(((Cate) listener.activity.cateList.get(i))
                        .getName());
                TairyoStockActivity.applyQuery(listener.activity, listener.activity.stockQuery);
                listener.activity.loadStock(true);
            }
        }
    }
}
