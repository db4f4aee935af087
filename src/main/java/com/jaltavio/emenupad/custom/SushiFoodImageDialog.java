/*
 * Shows one dish in a popup with its picture, name, price and a chosen quantity, and lets the user
 * order it straight away. The quantity field is the shared state. The four preset buttons set it
 * through selectQuantity, which also moves the highlight, and the plus and minus buttons step it
 * within 1 to 99. Every change rewrites the quantity label as the number, a space and the dish
 * unit. Pressing add clears the current desk's unconfirmed dishes, adds this dish with the
 * quantity and sends the desk's order; when the send succeeds, the dialog closes and a notice is
 * shown.
 */
package com.jaltavio.emenupad.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavio.emenulib.ButtonViewHolder;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.dialog.OperationCallback;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import com.bumptech.glide.Glide;
import app.ui.OrderSender;

public class SushiFoodImageDialog extends Dialog {
    public Context context;
    public FoodInfo food;
    /**
     * Number of units to order; it starts at 1 to match the label written in onCreate and is read
     * when the add button is pressed.
     */
    public int quantity = 1;

    public SushiFoodImageDialog(Context context, FoodInfo food) {
        super(context, R.style.HalfAlphaDialog);
        this.context = context;
        this.food = food;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, otherwise they return null.
        setContentView(R.layout.dialog_sushi_food_image);
        final ImageView foodImage = (ImageView) findViewById(R.id.food);
        if (foodImage != null && food != null) {
            // The image address is the shared prefix, then the dish id, then ".bmp", so a dish
            // with id 12 loads the prefix followed by "12.bmp".
            String uri = ImageLoader.imageUrlPrefix + food.getId() + ".bmp";
            Glide.with(context).load(uri).into(foodImage);
        }
        ((TextView) findViewById(R.id.food_name)).setText(food.getName());
        ((TextView) findViewById(R.id.food_price)).setText("¥" + String.valueOf(food.getPrice()));
        ((TextView) findViewById(R.id.food_quantity)).setText("1 " + food.getUnit());

        // Each preset button passes its own number, and selectQuantity both stores it and moves
        // the highlight to that button.
        findViewById(R.id.btn_quantity1).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectQuantity(SushiFoodImageDialog.this, 1);
            }
        });
        findViewById(R.id.btn_quantity2).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectQuantity(SushiFoodImageDialog.this, 2);
            }
        });
        findViewById(R.id.btn_quantity3).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectQuantity(SushiFoodImageDialog.this, 3);
            }
        });
        findViewById(R.id.btn_quantity4).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectQuantity(SushiFoodImageDialog.this, 4);
            }
        });
        findViewById(R.id.btn_add_to_cart).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs before addDish, so whatever clearUnconfirmedDishs removes from the
                // current desk is gone before this dish is added and the desk's order is sent.
                DataStore.getInstance().getNowDesk().detail.clearUnconfirmedDishs(false);
                ImageLoader.getInstance().addDish(context, food, quantity, false, new OperationCallback() {
                    @Override
                    public void onSuccess(Object deskDishInfo) {
                        final DeskDishInfo dishInfo = (DeskDishInfo) deskDishInfo;
                        // The order is sent only after addDish reports success, and this callback
                        // receives the desk detail returned by the send.
                        OrderSender.sendOrderQuietly(context, DataStore.getInstance().getNowDesk(), new OperationCallback() {
                            @Override
                            public void onSuccess(Object ret) {
                                DeskDetailInfo deskDetailInfoNew = (DeskDetailInfo) ret;
                                // The reply's unconfirmed dishes are cleared and the dialog is
                                // closed before the notice; a reply whose info contains the phrase
                                // tested below gets a fixed acknowledgement, and any other reply
                                // has its raw info shown.
                                deskDetailInfoNew.clearUnconfirmedDishs(false);
                                cancel();
                                if (deskDetailInfoNew.getInfo().contains("点菜成功")) {
                                    DishesApp.notifier.show(context, "已受理，请等待！", 1);
                                } else {
                                    DishesApp.notifier.show(context, deskDetailInfoNew.getInfo(), 5);
                                }
                            }

                            @Override
                            public void onFailure(String obj) {
                            }
                        });
                    }

                    @Override
                    public void onFailure(String obj) {
                    }
                });
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling clears the current desk's unconfirmed dishes in the same way as
                // adding does, then closes the dialog without sending anything.
                DataStore.getInstance().getNowDesk().detail.clearUnconfirmedDishs(false);
                cancel();
            }
        });

        Button addBtn = (Button) findViewById(R.id.btn_add);
        if (addBtn != null) {
            addBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Plus stops at 99: pressing it at 99 leaves the value at 99 but still
                    // rewrites the label.
                    if (quantity < 99) quantity++;
                    ((TextView) findViewById(R.id.food_quantity)).setText(quantity + " " + food.getUnit());
                }
            });
        }

        Button desBtn = (Button) findViewById(R.id.btn_desc);
        if (desBtn != null) {
            desBtn.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Steps down by one while above 1; at 1 it stays 1.
                    if (quantity > 1)
                        quantity--;
                    else quantity = 1;
                    ((TextView) findViewById(R.id.food_quantity)).setText(quantity + " " + food.getUnit());
                }
            });
        }
    }



    @Override
    public void onStart() {
        // Apply the immersive UI flags while the window is temporarily not focusable
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // super.onStart runs while the window still cannot take focus, and the window background
        // is then replaced by a transparent drawable.
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The immersive sticky flag exists only from API 19, so older versions skip the system UI
        // changes and keep their bars.
        if (Build.VERSION.SDK_INT >= 19) {
            final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // The flag is cleared last so the dialog can take input focus again; if it stayed set, the
        // window could not gain focus for keys.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Maps a preset number to its button, highlights only that button, and stores the number as
     * the dialog's quantity. Values 1 to 4 pick their own button, and any other value falls to 1,
     * so a call with 7 highlights the first button and sets the label to 1, a space and the unit.
     */
    public static void selectQuantity(SushiFoodImageDialog dialog,int quantity){
        Button btnSelected = null;
        switch (quantity) {
            case 1:
                btnSelected = (Button) dialog.findViewById(R.id.btn_quantity1);
                break;
            case 2:
                btnSelected = (Button) dialog.findViewById(R.id.btn_quantity2);
                break;
            case 3:
                btnSelected = (Button) dialog.findViewById(R.id.btn_quantity3);
                break;
            case 4:
                btnSelected = (Button) dialog.findViewById(R.id.btn_quantity4);
                break;
            default:
                quantity = 1;
                btnSelected = (Button) dialog.findViewById(R.id.btn_quantity1);
                break;
        }

        // Selected buttons get white text and unselected ones get blue text.
        int colorSelected = dialog.context.getResources().getColor(R.color.white);
        int colorUnselected = dialog.context.getResources().getColor(R.color.blue);

        // 原有颜色重置
        dialog.findViewById(R.id.btn_quantity1).setBackgroundResource(R.drawable.button_unselected);
        dialog.findViewById(R.id.btn_quantity2).setBackgroundResource(R.drawable.button_unselected);
        dialog.findViewById(R.id.btn_quantity3).setBackgroundResource(R.drawable.button_unselected);
        dialog.findViewById(R.id.btn_quantity4).setBackgroundResource(R.drawable.button_unselected);

        ((Button) dialog.findViewById(R.id.btn_quantity1)).setTextColor(colorUnselected);
        ((Button) dialog.findViewById(R.id.btn_quantity2)).setTextColor(colorUnselected);
        ((Button) dialog.findViewById(R.id.btn_quantity3)).setTextColor(colorUnselected);
        ((Button) dialog.findViewById(R.id.btn_quantity4)).setTextColor(colorUnselected);

        // 当前选中规格变色背景及颜色
        btnSelected.setBackgroundResource(R.drawable.button_selected);
        // The highlight is applied after all four buttons are reset, so exactly one button ends up
        // highlighted even when the same one is chosen again.
        btnSelected.setTextColor(colorSelected);

        // This stores the value after the switch, so a value the switch reset to 1 is what the
        // quantity and label end up showing.
        dialog.quantity = quantity;
        String title = dialog.quantity + " " + dialog.food.getUnit();
        ((TextView) dialog.findViewById(R.id.food_quantity)).setText(title);
    }

    /**
     * Inner adapter that shows each cooking-style entry as a button labelled with its style and
     * reports clicks on the root view.
     */
    public class CookAdapter extends BaseQuickAdapter<Object, ButtonViewHolder> {

        /**
         * This must be set before any item is bound, because convert reads the colors through this
         * dialog's context.
         */
        public SushiFoodImageDialog dialog;

        @Override
        public void convert(ButtonViewHolder helper, Object o) {
            // Each item must be a FoodInfo.CookInfo, otherwise the cast throws.
            FoodInfo.CookInfo item = (FoodInfo.CookInfo) o;
            String title = item.getStyle();
            helper.setText(R.id.root,title).
                    addOnClickListener(R.id.root);
            // Selected entries get a blue background with white text, and the rest get the
            // reverse.
            if (item.isSelected()) {
                helper.setButtonBackgroundColor(R.id.root, dialog.context.getResources().getColor(R.color.blue));
                helper.setTextColor(R.id.root, dialog.context.getResources().getColor(R.color.white));
            }else{
                helper.setButtonBackgroundColor(R.id.root, dialog.context.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.root, dialog.context.getResources().getColor(R.color.blue));
            }
        }

        /**
         * Passes a layout id of 0 to the base adapter.
         */
        protected CookAdapter() {
            super(0);
        }
    }
}
