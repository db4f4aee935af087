/*
 * Routes server replies, messages and number confirmations to the dialog, activity, list row or
 * forwarder held in target, choosing the branch by the integer kind fixed at construction and
 * casting target to the type that kind expects. The same class also replaces the local menu tables
 * (dish categories, dishes, flavors, payments) through the OrderDbHelper held in target. The fixed
 * tables are rewritten inside one transaction, while the suffixed copies are dropped, recreated
 * and filled statement by statement. A kind-1 confirmation builds a kind-0 callback around itself,
 * so that reply finds its way back to the open-desk dialog through a chain of targets.
 */
package app.desk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import bst.func;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;
import com.jaltavio.emenupad.custom.TairyoReservActivity;
import com.jaltavio.emenupad.custom.TairyoStockActivity;

import app.dialog.FbsmartClient;
import app.dialog.ProgressAlert;
import client.ResultCallback;
import app.dialog.TaskCallback;
import dao.Dao;
import app.menu.loader.DataStore;
import app.menu.loader.OrderDbHelper;
import order.OrderItemHolder;
import app.listeners.DialogClickHandler;
import app.listeners.NumberConfirmListener;
import app.listeners.ObserverCallback;
import app.menu.loader.MenuDataLoader;
import app.util.DialogUtil;
import app.ui.ChoiceClickListener;
import ui.ResultForwarder;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Shared callback and local dish database writer; {@code kind} tells which caller it serves and
 * {@code target} holds that caller (or the database helper).
 */
public final class DeskDataCallback implements ResultCallback, NumberConfirmListener {
    public static DeskDataCallback instance;
    /**
     * Selects the branch taken in onMessage, onConfirm and onSuccess; the no-argument constructor
     * fixes it at 13 for the database writer and the Context constructor at 16 for the Dao holder.
     */
    public final int kind;
    /**
     * Untyped owner whose real type depends on kind: a TairyoOpenDeskClickListener for 2, a
     * TairyoReservClickListener for 4 and 5, a TairyoStockClickListener for 10, a ResultForwarder
     * for 11 and the OrderDbHelper for 13.
     */
    public Object target;

