/*
 * Creates and upgrades the local SQLite store for dish, user, dish type, room, flavor, image,
 * payment and payment-order data. The database opens under a fixed file name at schema version 19.
 * On a fresh install onCreate builds all eight tables. On any version change onUpgrade drops those
 * same eight tables and rebuilds them, so locally stored rows do not survive an upgrade.
 */
package app.menu.loader;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltavio.emenupad.DishesApp;

public final class OrderDbHelper extends SQLiteOpenHelper
{
  public static OrderDbHelper instance;

  public OrderDbHelper(DishesApp app)
  {
    // Raising this version number is what triggers onUpgrade on devices that already hold an older
    // database; the null factory selects the default cursor.
    super(app, "OrderDishes.db", null, 19);
  }

  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    // Declared types such as STRING, BOOLEAN and LONG are accepted because SQLite maps declared
    // type names to type affinities instead of rejecting them.
    db.execSQL("CREATE TABLE dish_info (dish_id TEXT PRIMARY KEY,query_code TEXT,query_code_2 TEXT,dish_name TEXT, dish_size TEXT,dish_unit STRING,dish_price FLOAT,dish_type TEXT,dish_variable_price BOOLEAN,dish_cook_type TEXT,dish_flag INTEGER,dish_cost FLOAT,dish_index INTEGER,dish_cook_price STRING,dish_cook_memo TEXT,dish_ename TEXT, dish_jname TEXT, dish_hyj_price FLOAT, dish_grossProfit FLOAT,dish_weeksch TEXT,dish_min_qty FLOAT,dish_limit_qty FLOAT)");
    db.execSQL("CREATE TABLE user_info (user_id TEXT PRIMARY KEY,user_name TEXT,user_level STRING)");
    db.execSQL("CREATE TABLE dishes_type_info (type_id TEXT PRIMARY KEY,type_name TEXT,type_name2 TEXT,parent_type_id TEXT,type_index INTEGER)");
    db.execSQL("CREATE TABLE room_info (room_id INTEGER PRIMARY KEY,room_name TEXT)");
    db.execSQL("CREATE TABLE flavor_info (flavor_id TEXT PRIMARY KEY,flavor_name TEXT,flavor_cate TEXT,is_cook_style BOOLEAN,flavor_price TEXT,flavor_priceState TEXT,cookstate TEXT)");
    db.execSQL("CREATE TABLE image_info (image_id STRING PRIMARY KEY,image_name TEXT,samll_image_name TEXT,video_image_name TEXT,image_size LONG,small_image_size LONG,video_image_size LONG,image_modify_time LONG,small_image_modify_time LONG,video_image_modify_time LONG)");
    db.execSQL("CREATE TABLE payment_info (payment_name TEXT PRIMARY KEY,payment_code TEXT,payment_type TEXT)");
    db.execSQL("CREATE TABLE payorder_info (payorder_xiaofid TEXT PRIMARY KEY,payorder_deskname TEXT,payorder_clientnumber TEXT,payorder_username TEXT,payorder_amount FLOAT,payorder_youmian FLOAT,payorder_shijian TEXT,payorder_coupon TEXT,payorder_paymode TEXT,payorder_zuheinfo TEXT)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // The old and new version numbers are ignored, so every upgrade path drops and rebuilds the
    // tables in the same way.
    db.execSQL("DROP TABLE IF EXISTS dish_info");
    db.execSQL("DROP TABLE IF EXISTS payorder_info");
    db.execSQL("DROP TABLE IF EXISTS payment_info");
    db.execSQL("DROP TABLE IF EXISTS user_info");
    db.execSQL("DROP TABLE IF EXISTS dishes_type_info");
    db.execSQL("DROP TABLE IF EXISTS room_info");
    db.execSQL("DROP TABLE IF EXISTS flavor_info");
    db.execSQL("DROP TABLE IF EXISTS image_info");
    onCreate(db);
  }
}
