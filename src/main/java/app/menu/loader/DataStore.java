/*
 * Holds the app-wide menu data, auxiliary caches, current desk and current member in one lazily
 * created shared instance. Its get methods build empty objects on first use, so they never return
 * null. loadData clears the caches, reloads everything through MenuDataLoader and then narrows the
 * dishes to a single menu. setNowDesk keeps the separately held desk state in step with desk
 * changes.
 */
package app.menu.loader;

import android.util.Log;
import app.listeners.AppConfig;
import app.sync.DataSyncer;
import app.sync.DeskState;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.Membership;
import com.jaltavio.emenulib.vo.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class DataStore
{
  public static DataStore instance;
  public static int currentIndex = -1;
  public static int counter;
  public DishMenuData dishStore = null;
  public DataSyncer memberCache = null;
  public AuxCache orderCache = null;
  public CookMethodInfo nowDesk = null;
  public StaffInfo nowMember = null;
  public boolean loaded = false;
  public boolean dirty = false;
  public boolean updating = false;
  public int refreshSeconds = 30;
  public DeskState yazuoDesk = null;
  public CookMethodInfo lastDesk;
  public StaffInfo lastMember;
  public final HashMap dishMap;
  public final HashMap mealTimes;

  public DataStore()
  {
    new Membership();
    this.lastDesk = null;
    this.lastMember = null;
    new HashMap();
    new HashMap();
    this.dishMap = new HashMap();
    // Sizes the cache at one eighth of the maximum heap in kilobytes: a 256 MB heap gives 262144
    // KB and a 32768 KB cache.
    int maxKilobytes = (int)(Runtime.getRuntime().maxMemory() / 1024L);
    new MemoryCache(maxKilobytes / 8);
    this.mealTimes = new HashMap();
  }

  public static DataStore getInstance()
  {
    if (instance == null)
      instance = new DataStore();
    return instance;
  }

  public final boolean isLoaded()
  {
    // A true result comes only after a member object has been made to exist, so callers can use
    // nowMember right away.
    if (this.loaded)
    {
      getNowMember();
      return true;
    }
    return false;
  }

  /**
   * Each cache is emptied in place rather than replaced, so references held elsewhere see the
   * emptied maps; a cache that was never created is skipped.
   */
  public final void clearCaches()
  {
    AuxCache cache = this.orderCache;
    if (cache != null)
    {
      cache.depts.clear();
      cache.cookMethods.clear();
      cache.cookTypes.clear();
      cache.refunds.clear();
      cache.seats.clear();
    }
    DishMenuData store = this.dishStore;
    if (store != null)
    {
      store.dishTypes.clear();
      store.foodMap.clear();
      store.typeMap.clear();
    }
    DataSyncer syncer = this.memberCache;
    if (syncer != null)
    {
      ((HashMap)syncer.payload).clear();
      ((HashMap)syncer.helper).clear();
      ((HashMap)syncer.source).clear();
    }
  }

  public final AuxCache getOrderCache()
  {
    if (this.orderCache == null)
      this.orderCache = new AuxCache();
    return this.orderCache;
  }

  public final DishStore getDishStore()
  {
    if (this.dishStore == null)
      this.dishStore = new DishMenuData();
    return this.dishStore;
  }

  public final CookMethodInfo getNowDesk()
  {
    if (this.nowDesk == null)
    {
      this.nowDesk = new CookMethodInfo();
      // A newly made desk is reset before it is returned, so callers get it in its reset state.
      this.nowDesk.reset();
    }
    return this.nowDesk;
  }

  public final DataSyncer getMemberCache()
  {
    if (this.memberCache == null)
      this.memberCache = new DataSyncer(20);
    return this.memberCache;
  }

  public final StaffInfo getNowMember()
  {
    // With no member set, one built from three empty strings is stored and returned.
    if (this.nowMember == null)
      this.nowMember = new StaffInfo("", "", "");
    return this.nowMember;
  }

  public final void loadData()
  {
    // Caches are cleared first so that loadAll starts from empty maps; the branches below then
    // empty every type's dish list and reload the dishes of one menu.
    clearCaches();
    MenuDataLoader.getInstance().loadAll();
    ArrayList menus = this.dishStore.menus;
    // In this edition the member's menu wins: each listed menu whose id equals the member's menuId
    // is loaded. With no member or an empty menuId, the full load stays as it is.
    if (AppConfig.edition.equals("PLUTUS"))
    {
      StaffInfo member = this.nowMember;
      if ((member != null) && (!member.menuId.equals("")))
      {
        for (DishInfo menu : (ArrayList<DishInfo>)menus)
        {
          if (!menu.id.equals(this.nowMember.menuId))
            continue;
          try
          {
            for (DishTypeInfo type : this.dishStore.dishTypes)
              type.dishes.clear();
            MenuDataLoader.getInstance().loadDishes(menu.id);
            Log.e("DataStore", "用户菜谱：" + menu.id + " 数量：" + this.dishStore.getAllDishes().size());
          }
          catch (Exception e)
          {
            // a failed menu load leaves the types with the dishes loaded before it failed
          }
        }
      }
    }
    else if ((menus != null) && (menus.size() > 1) && (!AppConfig.menuId.equals("")))
      try
      {
        // This branch is reached only outside the first edition, with more than one menu and a
        // configured menuId; with a single menu, everything from loadAll is kept.
        for (DishTypeInfo type : this.dishStore.dishTypes)
          type.dishes.clear();
        MenuDataLoader.getInstance().loadDishTypes(AppConfig.menuId);
        MenuDataLoader.getInstance().loadDishes(AppConfig.menuId);
        Log.e("DataStore", "菜谱：[" + AppConfig.menuId + "] 数量：" + this.dishStore.getAllDishes().size());
        // Kind 0 runs MenuDataLoader.loadSetMeals() off this thread.
        WorkerThread setMealLoader = new WorkerThread(0);
        // Set meals load on a separate thread, so loadData can return before they are in the
        // store.
        setMealLoader.start();
      }
      catch (Exception e)
      {
        // a failed menu load leaves the types with the dishes loaded before it failed
      }
    Log.e("DataStore", "Load data End!");
  }

  public final void setNowDesk(CookMethodInfo desk)
  {
    // A null desk is logged and also clears the held desk state before nowDesk becomes null.
    if (desk == null)
    {
      Log.e("DataStore", "setmNowDesk : null !!!");
      this.yazuoDesk = null;
    }
    else
    {
      // In the checked edition, moving to a desk whose id differs from the held desk state drops
      // that state; a desk with the same id keeps it.
      if ((AppConfig.edition.equals("YAZUO")) && (this.yazuoDesk != null) && (!desk.id.equals(this.yazuoDesk.deskId)))
        this.yazuoDesk = null;
      Log.e("DataStore", "setmNowDesk  : " + desk.id + " name:" + desk.name);
    }
    this.nowDesk = desk;
  }

  /** Connect and read timeout of a POS request, in milliseconds. */
  public int timeout = 10000;
  /** The payments entered on each desk, by desk id. */
  public final HashMap payListMap = new HashMap();
  /** Next uid of a payment row and of a dish row sent to the POS. */
  public static int nextPayUid = 1;
  public static int nextDishUid = 1;
}
