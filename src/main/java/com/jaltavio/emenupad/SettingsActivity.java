/*
 * Lets the user edit the server and device settings, choose the menu, and start checks, updates
 * and data clearing. Buttons are wired to SettingsClickListener modes 0 to 5 and to
 * ActionClickListener action 6. Four text fields are bound to keys in the "yunPOS" preferences and
 * saved on every edit. One button is built per menu of the menu store. While the screen is alive
 * it sits in DishesApp.activities, so Notifier can put its dialogs over it.
 */
package com.jaltavio.emenupad;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.ActionClickListener;
import app.listeners.AppConfig;
import app.menu.loader.BackgroundTask;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.ui.MenuChoiceListener;
import app.ui.SettingsClickListener;
import app.ui.SettingsLongClickListener;

import com.jaltavio.emenulib.BaseActivity;

/**
 * The settings screen: the server and device settings, the menu in use, the connection and
 * internet checks, the app update and the clearing of offline or all data.
 */
public class SettingsActivity extends BaseActivity {

    public static int mode;

    /**
     * Opened in onCreate. The bound fields write into it and refreshSummary reads from it.
     */
    public SharedPreferences preferences;
    public DishStore menuData;
    /** The text the connection check builds up. */
    public String statusMessage = "";
    /**
     * Starts as an empty array so it is never null before refreshViews. refreshViews replaces it
     * with one button per menu, in the order of data.menus.
     */
    public Button[] menuButtons = new Button[0];

    private TextView summaryText;
    private ViewGroup menuContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // Paired with the removal in onDestroy. Without it, Notifier would not count this screen
        // as the last one opened.
        DishesApp.activities.add(this);
        // Mode 0 is Context.MODE_PRIVATE.
        preferences = getSharedPreferences("yunPOS", 0);
        menuData = DataStore.getInstance().getDishStore();
        summaryText = (TextView) findViewById(R.id.settings_summary);
        menuContainer = (ViewGroup) findViewById(R.id.settings_menus);

        Button settingsButton = (Button) findViewById(R.id.settings_dialog);
        // The same button answers a tap with mode 0 and a long press with its own listener.
        settingsButton.setOnClickListener(new SettingsClickListener(this, 0));
        settingsButton.setOnLongClickListener(new SettingsLongClickListener(this));
        findViewById(R.id.settings_close).setOnClickListener(new SettingsClickListener(this, 1));
        findViewById(R.id.settings_upgrade).setOnClickListener(new SettingsClickListener(this, 2));
        findViewById(R.id.settings_clean).setOnClickListener(new SettingsClickListener(this, 3));
        findViewById(R.id.settings_reset).setOnClickListener(new SettingsClickListener(this, 4));
        findViewById(R.id.settings_check).setOnClickListener(new SettingsClickListener(this, 5));
        findViewById(R.id.settings_register).setOnClickListener(new ActionClickListener(6, this));

        // The connection settings, each kept in "yunPOS" as it is typed.
        bindSetting(R.id.settings_server, "server_address");
        bindSetting(R.id.settings_server_backup, "server_address_backup");
        bindSetting(R.id.settings_device, "devicenumber");
        bindSetting(R.id.settings_timeout, "timeout");

        // The menu buttons are built before the summary. Both need the fields set above, including
        // menuData and summaryText.
        refreshViews();
        refreshSummary();
        // Checks the internet connection; the result shows in tv_internet_status.
        new BackgroundTask(5, this).start();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so Notifier stops using this screen as it closes.
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    private void bindSetting(int id, final String key) {
        EditText field = (EditText) findViewById(id);
        // A key that was never saved shows as an empty field.
        field.setText(preferences.getString(key, ""));
        field.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every keystroke saves the trimmed text with apply, which writes in the
                // background. Typing " 10 " saves "10", while the field keeps its spaces.
                preferences.edit().putString(key, s.toString().trim()).apply();
                // The device line of the summary comes from AppConfig.deviceNumber, not from the
                // saved "devicenumber" key.
                refreshSummary();
            }
        });
    }

    /** One button per menu of the menu store; the menu in use is highlighted. */
    public void refreshViews() {
        // The store must be a DishMenuData, or the cast throws ClassCastException.
        DishMenuData data = (DishMenuData) menuData;
        // Clearing first keeps repeated calls from adding the menu buttons twice.
        menuContainer.removeAllViews();
        menuButtons = new Button[data.menus.size()];
        for (int i = 0; i < menuButtons.length; i++) {
            Button button = new Button(this);
            button.setText(data.menus.get(i).name);
            // The highlight follows AppConfig.menuId. With menu ids A and B and menuId B, only the
            // second button gets btblue.
            button.setBackgroundResource(data.menus.get(i).id.equals(AppConfig.menuId)
                    ? R.drawable.btblue : R.drawable.taocan_moren_inverse);
            // Each listener gets the menu list, its index, its own button and the value 1.
            button.setOnClickListener(new MenuChoiceListener(this, data.menus, i, button, 1));
            menuContainer.addView(button);
            menuButtons[i] = button;
        }
    }

    /** The saved settings: server address, connect timeout and device number. */
    public void refreshSummary() {
        summaryText.setText(getString(R.string.server_address_label) + "：" + preferences.getString("server_address", "")
                + "\n" + getString(R.string.connect_timeout_label) + "：" + preferences.getString("timeout", "")
                + "\n" + getString(R.string.device_number_label) + "：" + AppConfig.deviceNumber);
    }
}
