package app.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogListener;
import app.dialog.DishCallback;
import app.dialog.OperationCallback;
import app.dialog.ResultCallback;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.Formats;

import com.bumptech.glide.Glide;
import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.SetMealDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import java.io.File;

/**
 * The ordering helper: adds a dish to the current desk (with a count dialog, at once, or through
 * the detail or set-meal dialog), asks before deleting a dish, loads a dish's picture and sends a
 * text to the print app. Callbacks get the added line (DeskDishInfo).
 */
public final class ImageLoader {
    private static ImageLoader instance;
    // Dish pictures are files named after the food id in the image folder.
    public static String imageUrlPrefix = AppConfig.imagePath;
    // The desk the last dish was added to.
    public CookMethodInfo desk;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Adds count of the food to the current desk; a set meal or a dish needing detail opens its dialog when ask is set. */
    public void addDish(Context context, FoodInfo food, float count, boolean ask, ResultCallback callback) {
        DeskDishInfo dish = new DeskDishInfo(food);
        if (ask && food.isPackage()) {
            showPackageDialog(context, food, toDishCallback(callback));
            return;
        }
        if (ask && food.isNeedDetail()) {
            showDetailDialog(context, food, food.getPrice(), toDishCallback(callback));
            return;
        }
        dish.setmCount(count);
        addToDesk(dish);
        callback.onResult(dish);
    }

    /** Asks to add the food (count shown); confirming goes through AddDishClickListener. */
    public void showCountDialog(Activity activity, FoodInfo food, float count, boolean ask, ResultCallback callback) {
        if (!ask) {
            addDish(activity, food, count, false, callback);
            return;
        }
        DeskDishInfo dish = new DeskDishInfo(food);
        // AddDishClickListener raises the count by one on confirm.
        dish.setmCount(count - 1.0f);
        new AlertDialog.Builder(activity).setTitle(food.getName())
                .setMessage("单价：" + Formats.number(food.getPrice()) + AppConfig.currencyUnit + "\n数量：" + Formats.number(count))
                .setPositiveButton("确定", new AddDishClickListener(this, dish, activity, food, toDishCallback(callback), food.getPrice()))
                .setNegativeButton("取消", null).show();
    }

    /** Adds one of the food to the current desk at once; nothing once its stock is reached, as the menu grid's add. */
    public void showQuickDialog(FoodInfo food, ResultCallback callback) {
        if (((DishMenuData) DataStore.getInstance().getDishStore()).isStockReached(food, DataStore.getInstance().getNowDesk().detail)) {
            return;
        }
        DeskDishInfo dish = new DeskDishInfo(food);
        dish.setmCount(1.0f);
        addToDesk(dish);
        callback.onResult(dish);
    }

    /** Asks before deleting the food's unsent lines from the current desk; the callback gets the food. */
    public void showDeleteDialog(FoodInfo food, ResultCallback callback) {
        Activity activity = com.jaltavio.emenupad.DishesApp.activities.isEmpty() ? null
                : (Activity) com.jaltavio.emenupad.DishesApp.activities.get(com.jaltavio.emenupad.DishesApp.activities.size() - 1);
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定要删除[" + food.getName() + "]吗？")
                .setPositiveButton("确定", (d, which) -> {
                    DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
                    for (Object o : new java.util.ArrayList(detail.getmDeskDishInfos())) {
                        DeskDishInfo line = (DeskDishInfo) o;
                        if (line.getmState() == 101 && line.getmDishInfoId().equals(food.getId())) {
                            detail.getmDeskDishInfos().remove(line);
                        }
                    }
                    detail.saveOrders2disk();
                    callback.onResult(food);
                })
                .setNegativeButton("取消", null).show();
    }

