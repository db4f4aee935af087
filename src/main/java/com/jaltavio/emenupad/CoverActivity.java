package com.jaltavio.emenupad;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.order.PageManager;
import app.ui.BaseLongClickListener;
import app.ui.CoverActionListener;
import app.ui.CoverActivityClickListener;
import app.ui.SearchTextWatcher;
import app.ui.MenuChoiceListener;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.custom.TairyoMainActivity;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: the cover pages of the picture menu (built by PageManager into a ScrollLayout and
 * the bar), the cover's button bar, the menu choice page, the desk page and the settings panel.
 * Pages: 0 the cover, 1 the menu choice, 2 the desk.
 */
public class CoverActivity extends BaseActivity {

    /** Request code of the screens the cover starts for a result. */
    public static final int REQUEST_CODE = 1001;

    public SharedPreferences preferences;
    public DishStore menuData;
    public ProgressDialog progressDialog;

    public View coverView;
    public View menuView;
    public View deskView;
    public ViewGroup normalLayout;
    public ViewGroup wideLayout;
    public View hiddenLayout;
    public ViewGroup dishContainer;
    public Button[] menuButtons = new Button[0];

    public TextView serverAddressLabel;
    public TextView serverAddressBackupLabel;
    public TextView connectTimeoutLabel;
    public TextView deviceNumberLabel;
    public TextView serialText;
    public EditText numberInput;
    public CheckBox syncCheckBox;
    public Button downloadButton;
    public Button cleanButton;
    public Button resetButton;
    public Button upgradeButton;
    public Button aboutButton;
    public Button loginButton;

    public boolean isWide;
    public boolean showCounts = true;
    public boolean deskOpened;
    public boolean orderPending;
    public boolean refreshNeeded;
    public boolean syncing;
    public boolean needUpdate;

