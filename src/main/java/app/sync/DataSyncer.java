/*
 * Serves as one shared callback object for many unrelated jobs, choosing its behaviour from the
 * integer kind and from what each constructor put in the untyped payload, helper and source slots.
 * Its largest job downloads tables, resources, images and skins from the server into local
 * directories, rebuilds the menu list from the downloaded menu file, and then hands control back
 * to the cover screen, which may launch an installer. It also turns server replies into callbacks
 * and a dish map, and renders print templates by replacing /field/ placeholders with values from a
 * ValueCallback. Finally it adapts byte buffers, streams and file descriptors so Glide can detect
 * image types and decode bitmaps. Most methods cast the slots to the types their matching
 * constructor stored, so a method called on an instance built for another kind fails with a
 * ClassCastException.
 */
package app.sync;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import bst.func;

import app.server.ServerClient;
import app.desk.DeskDataCallback;
import app.dialog.DishCallback;
import app.dialog.FbsmartClient;
import app.common.ValueCallback;
import app.dialog.ResponseCallback;
import app.dialog.TaskListener;
import app.dish.CallbackDispatcher;
import app.dispatch.DispatchHandler;
import org.simpleframework.xml.transform.Transform;
import io.sentry.protocol.SentryId;
import app.listeners.AppConfig;
import app.dispatch.XmlNodeReader;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Preconditions;
import java.io.InputStream;
import app.listeners.ConfirmClickListener;
import app.listeners.ImageLoader;
import app.listeners.NumberConfirmListener;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;
import app.menu.loader.OrderDbHelper;
import app.ui.ChoiceClickListener;
import app.ui.OrderClickHandler;
import app.ui.OrderSender;
import ui.ResultForwarder;
import app.util.DialogUtil;
import app.util.Formats;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.RemoteFileInfo;
import com.jaltavio.emenulib.vo.StaffInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.data.InputStreamRewinder;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.Function;

import io.sentry.ILogger;
import io.sentry.SpanId;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.nio.ByteBuffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.simpleframework.xml.core.PathException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.transform.TransformException;
import org.simpleframework.xml.util.ConcurrentCache;
import org.simpleframework.xml.util.LimitedCache;
import org.simpleframework.xml.strategy.Value;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements several unrelated callback interfaces at once. Which interface method makes sense for
 * a given instance depends on the constructor that built it, because each method reads the shared
 * slots as its own expected types.
 */
