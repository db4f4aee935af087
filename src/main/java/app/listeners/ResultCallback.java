/*
 * Acts as an OperationCallback whose mode picks the result handler, with owner and receiver cast
 * to that mode's types. Mode 0 rebuilds a desk's orders from a JSON list for PlanListDialog, and
 * mode 1 merges a refreshed desk detail for DeskOpener and emits it. Mode 2 finishes DeskOpener's
 * open command, printing first when configured. Mode 3 applies flavor choices in DishDetailDialog,
 * and any other mode adjusts a set meal dish count in SetMealNextDialog. Failures show a message
 * in mode 0, reach the Observable as an error in modes 1 and 2, and are dropped in the rest.
 */
package app.listeners;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.common.ValueCallback;
import app.dialog.OperationCallback;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.sync.DataSyncer;
import app.ui.CoverCallback;
import app.util.DialogUtil;

import bst.func;

import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.PlanListDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;
import com.google.gson.Gson;

import io.reactivex.Emitter;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ResultCallback implements OperationCallback
{
    public final int mode;
    public final Object owner;
    public final Object receiver;

    public ResultCallback (int mode, Object owner, Object receiver) {
        this.mode = mode;
        this.owner = owner;
        this.receiver = receiver;
    }

    @Override
    public final void onSuccess (Object result) {
        switch (this.mode) {
            case 0:
            {
                String json = (String) result;
                // An empty reply, or a list that parses as null or empty, does nothing, and the
                // dialog stays open.
                if (!json.equals ("")) {
                    DeskDishListType typeInfo = new DeskDishListType ();
                    Object objA = new Gson ().fromJson (json, typeInfo.type);
                    List<DeskDishInfo> idList = (List<DeskDishInfo>) objA;
                    if (idList != null && idList.size () > 0) {
                        CookMethodInfo cookInfo = ((CookMethodInfo) this.receiver);

                        DeskDetailInfo deskDetailInfo = cookInfo.detail;
                        // Existing orders are cleared only once the reply has at least one dish.
                        deskDetailInfo.clearDeskOrders ();

                        for (DeskDishInfo info : idList) {
                            DataStore dataStore = DataStore.getInstance ();
                            String dishId = info.getmDishInfoId ();
                            // Dishes whose id isn't found in the menu store are skipped, so the
                            // rebuilt list can be shorter than the reply.
                            FoodInfo foodInfo = ((DishMenuData)(dataStore.getDishStore ())).findDish (dishId);
                            if (foodInfo != null) {
                                DeskDishInfo copyInfo = new DeskDishInfo(foodInfo);
                                // Each rebuilt order gets state 101, the same state mode 1 looks
                                // for when it carries orders over to a refreshed detail.
                                copyInfo.setmState (101);
                                copyInfo.setmCount (info.getmCount ());
                                copyInfo.setmFlavorIds (info.getmFlavorIds ());
                                copyInfo.setmFlavorNames (info.getmFlavorNames ());
                                copyInfo.setmPrice (info.getmPrice ());
                                copyInfo.setmUnit (info.getmUnit ());
                                copyInfo.setmIsPackage (info.ismIsPackage ());
                                copyInfo.setmIsPackageDish (info.ismIsPackageDish ());
                                copyInfo.setmVarQty (info.ismVarQty ());
                                List<DeskDishInfo> dishes = deskDetailInfo.getmDeskDishInfos ();
                                dishes.add (copyInfo);
                            }
                        }

                        PlanListDialog dialog = (PlanListDialog) this.owner;
                        dialog.dismiss ();
                        CoverCallback callback = dialog.callback;
                        if (callback != null) {
                            // When present, the cover callback is told "open" after the dialog
                            // closes.
                            callback.onResult ("open");
                        }

                        return;
                    }
                }
                return;
            }
            case 1:
            {
                DeskDetailInfo detailInfo = (DeskDetailInfo) result;

                DeskOpener opener = (DeskOpener) this.owner;
                // Orders in state 101 on the old detail are appended after the server's orders in
                // the new detail.
                for (DeskDishInfo dishInfo : opener.desk.detail.getmDeskDishInfos ()) {
                    if (dishInfo.getmState () == 101) {
                        detailInfo.getmDeskDishInfos ().add (dishInfo);
                    }
                }

                // These fields are copied from the old detail because the new detail replaces it
                // on the desk just below.
                detailInfo.setPrint (opener.desk.detail.getPrint ());
                detailInfo.setInfo (opener.desk.detail.getInfo ());
                detailInfo.setPre_time (opener.desk.detail.getPre_time ());
                detailInfo.setPre_addr (opener.desk.detail.getPre_addr ());
                detailInfo.setmCustomer (opener.desk.detail.getmCustomer ());
                detailInfo.setChildNum (opener.desk.detail.getChildNum ());
                detailInfo.setFreeChild (opener.desk.detail.getFreeChild ());
                detailInfo.getInfo ();

                opener.desk.detail = detailInfo;

                Emitter emitter = (ObservableEmitter) this.receiver;
                // The Observable gets one value, the merged detail, and then completes.
                emitter.onNext (detailInfo);
                emitter.onComplete ();
                return;
            }
            case 2:
            {
                // Printing runs only when func.a accepts the mod4.txt path and desk.lx is not
                // empty; otherwise the desk is emitted at once.
                if (func.a (AppConfig.basePath + "mod4.txt") && !(((DeskOpener) this.owner).desk.lx.equals ("")))
                {
                    DeskOpener opener = (DeskOpener) this.owner;
                    CookMethodInfo desk = opener.desk;

                    String printData = "";

                    List<DishTypeInfo> dishTypes = ((DishMenuData)((DataStore.getInstance ()).getDishStore ())).getDishTypes ();

                    DataSyncer syncer = new DataSyncer (AppConfig.basePath + "mod4.txt");
                    // The template text picks the path. If it contains /LEIB/, applyTemplate runs
                    // once per dish type with desk.typeId set to that type's code, and each
                    // accepted result is appended. Otherwise it runs once and its result is used
                    // alone.
                    boolean useOldApi = ((String) syncer.payload).contains ("/LEIB/");
                    ValueCallback valueCallback = desk.valueCallback;

                    if (useOldApi) {
                        Iterator<DishTypeInfo> types = dishTypes.iterator ();
                        while (types.hasNext ()) {
                            desk.typeId = types.next ().code;
                            int dishSize = desk.detail.getmDeskDishInfos ().size ();
                            if (syncer.applyTemplate (dishSize, valueCallback)) {
                                printData = (new StringBuilder (String.valueOf (printData))).append ((String) syncer.helper).toString ();
                            }
                        }
                    } else {
                        int dishSize = desk.detail.getmDeskDishInfos ().size ();
                        syncer.applyTemplate (dishSize, valueCallback);
                        printData = (String) syncer.helper;
                    }

                    Context context = opener.context;
                    // An empty print text starts no activity.
                    if (!"".equals (printData)) {
                        try {
                            Intent intent = new Intent ();
                            ComponentName cmp = new ComponentName ("com.bstext.lklpos", "com.bstext.lklpos.PrintDevActivity");
                            Bundle bundle = new Bundle ();
                            bundle.putString ("prntxt", printData);
                            bundle.putInt ("func", 0);
                            intent.setComponent (cmp);
                            intent.putExtras (bundle);
                            // A failure to start the print activity is swallowed, so the
                            // Observable still gets the desk below.
                            context.startActivity (intent);
                        } catch (Exception e) {

                        }
                    }
                }
                CookMethodInfo desk = ((DeskOpener) this.owner).desk;
                Emitter emitter = (ObservableEmitter) this.receiver;
                // The desk is emitted whether or not printing ran.
                emitter.onNext (desk);
                emitter.onComplete ();
                return;
            }
            case 3:
            {
                // Holds one Boolean per flavor, in the order of dialog.flavors; the list needs at
                // least as many entries as there are flavors.
                ArrayList<Boolean> items = (ArrayList<Boolean>) result;

                DishDetailDialog dialog = (DishDetailDialog) this.owner;
                String kouwei = "";
                for (int i = 0; i < dialog.flavors.size (); i++) {
                    ((FlavorInfo) dialog.flavors.get (i)).setSelected (items.get (i));
                    if (items.get (i)) {
                        // Selected names are joined, each followed by a space: choosing A and C
                        // out of A, B, C shows "A C ".
                        kouwei = (new StringBuilder (String.valueOf (kouwei))).append (((FlavorInfo) dialog.flavors.get (i)).getName ()).append (" ").toString ();
                    }
                }

                DishDetailDialog.KouwAdapter adapter = (DishDetailDialog.KouwAdapter) this.receiver;
                adapter.notifyDataSetChanged ();

                dialog.flavorView.setText (kouwei);
                return;
            }
            default:
            {
                DeskDishInfo dish = (DeskDishInfo) result;

                SetMealHolder holder = (SetMealHolder) this.owner;

                SetMealNextDialog dialog = holder.dialog;
                // The count is forced to the group's count unless the food is a package priced at
                // zero or less, in which case the user's count stands.
                if (!dialog.foodInfo.isPackage () || !(dialog.foodInfo.getPrice() <= 0.0F)) {
                    float count = dish.getmCount ();
                    float groupCount = ((SetMealInfo) this.receiver).count;
                    if (count != groupCount) {
                        dish.setmCount (groupCount);
                    }
                }
                float newCount = dish.getmCount ();
                // Counts below 1 become 1. For example, 0.5 in a zero-priced package is raised to
                // 1, while a non-package food with group count 2 ends at 2.
                if (newCount < 1.0F) {
                    newCount = 1.0F;
                }
                dish.setmCount (newCount);

                dialog.refreshPrice ();

                dialog.adapter.notifyDataSetChanged ();
            }
        }
    }

    @Override
    public final void onFailure (String message) {
        // Mode 0 shows the message, modes 1 and 2 fail the Observable with a Throwable that
        // carries it, and other modes ignore it.
        switch (this.mode) {
            case 0:
                PlanListDialog dialog = (PlanListDialog) this.owner;
                Context context = dialog.getContext ();
                String msg = message;
                DialogUtil.showMessage (context, msg);
                return;
            case 1:
                Throwable throwable = new Throwable (message);
                ObservableEmitter emitter = (ObservableEmitter) this.receiver;
                emitter.onError (throwable);
                return;
            case 2:
                Throwable throwableA = new Throwable (message);
                ObservableEmitter emitterA = (ObservableEmitter) this.receiver;
                emitterA.onError (throwableA);
                return;
            default:
                return;
        }
    }

    private final void onPendingStatus (String message) {
    }

    private final void onHoldStatus (String message) {
    }
}
