package com.jaltavio.emenupad;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.desk.DeskDataCallback;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.menu.loader.OrderDbHelper;
import app.order.PageManager;
import app.server.ServerClient;
import app.sync.DataSyncer;

import java.io.File;
import java.nio.file.Files;

import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.http.CyApiStub;
import stubs.http.Dc78PayStub;
import stubs.http.K3CloudStub;
import stubs.http.KdsStub;
import stubs.http.PlanStub;
import stubs.http.YaZuoStub;
import stubs.pos.PosServer;

/**
 * The app's host for a test: a fresh data folder, the POS stand-in on loopback with
 * "server_address" pointing at it, the HTTP stand-ins (started once, as the REST clients keep
 * their base URL) with the URL settings pointing at them, and the app's singletons as after a
 * new start.
 */
public final class TestHost {
    public static PosServer pos;
    public static Dc78PayStub dc78;
    public static K3CloudStub k3Cloud;
    public static CyApiStub cyApi;
    public static YaZuoStub yaZuo;
    public static KdsStub kds;
    public static PlanStub plans;

    private TestHost() {
    }

    public static PosServer start() throws Exception {
        // Retrofit hands its callbacks to the main thread, as on Android, when it sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        File base = Files.createTempDirectory("dishes").toFile();
        AppConfig.basePath = base.getPath() + "/";
        AppConfig.dataDir = AppConfig.basePath + "data/";
        AppConfig.imagePath = AppConfig.basePath + "images/";
        AppConfig.skinPath = AppConfig.dataDir;
        AppConfig.resPath = AppConfig.imagePath;
        AppConfig.foodMediaPath = AppConfig.imagePath;
        app.listeners.ImageLoader.imageUrlPrefix = AppConfig.imagePath;
        for (String dir : new String[] {AppConfig.dataDir, AppConfig.imagePath}) {
            new File(dir).mkdirs();
        }
        restart();
        if (pos != null) {
            pos.stop();
        }
        pos = new PosServer(new File("stubs/pos/data"));
        String address = "127.0.0.1:" + pos.start(0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("yunPOS", 0).edit().putString("server_address", address).commit();
        ServerClient.getInstance().configure("T01", address, "test");
        if (dc78 == null) {
            Path data = Paths.get("stubs/http/data");
            dc78 = new Dc78PayStub(data.resolve("dc78"), 0);
            k3Cloud = new K3CloudStub(data.resolve("k3cloud"), 0);
            cyApi = new CyApiStub(data.resolve("cy"), 0);
            yaZuo = new YaZuoStub(data.resolve("yazuo"), 0);
            kds = new KdsStub(data.resolve("kds"), 0);
            plans = new PlanStub(data.resolve("plans"), 0);
            for (stubs.http.HttpStub stub : new stubs.http.HttpStub[] {dc78, k3Cloud, cyApi, yaZuo, kds, plans}) {
                stub.start();
            }
        }
        AppConfig.dc78Url = dc78.getBaseUrl() + "Api/";
        AppConfig.k3CloudUrl = k3Cloud.getBaseUrl();
        AppConfig.k3CloudToken = "K3T-5F2A90";
        AppConfig.cyApiUrl = cyApi.getBaseUrl();
        AppConfig.yaZuoUrl = yaZuo.getBaseUrl();
        AppConfig.yaZuoMerchantNo = "YZ8801";
        AppConfig.kdsUrl = kds.getBaseUrl();
        AppConfig.planUrl = plans.getBaseUrl();
        return pos;
    }

    /** Drops what the app keeps in memory and starts the application again, as a new start of its process does. */
    public static void restart() {
        // A new process has none of the old one's screens, nor their desk polls.
        for (android.app.Activity screen : DishesApp.activities) {
            if (screen instanceof com.jaltavio.emenulib.BaseActivity && ((com.jaltavio.emenulib.BaseActivity) screen).queryDisposable != null) {
                ((com.jaltavio.emenulib.BaseActivity) screen).queryDisposable.dispose();
            }
        }
        DishesApp.activities.clear();
        AppConfig.deviceNumber = "null";
        AppConfig.edition = "";
        AppConfig.encoding = "GBK";
        AppConfig.menuId = "";
        AppConfig.loggedIn = false;
        AppConfig.isPreOrder = false;
        AppConfig.requireOpenDesk = false;
        AppConfig.deskQueryEnabled = false;
        DataStore.instance = null;
        DataSyncer.instance = null;
        DeskDataCallback.instance = null;
        MenuDataLoader.instance = null;
        OrderDbHelper.instance = null;
        PageManager.instance = null;
        RuntimeEnvironment.getApplication().onCreate();
        // The device library's context is this start's application, not the first test's.
        bst.func.context = bst.func.appContext = bst.func.a = (DishesApp) RuntimeEnvironment.getApplication();
    }

    /** Opens the desk on the POS stand-in with the guests and a sent line of the dish, as another tablet would. */
    public static void openOnServer(String code, int guests, String dish, float count) {
        stubs.pos.Restaurant.Desk desk = pos.getRestaurant().desk(code);
        desk.bill = new stubs.pos.Restaurant.Bill();
        desk.bill.consumeId = "C" + code;
        desk.bill.rens = guests;
        desk.bill.desks.add(desk);
        desk.bill.lines.add(pos.getRestaurant().line(dish, count, "", "02"));
    }

    /** Downloads the menu tables, resources and skins as the settings screen does, then loads them. */
    public static void download() {
        DataSyncer.getInstance().syncData(1);
        DataSyncer.getInstance().syncData(2);
        DataStore.getInstance().loadData();
    }

    /** Runs the main looper and waits, up to a minute on a loaded machine, until the condition holds. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The message of the dialog shown last, "" when none. */
    public static String dialogText() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        CharSequence text = dialog == null ? null : org.robolectric.Shadows.shadowOf(dialog).getMessage();
        return text == null ? "" : text.toString();
    }