public class DataSyncer
        implements ResponseCallback, ObjectConstructor, BiConsumer, DishCallback, TaskListener,
        ResourceTranscoder, NumberConfirmListener {
    /**
     * Created lazily by getInstance with kind 26, whose payload is the shared DeskDataCallback and
     * whose source is the data store's dish store.
     */
    public static DataSyncer instance = null;
    /**
     * Holds the message of the last ServerMsgException caught by syncData. syncData sets it to an
     * empty string at the start, so an empty value after a sync means no server error was
     * reported.
     */
    public static String lastError;

    /**
     * Chooses the branch in the switch-based methods. For example, 13, 14 and 15 mean byte buffer,
     * input stream and file descriptor image sources, 21 the discount dialog task, 11 a print
     * template and 26 the sync singleton.
     */
    public int kind;
    /**
     * Untyped slot whose meaning depends on kind. For kind 26 it is the DeskDataCallback, for kind
     * 21 it receives the discount reply, for kind 11 it holds the template text, and for kinds 13
     * to 15 the header parser list.
     */
    public Object payload;
    /**
     * syncData reads this as the CoverActivity to notify after a sync and skips all those steps
     * when it is null. After applyTemplate it holds the rendered text.
     */
    public Object helper;
    /**
     * Read as the DishMenuData by syncData and loadDishes, and as the ValueCallback by
     * formatTemplate once applyTemplate has stored it. Other roles read it as a Function, a
     * listener, a client or an image rewinder.
     */
    public Object source;

    /**
     * Stores the four slots exactly as given, without checks, so the caller must pass the objects
     * that match the chosen kind.
     */
    public DataSyncer(int kind, Serializable payload, Object source, Object helper) {
        this.kind = kind;
        this.source = source;
        this.payload = payload;
        this.helper = helper;
    }

    private void clearStateB() {}

    private void clearStateA() {}


    /**
     * Every kind forwards to helper as a DishCallback, so this only works on instances whose
     * helper is one.
     */
    @Override
    public void showError(String message) {
        switch (kind) {
            default:
                ((DishCallback) helper).showError(message);
                break;
        }
    }

    /**
     * Sends the discount request for the ordered-dishes screen, reaching the activity through the
     * listener's target and its owners. It stores the reply in payload and any server message in
     * activity.discountError. It must run before onComplete, which reads both.
     */
    @Override
    public void runTask() {
        ConfirmClickListener listener = (ConfirmClickListener) source;
        ChoiceClickListener dialogHandler = (ChoiceClickListener) listener.target;
        OrderedDishesActivity activity =
                (OrderedDishesActivity) ((OrderClickHandler) dialogHandler.owner).owner;
        // Cleared first so that an error left from an earlier attempt is not shown again when this
        // attempt succeeds.
        activity.discountError = "";
        int selectedIndex = activity.discountIndex;
        EditText editText = (EditText) listener.host;
        try {
            // An index of -1 means no preset discount was chosen, so only the typed text is sent,
            // with an empty third argument. Otherwise the chosen entry of the listener's string
            // array is sent as well.
            if (selectedIndex == -1) {
                payload = ServerClient.getInstance()
                        .applyDiscount(DataStore.getInstance().getNowDesk(),
                                editText.getText().toString().trim(),
                                "");
            } else {
                payload = ServerClient.getInstance()
                        .applyDiscount(DataStore.getInstance().getNowDesk(),
                                editText.getText().toString().trim(),
                                ((String[]) listener.data)[activity.discountIndex]);
            }

            // Fetches the desk detail again after the discount so the current desk reflects the
            // server's amounts. If applyDiscount throws, this is skipped and the old detail stays.
            DeskDetailInfo detail = ServerClient.getInstance()
                    .fetchDeskDetail(DataStore.getInstance().getNowDesk());

            DataStore.getInstance().getNowDesk().detail = detail;
        } catch (ServerMsgException e) {
            // Only ServerMsgException is caught. Its message becomes the error shown later, and
            // payload keeps its earlier value, which is the empty string from the kind 21
            // constructor on a first run.
            activity.discountError = e.getMessage();
        }
    }

    /**
     * Runs after runTask. It refreshes the dish adapter and list, keeps the dialog open, and shows
     * the discount reply and the error message when they are not empty.
     */
    @Override
    public void onComplete() {
        DialogInterface dialog = (DialogInterface) helper;
        ConfirmClickListener listener = (ConfirmClickListener) source;
        OrderedDishesActivity activity = (OrderedDishesActivity) ((OrderClickHandler) ((ChoiceClickListener) listener.target)
                .owner).owner;
        activity.dishAdapter.notifyDataSetChanged();
        try {
            // keep the dialog open after the button press
            Field showingField = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            // Any reflection failure, such as the dialog's superclass lacking this field, is only
            // printed, and the refresh and messages below still run.
            showingField.setAccessible(true);
            showingField.set(dialog, Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.refreshDishList();
        // payload is the reply stored by runTask. A non-empty reply and a non-empty discount error
        // can both appear, one after the other.
        if (!((String) payload).equals("")) {
            DialogUtil.showMessage(activity, (String) payload);
        }
        if (!activity.discountError.equals("")) {
            DialogUtil.showMessage(activity, activity.discountError);
        }
    }

    /**
     * Gson object constructor that allocates an instance without calling a constructor. payload is
     * the UnsafeAllocator and helper the Class to create; source only appears in the error text.
     */
    @Override
    public Object construct() {
        Object obj;
        try {
            obj = ((UnsafeAllocator) payload).newInstance((Class) helper);
        } catch (Exception exception) {
            // Any allocation failure is wrapped in an unchecked exception that names the type held
            // in source.
            throw new RuntimeException("Unable to invoke no-args constructor for "
                    + ((Type) source) + ". Registering an InstanceCreator with Gson for this type may fix this problem.",
                    exception);
        }
        return obj;
    }

    /**
     * The argument is ignored. The dish in payload is appended to the desk detail of the
     * ImageLoader in source, the dish count goes up by one, and the orders are saved before the
     * optional next DishCallback in helper is told.
     */
    @Override
    public void addDish(Object dish) {
        DeskDetailInfo nowDesk = ((ImageLoader) source).desk.detail;
        DeskDishInfo deskDishInfo = (DeskDishInfo) payload;
        nowDesk.getmDeskDishInfos().add(deskDishInfo);
        nowDesk.setmDishCount(nowDesk.getmDishCount() + 1);
        // Saving after both updates keeps the stored dish list and the count in step.
        nowDesk.saveOrders2disk();

        if (helper != null) {
            ((DishCallback) helper).addDish(deskDishInfo);
        }
    }


    /**
     * Groups elements into a multimap: source maps an element to its key, payload creates a
     * collection for a new key, and helper maps the element to the value stored. For example, with
     * the first letter as key and the word as value, accepting apple then avocado gives a mapped
     * to [apple, avocado], and the collection factory runs only once for a.
     */
    @Override
    public void accept(Object container, Object element) throws Exception {
        Map<Object, Collection<Object>> resultMap = (Map<Object, Collection<Object>>) container;
        Object key = ((Function) this.source).apply(element);
        Collection<Object> results = resultMap.get(key);
        // A missing key creates and stores the collection before adding to it, so the factory runs
        // once per distinct key. A key mapped to null is treated the same as an absent one.
        if (results == null) {
            results = (Collection<Object>)
                    ((Function) payload).apply(key);
            resultMap.put(key, results);
        }
        results.add(((Function) helper).apply(element));
    }

    /**
     * Part 1 downloads the full data set and any other part downloads only the skins. Afterwards
     * it refreshes local data and signals the cover screen. A server error stops the download
     * sequence at the failing step and is saved in lastError, but the finishing steps below still
     * run.
     */
    public void syncData(int part) {
        DeskDataCallback callback = (DeskDataCallback) this.payload;
        DishMenuData dishMenuData = (DishMenuData) this.source;
        ServerClient client = ServerClient.getInstance();
        String dataDir = getImageDir();
        lastError = "";

        try {
            // Part 1 first pulls the named tables into the data directory. It then stores
            // payments, flavours, categories and dishes through the callback, using an empty id
            // for the standard menu.
            if (part == 1) {
                client.downloadTable("stUnits", dataDir);
                client.downloadTable("stBom", dataDir);
                client.downloadTable("tuidyy", dataDir);
                client.downloadTable("ssdept", dataDir);
                client.downloadTable("zuot", dataDir);
                client.downloadTable("zuotlx", dataDir);
                client.downloadTable("caipu", dataDir);
                client.downloadTable("yonghxx", dataDir);

                callback.savePaymentInfos(client.getPayments());

                callback.saveFlavorInfos(client.getFlavors());
                callback.saveDishCategoryInfos(client.getDishCategories(""));
                callback.saveDishInfos(client.getDishes(""));

                Log.e("保存菜谱", "标准菜谱");
                // loadDishes reads the menu file just downloaded into dishMenuData.menus. It must
                // run after the table downloads and before the loop below, which fetches
                // categories and dishes by each menu's id.
                loadDishes();

                // Each menu listed in the file gets its own categories and dishes saved under its
                // id. When the file is missing or lists no menus, the loop is skipped.
                if (dishMenuData.menus != null && dishMenuData.menus.size() > 0) {
                    for (int x = 0; x < dishMenuData.menus.size(); x++) {
                        callback.saveDishCategoryInfosToTable(
                                client.getDishCategories(((DishInfo) dishMenuData.menus.get(x)).id),
                                ((DishInfo) dishMenuData.menus.get(x)).id);

                        callback.saveDishInfosToTable(client.getDishes(((DishInfo) dishMenuData.menus.get(x)).id),
                                ((DishInfo) dishMenuData.menus.get(x)).id);

                        Log.e("保存菜谱",
                                "菜谱:" + ((DishInfo) dishMenuData.menus.get(x)).name);
                    }
                }

                // Resource folders and images come after the menus, so a server error in any
                // earlier step skips them.
                client.downloadResource("Dailynew", dataDir);
                client.downloadResource("Recommend", dataDir);

                client.downloadResource("customer_idcard", dataDir);
                client.downloadResource("staff_idcard", dataDir);

                syncImages(client);
            } else {
                // Any part other than 1 fetches only the skin files.
                syncSkins(client);
            }
        } catch (ServerMsgException e) {
            lastError = e.getMessage();
            Log.e("client", e.toString());
        }

        // These steps run whether or not a ServerMsgException occurred. Unchecked exceptions
        // thrown earlier propagate and skip them.
        final CoverActivity coverActivity = (CoverActivity) this.helper;
        if (coverActivity != null) {
            // Calls loadData on the data store before clearing the syncing flag and closing the
            // progress dialog.
            DataStore.getInstance().loadData();
            coverActivity.syncing = false;
            coverActivity.progressDialog.dismiss();
            // When an update is flagged and the package file exists in the skin directory, it is
            // copied to a fixed folder on external storage. The system installer is opened through
            // an ACTION_VIEW intent only if that copy finished.
            if (coverActivity.needUpdate) {
                String apkSource = AppConfig.skinPath + "EmenuPad.apk";
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Dishes/images/");
                if (!file.exists()) {
                    file.mkdirs();
                }
                String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Dishes/images/EmenuPad.apk";
                if (new File(apkSource).exists()) {
                    boolean copied = false;
                    try {
                        if (new File(apkSource).exists()) { // 文件存在开始复制
                            FileInputStream inStream =
                                    new FileInputStream(apkSource); // 读入原文件
                            // Copies in 1024-byte chunks. Both streams are closed in the finally
                            // block even when a read or write throws.
                            FileOutputStream fos = new FileOutputStream(apkPath);
                            byte[] buffer = new byte[1024];
                            int bytesum = 0;
                            try {
                                while (true) {
                                    int byteread = inStream.read(buffer);
                                    if (byteread == -1) {
                                        break;
                                    }
                                    bytesum += byteread;
                                    System.out.println(bytesum);
                                    fos.write(buffer, 0, byteread);
                                }
                            } finally {
                                inStream.close();
                                fos.close();
                            }
                            // Set only after the loop reached the end of the stream and both
                            // streams closed, so any exception leaves it false.
                            copied = true;
                        }
                    } catch (Exception e) {
                        System.out.println("复制单个文件操作出错");
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                            "application/vnd.android.package-archive");
                    // A failed copy launches no installer on a missing or partial package.
                    if (copied) {
                        coverActivity.startActivity(intent);
                    }
                }
            }

            // Sends message 0 to one handler and message 1 to another. Both are sent whether or
            // not an update was needed.
            coverActivity.callHandler.sendEmptyMessage(0);

            coverActivity.billHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Asks the server for the picture directory listing. It downloads the legal file into the data
     * directory and other downloadable files into the image directory, skipping files whose local
     * size already matches. Each downloaded file's modification time is set from the server time,
     * given in seconds and multiplied by 1000 to get milliseconds.
     */
    public static void syncImages(ServerClient mClient) throws ServerMsgException {
        // The request carries the waiter id twice and a sequence number from nextSeq, so each call
        // uses up one number.
        final String request = String.format(
                "<?xml version='1.0' encoding='UTF-8'?>\n" + "\n"
                        + "<fbsmart UID='%s' dev='%s' cmd='TreeData' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid>"
                        + "<deskid/><consumeid/><param1>picdir</param1><param2/></data></fbsmart>",
                mClient.waiterId, mClient.deviceId, mClient.nextSeq(), mClient.waiterId);

        RemoteFileInfo[] files = ServerClient.parseFileList(mClient.sendRequest(request));
        // A null or empty listing only logs an error; nothing is created, downloaded or deleted.
        if (files != null && files.length != 0) {
            File f = new File(AppConfig.imagePath);
            if (!f.exists()) {
                f.mkdirs();
            }

            String basePath = AppConfig.imagePath;

            // The first pass handles only the legal file, which goes to the data directory rather
            // than the image directory. DialogUtil.reset is called after it is downloaded.
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].name.toLowerCase();
                if (filename.equalsIgnoreCase("legal.xml")) {
                    String f1 = getImageDir() + filename;
                    if (needsDownload(f1, files[i].size)) {
                        Log.d("JALTAVIO_DISHES", "Download..." + f1);
                        mClient.downloadFile(filename, getImageDir(), files[i].size);


                        long lfileTime = files[i].time;

                        File xmlFile = new File(f1);

                        // Server times are in seconds, so a time of 120 becomes 120000 ms.
                        xmlFile.setLastModified(lfileTime * 1000);


                        DialogUtil.reset();
                    } else {
                        Log.d("JALTAVIO_DISHES", "No changed, don't download again...");
                    }
                }
            }
            // The second pass covers every other entry. Names were lowercased, so local file names
            // and all comparisons use lower case.
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].name.toLowerCase();
                // Empty names and the directory entries . and .. are skipped.
                if (TextUtils.isEmpty(filename) ||
                        filename.equalsIgnoreCase(".") || filename.equalsIgnoreCase("..")) {
                    continue;
                }

                // Any name ending in t.bmp is never downloaded.
                if (filename.endsWith("t.bmp")) {
                    continue;
                }

                if (Formats.isDownloadable(filename)) {
                    // The legal file was handled in the first pass, so it is skipped here.
                    if (filename.equalsIgnoreCase("legal.xml")) {

                    } else {

                        // For an empty, 0 or 1 version type with register flag 0, reaching listing
                        // index 201 throws a ServerMsgException that ends the whole sync. Files
                        // before that index are already downloaded. The index counts every listing
                        // entry, including skipped ones.
                        if (AppConfig.versionType.equals("") ||
                                AppConfig.versionType.equals("0") || AppConfig.versionType.equals("1")) {
                            if (AppConfig.registerFlag.equals("0")) {
                                if (i > 200) {
                                    throw new ServerMsgException("试用版限制！");
                                }
                            }
                        }

                        String f1 = basePath + filename;
                        // Names that resolve outside the image directory once made canonical, such
                        // as one containing ../, are skipped.
                        if (!isInsideDir(basePath, f1)) {
                            continue;
                        }
                        // Only sizes are compared. An existing file whose listed size is 5 or less
                        // is deleted instead of downloaded.
                        if (needsDownload(f1, files[i].size)) {
                            Log.d("JALTAVIO_DISHES", "Download..." + f1);
                            mClient.downloadFile(filename, basePath, files[i].size);

                            long lfileTime = files[i].time;
                            new File(f1).setLastModified(lfileTime * 1000);
                        } else {
                            Log.d("JALTAVIO_DISHES", "No changed, don't download again...");
                        }
                    }
                }
            }
        } else {
            Log.e("JALTAVIO_DISHES", "syncImagesDatas error, data is null");
        }
    }

    /**
     * Uses the same listing and size check as syncImages, but for the skin directory. Each file is
     * requested with a getfile command and streamed straight into a local file over the client's
     * connection.
     */
    public static void syncSkins(ServerClient mClient) throws ServerMsgException {
        final String request = String.format(
                "<?xml version='1.0' encoding='UTF-8'?>\n" + "\n"
                        + "<fbsmart UID='%s' dev='%s' cmd='TreeData' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid>"
                        + "<deskid/><consumeid/><param1>skindir</param1><param2/></data></fbsmart>",
                mClient.waiterId, mClient.deviceId, mClient.nextSeq(), mClient.waiterId);

        RemoteFileInfo[] files = ServerClient.parseFileList(mClient.sendRequest(request));
        if (files != null && files.length != 0) {
            File f = new File(AppConfig.skinPath);
            if (!f.exists()) {
                f.mkdirs();
            }

            String basePath = AppConfig.skinPath;

            for (int i = 0; i < files.length; i++) {
                String filename = files[i].name.toLowerCase();

                if (TextUtils.isEmpty(filename) ||
                        filename.equalsIgnoreCase(".") || filename.equalsIgnoreCase("..")) {
                    continue;
                }

                if (Formats.isDownloadable(filename)) {
                    String localPath = basePath + filename;
                    // Both the direct path and the slash-joined path must stay inside the skin
                    // directory. The write below uses the slash-joined form, while the size check
                    // and the timestamp use the direct one.
                    if (!isInsideDir(basePath, localPath) || !isInsideDir(basePath, basePath + "/" + filename)) {
                        continue;
                    }
                    if (needsDownload(localPath, files[i].size)) {
                        Log.d("JALTAVIO_DISHES", "Download..." + localPath);
                        long len = files[i].size;
                        // The second parameter is fixed to png for every file requested.
                        String fileRequest = String.format(
                                "<?xml version='1.0' encoding='UTF-8'?>\n" + "\n"
                                        + "<fbsmart UID='%s' dev='%s' cmd='getfile' seq='%d' dnt=\"1\"><data><waiterid>%s</waiterid>"
                                        + "<deskid/><consumeid/><param1>%s</param1><param2>%s</param2></data></fbsmart>",
                                mClient.waiterId, mClient.deviceId, mClient.nextSeq(), mClient.waiterId, filename, "png");
                        // An IOException while opening or receiving is only printed and the loop
                        // goes on. The next sync compares sizes again and fetches any file whose
                        // size still differs.
                        try {
                            File target = new File(basePath + "/" + filename);
                            FileOutputStream out = new FileOutputStream(target);
                            try {
                                mClient.connection.receiveFile(fileRequest, out, len);
                            } finally {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        long lfileTime = files[i].time;
                        new File(localPath).setLastModified(lfileTime * 1000);
                    } else {
                        Log.d("JALTAVIO_DISHES", "No changed, don't download again...");
                    }

                }
            }
        } else {
            Log.e("JALTAVIO_DISHES", "syncSkinsDatas error, data is null");
        }
    }

    // Deletes the contents of a directory recursively, keeping the directory itself.
    public static void deleteDirectory(String path) {
        File dir = new File(path);
        // Does nothing for a missing path, a plain file or an empty directory.
        if (dir.exists() && dir.isDirectory() && dir.listFiles().length != 0) {
            File[] files = dir.listFiles();
            int length = dir.listFiles().length;
            for (int i = 0; i < length; i++) {
                // A subdirectory is emptied first so the delete below can remove it, since
                // File.delete fails on a non-empty directory.
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i].getAbsolutePath());
                }
                files[i].delete();
            }
        }
    }

    /**
     * Deletes only files directly inside the directory whose names contain .dsk anywhere, not just
     * as the extension. Subdirectories are not searched.
     */
    public static void deleteDskFiles(String path) throws IOException {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory() && dir.listFiles().length != 0) {
            File[] files = dir.listFiles();
            int length = dir.listFiles().length;
            for (int i = 0; i < length; i++) {
                if (files[i].getName().contains(".dsk")) {
                    files[i].delete();
                }
            }
        }
    }

    /**
     * Creates the data directory if needed and returns its configured path. Callers append file
     * names to it directly, as loadDishes does with caipu.dat.
     */
    public static String getImageDir() {
        File dir = new File(AppConfig.dataDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return AppConfig.dataDir;
    }


    /**
     * Makes both paths canonical, which resolves .. and symbolic links, and checks that the target
     * starts with the base plus a separator. For example, base /data/img and path
     * /data/img/../x.png resolve to /data/img and /data/x.png, giving false. The base itself also
     * gives false because of the added separator, and any IOException gives false.
     */
    private static boolean isInsideDir(String basePath, String path) {
        try {
            String base = new File(basePath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decides from sizes alone whether a server file must be fetched. A missing local file needs a
     * download, and an existing one needs it only when its size differs, e.g. local 2048 against
     * server 4096 gives true and equal sizes give false.
     */
    public static boolean needsDownload(String filepath, long lengthOnServer) {
        File f = new File(filepath);
        if (f.exists()) {
            // A server size of 5 or less never triggers a download, and an existing local copy is
            // deleted, so such entries are removed from the device.
            if (lengthOnServer <= 5) {
                f.delete();
                Log.d("JALTAVIO_DISHES", filepath + " Delete...");
                return false;
            }
            long lengthOnLocal = f.length();
            if (lengthOnLocal == lengthOnServer) {
                return false;
            } else {
                return true;
            }
        } else {
            if (lengthOnServer <= 5) {
                return false;
            }
            return true;
        }
    }

    /**
     * Kind 2 never reports a reference; every other kind asks the Value in helper.
     */
    public boolean isReference() {
        switch (kind) {
            case 2:
                return false;
            default:
                return ((Value) helper).isReference();
        }
    }


    /**
     * Rebuilds the menu list in source from the caipu elements of caipu.dat in the data directory,
     * reading each element's id and name attributes and using an empty string when one is absent.
     * The list is cleared before parsing, so a missing or malformed file leaves it empty and the
     * error is only logged.
     */
    public void loadDishes() {
        DishMenuData menuData = (DishMenuData) this.source;
        menuData.menus.clear();

        // 得到一个DocumentBuilderFactory对象
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            String menuFile = AppConfig.dataDir + "caipu.dat";
            // 得到一个DOM并返回给document对象
            Document dom = db.parse(new File(menuFile));
            NodeList menuNodes = dom.getDocumentElement().getElementsByTagName("caipu");

            for (int i = 0; i < menuNodes.getLength(); i++) {

                DishInfo menu = new DishInfo();
                String menuId = "", menuName = "", menuUrl = "";
                Node menuNode = menuNodes.item(i);
                menuNode.getTextContent();

                Node attr = menuNode.getAttributes().getNamedItem("id");

                if (attr != null) {
                    menuId = attr.getNodeValue();
                }
                menu.id = menuId;

                attr = menuNode.getAttributes().getNamedItem("name");

                if (attr != null) {
                    menuName = attr.getNodeValue();
                }
                menu.name = menuName;

                attr = menuNode.getAttributes().getNamedItem("url");

                if (attr != null) {
                    menuUrl = attr.getNodeValue();
                }
                menuData.menus.add(menu);
            }
        } catch (Exception e) {
            Log.e("client", e.toString());
        }
    }



    /**
     * Kind 2 keeps the value in payload. Other kinds pass it to the Value in helper when helper is
     * set. The argument is returned in both cases.
     */
    public Object setValue(Object value) {
        switch (kind) {
            case 2:
                this.payload = value;
                return value;
            default:
                Value instanceValue = (Value) this.helper;
                if (instanceValue != null) {
                    instanceValue.setValue(value);
                }
                return value;
        }
    }


    /**
     * payload is a map keyed by waiter id. An unknown id returns null, which onResult handles by
     * showing the id as the name.
     */
    public StaffInfo getWaiterById(String waiterId) {
        StaffInfo waiter = null;
        HashMap waiters = (HashMap) payload;
        if (waiters.containsKey(waiterId)) {
            waiter = (StaffInfo) waiters.get(waiterId);
        }
        return waiter;
    }

    /**
     * Copies the StaffInfo values into a new list in the map's iteration order, which HashMap
     * leaves undefined.
     */
    public ArrayList getValuesList() {
        ArrayList list = new ArrayList();
        HashMap waiters = (HashMap) payload;
        for (Object obj : waiters.values()) {
            StaffInfo waiter = (StaffInfo) obj;
            list.add(waiter);
        }
        return list;
    }

    /**
     * The first call builds the kind 26 instance, whose constructor also resets dialog state and
     * attaches the shared DeskDataCallback and the dish store.
     */
    public static DataSyncer getInstance() {
        if (instance == null) {
            instance = new DataSyncer(26);
        }
        return instance;
    }

    /**
     * Handles a server reply according to kind. Kinds 5, 7 and the default parse the reply as
     * UTF-8 XML, while kinds 6, 8 and 9 only check whether the reply text contains waiter.
     */
    @Override
    public void onResult(String reply) {
        switch (kind) {
            case 5:
                // Kind 5 copies the consumeid element into the order detail and passes the order
                // to the client's callback. Any parse failure goes to onFailure instead, and
                // neither call happens when the callback is null.
                CookMethodInfo cookMethodInfo = (CookMethodInfo) helper;
                FbsmartClient fbsmartClient = (FbsmartClient) source;

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document document = db
                            .parse(new InputSource(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
                    Element root = document.getDocumentElement();

                    String consumeId =
                            FbsmartClient.getElementText(fbsmartClient, root, "consumeid");

                    cookMethodInfo.detail.setmConsumeId(consumeId);

                    app.dialog.ResultCallback callback = fbsmartClient.callback;
                    if (callback != null) {
                        callback.onResult(cookMethodInfo);
                    }
                } catch (Exception ex) {
                    app.dialog.ResultCallback callback = fbsmartClient.callback;
                    if (callback != null) {
                        callback.onFailure(ex.getMessage());
                    }
                }
                break;
            case 6:
                CallbackDispatcher dispatcher = (CallbackDispatcher) helper;
                // Any reply containing the text waiter counts as success. Both outcomes pass an
                // empty string.
                if (reply.contains("waiter")) {
                    dispatcher.handleResult("");
                } else {
                    dispatcher.handleError("");
                }

                break;
            case 7:
                // Kind 7 passes to onSuccess the value getElementAttr returns for desk and bill. A
                // parse error calls onMessage with an empty string.
                DeskDataCallback callback = (DeskDataCallback) helper;
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    Document doc = builder.parse(
                            new InputSource(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
                    Element root = doc.getDocumentElement();

                    String deskId = FbsmartClient.getElementAttr((FbsmartClient) source, root, "desk", "bill");

                    callback.onSuccess(deskId);
                } catch (Exception e) {
                    callback.onMessage("");

                }
                break;
            case 8:
                CallbackDispatcher postDispatcher = (CallbackDispatcher) helper;
                if (reply.contains("waiter")) {
                    postDispatcher.handleResult("");
                } else {
                    postDispatcher.handleError("");
                }

                break;
            case 9:
                // Kind 9 calls onSuccess only on a match; any other reply produces no callback at
                // all.
                DeskDataCallback cancelCallback = (DeskDataCallback) helper;
                if (reply.contains("waiter")) {
                    cancelCallback.onSuccess("");
                }

                break;
            default:

                // Every other kind builds a map of the desk's dishes from each row element for the
                // monitor screen, keyed by the row id as a long.
                CallbackDispatcher monitorDispatcher = (CallbackDispatcher) helper;
                FbsmartClient client = (FbsmartClient) source;

                DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();

                try {
                    DocumentBuilder db = parserFactory.newDocumentBuilder();
                    Document document = db
                            .parse(new InputSource(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
                    Element root = document.getDocumentElement();
                    NodeList list = root.getElementsByTagName("row");

                    HashMap map = new HashMap();
                    for (int i = 0; i < list.getLength(); i++) {
                        Node row = list.item(i);

                        DishStore foodSource = client.foodSource;
                        FoodInfo foodInfo =
                                ((DishMenuData) foodSource).findDish(FbsmartClient.getNodeAttr(client, row, "gds"));
                        if (foodInfo != null) {
                            DeskDishInfo dishInfo = new DeskDishInfo(foodInfo);

                            dishInfo.setmId(FbsmartClient.getNodeAttr(client, row, "id"));
                            dishInfo.setmState(FbsmartClient.parseIntSafe(
                                    FbsmartClient.getNodeAttr(client, row, "stat")));
                            dishInfo.setmCount(FbsmartClient.parseFloatSafe(
                                    FbsmartClient.getNodeAttr(client, row, "qty")));
                            dishInfo.setmCount2(FbsmartClient.parseFloatSafe(

                                    FbsmartClient.getNodeAttr(client, row, "qty2")));
                            dishInfo.setmStartTime(FbsmartClient.getNodeAttr(client, row, "time"));
                            dishInfo.setmPrice(FbsmartClient.parseFloatSafe(
                                    FbsmartClient.getNodeAttr(client, row, "prc")));
                            dishInfo.setmWaiterID(FbsmartClient.getNodeAttr(client, row, "usr"));
                            StaffInfo waiter = DataStore.getInstance().getMemberCache()
                                    .getWaiterById(dishInfo.getmWaiterID());
                            // An unknown waiter id falls back to showing the id itself as the
                            // waiter name.
                            if (waiter == null) {
                                dishInfo.setmWaiterName(dishInfo.getmWaiterID());
                            } else {
                                dishInfo.setmWaiterName(waiter.name);
                            }
                            dishInfo.setmUnit(FbsmartClient.getNodeAttr(client, row, "dw"));
                            dishInfo.setmOperator(FbsmartClient.getNodeAttr(client, row, "cz"));
                            dishInfo
                                    .setmFlavorIds(FbsmartClient.getNodeAttr(client, row, "kw"));
                            dishInfo.setmServingMode(FbsmartClient.parseIntSafe(
                                    FbsmartClient.getNodeAttr(client, row, "fs")));

                            // Set equal to 1 marks a package. Otherwise the row is a package
                            // member when Exp is 1 or pare is not empty.
                            if (FbsmartClient.getNodeAttr(client, row, "Set").equals("1")) {
                                dishInfo.setmIsPackage(true);
                            } else {
                                try {
                                    dishInfo.setmIsPackage(false);
                                    dishInfo.setmIsPackageDish(false);
                                    if (FbsmartClient.getNodeAttr(client, row, "Exp")
                                            .equals("1")) {
                                        dishInfo.setmIsPackageDish(true);
                                    }

                                    if (FbsmartClient.getNodeAttr(client, row, "pare")
                                            .length() > 0) {
                                        dishInfo.setmIsPackageDish(true);
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            // Each group of optional attributes sits in its own try block. A
                            // failure in one group leaves those fields at their defaults without
                            // dropping the row.
                            try {
                                if (FbsmartClient.getNodeAttr(client, row, "Var").equals("1")) {
                                    dishInfo.setmVarQty(true);
                                } else {
                                    dishInfo.setmVarQty(false);
                                }
                            } catch (Exception ex) {
                            }
                            try {

                                dishInfo.setMmAmt(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "amt")));
                            } catch (Exception ex) {
                            }
                            try {
                                dishInfo.setmRbtAmt(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "rbtamt")));
                                dishInfo.setmRbt(FbsmartClient.parseIntSafe(
                                        FbsmartClient.getNodeAttr(client, row, "rbt")));
                            } catch (Exception ex) {
                            }
                            try {
                                dishInfo.setOverQty(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "overqty")));
                                dishInfo
                                        .setOtherRequire(FbsmartClient.getNodeAttr(client, row, "wbz"));
                            } catch (Exception ex) {
                            }
                            try {
                                dishInfo.setSuspendQty(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "qty_spd")));
                                dishInfo.setOriginalQty(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "qty_org")));
                                dishInfo.setOrderQty(FbsmartClient.parseFloatSafe(
                                        FbsmartClient.getNodeAttr(client, row, "qty_order")));
                                dishInfo.setSuspendTime(
                                        FbsmartClient.getNodeAttr(client, row, "time_spd"));
                                dishInfo
                                        .setSuspendMemo(FbsmartClient.getNodeAttr(client, row, "bz_spd"));
                            } catch (Exception ex) {
                            }
                            // Empty or non-numeric ids map to key 0, so such rows overwrite one
                            // another and only the last one stays. For example, ids 12, abc and an
                            // empty id give keys 12, 0 and 0.
                            String key = dishInfo.getmId();
                            long keyInt;
                            if (!TextUtils.isEmpty(key)) {
                                try {
                                    keyInt = Long.parseLong(key);
                                } catch (Exception ex) {
                                    Log.e("toInteger", ex.toString());
                                    keyInt = 0;
                                }
                            } else {
                                keyInt = 0;
                            }
                            map.put(keyInt, dishInfo);
                        }
                    }
                    ((TairyoMonitorActivity) monitorDispatcher.target).dishMap = (HashMap<Long, DeskDishInfo>) map;
                } catch (Exception ex) {
                    // The map goes to the monitor activity only after every row is parsed. Any
                    // failure keeps the activity's previous map and reports the message through
                    // handleError.
                    Log.e("client", ex.toString());
                    monitorDispatcher.handleError(ex.getMessage());
                }


                break;
        }
    }



    /**
     * Every kind sends the request string in payload through the FbsmartClient in source and
     * returns the reply, which onResult interprets by the same kind.
     */
    @Override
    public String readResponse() {
        switch (kind) {
            case 5:
                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
            case 6:
                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
            case 7:
                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
            case 8:
                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
            case 9:
                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
            default:

                return FbsmartClient.sendAndWait((FbsmartClient) source, (String) payload);
        }
    }

    /**
     * Stores the slots like the first four-argument constructor, but takes the kind last and an
     * untyped payload.
     */
    public DataSyncer(Object payload, Object helper, Object source, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.helper = helper;
        this.source = source;
    }


    /**
     * Kind 23 stores an id built from a null UUID and a new span id. Kind 26 sets up the sync
     * singleton, and kind 28 leaves every slot null. Any other kind gets three empty HashMaps, the
     * form getWaiterById and getValuesList read from payload.
     */
    public DataSyncer(int kind) {
        this.kind = kind;
        switch (kind) {
            case 23:
                this.payload = new SentryId((UUID) null);
                this.helper = new SpanId();
                this.source = null;
                break;
            case 26:
                this.payload = null;
                this.helper = null;
                new Timer();

                if (DeskDataCallback.instance == null) {
                    DeskDataCallback.instance = new DeskDataCallback();
                }
                this.payload = DeskDataCallback.instance;

                // Resets dialog state and takes the dish store from the data store. syncData and
                // loadDishes later read that store as DishMenuData.
                DialogUtil.reset();
                this.source = DataStore.getInstance().getDishStore();
                break;
            case 28:
                break;
            default:
                this.payload = null;
                this.helper = null;
                this.source = null;
                this.payload = new HashMap();
                this.helper = new HashMap();
                this.source = new HashMap();
                break;
        }
    }

    /**
     * Kind 3 puts the Value's type in source, so getType returns it, and keeps the Value itself in
     * helper.
     */
    public DataSyncer(PaymentCallback callback, Value objectFactory) {
        this.kind = 3;
        this.source = objectFactory.getType();
        this.payload = callback;
        this.helper = objectFactory;
    }

    /**
     * Kind 13 image source. The buffer is reset to position 0 before each use in getImageType and
     * decodeBitmap.
     */
    public DataSyncer(ByteBuffer buffer, ArrayList parsers, ArrayPool byteArrayPool) {
        this.kind = 13;
        this.helper = buffer;
        this.payload = parsers;
        this.source = byteArrayPool;
    }

    /**
     * Kind 14 wraps the stream in a rewinder so that header detection and decoding can each start
     * from the beginning. A null parser list or pool throws at once.
     */
    public DataSyncer(java.io.InputStream stream, ArrayList parsers, ArrayPool byteArrayPool) {
        this.kind = 14;
        Preconditions.checkNotNull(byteArrayPool, "Argument must not be null");
        this.source = byteArrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.payload = parsers;
        this.helper = new InputStreamRewinder(stream, byteArrayPool);
    }

    /**
     * Kind 15 puts the pool in helper and the descriptor rewinder in source, the opposite slots
     * from kind 14.
     */
    public DataSyncer(ParcelFileDescriptor descriptor, ArrayList parsers, ArrayPool byteArrayPool) {
        this.kind = 15;
        Preconditions.checkNotNull(byteArrayPool, "Argument must not be null");
        this.helper = byteArrayPool;
        Preconditions.checkNotNull(parsers, "Argument must not be null");
        this.payload = parsers;
        this.source = new ParcelFileDescriptorRewinder(descriptor);
    }

    /**
     * Kind 21 drives the discount dialog: runTask fills payload and onComplete reads it.
     */
    public DataSyncer(ConfirmClickListener listener, DialogInterface dialog) {
        this.kind = 21;
        this.source = listener;
        this.helper = dialog;
        this.payload = "";
    }

    /**
     * Kind 11 loads a print template. Depending on the result of func.a, the argument is either
     * used as the template text itself, with an empty template when it starts with the image path,
     * or read as a UTF-8 file.
     */
    public DataSyncer(String template) {
        this.kind = 11;
        this.payload = "";
        this.source = null;
        if (!func.a(template)) {
            if (template.startsWith(AppConfig.imagePath)) {
                this.payload = "";
            } else {
                this.payload = template;
            }
        } else {
            try {
                File file = new File(template);
                if (file.exists()) {
                    FileInputStream inputStream =
                            new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read. A missing
                    // file or an IOException leaves an empty template.
                    int length = inputStream.available();
                    byte[] buffer = new byte[length];
                    inputStream.read(buffer);
                    inputStream.close();
                    this.payload = new String(buffer, "UTF-8");
                } else {
                    this.payload = "";
                }
            } catch (IOException ioe) {
                this.payload = "";
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Renders the template in payload into helper, stores printTable in source for formatTemplate,
     * and returns false when the scan markers are malformed or no row produced output.
     */
    public boolean applyTemplate(int rowCount, ValueCallback printTable) {
        this.source = printTable;
        boolean flag = true;
        int lineEnd = 0;
        String template = (String) this.payload;
        int scanStart = template.indexOf("scan");
        int scanEnd = template.indexOf("endscan");
        String header = "";
        String strResult = "";
        String footer = "";

        // Text before scan is the header, lines between scan and endscan form the row template,
        // and text after the endscan line is the footer. For example, H\nscan\n/name/\nendscan\nF
        // gives header H\n, row template /name/\n and footer F, and each included row adds one
        // formatted line between them.
        if (scanStart >= 0 && scanEnd > 0) {
            lineEnd = template.indexOf("\n", scanStart);
            if (lineEnd == -1) {
                return false;
            } else {
                String rowTemplate = template.substring(lineEnd + 1, scanEnd);
                header = template.substring(0, scanStart);
                footer = template.indexOf("\n", scanEnd) < 0 ? "" : template.substring(template.indexOf("\n", scanEnd) + 1);
                header = formatTemplate(-1, header);
                footer = formatTemplate(-1, footer);
                for (int row = 0; row < rowCount; row++) {
                    // A row is included only when GetValue with an empty field and format returns
                    // an empty string for that row.
                    if (((ValueCallback) source).GetValue("", "", row).equals("")) {
                        strResult = strResult + formatTemplate(row, rowTemplate);
                    }
                }
            }
        } else if (scanStart < 0 && scanEnd < 0) {
            // With no marker at all, the whole template is formatted once as the header with row
            // -1.
            header = formatTemplate(-1, template);
        } else {
            // Only one marker found means a malformed template, and helper ends up as an empty
            // string.
            flag = false;
        }
        helper = header + strResult + footer;
        // Any literal [scan] left in the header or footer is also replaced by the rendered rows.
        helper = ((String) helper).replace("[scan]", strResult);
        // A scan block with no included rows returns false, although helper still holds the header
        // and footer.
        if (scanStart >= 0 && strResult.equals("")) {
            flag = false;
        }
        return flag;
    }


    // Replaces /field/ and /field,format/ placeholders with values from the print table.
    public String formatTemplate(int row, String input) {
        String result = "";
        int exprStartIndex = 0;
        int exprBeginIndex = 0;
        int exprEndIndex = 0;
        String fieldName = "";
        int commaIndex = 0;
        String fieldFormat = "";
        int width = 0;
        int len = 0;

        // Each /name/ becomes GetValue(name, "", row). Each /name,fmt/ passes %fmt as the format
        // and then trims the value to fit its display width.
        while (exprStartIndex >= 0 && exprEndIndex >= 0) {
            exprStartIndex = input.indexOf("/", exprBeginIndex);
            exprEndIndex = input.indexOf("/", exprStartIndex + 1);
            commaIndex = input.indexOf(",", exprStartIndex + 1);
            // An unmatched slash ends scanning, and the text from exprBeginIndex onward is
            // appended unchanged.
            if (exprEndIndex == -1 || exprStartIndex == -1) {
                break;
            }

            result = result + input.substring(exprBeginIndex, exprStartIndex);


            // The comma counts only when it lies between the two slashes; a comma further on
            // belongs to a later placeholder.
            if (commaIndex > exprStartIndex && commaIndex < exprEndIndex) {


                fieldName = input.substring(exprStartIndex + 1, commaIndex);
                fieldFormat = input.substring(commaIndex + 1, exprEndIndex);

                fieldFormat = "%" + fieldFormat;

                if (source != null) {
                    String value = ((ValueCallback) source).GetValue(fieldName,
                            fieldFormat, row);
                    len = value.length();
                    width = 0;
                    String fitted = "";
                    // A minus in the format keeps the leftmost characters. Otherwise counting
                    // starts from the right, so the end of the value is kept.
                    if (fieldFormat.contains("-")) {
                        for (int i = 0; i < value.length(); i++) {
                            String ch = value.substring(i, i + 1);
                            boolean wide = ch.matches("[\u0391-\uffe5]");
                            if (wide) {
                                width += 2;
                            } else {
                                width++;
                            }

                            if (width > len) {
                                break;
                            } else {
                                fitted = fitted + ch;
                            }
                        }
                    } else {
                        for (int i = value.length() - 1; i >= 0; i--) {

                            String ch = value.substring(i, i + 1);
                            boolean wide = ch.matches("[\u0391-\uffe5]");
                            if (wide) {
                                width += 2;
                            } else {
                                width++;
                            }

                            if (width > len) {
                                break;
                            } else {
                                fitted = ch + fitted;
                            }
                        }
                    }


                    result = result + fitted;
                } else {
                    result = result + "";
                }
            } else {
                fieldName = input.substring(exprStartIndex + 1, exprEndIndex);
                // A plain placeholder likewise produces nothing when no print table is set.
                if (source != null) {
                    result = result + ((ValueCallback) source).GetValue(fieldName, "", row);
                }
            }

            // Scanning resumes after the closing slash in the input, so slashes inside a value
            // returned by GetValue are never treated as placeholders.
            exprBeginIndex = exprEndIndex + 1;
        }
        return result + input.substring(exprBeginIndex);
    }


    /**
     * Kind 0 describes itself using source; every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return String.format("creator for %s", source);
        }
        return super.toString();
    }

    /**
     * Runs the registered header parsers over the image source for kind 13, kind 14 or the
     * file-descriptor kinds. Returns UNKNOWN when no parser recognises it.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        switch (kind) {
            case 13:
                ByteBuffer buffer = (ByteBuffer) helper;
                // Resets the position so that parsing starts at the first byte even after an
                // earlier read.
                buffer.position(0);
                return ImageHeaderParserUtils.getType((ArrayList) payload, buffer);
            case 14:
                java.io.InputStream is =
                        ((InputStreamRewinder) helper)
                                .rewindAndGet();
                return ImageHeaderParserUtils.getType((ArrayList) payload, is, (ArrayPool) source);
            default:
                ParcelFileDescriptorRewinder provider =
                        (ParcelFileDescriptorRewinder) source;
                ArrayPool byteArrayPool = (ArrayPool) helper;
                ArrayList parsers = (ArrayList) payload;
                int size = parsers.size();
                // Each parser gets a fresh stream over the rewound descriptor, and the first
                // answer other than UNKNOWN wins, in list order.
                for (int i = 0; i < size; i++) {
                    ImageHeaderParser parser = (ImageHeaderParser) parsers.get(i);
                    RecyclableBufferedInputStream stream = null;
                    ImageHeaderParser.ImageType type;
                    try {
                        FileDescriptor fd = provider.rewindAndGet().getFileDescriptor();
                        stream = new RecyclableBufferedInputStream(
                                new FileInputStream(fd),
                                byteArrayPool);
                        type = parser.getType(stream);
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException ignored) {
                        }
                        // Rewinds again after closing so that the next parser or a later decode
                        // starts from the beginning.
                        provider.rewindAndGet();
                    }
                    if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                        return type;
                    }
                }
                return ImageHeaderParser.ImageType.UNKNOWN;
        }
    }

    /**
     * Sets the entered quantity on the dish in payload with state 101 and marks the order detail
     * with SuspendDish. It then sends the order through OrderSender with a kind 11 callback bound
     * to the forwarder in source.
     */
    @Override
    public void onConfirm(String number, String checkStatus) {
        float count = MenuDataLoader.toFloat(number);
        DeskDishInfo deskDishInfo = (DeskDishInfo) payload;

        deskDishInfo.setmCount(count);
        deskDishInfo.setmState(101);
        CookMethodInfo desk =
                (CookMethodInfo) helper;
        // Clearing first means only this one dish is sent, even if the detail held others.
        desk.detail.getmDeskDishInfos().clear();
        desk.detail.getmDeskDishInfos().add(deskDishInfo);
        ResultForwarder suspendHandler = (ResultForwarder) source;
        desk.detail.setPre_addr("SuspendDish");
        OrderSender.getInstance();

        Context mainActivity = suspendHandler.context;

        DeskDataCallback resultCallback = new DeskDataCallback(11,
                suspendHandler);
        OrderSender.sendOrderQuietly(mainActivity, desk, resultCallback);
    }

    /**
     * Empties the local tables, then removes everything under the image, skin and data directories
     * while keeping the directories themselves.
     */
    public void clearDatabase() {
        DeskDataCallback dataCallback = (DeskDataCallback) payload;
        OrderDbHelper dbHelper = (OrderDbHelper) dataCallback.target;
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        try {
            // Only the payment table delete is guarded. A failure on any later table propagates
            // and skips the directory cleanup.
            database.delete("payment_info", null, null);
        } catch (Exception ex) {

        }
        database.delete("user_info", null, null);
        database.delete("dishes_type_info", null, null);
        database.delete("dish_info", null, null);
        database.delete("flavor_info", null, null);
        database.delete("image_info", null, null);
        database.delete("room_info", null, null);

        File f = new File(AppConfig.imagePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        deleteDirectory(AppConfig.imagePath);

        f = new File(AppConfig.skinPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        deleteDirectory(AppConfig.skinPath);

        deleteDirectory(getImageDir());
    }

    /**
     * Kind 2 keeps the class in helper. Every other kind reads source, including kind 3, whose
     * constructor stores the Value's type there.
     */
    public Class getType() {
        switch (kind) {
            case 2:
                return (Class) helper;
            default:
                return (Class) source;
        }
    }

    /**
     * Decodes the same source that getImageType inspected, rewinding first: kind 13 resets the
     * buffer, kind 14 rewinds the stream, and other kinds rewind the descriptor. opts are passed
     * through, so a bounds-only request returns null.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options opts) throws IOException {

        Bitmap decodeStream;

        switch (kind) {
            case 13:
                ByteBuffer byteBuffer = (ByteBuffer) helper;
                byteBuffer.position(0);
                java.io.InputStream bufferStream = ByteBufferUtil.toStream(byteBuffer);
                decodeStream = BitmapFactory.decodeStream(bufferStream, null, opts);
                break;
            case 14:
                java.io.InputStream stream =
                        ((InputStreamRewinder) helper)
                                .rewindAndGet();
                decodeStream = BitmapFactory.decodeStream(stream, null, opts);
                break;
            default:
                decodeStream = BitmapFactory.decodeFileDescriptor(
                        ((ParcelFileDescriptorRewinder) source).rewindAndGet().getFileDescriptor(),
                        null, opts);
        }

        return decodeStream;
    }

    /**
     * A bitmap drawable is wrapped in a pooled bitmap resource using the pool in payload and
     * handed to the transcoder in helper. A GIF drawable goes unchanged to the transcoder in
     * source, and any other drawable returns null.
     */
    @Override
    public Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            BitmapResource bitmapHandle = BitmapResource.obtain((((BitmapDrawable) drawable)).getBitmap(), (BitmapPool) payload);
            return ((ResourceTranscoder) helper).transcode(bitmapHandle, options);
        } else if (drawable instanceof GifDrawable) {
            return ((ResourceTranscoder) source).transcode(resource, options);
        } else {
            return null;
        }
    }
}
