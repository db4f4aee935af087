/*
 * Shows a full-screen dialog for editing an opened desk, with fields for people, member number,
 * seat, remark and menu. The constructor captures the desk detail, the desk info and two caches
 * from DataStore. onCreate picks a layout, fills the fields from the desk and from DataStore, and
 * wires every click to DeskDialogClickListener or OrderClickHandler, which receive this dialog and
 * read its public fields. Subclasses supply refreshData.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.cover.TouchHandler;
import app.listeners.AppConfig;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.MenuDataLoader;
import app.menu.loader.WorkerThread;
import app.sync.DataSyncer;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The public view fields are null until onCreate has run, so listeners that read them must only
 * fire after the dialog is shown.
 */
public abstract class ModifyDeskDialog extends Dialog {

    public final AuxCache orderCache;
    public TextView titleText;
    public Button okButton;
    public Button cancelButton;
    public final Context context;
    public final DeskDetailInfo deskDetail;
    public final DataSyncer memberCache;
    public final CookMethodInfo deskInfo;
    public EditText peopleEdit;
    public EditText numberEdit;
    public EditText seatEdit;
    public EditText remarkEdit;
    public TextView dishesText;

    public abstract void refreshData();

    public ModifyDeskDialog(Context context, DeskDetailInfo detail, CookMethodInfo deskInfo) {
        super(context, R.style.dialog_fullscreen);
        // orderCache and memberCache are fetched once here, so later changes in DataStore are not seen.
        this.orderCache = DataStore.getInstance().getOrderCache();
        this.memberCache = DataStore.getInstance().getMemberCache();
        this.context = context;
        this.deskDetail = detail;
        this.deskInfo = deskInfo;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both layouts must define every view id looked up below, or findViewById returns null and
        // the next call on that view throws.
        if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
            setContentView(R.layout.tairyo_modify_dialog);
        } else {
            setContentView(R.layout.modify_dialog);
        }

        // Keeps the soft keyboard closed when the dialog opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        seatEdit = (EditText) findViewById(R.id.modify_seat_ex);
        numberEdit = (EditText) findViewById(R.id.modify_number_ex);
        remarkEdit = (EditText) findViewById(R.id.modify_beizhu_ex);
        titleText = (TextView) findViewById(R.id.modify_tx);
        peopleEdit = (EditText) findViewById(R.id.modify_renshu_ex);
        okButton = (Button) findViewById(R.id.modify_queding);
        cancelButton = (Button) findViewById(R.id.modify_quexiao);
        dishesText = (TextView) findViewById(R.id.modify_duocapu_ex);

        // A count of 0 is written back into the shared deskDetail as 1, so the people field shows
        // 1 and the caller's object is changed too.
        if (deskDetail.getmClientNum() == 0) {
            deskDetail.setmClientNum(1);
        }

        peopleEdit.setText(String.valueOf(deskDetail.getmClientNum()));
        // The member number comes from the current member in DataStore, not from deskDetail.
        numberEdit.setText(DataStore.getInstance().getNowMember().id);
        titleText.setText("修改开台,桌台[" + deskInfo.name + "]");
        // The integer picks the listener's action: 0 for ok, 1 for cancel, 2 for the number field
        // and 3 for the seat field.
        okButton.setOnClickListener(new DeskDialogClickListener(this, 0));
        cancelButton.setOnClickListener(new DeskDialogClickListener(this, 1));
        numberEdit.setOnClickListener(new DeskDialogClickListener(this, 2));

        ArrayList<DishInfo> dishes = ((DishMenuData) DataStore.getInstance().getDishStore()).menus;
        // The menu picker appears only with two or more menus; with zero or one, the field and its
        // label are hidden.
        if (dishes.size() > 1) {
            dishesText.setOnClickListener(new OrderClickHandler(0, this, dishes));

            // Types and dishes for AppConfig.menuId are loaded before its name is looked up; if
            // findMenu returns null, the field keeps its layout text.
            MenuDataLoader.getInstance().loadDishTypes(AppConfig.menuId);
            MenuDataLoader.getInstance().loadDishes(AppConfig.menuId);

            DishInfo dish = ((DishMenuData) DataStore.getInstance().getDishStore()).findMenu(AppConfig.menuId);
            if (dish != null) {
                dishesText.setText(dish.name);
            }

            // A WorkerThread with code 6 is started each time the dialog is created with several
            // menus.
            WorkerThread receiver = new WorkerThread(6);
            receiver.start();
        } else {
            dishesText.setVisibility(View.GONE);
            findViewById(R.id.cover_duocapuTV).setVisibility(View.GONE);
        }

        // An empty seat list in orderCache hides the seat field and its label, and no seat
        // listeners are attached.
        if (this.orderCache.seats.size() == 0) {
            seatEdit.setVisibility(View.GONE);
            findViewById(R.id.modify_seat_tx).setVisibility(View.GONE);
        } else {
            seatEdit.setOnClickListener(new DeskDialogClickListener(this, 3));
            seatEdit.setOnTouchListener(new TouchHandler(2, this));
        }

        // only desks in state "1" or "4" may be edited
        String deskState = deskDetail.getmDeskState();
        if (!deskState.equals("1") && !deskState.equals("4")) {
            // Removing the key listeners makes the three text fields read-only, and dropping the
            // number field's click listener stops its picker; the seat and menu pickers stay
            // active.
            peopleEdit.setKeyListener(null);
            remarkEdit.setKeyListener(null);
            numberEdit.setKeyListener(null);
            numberEdit.setOnClickListener(null);
        }
    }
}