    /**
     * Callers must pair kind with a target of the matching type; nothing is checked here, so a
     * mismatch only shows later as a ClassCastException in whichever handler casts target.
     */
    public DeskDataCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kinds 0, 3, 9 and unknown kinds drop the message, 4 and 5 show it only when it is non-null,
     * 10 shows it even when null, and 11 hands it on to the forwarder's own callback.
     */
    @Override
    public void onMessage(String msg) {
        switch (this.kind) {
            case 0:
                break;
            case 2:
                DialogUtil.showError(((TairyoOpenDeskClickListener) this.target).dialog.context, msg);
                break;
            case 4:
                // Kind 4 falls through to case 3 after this and returns, so it ends up behaving
                // exactly like kind 5.
                if (msg != null) {
                    DialogUtil.error(((TairyoReservClickListener) this.target).activity, msg).show();
                }
            case 3:
                return;
            case 5:
                if (msg != null) {
                    DialogUtil.error(((TairyoReservClickListener) this.target).activity, msg).show();
                }
                return;
            case 10:
                // Kind 10 has no null check and then falls through to the return of case 9.
                DialogUtil.error(((TairyoStockClickListener) this.target).activity, msg).show();
            case 9:
                return;
            case 11: {
                // Kind 11 only relays the text; nothing happens when the forwarder holds no
                // callback.
                ResultCallback callback = ((ResultForwarder) this.target).callback;
                if (callback != null) {
                    callback.onMessage(msg);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * Clears dishes_type_info and refills it from the given categories inside one transaction, so
     * an exception thrown before setTransactionSuccessful rolls back the delete as well and the
     * old rows survive. Null or empty input leaves the table untouched and only logs.
     */
    public void saveDishCategoryInfos(DishTypeInfo[] list) {
        if (list != null && list.length != 0) {
            // Here target must be the OrderDbHelper set by the no-argument constructor; any other
            // kind fails this cast.
            SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("dishes_type_info", null, null);
                for (DishTypeInfo type : list) {
                    ContentValues values = new ContentValues();
                    values.put("type_id", type.code);
                    values.put("type_name", type.name);
                    values.put("type_name2", type.alias);
                    values.put("parent_type_id", type.parentCode);
                    // type_index is stored as an integer; every other column takes a DishTypeInfo
                    // field unchanged.
                    values.put("type_index", Integer.valueOf(type.index));
                    db.insert("dishes_type_info", null, values);
                }
                // Marking success last lets endTransaction commit; if any earlier step throws,
                // finally ends the transaction without it.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            Log.e("JALTAVIO_DISHES", "saveDishCategoryInfo error, data is null");
        }
    }

    /**
     * tableSuffix is appended to the table name in raw SQL, so it must form a valid identifier; for
     * example "_bak" gives dishes_type_info_bak. The table is dropped and recreated each time so
     * its schema always matches the inserts. With no transaction, each statement commits on its
     * own.
     */
    public void saveDishCategoryInfosToTable(DishTypeInfo[] list, String tableSuffix) {
        if (list != null && list.length != 0) {
            SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
            // Dropping first also discards the rows left by an earlier call that used the same
            // suffix.
            db.execSQL("DROP TABLE IF EXISTS dishes_type_info" + tableSuffix);
            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE dishes_type_info");
            builder.append(tableSuffix);
            builder.append(" (");
            builder.append("type_id");
            // type_id is the primary key, so with two categories sharing a code the second insert
            // fails; SQLiteDatabase.insert reports that by returning -1, which is not checked, and
            // the first row stays.
            builder.append(" TEXT PRIMARY KEY,");
            builder.append("type_name");
            builder.append(" TEXT,");
            builder.append("type_name2");
            builder.append(" TEXT,");
            builder.append("parent_type_id");
            builder.append(" TEXT,");
            builder.append("type_index");
            builder.append(" INTEGER)");
            db.execSQL(builder.toString());
            db.delete("dishes_type_info" + tableSuffix, null, null);
            for (DishTypeInfo type : list) {
                ContentValues values = new ContentValues();
                values.put("type_id", type.code);
                values.put("type_name", type.name);
                values.put("type_name2", type.alias);
                values.put("parent_type_id", type.parentCode);
                values.put("type_index", Integer.valueOf(type.index));
                db.insert("dishes_type_info" + tableSuffix, null, values);
            }
        } else {
            Log.e("JALTAVIO_DISHES", "saveDishCategoryInfo error, data is null");
        }
    }

    /**
     * Kind 1 reports a prepayment choice for an open desk; kinds 6 and 7, and every other kind,
     * set a head count on the stock screen. No branch reads memo.
     */
    @Override
    public void onConfirm(String text, String memo) {
        switch (this.kind) {
            case 1: {
                // Store the prepayment and send the updated desk info to the server
                ObserverCallback observer = (ObserverCallback) this.target;
                // Kind 1 is created with an ObserverCallback as target, and that observer's own
                // target is the open-desk listener, so the desk detail sits two hops away.
                DeskDetailInfo detail = ((TairyoOpenDeskClickListener) observer.target).dialog.desk.detail;
                // The prepay amount is copied from the desk's payable amount rather than typed in;
                // text supplies only the payment type.
                detail.setPrepayAmt(detail.getPayFor());
                TairyoOpenDeskClickListener listener = (TairyoOpenDeskClickListener) observer.target;
                listener.dialog.desk.detail.setPrepayType(text);
                // param1 below carries the count already stored in the detail and param2 this
                // count read from the dialog field.
                int clientNum = MenuDataLoader.toInt(listener.dialog.clientNumField.getText().toString());
                FbsmartClient client = new FbsmartClient((Activity) listener.dialog.context);
                CookMethodInfo desk = listener.dialog.desk;
                // The kind-0 callback keeps this as its target, so its onSuccess can walk back
                // through this object and the observer to reach the dialog.
                DeskDataCallback callback = new DeskDataCallback(0, this);
                String deskMemo = desk.detail.getmMemo();
                // The memo is HTML-encoded because it lands inside a single-quoted XML attribute,
                // where an apostrophe or angle bracket would break the element; a null memo is
                // formatted as the text null, and the other fields go in unencoded.
                String prepay = String.format("<prepay waiter='%s' memo='%s' child='%d' pay='%s' paytype='%s' menuid='%s' price='%s' freechild='%d' />",
                        desk.detail.getmWaiterID(), deskMemo == null ? null : TextUtils.htmlEncode(deskMemo), Integer.valueOf(desk.detail.getChildNum()),
                        Float.valueOf(desk.detail.getPrepayAmt()), desk.detail.getPrepayType(), desk.detail.getMenuId(),
                        desk.detail.getMenuPrice(), Integer.valueOf(desk.detail.getFreeChild()));
                // Each request takes a fresh sequence number from the client and the logged-in
                // member id; the prepay element is inserted inline and deskstate is the constant
                // 68.
                String request = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='SetDeskPeoples' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid><deskid>%s</deskid><consumeid>%s</consumeid><param1>%s</param1><param2>%s</param2>%s<deskstate>%s</deskstate></data></fbsmart>",
                        client.deviceId, client.deviceType, Integer.valueOf(client.nextSeq()), DataStore.getInstance().getNowMember().id, desk.deskId, desk.detail.getmConsumeId(),
                        String.valueOf(desk.detail.getmClientNum()), String.valueOf(clientNum), prepay, "68");
                client.callback = callback;
                new ProgressAlert(client.activity).show("\u7a0d\u5019", "\u4fee\u6539...", new TaskCallback(client, request, 4));
                return;
            }
            case 6:
                // Only a positive count is taken; zero or a negative value leaves the stock screen
                // unchanged.
                if (MenuDataLoader.toInt(text) > 0) {
                    TairyoStockClickListener listener = (TairyoStockClickListener) this.target;
                    TairyoStockActivity activity = listener.activity;
                    // preStock gets the parsed count while the label shows text exactly as
                    // entered; refreshSummary(true) then recomputes the summary from preStock.
                    activity.preStock.setREFNum(MenuDataLoader.toInt(text));
                    ((TextView) listener.activity.findViewById(R.id.textView_personNum)).setText(text);
                    listener.activity.refreshSummary(true);
                }
                return;
            case 7:
                // Kind 7 does the same for the lunch count and its textView_rens1 label.
                if (MenuDataLoader.toInt(text) > 0) {
                    TairyoStockClickListener lunchListener = (TairyoStockClickListener) this.target;
                    TairyoStockActivity lunchActivity = lunchListener.activity;
                    lunchActivity.preStock.setPpleLunch(MenuDataLoader.toInt(text));
                    ((TextView) lunchListener.activity.findViewById(R.id.textView_rens1)).setText(text);
                    lunchListener.activity.refreshSummary(true);
                }
                return;
            default:
                // Every kind other than 1, 6 and 7 lands here and sets the dinner count, so its
                // target must also be a TairyoStockClickListener.
                if (MenuDataLoader.toInt(text) > 0) {
                    TairyoStockClickListener dinnerListener = (TairyoStockClickListener) this.target;
                    TairyoStockActivity dinnerActivity = dinnerListener.activity;
                    dinnerActivity.preStock.setPpleDinner(MenuDataLoader.toInt(text));
                    ((TextView) dinnerListener.activity.findViewById(R.id.textView_rens2)).setText(text);
                    dinnerListener.activity.refreshSummary(true);
                }
                return;
        }
    }

    /**
     * Replaces every row of dish_info inside one transaction, in the same way as
     * saveDishCategoryInfos, but null entries in the array are skipped instead of being written.
     */
    public void saveDishInfos(FoodInfo[] dishes) {
        if (dishes == null || dishes.length == 0) {
            Log.e("JALTAVIO_DISHES", "saveDishInfo error, data is null");
            return;
        }
        SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("dish_info", null, null);
            for (FoodInfo dishInfo : dishes) {
                if (dishInfo != null) {
                    ContentValues values = new ContentValues();
                    values.put("dish_id", dishInfo.getId());
                    values.put("query_code", dishInfo.getCode());
                    values.put("query_code_2", dishInfo.getPinyinCode());
                    values.put("dish_name", dishInfo.getName());
                    values.put("dish_size", dishInfo.getSize());
                    values.put("dish_unit", dishInfo.getUnit());
                    values.put("dish_price", Float.valueOf(dishInfo.getPrice()));
                    // Only the first category code is stored, so a dish listed under several
                    // categories keeps just one here, and each dish needs at least one code.
                    values.put("dish_type", (String) dishInfo.getCategoryCodes().get(0));
                    // The flag is written as 1 or 0 because SQLite has no separate boolean storage
                    // class.
                    values.put("dish_variable_price", Integer.valueOf(dishInfo.isVariablePrice() ? 1 : 0));
                    values.put("dish_cook_type", dishInfo.mZuofs);
                    values.put("dish_flag", Integer.valueOf(dishInfo.getFlag()));
                    values.put("dish_cost", Float.valueOf(dishInfo.getCost()));
                    values.put("dish_index", Float.valueOf(dishInfo.getIndex()));
                    values.put("dish_cook_price", dishInfo.mZuofPrices);
                    values.put("dish_ename", dishInfo.getNameEn());
                    values.put("dish_jname", dishInfo.getNameJp());
                    values.put("dish_hyj_price", Float.valueOf(dishInfo.getmHyjPrice()));
                    values.put("dish_grossProfit", Float.valueOf(dishInfo.getGrossProfit()));
                    values.put("dish_weeksch", dishInfo.getmWeekSchedule());
                    values.put("dish_min_qty", Float.valueOf(dishInfo.getMinQty()));
                    values.put("dish_limit_qty", Float.valueOf(dishInfo.getLimitQty()));
                    db.insert("dish_info", null, values);
                    dishInfo.getName();
                    dishInfo.getCode();
                }
            }
            // Committed only after the whole loop, so readers never see the table half rewritten.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * This works like saveDishInfos but writes into a fresh "dish_info" + tableSuffix table, with tableSuffix
     * following the same identifier rule. dish_cook_memo, dish_grossProfit and dish_weeksch are
     * not written here, so they stay NULL.
     */
    public void saveDishInfosToTable(FoodInfo[] dishes, String tableSuffix) {
        if (dishes == null || dishes.length == 0) {
            Log.e("JALTAVIO_DISHES", "saveDishInfo error, data is null");
            return;
        }
        SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
        // Dropping the table first discards old rows and any older schema, so the CREATE below
        // cannot clash.
        db.execSQL("DROP TABLE IF EXISTS dish_info" + tableSuffix);
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE dish_info");
        builder.append(tableSuffix);
        builder.append("(");
        builder.append("dish_id");
        builder.append(" TEXT PRIMARY KEY,");
        builder.append("query_code");
        builder.append(" TEXT,");
        builder.append("query_code_2");
        builder.append(" TEXT,");
        builder.append("dish_name");
        builder.append(" TEXT, ");
        builder.append("dish_size");
        builder.append(" TEXT,");
        builder.append("dish_unit");
        // SQLite maps declared types by affinity: STRING and BOOLEAN both get NUMERIC affinity, so
        // a unit such as "12" is stored as a number.
        builder.append(" STRING,");
        builder.append("dish_price");
        builder.append(" FLOAT,");
        builder.append("dish_type");
        builder.append(" TEXT,");
        builder.append("dish_variable_price");
        builder.append(" BOOLEAN,");
        builder.append("dish_cook_type");
        builder.append(" TEXT,");
        builder.append("dish_flag");
        builder.append(" INTEGER,");
        builder.append("dish_cost");
        builder.append(" FLOAT,");
        builder.append("dish_index");
        builder.append(" INTEGER,");
        builder.append("dish_cook_price");
        builder.append(" STRING,");
        builder.append("dish_cook_memo");
        builder.append(" TEXT,");
        builder.append("dish_ename");
        builder.append(" TEXT, ");
        builder.append("dish_jname");
        builder.append(" TEXT, ");
        builder.append("dish_hyj_price");
        builder.append(" FLOAT,");
        builder.append("dish_grossProfit");
        builder.append(" FLOAT, ");
        builder.append("dish_weeksch");
        builder.append(" TEXT,");
        builder.append("dish_min_qty");
        builder.append(" FLOAT,");
        builder.append("dish_limit_qty");
        builder.append(" FLOAT)");
        db.execSQL(builder.toString());
        db.delete("dish_info" + tableSuffix, null, null);
        // With no transaction, each insert commits alone; an exception midway leaves a partly
        // filled table, and the old rows are already gone because of the drop.
        for (FoodInfo dishInfo : dishes) {
            if (dishInfo != null) {
                ContentValues values = new ContentValues();
                values.put("dish_id", dishInfo.getId());
                values.put("query_code", dishInfo.getCode());
                values.put("query_code_2", dishInfo.getPinyinCode());
                values.put("dish_name", dishInfo.getName());
                values.put("dish_size", dishInfo.getSize());
                values.put("dish_unit", dishInfo.getUnit());
                values.put("dish_price", Float.valueOf(dishInfo.getPrice()));
                values.put("dish_type", (String) dishInfo.getCategoryCodes().get(0));
                values.put("dish_variable_price", Integer.valueOf(dishInfo.isVariablePrice() ? 1 : 0));
                values.put("dish_cook_type", dishInfo.mZuofs);
                values.put("dish_flag", Integer.valueOf(dishInfo.getFlag()));
                values.put("dish_cost", Float.valueOf(dishInfo.getCost()));
                values.put("dish_index", Float.valueOf(dishInfo.getIndex()));
                values.put("dish_cook_price", dishInfo.mZuofPrices);
                values.put("dish_ename", dishInfo.getNameEn());
                values.put("dish_jname", dishInfo.getNameJp());
                values.put("dish_hyj_price", Float.valueOf(dishInfo.getmHyjPrice()));
                values.put("dish_min_qty", Float.valueOf(dishInfo.getMinQty()));
                values.put("dish_limit_qty", Float.valueOf(dishInfo.getLimitQty()));
                db.insert("dish_info" + tableSuffix, null, values);
            }
        }
    }

    /**
     * Replaces flavor_info in one transaction. is_cook_style goes in as a Boolean, which SQLite
     * stores as 1 or 0, and unlike saveDishInfos a null element is not skipped.
     */
    public void saveFlavorInfos(FlavorInfo[] list) {
        if (list != null && list.length != 0) {
            SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("flavor_info", null, null);
                for (FlavorInfo info : list) {
                    ContentValues values = new ContentValues();
                    values.put("flavor_id", info.getId());
                    values.put("flavor_name", info.getName());
                    values.put("flavor_cate", info.getmCate());
                    values.put("is_cook_style", Boolean.valueOf(info.isIsCookStyle()));
                    values.put("flavor_price", Float.valueOf(info.getmPrice()));
                    values.put("flavor_priceState", info.getmPriceState());
                    values.put("cookstate", info.getCookState());
                    db.insert("flavor_info", null, values);
                    info.getId();
                    info.getName();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            Log.e("JALTAVIO_DISHES", "saveFlavorInfo error, data is null");
        }
    }

    /**
     * Replaces payment_info in one transaction, storing name, code and type for each entry.
     */
    public void savePaymentInfos(PaymentInfo[] list) {
        if (list != null && list.length != 0) {
            SQLiteDatabase db = ((OrderDbHelper) this.target).getWritableDatabase();
            db.beginTransaction();
            try {
                // An exception from the delete is swallowed, so the new rows are then added on top
                // of whatever rows remain.
                try {
                    db.delete("payment_info", null, null);
                } catch (Exception ignored) {
                }
                for (PaymentInfo info : list) {
                    ContentValues values = new ContentValues();
                    values.put("payment_name", info.name);
                    values.put("payment_code", info.code);
                    values.put("payment_type", info.type);
                    db.insert("payment_info", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            Log.e("JALTAVIO_DISHES", "syncPaymentInfos error, data is null");
        }
    }

    /**
     * The type of result depends on kind: a DeskDetailInfo for 2 and 11, a list for 9, a stock id
     * string for 10 and a DeskDishInfo for the default branch; kinds 0, 3, 4 and 5 ignore it.
     */
    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 0: {
                // A kind-0 callback's target is the kind-1 callback, whose target is the
                // ObserverCallback, whose target is the open-desk listener; those three hops reach
                // the dialog, which is then told the desk changed.
                ObserverCallback observer = (ObserverCallback) ((DeskDataCallback) this.target).target;
                TairyoOpenDeskClickListener listener = (TairyoOpenDeskClickListener) observer.target;
                listener.dialog.onDeskUpdated();
                return;
            }
            case 2: {
                TairyoOpenDeskDialog dialog = ((TairyoOpenDeskClickListener) this.target).dialog;
                CookMethodInfo desk = dialog.desk;
                // The reply replaces the desk's detail before the desk is written to mod2.txt, so
                // later reads of dialog.desk see the server's version.
                DeskDetailInfo info = desk.detail = (DeskDetailInfo) result;
                desk.saveToFile("mod2.txt", true);
                String message = info.getInfo();
                // A notice appears only when the reply carries info text; getInfo must not return
                // null, or equals throws.
                if (!message.equals("")) {
                    new AlertDialog.Builder(dialog.context).setTitle("\u63d0\u793a").setMessage(message)
                            .setPositiveButton("\u786e\u5b9a", new DialogClickHandler(22, this)).show();
                }
                return;
            }
            case 3: {
                ChoiceClickListener handler = (ChoiceClickListener) this.target;
                // Kind 3 comes from a choice handler whose owner is the reservation listener; the
                // current reservation is cleared before the list reloads.
                TairyoReservActivity.setCurrentReserv(((TairyoReservClickListener) handler.owner).activity, null);
                ((TairyoReservClickListener) handler.owner).activity.reload();
                return;
            }
            // Kinds 4 and 5 only reload the reservation list.
            case 4:
                ((TairyoReservClickListener) this.target).activity.reload();
                return;
            case 5:
                ((TairyoReservClickListener) this.target).activity.reload();
                return;
            case 9: {
                ArrayList list = (ArrayList) result;
                TairyoStockActivity activity = (TairyoStockActivity) this.target;
                // Kind 9 hands the received list to the activity as its stock list.
                activity.stockList = list;
                new com.google.gson.Gson().toJson(activity.stockList);
                return;
            }
            case 10: {
                String stockId = (String) result;
                TairyoStockActivity activity = ((TairyoStockClickListener) this.target).activity;
                DialogUtil.success(activity, "\u5907\u8d27\u5355\u5df2\u4fdd\u5b58\uff01" + stockId).show();
                // The toast shows stockId as received, while the stored id goes through
                // MenuDataLoader.toInt.
                activity.preStock.setStockID(MenuDataLoader.toInt(stockId));
                // showStock redisplays preStock once its new id is set, and reload then refreshes
                // the list.
                TairyoStockActivity.showStock(activity, activity.preStock);
                activity.reload();
                return;
            }
            case 11: {
                DeskDetailInfo info = (DeskDetailInfo) result;
                // clearUnconfirmedDishs(false) runs on the detail before it is passed on, so the
                // forwarder's callback receives the detail after that call.
                info.clearUnconfirmedDishs(false);
                // The order counts as accepted when the info text contains a fixed marker; in that
                // case a fixed notice is shown, otherwise the server's text itself.
                boolean accepted = info.getInfo().contains("\u70b9\u83dc\u6210\u529f");
                ResultForwarder forwarder = (ResultForwarder) this.target;
                if (accepted) {
                    DialogUtil.showInfo(forwarder.context, "\u83dc\u54c1\u5df2\u4e0b\u5355\uff01");
                } else {
                    DialogUtil.showInfo(forwarder.context, info.getInfo());
                }
                ResultCallback callback = forwarder.callback;
                if (callback != null) {
                    callback.onSuccess(result);
                }
                return;
            }
            default: {
                // Any other kind treats result as a DeskDishInfo and target as an OrderItemHolder.
                // The pattern ####.#### shows at most four decimals and drops trailing zeros and a
                // leading zero, so 3.0 shows as 3, 2.5 as 2.5 and 0.5 as .5.
                DeskDishInfo info = (DeskDishInfo) result;
                OrderItemHolder holder = (OrderItemHolder) this.target;
                holder.rowView.setSelected(true);
                holder.views.countText.setText(new DecimalFormat("####.####").format(info.getmCount()));
                return;
            }
        }
    }

    /**
     * Builds the database writer that all save methods need: kind 13 with the shared
     * OrderDbHelper, which is created on first use and reused after that.
     */
    public DeskDataCallback() {
        this.kind = 13;
        this.target = null;
        if (OrderDbHelper.instance == null) {
            OrderDbHelper.instance = new OrderDbHelper(func.a);
        }
        this.target = OrderDbHelper.instance;
    }

    /**
     * Kind 16 keeps a new Dao for the given context as its target; no branch in this class names
     * kind 16.
     */
    public DeskDataCallback(Context context) {
        this.kind = 16;
        Dao dao = new Dao(context, 5);
        this.target = dao;
    }
}
