/*
 * Builds the in-memory menu from two sources: SQLite tables read through the shared OrderDbHelper,
 * and XML .dat files under AppConfig.dataDir. loadAll is the full startup path. It loads dish
 * types and flavors from the database, copies device, payment and feature settings from caipu.dat
 * into AppConfig and SharedPreferences, and then loads dishes, whose cook codes resolve against
 * the flavors loaded earlier. After the dishes come units, featured lists, auxiliary tables,
 * payments and ID cards. loadDishes and loadDishTypes reload one menu's tables by appending a menu
 * id to the table name. Results go into the DishMenuData, AuxCache and DataSyncer objects taken
 * from DataStore, so every loader changes state shared with the rest of the app, and each XML
 * reader catches and logs its own exceptions.
 */
package app.menu.loader;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import bst.func;

import app.listeners.AppConfig;
import app.sync.DataSyncer;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeptInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.ImageInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;
import com.jaltavio.emenulib.vo.StaffInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MenuDataLoader
{
	/**
	 * Every use casts this to DishMenuData, so the store that DataStore returns must be of that
	 * type; it holds dishes, types, flavors, menus, set meals and featured lists.
	 */
	public final DishStore  dishStore;
	/**
	 * Staff cache. payload maps a staff id to a StaffInfo, source receives customer card numbers
	 * and helper receives staff card numbers; loadAuxData and loadIdCards fill them.
	 */
	public final DataSyncer userCache;
	/**
	 * loadAuxData fills it with departments, cook methods, cook types, refund reasons and seats;
	 * loadAll searches it for the saved desk code.
	 */
	public final AuxCache   auxCache;
	/**
	 * Image records keyed by image code, filled from the image_info table by loadImageInfos; a
	 * repeated code replaces the earlier record.
	 */
	public HashMap      imageInfos;
	/**
	 * Every database read in this class goes through this helper's readable database.
	 */
	public OrderDbHelper dbHelper;
	public static MenuDataLoader instance = null;

	/**
	 * Binds the three stores from DataStore and makes sure the process-wide OrderDbHelper exists.
	 * It creates the helper with func.appContext on first use, so all loaders share one helper.
	 */
	public MenuDataLoader()
	{
		dishStore    = DataStore.getInstance().getDishStore();
		userCache    = DataStore.getInstance().getMemberCache();
		auxCache     = DataStore.getInstance().getOrderCache();
		imageInfos   = null;
		dbHelper     = null;
		imageInfos   = new HashMap();
		if(OrderDbHelper.instance == null)
		{
			OrderDbHelper.instance = new OrderDbHelper(func.appContext);
		}
		dbHelper     = OrderDbHelper.instance;
	}

	/**
	 * Creates the loader on the first call; later calls return that same object.
	 */
	public static MenuDataLoader getInstance()
	{
		if(instance == null)
			instance = new MenuDataLoader();
		return instance;
	}

	/**
	 * getElementsByTagName searches all descendants in document order, not only direct children,
	 * so the first matching element anywhere below elem is used. Returns "" when elem is null, no
	 * element matches or the attribute is absent.
	 */
	public static String getChildAttr(Element elem, String tag, String attr)
	{
		if(elem != null)
		{
			NodeList list = elem.getElementsByTagName(tag);
			if(list.getLength() > 0)
			{
				Node first = list.item(0);
				Node value = first.getAttributes().getNamedItem(attr);
				if(value != null)
					return value.getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Returns "" when the node is null or lacks the attribute, so callers can chain equals, toInt
	 * and toFloat without their own null checks.
	 */
	public static String getAttr(Node node, String attr)
	{
		if(node != null)
		{
			Node value = node.getAttributes().getNamedItem(attr);
			if(value != null)
				return value.getNodeValue();
		}
		return "";
	}

	/**
	 * Reads the value of the first child node of the first matching descendant, which is the
	 * element's text when it begins with text. An empty element, a missing tag or a null elem
	 * gives "".
	 */
	public static String getChildText(Element elem, String tag)
	{
		if(elem != null)
		{
			NodeList list = elem.getElementsByTagName(tag);
			if(list.getLength() > 0)
			{
				Node first = list.item(0);
				if(first.getFirstChild() != null)
					return first.getFirstChild().getNodeValue();
			}
		}
		return "";
	}

	/**
	 * Null or empty input returns 0 without logging; text that does not parse is logged and also
	 * returns 0. For example "12.5" gives 12.5f and "abc" gives 0.
	 */
	public static float toFloat(String num)
	{
		if(!TextUtils.isEmpty(num))
		{
			try
			{
				return Float.parseFloat(num);
			}
			catch(Exception e)
			{
				Log.e("toFloat", e.toString());
			}
		}
		return 0F;
	}
	
	/**
	 * Same rules as toFloat. Integer.parseInt accepts no decimal point, so "3.0" is logged and
	 * becomes 0.
	 */
	public static int toInt(String num)
	{
		if(!TextUtils.isEmpty(num))
		{
			try
			{
				return Integer.parseInt(num);
			}
			catch(Exception e)
			{
				Log.e("toInteger", e.toString());
			}
		}
		return 0;
	}

	// 加载推荐新品
	public final ArrayList loadNewDishes()
	{
		// Rebuilds featuredDishes from the row codes in Dailynew.dat and flags each matching dish
		// as recommended-new. loadRecommendDishes uses the same list and both clear it first, so
		// the list holds only the result of whichever ran last, while the flags already set on the
		// dishes stay.
		int i;
		
		((DishMenuData)this.dishStore).featuredDishes.clear();
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder     = dbfactory.newDocumentBuilder();
			String fileName             = AppConfig.dataDir + "Dailynew.dat";
			File data                   = new File(fileName);
			Document doc                = builder.parse(data);
			Element root                = doc.getDocumentElement();
			NodeList list               = root.getElementsByTagName("row");
			for(i = 0; i < list.getLength(); i++)
			{
				Node node          = list.item(i);
				String code    = getAttr(node, "code");
				// A code with no loaded dish is skipped, so dishes must be in the store before
				// this runs.
				if(((DishMenuData)this.dishStore).findDish(code) != null)
				{
					((DishMenuData)this.dishStore).findDish(code).setRecommendNew(true);
					FoodInfo foodInfo = ((DishMenuData)this.dishStore).findDish(code);
				    ((DishMenuData)this.dishStore).featuredDishes.add(foodInfo);
				}
			}
		}
		catch(Exception e)
		{
			// A missing or malformed file ends the loop; dishes added before the failure stay in
			// the returned list.
			Log.e("client", e.toString());
		}
		return ((DishMenuData)this.dishStore).featuredDishes;
	}

	// 加载菜单推荐菜
	public final ArrayList loadRecommendDishes()
	{
		// Same flow as loadNewDishes, but it reads Recommend.dat and sets the plain recommend
		// flag.
		int i;
		
		((DishMenuData)this.dishStore).featuredDishes.clear();
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder	    = dbfactory.newDocumentBuilder();
			String fileName             = AppConfig.dataDir + "Recommend.dat";
			File data                   = new File(fileName);
			Document doc                = builder.parse(data);
			Element root                = doc.getDocumentElement();
			NodeList list               = root.getElementsByTagName("row");
			for(i = 0; i < list.getLength(); i++)
			{
				Node node          = list.item(i);
				String code    = getAttr(node, "code");
				if(((DishMenuData)this.dishStore).findDish(code) != null)
				{
					((DishMenuData)this.dishStore).findDish(code).setRecommend(true);
					FoodInfo foodInfo = ((DishMenuData)this.dishStore).findDish(code);
				    ((DishMenuData)this.dishStore).featuredDishes.add(foodInfo);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("client", e.toString());
		}
		return ((DishMenuData)this.dishStore).featuredDishes;
	}

	// 从数据库加载分类信息
	public final void loadDishTypes(String menuId)
	{
		((DishMenuData)this.dishStore).dishTypes.clear();
		try
		{
			// The table name is the base name with the menu id appended, so each menu has its own
			// type table.
			Cursor cursor = this.dbHelper.getReadableDatabase().query("dishes_type_info" + menuId, null, null, null, null, null, null);
			if(cursor.moveToFirst())
			{
				do
				{
					// Columns are read by position: code, name, alias, parent code, then the
					// integer that DishTypeInfo takes as its first argument.
					String code       = cursor.getString(0);
					String name       = cursor.getString(1);
					String alias      = cursor.getString(2);
					String parentCode = cursor.getString(3);
					int number        = cursor.getInt(4);
			        DishTypeInfo info = new DishTypeInfo(number, code, name, alias, parentCode);
			        ((DishMenuData)this.dishStore).addDishType(info);
				}while(cursor.moveToNext());
			}
			cursor.close();
			if(((DishMenuData)this.dishStore).dishTypes == null)
			{
				return;
			}
			@SuppressWarnings("unused")
			int j = ((DishMenuData)this.dishStore).dishTypes.size();
		}
		catch(Exception e)
		{
			// Any database failure is printed and swallowed; types added before it stay in
			// dishTypes.
			e.printStackTrace();
			return;
		}
	}

	// 加载全部菜单数据资源
	public final void loadAll()
	{
		// The order of steps matters. Types and flavors come from the database first, then
		// caipu.dat settings, image records, dishes filtered by week schedule, units, featured
		// lists, auxiliary files, payments and ID cards. Only the payment step wraps its query in
		// a try, so a failed query in the other database steps stops the rest of the method.
		int i;
		String flavorId;

		// Unlike loadDishTypes, this pass does not clear dishTypes, so addDishType receives these
		// rows on top of whatever the store already holds.
		Cursor cursor = dbHelper.getReadableDatabase().query("dishes_type_info", null, null, null, null, null, null);
		boolean success = cursor.moveToFirst();
		if(success)
		{
			do
			{
				String code       = cursor.getString(0);
				String name       = cursor.getString(1);
				String alias      = cursor.getString(2);
				String parentCode = cursor.getString(3);
				int number        = cursor.getInt(4);
				DishTypeInfo dt   = new DishTypeInfo(number, code, name, alias, parentCode);
				((DishMenuData)this.dishStore).addDishType(dt);
			}while(cursor.moveToNext());
		}
		cursor.close();
		if(((DishMenuData)this.dishStore).dishTypes != null)
			((DishMenuData)this.dishStore).dishTypes.size();

		// Flavors must be loaded before dish_info below, because each dish's cook codes are looked
		// up in this map.
		cursor = dbHelper.getReadableDatabase().query("flavor_info", null, null, null, null, null, null);
		if(cursor.moveToFirst())
		{
			do
			{
				try
				{
					// If reading the price columns or building the priced FlavorInfo throws, the
					// catch reads the row again and uses the constructor without price and price
					// state.
					flavorId         = cursor.getString(0);
					String name    = cursor.getString(1);
					String cate    = cursor.getString(2);
					// A value of 1 in column 3 marks a cook-style flavor; any other value clears
					// the flag.
					boolean isCookStyle = cursor.getInt(3) == 1;
					float price    = cursor.getFloat(4);
					String priceState    = cursor.getString(5);
					String cookState  = cursor.getString(6);
					FlavorInfo info = new FlavorInfo(flavorId, name, cate, isCookStyle, price, priceState, cookState);
					flavorId          = cursor.getString(0);
					// When a flavor id repeats, the first row is kept and later rows are ignored.
					if(!((DishMenuData)dishStore).flavors.containsKey(flavorId))
						((DishMenuData)dishStore).flavors.put(flavorId, info);
				}
				catch(Exception e)
				{
					flavorId         = cursor.getString(0);
					String name    = cursor.getString(1);
					String cate    = cursor.getString(2);
					boolean isCookStyle = cursor.getInt(3) == 1;
					String cookState  = cursor.getString(6);
					FlavorInfo info = new FlavorInfo(flavorId, name, cate, isCookStyle, cookState);
					flavorId          = cursor.getString(0);
					if(!((DishMenuData)dishStore).flavors.containsKey(flavorId))
						((DishMenuData)dishStore).flavors.put(flavorId, info);
					@SuppressWarnings("unused")
					String s = info.getViewName();
				}
			}while(cursor.moveToNext());
		}
		cursor.close();

		((DishMenuData)dishStore).menus.clear();
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 解析失败时跳过 POSFUNC 设置
		loadCaipu:
		{
			// root is assigned only inside the try, and the catch breaks out of the labelled
			// block, so the POSFUNC step below runs only after a successful parse.
			Element root;
			try
			{
				DocumentBuilder builder	= dbfactory.newDocumentBuilder();
				String fileName         = AppConfig.dataDir + "caipu.dat";
				File data               = new File(fileName);
				Document doc            = builder.parse(data);
				root   = doc.getDocumentElement();
				try
				{
					AppConfig.deviceName = getChildText(root, "devicename");
					AppConfig.dogNo      = getChildText(root, "dogno");
					AppConfig.compId     = getChildText(root, "compid");
				}
				catch(Exception e){}
				// Integer.parseInt throws on an empty or non-numeric idle value, and the empty
				// catch then leaves AppConfig.idleTime unchanged.
				try
				{
					AppConfig.idleTime   = Integer.parseInt(getChildText(root, "idle"));
				}
				catch(Exception e){}
				
				try
				{
					AppConfig.deskId 		   = getChildText(root, "TakeoutDesk");
					getChildText(root, "NeedTakeNumber");
				}
				catch(Exception e){}
				
				// In the I-CAN edition deskid becomes AppConfig.deskId. Other editions record it
				// as the last desk and as a desk entry instead, and they restore the last waiter.
				if(AppConfig.edition.equals("I-CAN"))
				{
					AppConfig.deskId     = getChildText(root, "deskid");
				}
				else
				{
					String deskCode 	= getChildText(root, "deskid");
					String waiterId	= getChildText(root, "user");
					CookMethodInfo desk   = new CookMethodInfo();
					desk.deskId     = deskCode;
					String pass     = getChildText(root, "pass");
					if(!deskCode.equals(""))
					{
						// lastDesk is set only when auxCache has an entry for the code; otherwise
						// it keeps its previous value.
						CookMethodInfo cookMethod = auxCache.find(deskCode);
						if(cookMethod != null){
							DataStore.getInstance().lastDesk = cookMethod;
						}
					}
					if(!waiterId.equals(""))
					{
						// An unknown waiter id becomes a new StaffInfo that uses the id as both id
						// and name. A known waiter gets its password replaced. Either way the
						// result becomes lastMember.
						StaffInfo member = userCache.getWaiterById(waiterId);
						if(member == null)
						{
							DataStore.getInstance().lastMember = new StaffInfo(waiterId ,waiterId, getChildText(root, "pass"));
						}
						else
						{
							member.password = getChildText(root, "pass");
							DataStore.getInstance().lastMember = member;
						}
					}
					if(!getChildText(root, "idle").equals(""))
					{
						try
						{
							@SuppressWarnings("unused")
							int num = Integer.parseInt(getChildText(root, "idle"));
						}
						catch(Exception e){}
					}
					
					// The desk entry is added to deskInfos only when deskid is not empty.
					if(!desk.deskId.equals(""))
						((DishMenuData)dishStore).deskInfos.add(desk);
				}
				// Both branches can leave deskId empty, and "0000" is then used as the fallback
				// desk.
				if(AppConfig.deskId.equals(""))
				{
					AppConfig.deskId = "0000";
				}
				try
				{
					AppConfig.msid = getChildText(root, "iwxshopid");
					AppConfig.signKey = getChildText(root, "iwxapikey");
				}
				catch(Exception e){}

				try
				{
					getChildText(root, "PayChannel");
					AppConfig.iBoxApiKey = getChildText(root, "iBoxApiKey");
					AppConfig.iBoxAppCode= getChildText(root, "iBoxAppCode");
					AppConfig.iBoxMd5Key = getChildText(root, "iBoxMD5key");
					AppConfig.localShopId= getChildText(root, "LocalShopid");
				}
				catch(Exception e){}

				try
				{
					getChildText(root, "LCSTOREID");
					getChildText(root, "LCAPPID");
					getChildText(root, "LCAPPKEY");
				}
				catch(Exception e){}
				
				// SelfOrderDish is read only while the setting is still 0, so a nonzero value set
				// earlier is kept; a missing or non-numeric entry leaves it at 0.
				if(AppConfig.selfOrderDish == 0)
				{
					try
					{
						AppConfig.selfOrderDish = Integer.parseInt(getChildText(root, "SelfOrderDish"));
						Log.e("------------自助模式", String.valueOf(AppConfig.selfOrderDish));
					}
					catch(Exception e){}
				}
				try
				{
					// Each flag is true only for the exact text "1".
					AppConfig.customerRfid     = getChildText(root, "customer_rfid").equals("1");
					AppConfig.staffRfid        = getChildText(root, "staff_rfid").equals("1");
				}
				catch(Exception e){}
				
				try
				{
					getChildText(root, "SetMealNotify").equals("1");
				}
				catch(Exception ex){}
				
				try
				{
					getChildText(root, "DepositVerification").equals("1");
				}
				catch(Exception ex){}
				
				try
				{
					// toInt already turns a missing or bad count into 0.
					AppConfig.sendCount =  toInt(getChildText(root, "SendCount"));
					AppConfig.sendCountMsg = getChildText(root, "SendCountMsg");
				}
				catch(Exception e){ AppConfig.sendCount = 0;}
				
				try
				{
					if(!getChildText(root, "iwxcard").equals("2"))
					{
						getChildText(root, "iwxcard").equals("1");
					}
				}
				catch(Exception e){}
				
				try
				{
					toFloat(getChildText(root, "NoPassAmt"));
				}
				catch(Exception e){}
				
				try
				{
					if(!getChildText(root, "idle").equals(""))
					{
						Integer.parseInt(getChildText(root, "idle"));
					}

				}catch (Exception e){}
				
				try
				{
					// SendClose is an attribute of the first opt element, not element text. Any
					// value other than "1", including an absent attribute, clears the flag.
					String send = getChildAttr(root, "opt", "SendClose");
					if(send.equals("1"))
					{
						AppConfig.sendClose = true;
					}
					else
					{
						AppConfig.sendClose = false;
					}
				}
				catch(Exception e){}
				
				try
				{
					int caipAge = toInt(getChildAttr(root, "datage", "caip"));
					int kouwAge = toInt(getChildAttr(root, "datage", "kouw"));
					int cateAge = toInt(getChildAttr(root, "datage", "cate"));
					int zuotAge = toInt(getChildAttr(root, "datage", "zuot"));
					int unitsAge = toInt(getChildAttr(root, "datage", "units"));
					int bomAge = toInt(getChildAttr(root, "datage", "bom"));
					
				}catch (Exception e){}

				// Each caipu element becomes a DishInfo added to menus, which was cleared above; a
				// price that does not parse becomes 0.
				NodeList nList  = root.getElementsByTagName("caipu"); // 获取菜谱
				DishInfo menu   = null;
				for(i = 0; i < nList.getLength(); i++)
				{
					menu          = new DishInfo();
					Node node     = nList.item(i);
					String name   = node.getTextContent();
					menu.id       = getAttr(node, "id");
					menu.name     = getAttr(node, "name");
					String img    = getAttr(node, "url");
					menu.price    = toFloat(getAttr(node, "price"));
					menu.gdsid    = getAttr(node, "gdsid");
					((DishMenuData)dishStore).menus.add(menu);
				}
				NodeList htmcxNodes = root.getElementsByTagName("htmcx");
				for(i = 0; i < htmcxNodes.getLength(); i++)
				{
					Node node = htmcxNodes.item(i);
					String text = node.getTextContent();
					if(!getAttr(node, "p1").equals(""));
					if(!getAttr(node, "p2").equals(""));
					String url=getAttr(node, "url");
				}

				// Meal times map the element text to its id attribute; two entries with the same
				// text keep only the later id.
				NodeList mealTimeNodes = root.getElementsByTagName("canb");
				for(i = 0; i < mealTimeNodes.getLength(); i++)
				{
					Node node     = mealTimeNodes.item(i);
					String mealTime   = node.getTextContent();
					String mealTimeId    = getAttr(node, "id");
					DataStore.getInstance().mealTimes.put(mealTime, mealTimeId);
				}
			}
			catch(Exception e)
			{
				// Any exception abandons the remaining settings, menus and meal times and jumps
				// past the block; entries already added stay.
				Log.e("loadCaipuData", e.toString());
				break loadCaipu;
			}

			try
			{
				if(func.appContext != null)
				{
					// POSFUNC is a text list of feature names, and each flag is a substring test.
					// "Order" also matches inside "PreOrder", so a value of just "PreOrder" turns
					// on diancai, wodecaidan and preorder.
					String function = getChildText(root, "POSFUNC");
					// Mode 0 is Context.MODE_PRIVATE.
					SharedPreferences preferences = func.appContext.getSharedPreferences("yunPOS", 0);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("POSFUNC", function);
					editor.putBoolean("jiesuan", function.contains("CheckOut"));      // 结算功能
					editor.putBoolean("shoukuan", function.contains("Payment"));      // 收款功能
					editor.putBoolean("kuaican", function.contains("FastFood"));      // 快餐功能
					editor.putBoolean("xiandian", function.contains("DishFirst"));    // 现点现做功能
					editor.putBoolean("huiyuan", function.contains("Member"));        // 会员功能
					editor.putBoolean("jiaohao", function.contains("Queue"));         // 叫号功能
					editor.putBoolean("diancai", function.contains("Order"));         // 点菜功能
					editor.putBoolean("wodecaidan", function.contains("Order"));      // 我的菜单
					editor.putBoolean("preorder", function.contains("PreOrder"));     // 预定功能
					editor.putBoolean("login", true);
					// Shop id and API key are written only when non-empty, so an absent entry
					// keeps the value already stored.
					if(!AppConfig.msid.equals(""))
					{
						editor.putString("iwxshopid", AppConfig.msid);
					}
					if(!AppConfig.signKey.equals(""))
					{
						editor.putString("iwxapikey", AppConfig.signKey);
					}
					// commit writes synchronously before menu_id is read back; menuId becomes ""
					// when nothing is stored.
					editor.commit();
					AppConfig.menuId = preferences.getString("menu_id", "");
				}
			}
			catch(Exception e)
			{

			}
		}
		
		// Image records load before the dishes, but each dish below still builds its own ImageInfo
		// from its id.
		loadImageInfos();

		// Columns by position: 0 id, 7 type id, 9 cook codes, 13 cook prices, 15 and 16 English
		// and Japanese names, 18 gross profit. Columns 19 to 21 are read only when the table has
		// that many columns.
		cursor = dbHelper.getReadableDatabase().query("dish_info", null, null, null, null, null, null); // 读取菜品信息
		if(cursor.moveToFirst())
		{
			do
			{
				String id   = cursor.getString(0);
				// Image names come from the dish id: id "A01" gives "A01.bmp" and thumbnail
				// "A01t.bmp", and every numeric field is 0.
				ImageInfo imageInfo = new ImageInfo(id, cursor.getString(0) + ".bmp", 0L, 0L, id + "t.bmp", 0L, 0L);
				
				String typeId   = cursor.getString(7);
				FoodInfo dish = new FoodInfo(
						id,
						cursor.getString(1),
						cursor.getString(2),
						cursor.getString(3),
						cursor.getString(4),
						cursor.getString(5),
						cursor.getFloat(6),
						cursor.getInt(8) == 1,
						cursor.getFloat(11),
						cursor.getInt(10),
						imageInfo,
						cursor.getFloat(17));
				dish.mZuofs = cursor.getString(9);
				
				// 英文、日文名称
				dish.setNameEn(cursor.getString(15));
				dish.setNameJp(cursor.getString(16));
				//毛利率
				try {
					// Gross profit can be unreadable in some tables; the failure is ignored and
					// the dish is stored without it.
					dish.setGrossProfit(cursor.getFloat(18));
				}
				catch(Exception ex){}
				
				// A null price list becomes "" so the split below never receives null.
				if(cursor.getString(13) != null)
				{
					dish.mZuofPrices = cursor.getString(13);
				}
				else
				{
					dish.mZuofPrices = "";
				}
				if(cursor.getColumnCount() > 19 && cursor.getString(19) != null)
				{
					dish.setmWeekSchedule(cursor.getString(19));
				}
				else
				{
					dish.setmWeekSchedule("");
				}
				// 最低订购和限量
				if(cursor.getColumnCount() > 20 && cursor.getFloat(20)>1)
				{
					// On this path a minimum of 1 or less counts as none: 1 becomes 0 and 2.5 is
					// kept. A limit counts only when it is above 0.
					dish.setMinQty(cursor.getFloat(20));
				}
				else
				{
					dish.setMinQty(0);
				}
				if(cursor.getColumnCount() > 21 && cursor.getFloat(21)>0)
				{
					dish.setLimitQty(cursor.getFloat(21));
				}
				else
				{
					dish.setLimitQty(0);
				}
				//添加修改数据
				if(dish.mZuofs.length() > 0)
				{
					// Cook codes and prices are parallel comma lists, and each price entry has the
					// form price;tag. With codes "A,B" and prices "2.5;1,3", A gets 2.5 with tag
					// "1" and B gets 3 with the default tag "0". Codes beyond the end of the price
					// list get 0.
					String cookCodes[] = dish.mZuofs.split(",");
					String cookPrices[]= dish.mZuofPrices.split(",");
					for(i = 0; i < cookCodes.length; i++)
					{
						FlavorInfo flavor = null;
						if(((DishMenuData)dishStore).flavors.containsKey(cookCodes[i]))
						{
							flavor = ((DishMenuData)dishStore).flavors.get(cookCodes[i]);
						}
						if(flavor != null)
						{
							Float price  = 0.0F;
							String tag = "0";
							if(i < cookPrices.length){
								String[] array = cookPrices[i].split(";");
								price = toFloat(array[0]);
								if(array.length >= 2){
									tag = array[1];
								}
							}
							dish.addCookInfo(flavor.getId(), flavor.getName(), price, tag);
						}
						else
						{
							// A code missing from flavors is still added. It uses the code as both
							// id and name, takes its listed price and gets tag "0".
							dish.addCookInfo(cookCodes[i], cookCodes[i], i < cookPrices.length ? toFloat(cookPrices[i].split(";")[0]) : 0.0F, "0");
						}
					}
				}
				// Schedules shorter than five characters, including the empty string stored for
				// null, never filter a dish out. A longer schedule lists the dish only when the
				// character for today, in GMT+8, is '1'; one too short to hold today's hides it.
				if(dish.getmWeekSchedule().length() >= 5)
				{
					int index;
					// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the switch shifts
					// it so that 0 is Monday and 6 is Sunday. On a Wednesday (4) the index is 2,
					// so schedule "1110000" lists the dish and "1100000" does not.
					Calendar cal = Calendar.getInstance();
					cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
					index = cal.get(Calendar.DAY_OF_WEEK);
					switch(index){
						case 1:
							index = 6;
							break;
						case 2:
							index = 0;
							break;
						case 3:
							index = 1;
							break;
						case 4:
							index = 2;
							break;
						case 5:
							index = 3;
							break;
						case 6:
							index = 4;
							break;
						case 7:
							index = 5;
							break;
					}
					if(index < dish.getmWeekSchedule().length() && dish.getmWeekSchedule().charAt(index) == '1')
					{
						((DishMenuData)dishStore).putDish(typeId, dish);
						Log.e("client", index + "WeekSchedule: " + dish.getmWeekSchedule());
					}
				}
				else
				{
					((DishMenuData)dishStore).putDish(typeId, dish);
				}
			}while(cursor.moveToNext());
		}
		cursor.close();
		// The order is required. loadAuxData adds default units only to dishes still lacking units
		// after loadUnits, and the featured lists need dishes already in the store.
		loadUnits();
		loadRecommendDishes();
		// Because loadNewDishes runs second, featuredDishes ends up holding the new-dish list.
		loadNewDishes();
		loadAuxData();
		try
		{
			// The payment list is built fresh and then replaces the store's list. If the loop
			// fails, the assignment is skipped and the old list stays.
			Cursor c = dbHelper.getReadableDatabase().query("payment_info", null, null, null, null, null, null);
			ArrayList payments = new ArrayList();
			if(c.moveToFirst())
			{
				do
				{
					String id   = c.getString(0);
					String name = c.getString(1);
					PaymentInfo payment = new PaymentInfo(id, name);
					payment.type = c.getString(2);
					payments.add(payment);
				}
				while(c.moveToNext());
			}
			((DishMenuData)DataStore.getInstance().getDishStore()).payments = payments;
			c.close();
		}catch(Exception ex)
		{

		}
		// ID cards load after loadAuxData, so the staff map is already filled when card numbers
		// are checked against it.
		loadIdCards();
		new BackgroundTask(0, this).start();
	}
	

	// 加载辅助数据资源
	public final void loadAuxData()
	{
		// Each section parses its own file inside its own try, so a missing file skips only that
		// section. Most tables are keyed by the f1 attribute, and a repeated key keeps the first
		// record.
		AuxCache cache = auxCache;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// 部门
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "ssdept.dat";
			NodeList nList          = builder.parse(new File(fileName)).getDocumentElement().getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Node node     = nList.item(i);
				String code   = getAttr(node, "f1");
				String name   = getAttr(node, "f2");
				DeptInfo dept = new DeptInfo(code, name);
				String key    = getAttr(node, "f1");
				TreeMap depts = cache.depts;
				if(!depts.containsKey(key))
					depts.put(key, dept);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}

		// 做法
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "zuot.dat";
			NodeList nList          = builder.parse(new File(fileName)).getDocumentElement().getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Node node       = nList.item(i);
				String code     = getAttr(node, "f1");
				String name     = getAttr(node, "f2");
				String extra    = getAttr(node, "f3");
				// toInt turns a missing or non-numeric type into 0.
				int type        = toInt(getAttr(node, "f4"));
				String typeCode = getAttr(node, "f5");
				CookMethodInfo cookMethod = new CookMethodInfo(type, code, name, extra, typeCode);
				String key      = getAttr(node, "f1");
				TreeMap cookMethods = cache.cookMethods;
				if(!cookMethods.containsKey(key))
					cookMethods.put(key, cookMethod);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}

		// 做法类型
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "zuotlx.dat";
			NodeList nList          = builder.parse(new File(fileName)).getDocumentElement().getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Node node = nList.item(i);
				getAttr(node, "f1");
				getAttr(node, "f2");
				// Every cook type entry is the same CookType(2); only the f1 key differs between
				// entries.
				CookType cookType = new CookType(2);
				String key = getAttr(node, "f1");
				TreeMap cookTypes = cache.cookTypes;
				if(!cookTypes.containsKey(key))
					cookTypes.put(key, cookType);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}

		// 退菜原因
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "tuidyy.dat";
			NodeList nList          = builder.parse(new File(fileName)).getDocumentElement().getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Node node     = nList.item(i);
				String code   = getAttr(node, "f1");
				String name   = getAttr(node, "f2");
				String type   = getAttr(node, "f3");
				RefundInfo refund = new RefundInfo(code, name, type);
				// Refund keys join type and code: type "A" with code "01" gives "A01", so equal
				// codes under different types are kept apart.
				String key    = getAttr(node, "f3") + getAttr(node, "f1");
				TreeMap refunds = cache.refunds;
				if(!refunds.containsKey(key))
					refunds.put(key, refund);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}
		
		//读取座位
		try
		{
			DocumentBuilder builder = factory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "caipu.dat";
			File file              = new File(fileName);
			Document doc            = builder.parse(file);
			Element root            = doc.getDocumentElement();
			Node node;
			NodeList nList = root.getElementsByTagName("seat"); // 获取坐位
			for(int i = 0; i < nList.getLength(); i++)
			{
				node = nList.item(i);
				String id = getAttr(node, "id");
				String name = getAttr(node, "name");
				// Seats use a plain put, so a repeated id keeps the last name.
				cache.seats.put(id, name);
			}
			try
			{
				// If either scale is missing or non-numeric, both fall back to 1.0. This includes
				// a ScaleMid that parsed before ScaleLarge failed.
				AppConfig.scaleMid   = Float.parseFloat(getChildAttr(root, "opt", "ScaleMid"));
				AppConfig.scaleLarge = Float.parseFloat(getChildAttr(root, "opt", "ScaleLarge"));
			}
			catch(Exception e)
			{
				AppConfig.scaleMid   = 1.0F;
				AppConfig.scaleLarge = 1.0F;
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}
		
		// Gives every dish at least its base unit at its base price. A dish sold by 例 that has no
		// units also gets 中 and 大, priced by the scales. At price 20 with ScaleMid 1.5 and
		// ScaleLarge 2 they cost 30 and 40. With both scales at 1.0 or below, no sizes are added.
		for(FoodInfo dish : ((DishMenuData)dishStore).getAllDishes())
		{
			int size = dish.getUnits().size();
			if(size > 0)
			{
				if(dish.getUnitInfo(dish.getUnit()) == null)
					dish.addUnitInfo(dish.getUnit(), dish.getUnit(), dish.getPrice());
			}
			else
			{
				dish.addUnitInfo(dish.getUnit(), dish.getUnit(), dish.getPrice());
				if(dish.getUnit().equals("例") && (AppConfig.scaleMid > 1.0F || AppConfig.scaleLarge > 1.0F))
				{
					dish.addUnitInfo(dish.getUnit(), dish.getUnit(), dish.getPrice());
					dish.addUnitInfo("中", "中", dish.getPrice() * AppConfig.scaleMid);
					dish.addUnitInfo("大", "大", dish.getPrice() * AppConfig.scaleLarge);
				}
			}
		}
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder    = dbfactory.newDocumentBuilder();
			String fileName            = AppConfig.dataDir + "yonghxx.dat";
			File file                 = new File(fileName);
			Document doc               = builder.parse(file);
			Element root               = doc.getDocumentElement();
			Node node;
			NodeList nList             = root.getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				node                   = nList.item(i);
				String id              = getAttr(node, "f1");
				String name              = getAttr(node, "f2");
				String password            = getAttr(node, "f3");
				StaffInfo member       = new StaffInfo(id, name, password);
				id                     = getAttr(node, "f1");
				// The staff map is keyed by staff id, and a repeated id keeps the first record.
				HashMap<String, StaffInfo> map = ((HashMap)userCache.payload);
				if(!map.containsKey(id))
					map.put(id, member);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}
	}

	/**
	 * Reloads dishes for one menu from dish_info with the menu id appended. It differs from the
	 * dish pass in loadAll: it reads no gross profit, stores every dish whatever its week
	 * schedule, keeps any non-null minimum or limit as read, and gives unknown cook codes price 0.
	 */
	public final void loadDishes(String menuId)
	{
		((DishMenuData)dishStore).foodMap.clear();
		Cursor cursor = null;
		try
		{
			loadImageInfos();
			cursor = dbHelper.getReadableDatabase().query("dish_info" + menuId, null, null, null, null, null, null);
			if(cursor.moveToFirst())
			{
				do
				{
					String id = cursor.getString(0);
					ImageInfo imageInfo = new ImageInfo(
															id, 
															cursor.getString(0) + ".bmp", 
															0L, 
															0L, 
															id + "t.bmp", 
															0L, 
															0L);
					
					String typeId = cursor.getString(7);
					FoodInfo dish = new FoodInfo(
							id,
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							cursor.getString(5),
							cursor.getFloat(6),
							cursor.getInt(8) == 1,
							cursor.getFloat(11),
							cursor.getInt(10),
							imageInfo,
							cursor.getFloat(17));
					dish.mZuofs = cursor.getString(9);

					dish.setNameEn(cursor.getString(15));
					dish.setNameJp(cursor.getString(16));
					
					if(cursor.getString(13) != null)
					{
						dish.mZuofPrices = cursor.getString(13);
					}
					else
					{
						dish.mZuofPrices = "";
					}
					if(cursor.getColumnCount() > 19 && cursor.getString(19) != null)
					{
						dish.setmWeekSchedule(cursor.getString(19));
					}
					else
					{
						dish.setmWeekSchedule("");
					}
					// 最低订购和限量
					if(cursor.getColumnCount() > 20 && cursor.getString(20) != null)
					{
						dish.setMinQty(cursor.getFloat(20));
					}
					else
					{
						dish.setMinQty(0);
					}
					if(cursor.getColumnCount() > 21 && cursor.getString(21) != null)
					{
						dish.setLimitQty(cursor.getFloat(21));
					}
					else
					{
						dish.setLimitQty(0);
					}
					//添加修改数据
					if(dish.mZuofs.length() > 0)
					{
						int index;
						String cookCodes[] = dish.mZuofs.split(",");
						String cookPrices[]= dish.mZuofPrices.split(",");
						for(index = 0; index < cookCodes.length; index++)
						{
							FlavorInfo flavor = null;
							if(((DishMenuData)dishStore).flavors.containsKey(cookCodes[index]))
							{
								flavor = ((DishMenuData)dishStore).flavors.get(cookCodes[index]);
							}
							if(flavor != null)
							{
								Float price  = 0.0F;
								String tag = "0";
								if(index < cookPrices.length){
									String[] array = cookPrices[index].split(";");
									price = toFloat(array[0]);
									if(array.length >= 2){
										tag = array[1];
									}
								}
								dish.addCookInfo(flavor.getId(), flavor.getName(), price, tag);
							}
							else
							{
								dish.addCookInfo(cookCodes[index], cookCodes[index], 0.0F, "0");
							}
						}
					}
					((DishMenuData)dishStore).putDish(typeId, dish);
				}while(cursor.moveToNext());
			}
			// Units and featured lists are rebuilt for the new dishes; auxiliary data and payments
			// are not reloaded here.
			cursor.close();
			loadUnits();
			loadRecommendDishes();
			loadNewDishes();
			return;
		}
		catch(Exception e)
		{
			// On failure the dishes stored so far remain, and the cursor is closed if it was
			// opened.
			e.printStackTrace();
			if(cursor != null) cursor.close();
			return;
		}
	}

	// 加载顾客卡和员工卡列表
	@SuppressWarnings("unchecked")
	public final void loadIdCards()
	{
		String code;

		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// Customer cards and then staff cards are read in one try, so if the customer file fails
		// the staff file is never read.
		try
		{
			DocumentBuilder builder	= dbfactory.newDocumentBuilder();

			String fileName 			= AppConfig.dataDir + "customer_idcard.dat";
			File data 					= new File(fileName);
			Document doc 				= builder.parse(data);
			Element rootNode 			= doc.getDocumentElement();
			NodeList eleRow 			= rootNode.getElementsByTagName("row");
			for(int i = 0; i < eleRow.getLength(); i++)
			{
				Node row 				= eleRow.item(i);
				code 				= getAttr(row, "code");
				// The card number is the row's text; a row with no child gives null, and null is
				// then used as the map key.
				String cardNo				= row.getFirstChild() != null ? row.getFirstChild().getNodeValue() : null;
				// A card number equal to a staff id already in payload is skipped. Any other card
				// maps its number to the code attribute, in source for customers and in helper for
				// staff.
				if(!((HashMap<String, StaffInfo>)userCache.payload).containsKey(cardNo))
					((HashMap)userCache.source).put(cardNo, code);
			}

			fileName 			= AppConfig.dataDir + "staff_idcard.dat";
			data 				= new File(fileName);
			doc 				= builder.parse(data);
			rootNode 			= doc.getDocumentElement();
			eleRow 				= rootNode.getElementsByTagName("row");
			for(int i = 0; i < eleRow.getLength(); i++)
			{
				Node row 		= eleRow.item(i);
				code 		= getAttr(row, "code");
				String cardNo		= row.getFirstChild() != null ? row.getFirstChild().getNodeValue() : null;
				if(!((HashMap<String, StaffInfo>)userCache.payload).containsKey(cardNo))
					((HashMap)userCache.helper).put(cardNo, code);
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}
	}

	// 加载图片信息
	public final void loadImageInfos()
	{
		// No exception handling here, so a failed query propagates to the caller: loadDishes
		// catches it and loadAll does not.
		Cursor cursor = dbHelper.getReadableDatabase().query("image_info", null, null, null, null, null, null);
		if(cursor.moveToFirst())
			do
			{
				String code         = cursor.getString(0);
				// Columns 0, 1, 4, 7, 2, 5 and 8 go to the ImageInfo constructor in that order.
				ImageInfo imageInfo = new ImageInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(4), cursor.getLong(7), cursor.getString(2), cursor.getLong(5), cursor.getLong(8));
				imageInfos.put(code, imageInfo);
			}
			while(cursor.moveToNext());
		cursor.close();
		return;
	}

	// 加载套餐信息
	public final void loadSetMeals()
	{
		((DishMenuData)dishStore).setMeals.clear();
		// Each stBom.dat record is one set meal, and its f2 attribute lists the meal's dishes; a
		// record whose dishes are not found adds nothing.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			String fileName         = AppConfig.dataDir + "stBom.dat";
			File data               = new File(fileName);
			Document doc            = builder.parse(data);
			Element root            = doc.getDocumentElement();
			NodeList nList          = root.getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				SetMealInfo setmeal = null;
				Node node  = nList.item(i);
				String items = getAttr(node, "f2");
				String segments[] = items.split(";");
				setmeal = new SetMealInfo();
				ArrayList foods = new ArrayList();
				// A single segment names one dish: the whole of f2 when it has no comma, otherwise
				// the text before the first comma. An unknown code skips the record.
				if(segments.length == 1)
				{
					setmeal.hasMultiple = false;
					if(!items.contains(","))
					{
						String code         = items;
						FoodInfo food     = ((DishMenuData)dishStore).findDish(code);
						if(food == null)
							continue;
						try
						{
							// setCanReplaceUnit changes the shared dish object, so a dish used in
							// several set meals keeps the value from the last record.
							food.setCanReplaceUnit(getAttr(node, "f9"));
						}
						catch(Exception ignored)
						{
						}
						DeskDishInfo line    = new DeskDishInfo(food);
						try
						{
							// Price f7 sets both the set-meal price and the line price, and then
							// the unit from f9. A non-numeric price skips all three, so the unit
							// is not set either.
							float price  = Float.parseFloat(getAttr(node, "f7"));
							line.setMtaocanPrice(price);
							line.setmPrice(price);
							line.setmUnit(getAttr(node, "f9"));
						}
						catch(Exception ignored)
						{
						}
						foods.add(line);
					}
					else
					{
						String code         = items.substring(0, items.indexOf(","));
						FoodInfo food     = ((DishMenuData)dishStore).findDish(code);
						if(food == null)
							continue;
						try
						{
							food.setCanReplaceUnit(getAttr(node, "f9"));
						}
						catch(Exception ignored)
						{
						}
						DeskDishInfo line    = new DeskDishInfo(food);
						try
						{
							float price = Float.parseFloat(getAttr(node, "f7"));
							line.setMtaocanPrice(price);
							line.setmPrice(price);
							line.setmUnit(getAttr(node, "f9"));
						}
						catch(Exception ignored)
						{
						}
						foods.add(line);
					}
				}
				else
				{
					// Segments separated by ; each read code,qty,unit,price,addAmt,flag. For
					// "D1,2,份,15,3,1;D2,1,份,12,0,0", D1 is priced 15 with add amount 3 and count
					// 2, and D2 is priced 12 with count 0 because its flag is not 1.
					setmeal.hasMultiple = true;
					for(int j = 0; j < segments.length; j++)
					{
						String fields[] = segments[j].split(",");
						try
						{
							String code         = fields[0];
							FoodInfo food     = ((DishMenuData)dishStore).findDish(code);
							if(food == null)
							{
								continue;
							}
							// A non-numeric quantity, or a segment with fewer than three fields,
							// throws to the outer catch and drops only that segment.
							food.setCanReplaceDishQty(Float.parseFloat(fields[1]));
							food.setCanReplaceUnit(fields[2]);
							DeskDishInfo line    = new DeskDishInfo(food);
							try
							{
								float price  = Float.parseFloat(fields[3]);
								line.setMtaocanPrice(price);
								line.setmPrice(price);
								line.setmUnit(fields[2]);
							}
							catch(Exception ignored)
							{
							}
							try
							{
								float addAmt = Float.parseFloat(fields[4]);
								line.setmAddAmt(addAmt);
							}
							catch(Exception ignored)
							{
							}
							try
							{
								if(fields[5].equals("1"))
								{
									float count = Float.parseFloat(fields[1]);
									line.setmCount(count);
								}
								else
								{
									float count = 0.0F;
									line.setmCount(count);
								}
							}
							catch(Exception ignored)
							{
							}
							foods.add(line);
						}
						catch(Exception e)
						{
						}
					}
				}
				// A record where no dish resolved adds no set meal.
				if(foods.size() != 0)
				{
					try
					{
						@SuppressWarnings("unused")
						int num1 = Integer.parseInt(getAttr(node, "f5"));
					}
					catch(Exception e)
					{
					}
					setmeal.name = getAttr(node, "f1");
					setmeal.dishes = foods;
					// A missing or non-numeric f3 throws out of the loop to the outer catch, so
					// later records are not loaded.
					setmeal.count = Float.parseFloat(getAttr(node, "f3"));
					((DishMenuData)dishStore).setMeals.add(setmeal);
				}
			}
		}
		catch(Exception e)
		{
			Log.e("client", e.toString());
		}
		return;
	}

	// 加载单位列表
	public final void loadUnits()
	{
		// Each stUnits.dat record adds unit f1, name f2 and price f4 to the dish whose code is f3.
		// The base unit is added before the first extra unit so it stays selectable: a dish at 18
		// per 份 with a record for 大 at 28 ends up with both.
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		try
		{
			DocumentBuilder builder = dbfactory.newDocumentBuilder();
			String fileName              = AppConfig.dataDir + "stUnits.dat";
			File data               = new File(fileName);
			Document doc            = builder.parse(data);
			Element root            = doc.getDocumentElement();
			NodeList nList          = root.getElementsByTagName("record");
			for(int i = 0; i < nList.getLength(); i++)
			{
				Node node             = nList.item(i);
				FoodInfo food         = ((DishMenuData)dishStore).findDish(getAttr(node, "f3"));
				if(food != null)
				{
					if(food.getUnits().size() == 0)
						food.addUnitInfo(food.getUnit(), food.getUnit(), food.getPrice());
					// A bad price throws out of the loop; later records are skipped and the stack
					// trace is printed.
					float price       = Float.valueOf(getAttr(node, "f4")).floatValue();
					food.addUnitInfo(getAttr(node, "f1"), getAttr(node, "f2"), price);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