    /** Opens the detail dialog for a new line of the food at price; confirming hands the line to the callback, which adds it. */
    public void showDetailDialog(Context context, FoodInfo food, float price, DishCallback callback) {
        DeskDishInfo dish = new DeskDishInfo(food);
        dish.setmPrice(price);
        dish.setmCount(1.0f);
        DishDetailDialog dialog = new DishDetailDialog();
        dialog.dishInfo = dish;
        dialog.listener = result -> {
            if (!result.equals("") && callback != null) {
                callback.addDish(dish);
            }
        };
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "dialog_fragment");
    }

    /** Opens the set-meal dialog for a new set of the food; its next button goes to SetMealDetailClickListener. */
    public void showPackageDialog(Context context, FoodInfo food, DishCallback callback) {
        desk = DataStore.getInstance().getNowDesk();
        DeskDishInfo dish = new DeskDishInfo(food);
        dish.setmCount(1.0f);
        SetMealDialog dialog = new SetMealDialog(context, food, dish);
        dialog.show();
        dialog.nextButton.setOnClickListener(new SetMealDetailClickListener(this, context, food, dish, dialog, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                if (callback != null) {
                    callback.addDish(result);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.showError(message);
                }
            }
        }));
    }

    /** Opens an ordered set meal (line index of the desk's order) for change; the listener hears "1" when it changed. */
    public static void showPackageDetail(Activity activity, int index, DeskDishInfo dish, DialogListener listener) {
        FoodInfo food = dish.getFoodInfo();
        SetMealDialog dialog = new SetMealDialog(activity, food, dish, dish.getMpdifyUseSetMealInfo(), true);
        dialog.show();
        dialog.nextButton.setOnClickListener(new DishEditClickListener(activity, food, dish, dialog, index, new OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                listener.onDismiss("1");
            }

            @Override
            public void onFailure(String message) {
                listener.onDismiss("");
            }
        }));
    }

    /** Shows the food's picture: its image file in the image folder, or "id.bmp" when it has none. */
    public static void loadImage(Activity activity, FoodInfo food, ImageView imageView) {
        String name = food.getImage() != null ? food.getImage().imageName : food.getId() + ".bmp";
        Glide.with(activity).load(new File(imageUrlPrefix + name.toLowerCase())).into(imageView);
    }

    /** Sends the text to the print app; an empty text prints the current desk's bill (mod1.txt). */
    public void printText(Activity activity, String text) {
        if (text.equals("")) {
            text = DataStore.getInstance().getNowDesk().buildFromTemplate("mod1.txt", false);
        }
        sendToPrinter(activity, text);
    }

    /** Sends the text to the print app (com.bstext.lklpos). */
    public void sendToPrinter(Activity activity, String text) {
        if (text == null || text.equals("")) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.bstext.lklpos", "com.bstext.lklpos.PrintDevActivity"));
        Bundle bundle = new Bundle();
        bundle.putString("prntxt", text);
        bundle.putInt("func", 0);
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            app.util.DialogUtil.showMessage(activity, "没有找到打印程序");
        }
    }

    /** A line already in the order (a set meal's dialog adds its own) is not added twice. */
    private void addToDesk(DeskDishInfo dish) {
        desk = DataStore.getInstance().getNowDesk();
        DeskDetailInfo detail = desk.detail;
        if (detail.getmDeskDishInfos().contains(dish)) {
            return;
        }
        detail.getmDeskDishInfos().add(dish);
        detail.setmDishCount(detail.getmDishCount() + 1);
        detail.saveOrders2disk();
    }

    private DishCallback toDishCallback(ResultCallback callback) {
        return new DishCallback() {
            @Override
            public void addDish(Object dish) {
                addToDesk((DeskDishInfo) dish);
                callback.onResult(dish);
            }

            @Override
            public void showError(String message) {
                callback.onFailure(message);
            }
        };
    }

    /** Shows the picture of the dish's food, as loadImage does, in a view of any screen. */
    public void load(DeskDishInfo dish, ImageView imageView) {
        FoodInfo food = dish.getFoodInfo();
        String name = food.getImage() != null ? food.getImage().imageName : food.getId() + ".bmp";
        Glide.with(imageView).load(new File(imageUrlPrefix + name.toLowerCase())).into(imageView);
    }
}
