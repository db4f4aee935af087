/*
 * Adapts one object to many unrelated callback interfaces: RxJava functions and observers, Glide
 * encoding and decode callbacks, Sentry debug-meta and properties loading, and the app's dialog,
 * login and result listeners. Each method casts the two general-purpose fields, source and target,
 * to the types it needs. Methods that serve several callers (onFailure, onConfirm, onResult,
 * toString) branch on kind. Nothing checks the field types when an instance is built, so a
 * mismatch between kind and the objects passed in shows up only as a ClassCastException when the
 * callback fires.
 */
package app.dispatch;

import app.api.ApiCallbackHolder;
import app.adapter.SuspendDishAdapter;
import app.util.DialogUtil;
import app.desk.FlavorSelector;
import app.dialog.TaskListener;
import app.listeners.AppConfig;
import app.listeners.DialogButtonListener;
import app.listeners.NumberConfirmListener;
import app.login.LoginTask;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import com.google.gson.internal.ObjectConstructor;
import com.bumptech.glide.load.engine.Resource;
import io.reactivex.functions.Function;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Timed;
import app.server.ServerClient;
import app.sync.DataSyncer;
import com.google.gson.internal.reflect.ReflectionAccessor;
import com.bumptech.glide.load.ResourceEncoder;
import app.ui.DeskActionTask;
import app.ui.KdsRefreshHandler;
import app.ui.OrderPaymentHandler;
import app.ui.OrderedDishesButtonListener;
import app.ui.PaymentClient;
import app.util.Formats;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import com.bumptech.glide.util.ExceptionCatchingInputStream;
import android.graphics.drawable.BitmapDrawable;
import com.google.gson.reflect.TypeToken;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.jaltavio.emenulib.BstSelectlDialog;
import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.PreOrderInfo;
import com.jaltavio.emenulib.vo.StaffInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;
import com.jaltavio.rest.guopan.RestClientDc78;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapEncoder;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ExceptionCatchingInputStream;

import io.sentry.ILogger;
import io.sentry.SentryLevel;
import io.sentry.internal.debugmeta.IDebugMetaLoader;
import org.simpleframework.xml.*;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.stream.Verbosity;
import org.simpleframework.xml.util.ConcurrentCache;