    /** After a data sync: message 0 rebuilds the cover pages. */
    public final Handler callHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showCover();
        }
    };

    /** After a data sync: message 1 refreshes the buttons. */
    public final Handler billHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cover);
        DishesApp.activities.add(this);
        preferences = getSharedPreferences("yunPOS", 0);
        // The menu downloaded before is read at the start.
        DataStore.getInstance().loadData();
        menuData = DataStore.getInstance().getDishStore();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在同步数据，请稍候...");
        progressDialog.setCancelable(false);

        coverView = findViewById(R.id.cover_view);
        menuView = findViewById(R.id.cover_menu);
        deskView = findViewById(R.id.cover_desk);
        normalLayout = (ViewGroup) findViewById(R.id.cover_normal);
        wideLayout = (ViewGroup) findViewById(R.id.cover_wide);
        hiddenLayout = findViewById(R.id.cover_hidden);
        dishContainer = (ViewGroup) findViewById(R.id.cover_dishes);

        // The button bar goes under the pages on a normal screen and beside them on a wide one.
        isWide = AppConfig.isLargeScreen();
        getLayoutInflater().inflate(R.layout.cover_buttons, isWide ? wideLayout : normalLayout);
        (isWide ? wideLayout : normalLayout).setVisibility(View.VISIBLE);
        bind(R.id.btn_cover_start, new CoverActionListener(this, 0));
        bind(R.id.btn_cover_panel, new CoverActionListener(this, 1));
        bind(R.id.btn_cover_menus, new CoverActionListener(this, 4));
        bind(R.id.btn_cover_desk_page, new CoverActionListener(this, 7));
        bind(R.id.btn_cover_settings, new CoverActionListener(this, 9));
        bind(R.id.btn_cover_pick_desk, new CoverActionListener(this, 10));

        // The settings panel.
        serverAddressLabel = (TextView) findViewById(R.id.cover_server_label);
        serverAddressBackupLabel = (TextView) findViewById(R.id.cover_server_backup_label);
        connectTimeoutLabel = (TextView) findViewById(R.id.cover_timeout_label);
        deviceNumberLabel = (TextView) findViewById(R.id.cover_device_label);
        serialText = (TextView) findViewById(R.id.cover_serial);
        numberInput = (EditText) findViewById(R.id.cover_timeout);
        syncCheckBox = (CheckBox) findViewById(R.id.cover_sync);
        downloadButton = (Button) findViewById(R.id.cover_download);
        cleanButton = (Button) findViewById(R.id.cover_clean);
        resetButton = (Button) findViewById(R.id.cover_reset);
        upgradeButton = (Button) findViewById(R.id.cover_upgrade);
        aboutButton = (Button) findViewById(R.id.cover_about);
        numberInput.setText(String.valueOf(DataStore.getInstance().refreshSeconds));
        numberInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        // Downloading and upgrading are done on the settings screen.
        downloadButton.setOnClickListener(new CoverActionListener(this, 9));
        upgradeButton.setOnClickListener(new CoverActionListener(this, 9));
        cleanButton.setOnClickListener(new CoverActionListener(this, 5));
        resetButton.setOnClickListener(new CoverActionListener(this, 6));
        aboutButton.setOnClickListener(new CoverActionListener(this, 8));
        bind(R.id.cover_back, new CoverActionListener(this, 2));
        bind(R.id.cover_close, new CoverActionListener(this, 3));

        // The menu choice page.
        bind(R.id.cover_menu_back, new CoverActionListener(this, 3));

        // The desk page.
        bind(R.id.cover_order, new CoverActivityClickListener(this, 0));
        bind(R.id.cover_plans, new CoverActivityClickListener(this, 1));
        loginButton = (Button) findViewById(R.id.cover_login);
        loginButton.setOnClickListener(new CoverActivityClickListener(this, 2));
        bind(R.id.cover_custom, new CoverActivityClickListener(this, 3));
        bind(R.id.cover_desk_back, new CoverActionListener(this, 3));

        // A long press on the cover asks whether to leave the app.
        coverView.setOnLongClickListener(new BaseLongClickListener(this, 0));

        refreshState();
    }

    private void bind(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages left for another screen are detached (PageManager.refreshForms): built again.
        showCover();
        // Polls the current desk while the cover shows.
        startDeskPoll(1);
        refreshState();
    }

    @Override
    protected void onPause() {
        stopDeskPoll();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Builds the cover pages of interface.xml into the pager and the bar. */
    public void showCover() {
        try {
            PageManager pm = PageManager.getInstance();
            pm.activity = this;
            pm.scrollLayout = findViewById(R.id.cover_pages);
            pm.barView = findViewById(R.id.cover_bar);
            pm.refreshLayout();
            pm.updateCurrentLayout();
        } catch (ResovleXmlException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Shows the login state on the login button. */
    public void refreshState() {
        loginButton.setText(DataStore.getInstance().loaded ? "退出登录" : "服务员登录");
    }

    /** Redraws the cover after its data changed. */
    public void updateViews() {
        refreshState();
        coverView.invalidate();
    }

    /** Back to the cover page after a login or logout. */
    public void resetCover() {
        closePanels();
        showCover();
        refreshState();
    }

    /** Shows one page: 0 the cover, 1 the menu choice, 2 the desk. */
    public void showPage(int page) {
        coverView.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        menuView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        deskView.setVisibility(page == 2 ? View.VISIBLE : View.GONE);
        if (page == 1) {
            fillMenuButtons();
        }
    }

    /** One button per menu of the menu store; the chosen one is the current menu. */
    private void fillMenuButtons() {
        DishMenuData data = (DishMenuData) menuData;
        menuButtons = new Button[data.menus.size()];
        for (int i = 0; i < menuButtons.length; i++) {
            Button button = new Button(this);
            button.setText(data.menus.get(i).name);
            button.setBackgroundResource(data.menus.get(i).id.equals(AppConfig.menuId)
                    ? R.drawable.btblue : R.drawable.taocan_moren_inverse);
            button.setOnClickListener(new MenuChoiceListener(this, data.menus, i, button, 0));
            dishContainer.addView(button);
            menuButtons[i] = button;
        }
    }

    /** Closes the menu and desk pages and the settings panel; the cover shows. */
    public void closePanels() {
        hiddenLayout.setVisibility(View.GONE);
        showPage(0);
    }

    /** Hides the button bar and the settings panel. */
    public void resetPanels() {
        normalLayout.setVisibility(View.GONE);
        wideLayout.setVisibility(View.GONE);
        hiddenLayout.setVisibility(View.GONE);
    }

    /** No menu button stays highlighted. */
    public void clearSelection() {
        for (Button button : menuButtons) {
            button.setBackgroundResource(R.drawable.taocan_moren_inverse);
        }
    }

    /** Shows the settings panel in place of the button bar. */
    public void showSettingsPanel() {
        normalLayout.setVisibility(View.GONE);
        wideLayout.setVisibility(View.GONE);
        hiddenLayout.setVisibility(View.VISIBLE);
        serialText.setText(AppConfig.deviceNumber);
    }

    public void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /** Starts ordering on the current desk, with the desk's detail when one is given. */
    public void proceed(DeskDetailInfo detail) {
        if (detail != null) {
            DataStore.getInstance().getNowDesk().detail = detail;
        }
        Toast.makeText(this, "开始点菜，请稍候.......", Toast.LENGTH_LONG).show();
        startActivity(new Intent(this, MainActivity.class));
    }

    /** Opens the dish menu at the dish type given, or at its first type when none is given. */
    public void runDish(String typeCode) {
        Intent intent = new Intent(this, MainActivity.class);
        if (typeCode != null) {
            intent.putExtra("type", "cate");
            intent.putExtra("id", typeCode);
        }
        startActivity(intent);
    }

    /** The guest's view: the cover pages without the waiter's panels. */
    public void showGuestMenu() {
        closePanels();
        refreshState();
    }

    /** Opens the edition's ordering screen named; SUSHI_TAIRYO is the Tairyo main screen. */
    public void openPage(String page) {
        if (page.equals("SUSHI_TAIRYO")) {
            startActivity(new Intent(this, TairyoMainActivity.class));
        }
    }

    /** Copies a folder of the app's assets, with its subfolders, into a folder on the device. */
    public void copyAssetFolder(String assetDir, String targetDir) {
        try {
            String[] names = getAssets().list(assetDir);
            new File(targetDir).mkdirs();
            for (String name : names) {
                String from = assetDir + "/" + name;
                String to = targetDir + (targetDir.endsWith("/") ? "" : "/") + name;
                if (getAssets().list(from).length > 0) {
                    copyAssetFolder(from, to);
                    continue;
                }
                try (InputStream in = getAssets().open(from); OutputStream out = new FileOutputStream(to)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Toast.makeText(this, "复制失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /** Starts the launcher anew in a fresh process. */
    public void restartApp() {
        Intent intent = new Intent(this, CoverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
