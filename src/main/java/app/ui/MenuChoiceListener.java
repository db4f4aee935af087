/*
 * Click handler for a menu-selection button on either the cover screen (mode 0, a CoverActivity)
 * or the settings screen (any other mode, a SettingsActivity). Both branches set the static
 * AppConfig.menuId from the DishInfo at position, load that menu's dish types and dishes, and
 * start a WorkerThread, with code 2 on the cover screen and 8 on settings. They then reset every
 * menu button to the unselected background, highlight the clicked one and store the id under
 * "menu_id" in the activity's preferences.
 */
package app.ui;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AppConfig;
import app.menu.loader.MenuDataLoader;
import app.menu.loader.WorkerThread;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;

import java.util.ArrayList;

public final class MenuChoiceListener implements View.OnClickListener {

    public final int mode;
    public final AppCompatActivity activity;
    public final ArrayList items;
    public final int position;
    public final Button button;

    /**
     * items must hold a DishInfo at position, and activity must match the mode, because both are
     * cast in onClick.
     */
    public MenuChoiceListener(AppCompatActivity activity, ArrayList items, int position, Button button, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.items = items;
        this.position = position;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        // mode 0: cover screen, otherwise settings screen
        switch (mode) {
            case 0:
                // menuId is shared static state and is set before loading, because both loads read
                // the id passed from it.
                AppConfig.menuId = ((DishInfo) items.get(position)).id;
                MenuDataLoader.getInstance().loadDishTypes(AppConfig.menuId);
                MenuDataLoader.getInstance().loadDishes(AppConfig.menuId);
                new WorkerThread(2).start();

                // Every button is reset before the clicked one is highlighted, so if the clicked
                // button is among menuButtons, it ends up as the only highlighted one.
                int i=0;
                while(i< ((CoverActivity) activity).menuButtons.length)
                {
                    ((CoverActivity) activity).menuButtons[i].setBackgroundResource(R.drawable.taocan_moren_inverse);
                    i++;
                }
                button.setBackgroundResource(R.drawable.btblue);

                SharedPreferences.Editor editor = ((CoverActivity) activity).preferences.edit();
                editor.putString("menu_id", AppConfig.menuId);
                // apply writes the preference to disk in the background, so a later launch reads
                // the newly chosen menu.
                editor.apply();
                break;
            default:
                // Same steps as mode 0, but the buttons and preferences come from SettingsActivity
                // and the worker is started with code 8.
                AppConfig.menuId = ((DishInfo) items.get(position)).id;
                MenuDataLoader.getInstance().loadDishTypes(AppConfig.menuId);
                MenuDataLoader.getInstance().loadDishes(AppConfig.menuId);
                new WorkerThread(8).start();

                int j=0;
                while(j< ((SettingsActivity) activity).menuButtons.length)
                {
                    ((SettingsActivity) activity).menuButtons[j].setBackgroundResource(R.drawable.taocan_moren_inverse);
                    j++;
                }
                button.setBackgroundResource(R.drawable.btblue);

                SharedPreferences.Editor settingsEditor = ((SettingsActivity) activity).preferences.edit();
                settingsEditor.putString("menu_id", AppConfig.menuId);
                settingsEditor.apply();
                break;
        }
    }
}