public final class DispatchHandler
   implements ResourceEncoder,
    Downsampler.DecodeCallbacks,
    Function,
    BiConsumer,
    BiFunction,
    NumberConfirmListener,
    TaskListener,
    SingleObserver,
    IDebugMetaLoader,
    app.dialog.ResultCallback {


  /**
   * The switches in onFailure, onConfirm, onResult and toString read kind. The dedicated
   * constructors fix it at 4 or 24, and callers pass the other values.
   */
  public final int kind;
  /**
   * Second operand each callback casts; it is not final because loadCachedBytes replaces it with
   * the bytes it loads.
   */
  public Object target;
    /**
     * First operand each callback casts, such as a scheduler, a task, a listener, a logger or a
     * mapper function.
     */
    public Object source;

   /**
    * Stores the three values as given and does no validation, so any kind can be paired with any
    * objects.
    */
   public DispatchHandler(int kind, Object source, Object target) {
      this.kind = kind;
      this.target = target;
      this.source = source;
   }




   /**
    * Wraps the incoming value with a timestamp read from the Scheduler in source, in the TimeUnit
    * held in target. For example, with MILLISECONDS the result is Timed(value,
    * scheduler.now(MILLISECONDS), MILLISECONDS).
    */
   @Override
   public Object apply(Object value) {
      Scheduler scheduler = (Scheduler) this.source;


      // Calling getClass on a null source throws NullPointerException here, before now is reached.
      scheduler.getClass();
      TimeUnit unit = (TimeUnit)this.target;
      long time = scheduler.now(unit);


      return new Timed(value, time, unit);
   }


   /**
    * Runs the login for the LoginTask in source using the StaffInfo credentials in target;
    * onComplete later reads the success and message fields set here.
    */
   @Override
   public void runTask() {
      LoginTask task = (LoginTask) this.source;
      try {
         ServerClient client = ServerClient.getInstance();
         StaffInfo staff = (StaffInfo) this.target;
         task.success = client.login(staff.id, staff.password);
         // Success clears the message, and a failure with no exception also leaves it empty, which
         // lets onComplete substitute its default text.
         task.message = "";
      } catch (ServerMsgException e) {
         // A server-side rejection records failure together with the server's own message.
         task.success = Boolean.FALSE;
         task.message = e.getMessage();
      }
   }


    /**
     * Kinds 11 and 19 drop the current member and the logged-in flag, 13 and 15 end the emitter in
     * target with an error, 16 shows the message on the listener's activity, and 12 and all other
     * kinds ignore the failure.
     */
    @Override
    public void onFailure(String message) {
        switch (kind) {
           case 11:
              DataStore.getInstance().nowMember = null;
              AppConfig.loggedIn = false;
              return;
           case 12:
              break;
           case 13: {
              // The message becomes a Throwable so the emitter's stream terminates with onError
              // instead of emitting a detail.
              Throwable exception = new Throwable(message);
              ((ObservableEmitter) this.target).onError(exception);
              break;
           }
           case 15: {
              Throwable exception = new Throwable(message);
              ((ObservableEmitter) this.target).onError(exception);
              return;
           }
           case 16:
              // A null message shows nothing, and the method still returns normally.
              if (message != null) {
                 OrderedDishesButtonListener listener = (OrderedDishesButtonListener) this.source;
                 DialogUtil.makeText(listener.activity, message).show();
              }
              return;
           case 19:
              DataStore.getInstance().nowMember = null;
              AppConfig.loggedIn = false;
              return;
           default:
              return;
        }
     }



   /**
    * Reads the Sentry debug-meta properties asset from the Context in target and returns it as a
    * one-element list. A missing file, a read error or malformed content is logged through the
    * ILogger in source, and the method then returns null.
    */
   @Override
   public List loadDebugMeta() {
      ILogger logger = (ILogger) this.source;
      AssetManager assets = ((Context)this.target).getAssets();

      try {
         // The try-with-resources closes the asset stream even when load throws.
         try (InputStream stream = new BufferedInputStream(assets.open("sentry-debug-meta.properties"))) {
            Properties properties = new Properties();
            properties.load(stream);
            return Collections.singletonList(properties);
         }
      } catch (FileNotFoundException e) {
         logger.log(SentryLevel.INFO, e, "%s file was not found.", "sentry-debug-meta.properties");
      } catch (IOException e) {
         logger.log(SentryLevel.ERROR, "Error getting Proguard UUIDs.", e);
      } catch (RuntimeException e) {
         // Properties.load reports malformed escapes as an unchecked exception, which is why
         // RuntimeException is caught here.
         logger.log(SentryLevel.ERROR, e, "%s file is malformed.", "sentry-debug-meta.properties");
      }

      return null;
   }

   /**
    * Returns target cast to Class, so it throws ClassCastException if target holds anything else.
    */
   public Class getType() {
      return (Class) this.target;
   }

    /**
     * Kind 17 records customer and waiter on the detail and then opens the login dialog. Kind 18
     * sets the guest count. Every other kind treats value as a suspend quantity for the dish in
     * target.
     */
    @Override
    public void onConfirm(String value, String extra) {
        switch (kind) {
           case 17: {
              OrderedDishesActivity activity = ((OrderedDishesButtonListener) this.source).activity;
              // The waiter id is stored on the activity first, and the detail then copies it from
              // there.
              activity.waiterId = extra;
              DeskDetailInfo detail = (DeskDetailInfo) this.target;
              detail.setmCustomer(value);
              detail.setmWaiterID(activity.waiterId);
              OrderedDishesActivity.showLoginDialog(activity);
              return;
           }
           case 18: {
              // Empty input counts as one guest: "" becomes "1" and sets 1, while "4" sets 4.
              String input = value.equals("") ? "1" : value;

              CookMethodInfo desk = (CookMethodInfo) this.target;
              desk.detail.setmClientNum(MenuDataLoader.toInt(input));
              OrderedDishesActivity activity = ((OrderedDishesButtonListener) this.source).activity;
              // The label is the resource text followed by the new count, for example the text
              // plus "4".
              String text = activity.getResources().getString(R.string.btn_rens) + desk.detail.getmClientNum();
              activity.tv_renshu.setText(text);

              // The server update and the order submission happen only for a desk with an id, and
              // are skipped when a pre-order is active on edition V2023; onResult kind 16 is what
              // sets isPreOrder.
              if (!desk.deskId.equals("") && (!AppConfig.isPreOrder || !AppConfig.edition.equals("V2023"))) {
                 try {
                    ServerClient.getInstance().updateClientNum(desk, desk.detail.getmClientNum());
                 } catch (ServerMsgException e) {
                    DialogUtil.showMessage(activity, e.getMessage());
                 }

                 // submitOrder runs whether or not updateClientNum succeeded.
                 activity.submitOrder();
              }
              return;
           }
           default: {
              DeskDishInfo dish = (DeskDishInfo) this.target;
              // The current count is kept as the original quantity before the suspend quantity
              // changes.
              dish.setOriginalQty(dish.getmCount());
              dish.setSuspendQty(MenuDataLoader.toInt(value));
              // the suspended quantity never exceeds the ordered one
              if (dish.getSuspendQty() > dish.getmCount()) {
                 // For example, with 3 ordered and an input of 5, the suspend quantity is capped
                 // at 3.
                 dish.setSuspendQty(dish.getmCount());
              }
              ((SuspendDishAdapter) this.source).notifyDataSetChanged();
              return;
           }
        }
     }



   /**
    * TRANSFORMED tells Glide that this encoder writes the transformed resource to its cache.
    */
   @Override
   public EncodeStrategy getEncodeStrategy(Options options) {
      return EncodeStrategy.TRANSFORMED;
   }

    /**
     * Unwraps the BitmapDrawable's bitmap into a BitmapResource backed by the BitmapPool in target
     * and delegates to the BitmapEncoder in source, returning that encoder's result. A drawable
     * that is not a BitmapDrawable throws ClassCastException.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        Resource resource = (Resource) data;
        BitmapResource holder = new BitmapResource(((BitmapDrawable) resource.get()).getBitmap(), (BitmapPool) this.target);
        boolean encoded = ((BitmapEncoder) this.source).encode(holder, file, options);
        return encoded;
    }



   /**
    * Completes the LoginTask in source after runTask. On success it resolves the waiter, makes it
    * the current member, saves the name and finishes the task. On failure it shows an alert with
    * the message.
    */
   @Override
   public void onComplete() {
      LoginTask task = (LoginTask) this.source;
      if (task.success) {
         DataSyncer memberCache = DataStore.getInstance().getMemberCache();
         StaffInfo staff = (StaffInfo) this.target;
         // The lookup goes through the member cache by the staff id that was used to log in.
         StaffInfo member = memberCache.getWaiterById(staff.id);

         // an unknown waiter is shown by its id
         if (member == null) {
            staff.name = staff.id;
            member = staff;
         }

         DataStore.getInstance().nowMember = member;
         // MODE_PRIVATE gives private, activity-scoped preferences, and apply writes asynchronously. For an
         // unknown waiter the stored name is the id.
         SharedPreferences.Editor editor = ((Activity)task.context).getPreferences(Context.MODE_PRIVATE).edit();
         editor.putString("username", staff.name);
         editor.apply();
         // finish is called only after the member and the stored name are set.
         task.finish();
         return;
      }

      // A failure without a server message falls back to a fixed default text.
      if (task.message.equals("")) {
         task.message = "登录失败,用户名或密码错误";
      }

      // The positive button is handled by DialogButtonListener(28), and the dialog is shown on the
      // task's own context.
      new AlertDialog.Builder(task.context).setTitle("提示").setMessage(task.message)
            .setPositiveButton("确定", new DialogButtonListener(28)).show();
   }


    /**
     * Handles a successful result according to kind, and data is cast differently in each case.
     * Kinds 11 and 19 ignore data and log in the staff held in target. 12, 13 and 15 take a
     * DeskDetailInfo, 16 takes a PreOrderInfo, and every other kind takes a list of Booleans.
     */
    @Override
    public void onResult(Object data) {
        switch (kind) {
           case 11: {
              // Marks data as loaded, makes the staff the current member, saves its name in the
              // CoverActivity preferences and sets the logged-in flag.
              DataStore.getInstance().loaded = true;
              StaffInfo staff = (StaffInfo) this.target;
              DataStore.getInstance().nowMember = staff;
              SharedPreferences.Editor editor = ((CoverActivity)this.source).getPreferences(Context.MODE_PRIVATE).edit();
              editor.putString("username", staff.name);
              editor.apply();
              AppConfig.loggedIn = true;
              return;
           }
           case 12: {
              DeskDetailInfo deskInfo = (DeskDetailInfo) data;

              // When opening a desk is required and the desk state is "1", only a notice is shown
              // and no activity is started.
              if (AppConfig.requireOpenDesk && deskInfo.getmDeskState().equals("1")) {
                 DishesApp.notifier.show("请先联系服务员开台！", 60, false);
              } else {
                 // The detail is stored on the current desk before the activity class in target is
                 // started.
                 DataStore.getInstance().getNowDesk().detail = deskInfo;
                 Class target = (Class) this.target;
                 CoverActivity activity = (CoverActivity) this.source;
                 Intent intent = new Intent(activity, target);
                 // getClass here only fails with NullPointerException on a null activity.
                 activity.getClass();
                 Toast.makeText(activity, "开始点菜，请稍候.......", Toast.LENGTH_LONG).show();
                 activity.startActivity(intent);
              }
              return;
           }
           case 13: {
              DeskDetailInfo info = (DeskDetailInfo) data;
              Log.d("rxDeskDetail", "完成 deskInfo = " + info.getDeskName());

              KdsRefreshHandler handler = (KdsRefreshHandler) this.source;

              // dishes still in state 101 are carried over into the new detail
              for (DeskDishInfo dish : ((CookMethodInfo) handler.data).detail.getmDeskDishInfos()) {
                 // For example, if the old detail holds dishes in states 101, 0 and 101, the two
                 // dishes in state 101 are appended to the new list.
                 if (dish.getmState() == 101) {
                    info.getmDeskDishInfos().add(dish);
                 }
              }

              CookMethodInfo cookMethodInfo = (CookMethodInfo) handler.data;
              // Print and info settings are copied from the old detail so that replacing the
              // detail does not lose them.
              info.setPrint(cookMethodInfo.detail.getPrint());
              info.setInfo(cookMethodInfo.detail.getInfo());
              info.getInfo();
              cookMethodInfo.detail = info;

              // The emitter receives exactly one detail and is then completed.
              ObservableEmitter emitter = (ObservableEmitter) this.target;
              emitter.onNext(info);
              emitter.onComplete();
              return;
           }
           case 15: {
              DeskDetailInfo info = (DeskDetailInfo) data;
              info.getInfo();
              OrderPaymentHandler handler = (OrderPaymentHandler) this.source;
              handler.desk.detail = info;
              // Orders are saved to disk before the detail is emitted.
              info.saveOrders2disk();
              ObservableEmitter emitter = (ObservableEmitter) this.target;
              emitter.onNext(info);
              emitter.onComplete();
              return;
           }
           case 16: {
              CookMethodInfo desk = (CookMethodInfo) this.target;
              PreOrderInfo preOrder = (PreOrderInfo) data;
              // Copies the pre-order address and time, and sets isPreOrder globally, which
              // onConfirm kind 18 later checks.
              desk.detail.setPre_addr(preOrder.address);
              desk.detail.setPre_time(preOrder.time);
              AppConfig.isPreOrder = true;
              boolean noDesk = desk.deskId.equals("");
              OrderedDishesButtonListener listener = (OrderedDishesButtonListener) this.source;
              OrderedDishesActivity activity = listener.activity;
              // Without a desk id, a DeskActionTask is opened with this handler as its callback
              // and a mode of 1. Otherwise the login dialog opens directly.
              if (noDesk) {
                 (new DeskActionTask(this, activity, 1)).show();
              } else {
                 OrderedDishesActivity.showLoginDialog(activity);
              }

              return;
           }
           case 19: {
              // Same as kind 11, except that the name is saved in the SettingsActivity
              // preferences.
              DataStore.getInstance().loaded = true;
              StaffInfo staff = (StaffInfo) this.target;
              DataStore.getInstance().nowMember = staff;
              SharedPreferences.Editor editor = ((SettingsActivity)this.source).getPreferences(Context.MODE_PRIVATE).edit();
              editor.putString("username", staff.name);
              editor.apply();
              AppConfig.loggedIn = true;
              return;
           }
           default: {
              // The Boolean list parallels selector.flavors index for index and must be at least
              // as long, or the get call throws.
              ArrayList selections = (ArrayList) data;
              String selectedText = ((BstSelectlDialog) this.target).resultText;
              FlavorSelector selector = (FlavorSelector) this.source;
              // The text starts from the dialog's result text and only grows from there.
              selector.flavorText = selectedText;

              for (int i = 0; i < selector.flavors.size(); ++i) {
                 ((FlavorInfo) selector.flavors.get(i)).setSelected((Boolean) selections.get(i));

                 // append each newly selected flavor that is not yet in the text
                 if ((Boolean) selections.get(i)
                    && !selector.flavorText.contains(((FlavorInfo) selector.flavors.get(i)).getName())) {
                    // For example, with text "A " and flavors A and B both selected, the text
                    // becomes "A B ". The check is a substring match, so a name that already
                    // appears inside the text is not added again.
                    selector.flavorText = selector.flavorText + ((FlavorInfo) selector.flavors.get(i)).getName() + " ";
                 }
              }

              // refresh runs once after all flags and the text are updated.
              selector.refresh();
              return;
           }
        }
     }




   /**
    * Appends a line to the payment log, then builds the parameter map for a payment request: the
    * amount and table from the detail in first and the pay type in second, all signed with the
    * configured key.
    */
   @Override
   public Object apply(Object first, Object second) {
      DeskDetailInfo detail = (DeskDetailInfo) first;
      String type = (String) second;
      AppConfig.payLog = AppConfig.payLog + Formats.now() + ",[" + ((CookMethodInfo) this.target).deskName
            + "] 聚合码:" + detail.getPayForString() + "\r\n";
      ((PaymentClient) this.source).getClass();
      HashMap params = new HashMap<>();
      params.put("msid", AppConfig.msid);
      params.put("signtype", "sha1");
      // The nonce is the current millisecond time, and the timestamp is the same clock formatted
      // as yyyyMMddHHmmss.
      params.put("nonce", String.valueOf(System.currentTimeMillis()));
      params.put("timestamp", (new SimpleDateFormat("yyyyMMddHHmmss")).format(Long.valueOf(System.currentTimeMillis())));
      // A timeout over 15 expires 10 later, so 30 gives "40", while 15 or less always gives "120".
      if (AppConfig.payTimeout > 15) {
         params.put("expire", "" + (AppConfig.payTimeout + 10));
      } else {
         params.put("expire", "120");
      }

      // The business id is a random UUID with its dashes removed, which leaves 32 hex characters.
      params.put("bzid", UUID.randomUUID().toString().replaceAll("-", ""));
      params.put("amt", detail.getPayForString());
      params.put("table", detail.getId());
      params.put("type", type);
      // The signature is computed over every parameter added so far and is put last, so msg_sign
      // itself is not part of the signed set.
      params.put("msg_sign", RestClientDc78.getSign(params, AppConfig.signKey));
      return params;
   }


   /**
    * Checks whether the ExceptionCatchingInputStream in source recorded an IOException during
    * decoding. If it did, the decoded bitmap goes back to the pool and that exception is thrown.
    */
   @Override
   public void onDecodeComplete(BitmapPool pool, Bitmap bitmap) throws IOException {
      try {
         IOException exception = ((ExceptionCatchingInputStream) this.source).getException();
         if (exception != null) {
            // hand the decoded bitmap back before failing
            if (bitmap != null) {
               pool.put(bitmap);
            }
            throw exception;
         }
      } catch (Throwable thrown) {
         // rethrow throws the caught Throwable unchanged, so the original IOException reaches the
         // caller.
         throw rethrow(thrown);
      }
   }



   /**
    * Forwards errors to the SingleObserver in target without changing them.
    */
   @Override
   public void onError(Throwable e) {
       ((SingleObserver) this.target).onError(e);
   }


   /**
    * Passes the Disposable straight to the downstream observer in target.
    */
   @Override
   public void onSubscribe(Disposable d) {
       ((SingleObserver) this.target).onSubscribe(d);
   }


   /**
    * Maps the success value through the Function in source and passes the result to target. A
    * throwing mapper or a null result becomes onError, while fatal errors are rethrown by
    * throwIfFatal.
    */
   @Override
   public void onSuccess(Object t) {
       Object v;
      try {
         v = ((Function)this.source).apply(t);
         ObjectHelper.requireNonNull(v, "The mapper function returned a null value.");
      } catch (Throwable e) {
         io.reactivex.exceptions.Exceptions.throwIfFatal(e);
         onError(e);
         return;
      }

       ((SingleObserver)this.target).onSuccess(v);
   }


    /**
     * Derives both the key and the value from the same input, using the Function in source for the
     * key and the one in target for the value. A duplicate key overwrites the earlier entry, so
     * the last value wins.
     */
    @Override
    public void accept(Object container, Object value) throws Exception {
       Map map = (Map) container;
       Object k = ((Function) this.source).apply(value);
       Object v = ((Function) this.target).apply(value);
       map.put(k, v);
    }


   /**
    * Calls fixMarkLimit while holding the stream's own lock, the same object held in target.
    */
   @Override
   public void onObtainBounds() {
      RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) this.target;
      synchronized (stream) {
         stream.fixMarkLimit();
      }
   }





    /**
     * Kind 2 delegates to the XML strategy Type in source, kind 5 prints the creator map in
     * target, and every other kind uses Object's default text.
     */
    @Override
    public String toString() {
      Map map;
      switch (this.kind) {
         case 2:
            return ((org.simpleframework.xml.strategy.Type)this.source).toString();
         case 5:
            map = (Map) this.target;
            return map.toString();
         default:
            return super.toString();
      }

   }





   /**
    * Loads the bytes on first use from the Callable in source and caches them in target. If the
    * loader is absent or returns null, the method returns an empty array, and the next call tries
    * the loader again.
    */
   public byte[] loadCachedBytes() throws Exception {
      if ((byte[]) this.target == null) {
         Callable loader = (Callable)this.source;
         if (loader != null) {
            target = (byte[])loader.call();
         }
      }

      byte[] bytes = (byte[]) this.target;
      return bytes != null ? bytes : new byte[0];
   }















   /**
    * Reads properties from the file path in target. A path that is not a readable file gives null
    * without logging, and an IOException is logged through the ILogger in source before null is
    * returned.
    */
   public Properties loadSentryProperties() {
       String filePath = (String) this.target;

       try {
          File file = new File(filePath);
          if (file.isFile() && file.canRead()) {
             Properties properties;
             try (InputStream stream = new BufferedInputStream(new FileInputStream(file))) {
                properties = new Properties();
                properties.load(stream);
             }
             return properties;
          }
          return null;
       } catch (IOException e) {
          ILogger logger = (ILogger) this.source;
          SentryLevel level = SentryLevel.ERROR;
          Object[] args = new Object[]{filePath};
          logger.log(level, e, "Failed to load Sentry configuration from file: %s", args);
          return null;
       }
    }



   /**
    * The boolean flag is ignored, and the fields are stored as in the three-argument constructor.
    */
   public DispatchHandler(Object target, Object source, int kind, boolean flag) {
      this.kind = kind;
      this.target = target;
      this.source = source;
   }



   /**
    * Fixes kind at 4, and a null source is stored as an empty string.
    */
   public DispatchHandler(String target, String source) {
      this.kind = 4;
      this.source = "";
      this.target = target;
      if (source == null) {
         this.source = "";
      } else {
         this.source = source;
      }
   }






   /**
    * Fixes kind at 5, so toString prints the creator map held in target, and source is the shared
    * ReflectionAccessor.
    */
   public DispatchHandler(Map instanceCreators) {
      this.kind = 5;
      this.source = ReflectionAccessor.getInstance();
      this.target = instanceCreators;
   }






   /**
    * Fixes kind at 1, with a new empty ConcurrentCache in target and the given handler in source.
    */
   public DispatchHandler(DispatchHandler format) {
      this.kind = 1;
      this.target = new ConcurrentCache<>();
      this.source = format;
   }



   /**
    * Fixes kind at 0, with an ApiCallbackHolder(15) in source and Verbosity.HIGH in target.
    */
   public DispatchHandler() {
      this.kind = 0;
      this.source = new ApiCallbackHolder(15);
      this.target = Verbosity.HIGH;
   }


   /**
    * Fixes kind at 24 and leaves target null, so the first loadCachedBytes call invokes the
    * loader.
    */
   public DispatchHandler(Callable loader) {
      this.kind = 24;
      this.source = loader;
   }


   // rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked, so the original Throwable is thrown as is, and the
      // RuntimeException return type lets callers write throw rethrow(...).
      throw (T) thrown;
   }
}