    /** Lays the list out and clicks its row at the position, as a tap does. */
    public static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** The view of the list's row at the position, once the list is laid out. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs the waiter 01 in on the cover, as a waiter does before the screens that need a login, and leaves it. */
    public static void logInOnCover() throws InterruptedException {
        org.robolectric.android.controller.ActivityController<CoverActivity> controller =
                org.robolectric.Robolectric.buildActivity(CoverActivity.class).setup();
        CoverActivity cover = controller.get();
        cover.findViewById(R.id.cover_login).performClick();
        logIn(cover);
        waitFor(() -> DataStore.getInstance().loaded);
        controller.pause().stop();
    }

    /** Types waiter 01 and its password into the login dialog the activity shows, and confirms. */
    public static void logIn(androidx.fragment.app.FragmentActivity activity) {
        android.view.View login = dialogView(activity, "dialog_fragment");
        ((android.widget.EditText) login.findViewById(R.id.login_user)).setText("01");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("123");
        login.findViewById(R.id.login_ok).performClick();
    }

    /** Picks the desk on the cover's 点菜 and leaves the cover for the order screen; the desk picked. */
    public static com.jaltavio.emenulib.vo.CookMethodInfo orderFromCover(String code) throws InterruptedException {
        org.robolectric.android.controller.ActivityController<CoverActivity> cover =
                org.robolectric.Robolectric.buildActivity(CoverActivity.class).setup();
        cover.get().findViewById(R.id.cover_order).performClick();
        pickDesk(cover.get(), code);
        org.junit.Assert.assertTrue(waitFor(() -> startedActivity() == OrderedDishesActivity.class));
        cover.pause().stop();
        return DataStore.getInstance().getNowDesk();
    }

    /** Picks the desk on the cover's 点菜 and opens it with the guests in the order screen's guest dialog; the desk picked. */
    public static com.jaltavio.emenulib.vo.CookMethodInfo openFromCover(String code, String guests) throws InterruptedException {
        orderFromCover(code);
        org.robolectric.Robolectric.buildActivity(OrderedDishesActivity.class).setup();
        org.junit.Assert.assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d instanceof app.ui.ClientCountDialog2)));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof app.ui.ClientCountDialog2).findFirst().get();
        ((android.widget.EditText) dialog.findViewById(R.id.modify_renshu_ex)).setText(guests);
        dialog.findViewById(R.id.modify_queding).performClick();
        org.junit.Assert.assertTrue(waitFor(() -> pos.getRestaurant().desk(code).bill != null));
        return DataStore.getInstance().getNowDesk();
    }

    /** Picks the desk in the desk dialog the activity shows. */
    public static void pickDesk(androidx.fragment.app.FragmentActivity activity, String code) {
        androidx.recyclerview.widget.RecyclerView list = dialogView(activity, "dialog_fragment").findViewById(R.id.desk_select_list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (DataStore.getInstance().getOrderCache().getDesks().get(i) == DataStore.getInstance().getOrderCache().find(code)) {
                clickRow(list, i);
            }
        }
    }

    /** The view of the dialog fragment shown under the tag. */
    public static android.view.View dialogView(androidx.fragment.app.FragmentActivity activity, String tag) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /** The activity the app started last, null when none. */
    public static Class<?> startedActivity() {
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : classOf(intent.getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The texts the view and its children show, one a line. */
    public static String texts(android.view.View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof android.widget.TextView && view.isShown()) {
            out.append(((android.widget.TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The first view of the type under the view, null when none. */
    public static <T> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent the activity started last, null when none. */
    public static android.content.Intent nextStarted(android.app.Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Whether the activity started one of the class last. */
    public static boolean nextStartedIs(android.app.Activity activity, Class<?> type) {
        android.content.Intent intent = nextStarted(activity);
        return intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName());
    }

    /** Taps the positive button of the dialog shown last, and runs what it posts. */
    public static void confirmLatestDialog() {
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
