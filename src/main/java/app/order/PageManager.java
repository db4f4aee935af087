/*
 * Reads interface.xml into a list of Section pages plus an optional top bar and category strip,
 * and scales each button rectangle from the design size in the file to the device's landscape
 * size. It then drives those pages inside a ScrollLayout. loadLayout fills forms, refreshLayout
 * gives every section a fresh container in the same order, and updateCurrentLayout scrolls to
 * currentIndex and attaches the bar and the category strip. As the user pages, onPageSelected
 * moves currentForm, attaches only the pages around the shown one, and redraws count and stock
 * badges from the current desk in DataStore. Button presses reach dispatchAction, which picks an
 * action by substring match on the sender text; all of this state lives on the one instance that
 * getInstance creates.
 */
package app.order;

import android.view.Gravity;
import android.graphics.Color;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bst.func;

import app.cover.CaipItem;
import app.cover.CoverItem;
import app.cover.Section;
import app.dialog.FbsmartClient;
import app.desk.TaskHolder;
import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.scroll.PageChangeListener;
import app.ui.OrderTask;
import app.ui.DialogManager;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishStockInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.LoginDialog;
import app.callback.ActionCallback;
import app.menu.loader.MenuDataLoader;
import app.util.Formats;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.ScreenCaipActivity;
import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;
import com.jaltavio.emenupad.custom.TairyoReservActivity;
import com.jaltavio.emenupad.view.ScrollLayout;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

import io.sentry.Sentry;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds the cover pages from interface.xml and handles the actions of their buttons.
 */
public final class PageManager implements PageChangeListener {
    /**
     * Index of the page the ScrollLayout shows. It is compared with a section's groupCount, which
     * is that section's position in forms, so both must be kept in step whenever forms is rebuilt.
     */
    public int currentIndex;
    /**
     * Sections in page order. refreshLayout appends one container per entry in this same order, so
     * index i here is page i on screen. The list stays null until getInstance or clearForms
     * assigns one.
     */
    public ArrayList forms;
    /**
     * Design width read from ScreenWidth in interface.xml; loadLayout divides the device's long
     * side by it to get scaleX.
     */
    public int screenWidth;
    public int screenHeight;
    /**
     * Number of FormN elements loadLayout looks for, read from FormCnt. It can differ from
     * forms.size(): a category form can expand into several pages, and a missing FormN adds none.
     */
    public int formCount;
    /**
     * Text taken from between the parentheses of each Screensavers action, filled by loadLayout.
     */
    public final ArrayList screensavers;
    /**
     * Time value read from the Screensavers element; it stays 0 when that element is absent.
     */
    public int screensaverTime;

    /**
     * Shared instance set by getInstance. clearForms and refreshTableButtons are static and work
     * on this instance, not on a receiver, so they need it to exist first.
     */
    public static PageManager instance = null;
    /**
     * Host activity, used as the Context for every view, dialog and Intent. It must be set before
     * refreshLayout, updateCurrentLayout or dispatchAction run.
     */
    public CoverActivity activity;

    /**
     * Cast to ScrollLayout wherever it is used, so it must be one. It holds one page container per
     * section.
     */
    public View scrollLayout = null;
    /**
     * View the bar section draws into. refreshLayout casts it to AbsoluteLayout,
     * updateCurrentLayout sets its height, and onPageSelected shows or hides it per page.
     */
    public View barView = null;

    /**
     * Bar and category sections built from FormBar and FormCate. They are kept outside forms, so
     * they never count as pages.
     */
    public Section barForm = null;
    public Section cateForm = null;

    /**
     * Section of the page on screen. loadLayout sets it to the form whose title equals MainForm,
     * and switchForm and onPageSelected move it.
     */
    public Section currentForm;
    /**
     * DeskNo text from interface.xml, empty until loadLayout reads it.
     */
    public String deskNo;

    /**
     * Dish store taken once from DataStore when the manager is built. dispatchAction and
     * onPageSelected cast it to DishMenuData for dish lookups and stock.
     */
    public final DishStore dataService;

    /**
     * forms is not created here. getInstance assigns it before loadLayout, because loadLayout
     * starts with clearForms, which iterates instance.forms at once.
     */
    public PageManager() {
        this.currentIndex = 0;
        this.formCount = 0;
        this.deskNo = "";
        this.screensavers = new ArrayList();
        this.screensaverTime = 0;
        this.dataService = DataStore.getInstance().getDishStore();
    }

    /**
     * Sums counts over the current desk's dish entries whose state is 101 and whose dish id equals
     * the given entry's id. The given entry supplies only its id; its own count is not added
     * separately. For example, two such entries with counts 2 and 1.5 give 3.5, and no match gives
     * 0.
     */
    public static float sumDishCount(DeskDishInfo deskDishInfo) {
        float dishCount = 0.0f;
        Iterator<DeskDishInfo> it = DataStore
                .getInstance().getNowDesk().detail.getmDeskDishInfos()
                .iterator();
        while (it.hasNext()) {
            DeskDishInfo next = it.next();
            if ((next.getmState() != 101)
                    || !next.getmDishInfoId()
                    .equals(deskDishInfo.getmDishInfoId()))
                continue;
            dishCount += next.getmCount();
        }
        return dishCount;
    }

    /**
     * Creates the instance lazily on the first call. The forms list must exist before loadLayout,
     * which clears it through the static instance field and then fills it from interface.xml.
     * Later calls return the same object without reloading the layout.
     */
    public static PageManager getInstance() throws ResovleXmlException {
        if (null == instance) {
            instance = new PageManager();
            instance.forms = new ArrayList();

            instance.loadLayout();
        }
        return instance;
    }

    /**
     * Returns the named attribute's value, or the empty string when root is null or the attribute
     * is absent. Callers can therefore chain equals and split on the result without null checks.
     */
    public static String getAttr(Element root, String tagName) {
        String result = "";

        if (root != null) {
            Node node = root.getAttributes().getNamedItem(tagName);
            if (node != null)
                result = node.getNodeValue();
        }
        return result;
    }

    /**
     * Returns the text of the first element with this tag anywhere below root, in document order.
     * It returns the empty string when root is null, no such element exists, or the element has no
     * child. The search covers all descendants, so a tag nested deeper can match, and callers pass
     * the narrowest element. Only the first child node is read; per the DOM, an element child
     * gives null.
     */
    public static String getElementText(Element root, String tagName) {
        String result = "";

        if (root != null) {
            NodeList nodes = root.getElementsByTagName(tagName);
            if (nodes.getLength() > 0) {
                Node node = nodes.item(0);
                if (node.getFirstChild() != null)
                    result = node.getFirstChild().getNodeValue();
            }
        }
        return result;
    }

    /**
     * Empties each old section's item list before swapping in a new list, so any other holder of
     * those sections afterwards sees no items.
     */
    public static void clearForms() {
        Iterator it = instance.forms.iterator();
        while (it.hasNext()) {
            Section f = (Section) it.next();
            f.items.clear();
        }

        instance.forms = new ArrayList();
    }

    /**
     * Acts only in the SUSHI_TAIRYO edition. Each TableFun item on every page gets the background
     * that stateResource picks for its tag, its p1 value as label, its text colour, size 22 and
     * the tag as hint. This lets a table button reflect whatever tag was last set on it.
     */
    public static void refreshTableButtons() {
        Iterator it = instance.forms.iterator();
        while (it.hasNext()) {
            Section f = (Section) it.next();
            Iterator itt = f.items.iterator();
            while (itt.hasNext()) {
                CoverItem item = (CoverItem) itt.next();
                if ((item.type.equals("TableFun"))
                        && (AppConfig.edition.equals("SUSHI_TAIRYO"))) {
                    item.button.setBackgroundResource(item
                            .stateResource(item.tag));
                    item.button.setText(item.foodCode);
                    item.button.setTextColor(item.button.getResources()
                            .getColor(item.textColor));
                    item.button.setTextSize(22.0F);
                    item.button.setHint(item.tag);
                }

            }

        }

    }

    /**
     * Rebuilds the page containers from forms. Each section first drops its old views, then gets a
     * new AbsoluteLayout appended to the scroll layout, so page i matches forms index i. Sections
     * are not attached here; onPageSelected and updateCurrentLayout attach them.
     */
    public final void refreshLayout() {
        ((ScrollLayout) scrollLayout).removeAllViews();
        ((ScrollLayout) scrollLayout).setCallBack(this);

        for (int i = 0; i < forms.size(); i++) {
            Section f = (Section) forms.get(i);
            if (f == null)
                continue;
            ((ScrollLayout) scrollLayout).scrollEnabled = f.visible;

            // A section attached to its old page is let go, so the new page is built again.
            f.detachViews();
            f.container = new AbsoluteLayout(activity);
            ((ScrollLayout) scrollLayout).addView(f.container);
            if ((f.scrollView != null) && (cateForm != null)) {
                // the category strip that the scroll view holds is the category container
                cateForm.container = (AbsoluteLayout) f.scrollView.getChildAt(0);
            }

        }

        // The bar is drawn into barView itself rather than into a page. If the bar has a scroll
        // view, the category section is pointed at that view's first child instead.
        if ((barView != null) && (barForm != null)) {
            barForm.container = (AbsoluteLayout) barView;
            if ((barForm.scrollView != null) && (cateForm != null))
                cateForm.container = (AbsoluteLayout) barForm.scrollView.getChildAt(0);
        }
    }

    /**
     * Scans the current desk's entries and returns the last one with state 101 whose dish id
     * equals the food's id. It returns null when none matches.
     */
    public final DeskDishInfo findDeskDish(FoodInfo food) {
        DeskDishInfo retDeskFood = null;
        Iterator<DeskDishInfo> it = DataStore
                .getInstance().getNowDesk().detail.getmDeskDishInfos()
                .iterator();
        while (it.hasNext()) {
            DeskDishInfo next = it.next();
            if ((next.getmState() == 101)
                    && next.getmDishInfoId().equals(food.getId()))
                retDeskFood = next;
        }
        return retDeskFood;
    }

    /**
     * Runs a button action chosen by substring tests on sender in a fixed order, so the first
     * keyword found wins: a sender containing both Set and Open opens settings. data carries the
     * dish id for Price. address carries the sub-command for Open or the desk key for TableFun.
     * Several branches end by setting currentIndex to currentForm.groupCount, so the index follows
     * the current form.
     */
    public final void dispatchAction(String sender, String data, String address) {
        String newSender;
        Object food;
        String dishId;
        int left;
        int right;
        String [] arr;

        if (sender.contains("Set")) {
            activity.openSettings();
        } else if (sender.contains("Open")) {
            newSender = sender.substring(sender.indexOf("(") + 1,
                    sender.indexOf(")"));
            // Login runs OrderTask with the target. Logout and any unknown address switch straight
            // to it. Desk asks through a non-cancelable login dialog whose callback receives the
            // target. CheckDesk refreshes the current desk from the server with that same kind of
            // callback.
            if (address.equals("Login")) {
                new OrderTask(this, newSender).execute(activity);
            } else if (address.equals("Logout")) {
                switchForm(newSender);
            } else if (address.equals("Desk")) {
                LoginDialog d = new LoginDialog();
                DeskCallback dk = new DeskCallback(this, newSender);
                d.callback = dk;
                d.cancelable = false;
                d.showDialog(activity);
            } else if (address.equals("CheckDesk")) {
                FbsmartClient client = new FbsmartClient(activity);
                DeskCallback dk = new DeskCallback(this, newSender);
                client.refreshDesk(
                        DataStore.getInstance().getNowDesk(), 0, dk);
            } else {
                switchForm(newSender);
            }
        } else if ((sender.contains("Run")) && (!sender.contains("RunF"))) {
            left = sender.indexOf("(");
            right = sender.indexOf(")");

            // Missing or empty parentheses, as in "Run()", pass null to runDish; "Run(123)" passes
            // "123".
            if ((left < 0) || (right < 0) || (Math.abs(right - left) == 1)) {
                activity.runDish(null);
            } else {
                newSender = sender.substring(left + 1, right);
                activity.runDish(newSender);
            }
            currentIndex = currentForm.groupCount;
        } else if (sender.contains("CheckList")) {
            activity
                    .startActivity(new Intent(activity,
                            OrderedDishesActivity.class));
            // After starting the ordered-dishes screen, every section detaches its views, so they
            // are attached again when pages are selected.
            try {
                getInstance().refreshForms();
            } catch (ResovleXmlException e) {
                Sentry.captureException(e);
            }

            currentIndex = currentForm.groupCount;
        } else if (sender.contains("Introduction")) {
            // Introduction acts only in SUSHI_TAIRYO, through a non-cancelable login dialog with
            // action code 3. In that edition YuDingDo, CaipSearch and zzld likewise start their
            // own activities for a result with request code 1.
            if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
                LoginDialog loginDialog = new LoginDialog();
                ActionCallback loginCallback = new ActionCallback(
                        this, 3);
                loginDialog.callback = loginCallback;
                loginDialog.cancelable = false;
                loginDialog.showDialog(activity);
            }
        } else if (sender.contains("UserLogin")) {
            // When DataStore reports its data as loaded, a confirm dialog runs
            // ConfirmClickListener with code 1 on its positive button. Otherwise a non-cancelable
            // login dialog runs with action code 4.
            if (DataStore.getInstance().loaded) {
                new AlertDialog.Builder(activity).setTitle("退出登录")
                        .setMessage("您是否要返回客人模式？")
                        .setPositiveButton("确定", new ConfirmClickListener(this, 1))
                        .setNegativeButton("取消", null).show();
            } else {
                LoginDialog loginDialog = new LoginDialog();
                ActionCallback loginCallback = new ActionCallback(
                        this, 4);
                loginDialog.callback = loginCallback;
                loginDialog.cancelable = false;
                loginDialog.showDialog(activity);
            }
        } else if (sender.contains("YuDingDo")) {
            if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
                Intent intent = new Intent(activity, SushiWasteActivity.class);
                activity.startActivityForResult(intent, 1);
            }
        } else if (sender.contains("CaipSearch")) {
            View v;
            ListView lv;
            EditText et;
            if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
                Intent intent = new Intent(activity, SushiSuspendDishActivity.class);

                activity.startActivityForResult(intent, 1);
            } else {

                // Other editions get a search dialog instead. The text field's watcher fills the
                // list as the user types, and a touch outside the dialog does not close it.
                v = LayoutInflater.from(activity).inflate(R.layout.caip_search,
                        null);
                lv = (ListView) v.findViewById(R.id.caip_search_lv);
                et = (EditText) v.findViewById(R.id.caip_search_et);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("菜品搜索").setView(v)
                        .setPositiveButton("确定", new ConfirmClickListener(this, 0));
                AlertDialog dlg = builder.show();
                dlg.setCanceledOnTouchOutside(false);
                et.addTextChangedListener(new app.ui.SearchTextWatcher2(
                        this, lv, activity, 3));
                currentIndex = currentForm.groupCount;
            }
        } else if (sender.contains("zzld")) {
            if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
                Intent intent = new Intent(activity, TairyoReservActivity.class);
                activity.startActivityForResult(intent, 1);
            }
        } else if (sender.contains("RunF")) {

            left = sender.indexOf("(");
            right = sender.indexOf(")");

            // Missing or empty parentheses call runDish(null), as Run does.
            if ((left < 0) || (right < 0) || (Math.abs(right - left) == 1)) {
                activity.runDish(null);
                currentIndex = currentForm.groupCount;
            } else {
                newSender = sender.substring(left + 1, right);

                // RunF needs two fields, as in "RunF(id,flag)"; a single field throws
                // ArrayIndexOutOfBoundsException at fields[1]. A flag of "false" opens the dish screen,
                // and any other value opens the count dialog.
                String[] fields = newSender.split(",");
                dishId = fields[0];

                // The count dialog opens with a start quantity of 1 only when the menu data
                // reports at least one left, or exactly -1. Any other remaining value shows a
                // short message instead.
                if (!fields[1].equals("false")) {
                    food = ((DishMenuData)this.dataService).findDish(dishId);
                    float count = ((DishMenuData)this.dataService)
                            .getRemaining((FoodInfo)food);
                    if ((count >= 1) || (count == -1.0f)) {
                        ImageLoader.getInstance().showCountDialog(activity,
                                (FoodInfo)food, 1.0f, true,
                                new ActionCallback(this, 5));
                    } else {
                        DialogUtil.makeText(activity, "菜品已沽清！").show();
                    }
                } else {
                    // beforeNavigate runs before the dish screen starts with mType "new", the dish
                    // id and position 0. The sections then detach their views.
                    AppConfig.beforeNavigate(activity);
                    Intent intent = new Intent(activity, ScreenCaipActivity.class);
                    intent.putExtra("mType", "new");
                    intent.putExtra("caipID", dishId);
                    intent.putExtra("position", 0);
                    activity.startActivity(intent);
                    try {
                        getInstance().refreshForms();
                    } catch (ResovleXmlException e) {
                        e.printStackTrace();
                    }
                    currentIndex = currentForm.groupCount;
                }
            }
        } else if (sender.contains("Price")) {
            // Price reads the dish id from data, not from sender, and does nothing when it is
            // empty. It uses the same remaining-count test as RunF, with action code 0.
            dishId = data;
            if (dishId.equals("")) return;

            food = ((DishMenuData)this.dataService).findDish(dishId);
            float count = ((DishMenuData)this.dataService)
                    .getRemaining((FoodInfo)food);
            if ((count >= 1) || (count == -1.0f)) {
                ImageLoader.getInstance()
                        .showCountDialog(activity, (FoodInfo)food, 1.0f, true,
                                new ActionCallback(this, 0));
            } else {
                DialogUtil.makeText(activity, "菜品已沽清！").show();
            }
        } else if (sender.contains("TableFun")) {
            // In SUSHI_TAIRYO the desk key in address is looked up in the order cache. An unknown
            // key shows a message naming it and stops. A known key opens a cancelable open-desk
            // dialog whose task carries code 7 and that desk. Other editions open a dialog through
            // DialogManager with action code 2.
            if (AppConfig.edition.equals("SUSHI_TAIRYO")) {
                CookMethodInfo osi = DataStore.getInstance()
                        .getOrderCache().findByDesk(address);
                if (osi == null) {
                    DialogUtil.makeText(activity, "台号没有维护："+address).show();
                    return;
                }
                TairyoOpenDeskDialog dlg = new TairyoOpenDeskDialog();
                TaskHolder task = new TaskHolder(
                        7, this, osi);
                dlg.desk = osi;
                dlg.callback = task;
                dlg.setCancelable(true);
                dlg.show(this.activity.getSupportFragmentManager(), "dialog_fragment");
            } else {
                DialogManager.getInstance();
                DataStore.getInstance().getNowDesk();
                DialogManager.show(activity, new ActionCallback(
                        this, 2));
            }
        } else if (sender.contains("CallCheckOut")) {
            // CallCheckOut and CallService send the same call for the current desk's detail; they
            // differ only in the last argument, "2" or "1".
            FbsmartClient client = new FbsmartClient(activity);
            DeskDetailInfo deskInfo = DataStore.getInstance().getNowDesk().detail;
            client.sendCall(new app.api.ApiCallbackHolder(28), deskInfo, "2");
        } else if (sender.contains("CallService")) {
            FbsmartClient client = new FbsmartClient(activity);
            DeskDetailInfo deskInfo = DataStore.getInstance().getNowDesk().detail;
            client.sendCall(new app.api.ApiCallbackHolder(28), deskInfo, "1");
        } else if (sender.contains("deldish")) {
            // For "deldish(5,x)" the text between the parentheses splits into id "5" and a second
            // field. That second field must exist or arr[1] throws. The dish is looked up by id,
            // and a delete dialog opens with a callback that carries the id.
            left = sender.indexOf("(");
            right = sender.indexOf(")");
            if (((left > 0) && (right > 0)) || (Math.abs(right - left) > 1)) {
                newSender = sender.substring(left + 1, right);
                arr = newSender.split(",");
                String foodId = arr[0];
                String tag = arr[1];
                FoodInfo dish = ((DishMenuData) DataStore
                        .getInstance().getDishStore())
                        .findDish(foodId);
                ImageLoader.getInstance().showDeleteDialog(dish,
                        new ActionCallback(this, foodId));
            }
        }

    }

    /**
     * Detaches every section's views without touching forms, currentForm or currentIndex.
     * onPageSelected attaches them again for the pages around the one shown.
     */
    public final void refreshForms() {
        for (int i = 0; i < forms.size(); i++) {
            Section f = (Section) forms.get(i);
            if (f == null)
                continue;
            f.detachViews();

        }

    }

    /**
     * With null, reapplies currentForm, or returns when there is none. Otherwise it picks the last
     * section whose title equals formId, and changes nothing if none matches. A match becomes
     * current, currentIndex takes its page index, and updateCurrentLayout jumps the scroll layout
     * there.
     */
    public final void switchForm(final String formId) {
        Section found = null;
        if (formId == null) {
            if (currentForm != null) {
                found = currentForm;
            } else {
                return;
            }
        } else {
            Iterator it = forms.iterator();
            while (it.hasNext()) {
                Section f = (Section) it.next();
                if (f.title.equals(formId))
                    found = f;
            }
        }
        if (found != null) {
            currentForm = found;
            currentIndex = currentForm.groupCount;
            updateCurrentLayout();
        }
    }

    /**
     * Parses interface.xml under AppConfig.dataDir into the bar, the category strip, the
     * screensaver list and the pages, in that order. Old sections are cleared first, so an empty
     * file leaves forms empty. A parse or encoding failure is printed and keeps whatever was added
     * so far. ScreenWidth, ScreenHeight and FormCnt must be integer text, because Integer.parseInt
     * throws NumberFormatException otherwise, and a missing element gives an empty string.
     */
    public final void loadLayout() {
        clearForms();

        DisplayMetrics d = AppConfig.displayMetrics;
        int longSide = d.widthPixels;
        int shortSide = d.heightPixels;

        // longSide always ends up as the longer side and shortSide as the shorter, so the layout is
        // computed for landscape in whatever orientation the metrics were taken.
        if (shortSide > longSide) {
            int temp = longSide;
            longSide = shortSide;
            shortSide = temp;
        }

        byte[] xmlData = func.InterfaceXML(AppConfig.dataDir
                + "interface.xml");
        try {
            String xmlStr = new String(xmlData, "UTF-8");
            if (xmlStr.length() <= 0) {
                return;
            }

            DocumentBuilder b = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder();
            Document xml = b.parse(new InputSource(new ByteArrayInputStream(
                    xmlData)));

            Element root = xml.getDocumentElement();

            String mainName = getElementText(root, "MainForm");

            String id = getElementText(root, "CompID");

            screenWidth = Integer.parseInt(getElementText(root, "ScreenWidth"));
            screenHeight = Integer.parseInt(getElementText(root,
                    "ScreenHeight"));

            // For example, a long side of 1280 with ScreenWidth 1024 gives scaleX 1.25. The page
            // loop recomputes scaleY for each form.
            float scaleX = (float) longSide / screenWidth;
            float scaleY = (float) shortSide / screenHeight;

            deskNo = getElementText(root, "DeskNo");

            Element e;
            NodeList nodes = root.getElementsByTagName("FormBar");

            Section bf = null;

            int barHeight = 0;

            // Only the first FormBar counts. Its Width and Height go into pageIndex and
            // pageHeight, and its buttons scale by a single factor on both axes, so they keep
            // their shape.
            if (nodes.getLength() > 0) {
                e = (Element) nodes.item(0);

                String bkg = getElementText(e, "Skin");
                bf = new Section(bkg, "FormBar", false);
                bf.visible = false;
                bf.pageIndex = ((int) MenuDataLoader.toInt(getElementText(e, "Width")));
                bf.pageHeight = ((int) MenuDataLoader.toInt(getElementText(e, "Height")));

                barForm = bf;

                // the bar is scaled to the full screen width
                float scaleRate = (float) longSide / bf.getPageIndex();
                // For example, Width 1024 and Height 64 on a long side of 1280 give scaleRate 1.25
                // and a bar height of 80.
                bf.pageHeight = ((int) (bf.pageHeight * scaleRate));
                // barHeight keeps the scaled bar height; forms marked topbar subtract it from the
                // screen height.
                barHeight = bf.pageHeight;

                // Button1, Button2 and so on are read until the first missing number, so if
                // Button3 is absent any Button4 is never read.
                int index = 1;
                while (true) {
                    NodeList buttons = e.getElementsByTagName("Button"
                            + Integer.toString(index));
                    if (buttons.getLength() <= 0)
                        break;
                    Element node = (Element) buttons.item(0);
                    String skin = getElementText(node, "Skin");
                    String skinF = getElementText(node, "SkinF");
                    String action = getElementText(node, "Func");
                    String position = getElementText(node, "Rect");
                    // Rect is left, top, right, bottom, and fewer than four numbers throw. Each
                    // value is scaled and then truncated toward zero, so 50 times 1.25 = 62.5
                    // becomes 62.
                    String points[] = position.split(",");

                    Rect r = new Rect((int) (Integer.parseInt(points[0]) * scaleRate),
                            (int) (Integer.parseInt(points[1]) * scaleRate),
                            (int) (Integer.parseInt(points[2]) * scaleRate),
                            (int) (Integer.parseInt(points[3]) * scaleRate));

                    CoverItem item = new CoverItem(r, action, skin, skinF, bf);
                    // p1 goes into foodCode and p2 into tag; refreshTableButtons later shows them
                    // on TableFun buttons.
                    item.foodCode = getAttr(node, "p1");
                    item.tag = getAttr(node, "p2");
                    item.text = getElementText(node, "Text");
                    bf.items.add(item);
                    ++index;
                }
            }

            // The category strip scales with scaleX and scaleY. scaleY still holds the full-height
            // value here, because no form has changed it yet.
            nodes = root.getElementsByTagName("FormCate");
            if (nodes.getLength() > 0) {
                e = (Element) nodes.item(0);

                String bkg = getElementText(e, "Skin");
                Section bc = new Section(bkg, "FormCate", false);
                bc.visible = false;
                // pageIndex holds the scaled width; updateCurrentLayout uses it as the category
                // container's width.
                bc.pageIndex = ((int) (MenuDataLoader.toInt(getElementText(e, "Width")) * scaleX));
                bc.pageHeight = ((int) (MenuDataLoader.toInt(getElementText(e, "Height")) * scaleY));

                cateForm = bc;

                int index = 1;
                while (true) {
                    NodeList buttons = e.getElementsByTagName("Button"
                            + Integer.toString(index));
                    if (buttons.getLength() <= 0)
                        break;
                    Element node = (Element) buttons.item(0);
                    String skin = getElementText(node, "Skin");
                    String skinF = getElementText(node, "SkinF");
                    String action = getElementText(node, "Func");
                    String position = getElementText(node, "Rect");
                    String points[] = position.split(",");

                    Rect r = new Rect((int) (Integer.parseInt(points[0]) * scaleX),
                            (int) (Integer.parseInt(points[1]) * scaleY),
                            (int) (Integer.parseInt(points[2]) * scaleX),
                            (int) (Integer.parseInt(points[3]) * scaleY));

                    CoverItem item = new CoverItem(r, action, skin, skinF, bc);
                    item.foodCode = getAttr(node, "p1");
                    item.tag = getAttr(node, "p2");
                    item.text = getElementText(node, "Text");
                    bc.items.add(item);
                    ++index;
                }
            }

            // Func is split at commas first, so "Run(12),Run(34)" gives "12" and "34". An entry
            // needs text before its "(" and a ")" after it, so "(5)" or text without parentheses
            // is skipped. An action with a comma inside, such as "RunF(1,true)", splits into two
            // pieces that are both skipped.
            nodes = root.getElementsByTagName("Screensavers");
            if (nodes.getLength() > 0) {
                e = (Element) nodes.item(0);
                this.screensaverTime = MenuDataLoader.toInt(getElementText(e, "Time"));
                String items = getElementText(e, "Func");
                String[] actions = items.split(",");
                for (String action : actions) {
                    int left = action.indexOf('(');
                    int right = action.indexOf(')');
                    if ((left > 0) && (right > left)) {
                        this.screensavers.add(action.substring(left + 1, right));
                    }
                }
            }

            this.formCount = Integer.parseInt(getElementText(root, "FormCnt"));

            // Forms are read from Form1 to FormN. A missing number is skipped rather than ending
            // the loop, unlike the button loops.
            for (int i = 1; i <= formCount; i++) {
                String fm = "Form" + Integer.toString(i);
                NodeList formNodes = root.getElementsByTagName(fm);
                if (formNodes.getLength() > 0) {
                    e = (Element) formNodes.item(0);

                    String bkg = getElementText(e, "Skin");
                    boolean noState = false;

                    // noState marks a category page: its dishes come from the category named by
                    // CategoryId rather than from fixed entries.
                    if (getAttr(e, "noState").equals("1")) {
                        noState = true;
                    }
                    Section f = new Section(bkg, fm, noState);

                    // A Scoll value of "0" turns page scrolling off for this form; any other
                    // value, including a missing element, turns it on.
                    boolean scv = getElementText(e, "Scoll").equals("0");
                    if (scv) {
                        f.visible = false;
                    } else {
                        f.visible = true;
                    }

                    // forms below the top bar only get the remaining height
                    if (getElementText(e, "topbar").equals("1")) {
                        f.loaded = false;
                        // For example, shortSide 800, a bar scaled to 80 pixels and ScreenHeight 768
                        // give scaleY 720 / 768 = 0.9375. Every form reassigns scaleY here before
                        // its buttons are scaled.
                        scaleY = (float) (shortSide - barHeight) / screenHeight;
                    } else {
                        f.loaded = true;
                        scaleY = (float) shortSide / screenHeight;
                    }

                    if (noState) {
                        String category_id = getElementText(e, "CategoryId");
                        DishTypeInfo dti = ((DishMenuData) DataStore.getInstance()
                                .getDishStore()).findDishType(category_id);

                        if (dti == null) {
                            f.clearDirty();
                        } else {
                            f.setInfo(dti);
                        }
                    }

                    int index = 1;
                    while (true) {
                        NodeList buttons = e.getElementsByTagName("Button"
                                + Integer.toString(index));
                        if (buttons.getLength() <= 0)
                            break;
                        Element node = (Element) buttons.item(0);
                        String skin = getElementText(node, "Skin");
                        String skinF = getElementText(node, "SkinF");
                        String action = getElementText(node, "Func");
                        String position = getElementText(node, "Rect");
                        String points[] = position.split(",");

                        // For example, with scaleX 1.25 and scaleY 0.9375, Rect "100,50,300,150"
                        // becomes left 125, top 46, right 375, bottom 140.
                        Rect r = new Rect((int) (Integer.parseInt(points[0]) * scaleX),
                                (int) (Integer.parseInt(points[1]) * scaleY),
                                (int) (Integer.parseInt(points[2]) * scaleX),
                                (int) (Integer.parseInt(points[3]) * scaleY));

                        CoverItem item = new CoverItem(r, action, skin, skinF, f);
                        item.foodCode = getAttr(node, "p1");
                        item.tag = getAttr(node, "p2");

                        item.text = getElementText(node, "Text");
                        f.items.add(item);
                        ++index;
                    }

                    String[] arr;
                    int caipIndex = 1;
                    // Runs only for category pages. It reads CaipImage1, CaipName1 and the rest by
                    // index until an index has none of image, name, price or quick-select; the
                    // other part kinds alone don't keep the loop going. These rectangles are used
                    // as written, without scaleX or scaleY.
                    while (noState) {
                        CaipItem ci = new CaipItem();
                        NodeList images = e.getElementsByTagName("CaipImage"
                                + Integer.toString(caipIndex));
                        NodeList names = e.getElementsByTagName("CaipName"
                                + Integer.toString(caipIndex));
                        NodeList prices = e.getElementsByTagName("CaipPrice"
                                + Integer.toString(caipIndex));
                        NodeList quickSels = e.getElementsByTagName("CaipQuickSel"
                                + Integer.toString(caipIndex));
                        NodeList adds = e.getElementsByTagName("CaipAdd"
                                + Integer.toString(caipIndex));
                        NodeList pluss = e.getElementsByTagName("CaipPlus"
                                + Integer.toString(caipIndex));

                        NodeList engNames = e.getElementsByTagName("CaipEngName"
                                + Integer.toString(caipIndex));
                        NodeList comments = e.getElementsByTagName("CaipComment"
                                + Integer.toString(caipIndex));
                        NodeList qty = e.getElementsByTagName("CaipQty"
                                + Integer.toString(caipIndex));

                        if ((images.getLength() <= 0) && (names.getLength() <= 0)
                                && (prices.getLength() <= 0)
                                && (quickSels.getLength() <= 0)) {
                            break;
                        }

                        if (images.getLength() > 0) {
                            Element image = (Element) images.item(0);
                            if (getAttr(image, "isShowBig").equals("1")) {
                                ci.showBig = true;
                            } else {
                                ci.showBig = false;
                            }

                            arr = getAttr(image, "rect").split(",");

                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));

                            ci.setImageRect(ri);
                            // Every present part sets caipId, so the last present part in this
                            // order decides the value.
                            ci.setCaipId(getAttr(image, "CaipId"));
                        }

                        if (names.getLength() > 0) {
                            Element name = (Element) names.item(0);
                            arr = getAttr(name, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));

                            ci.setNameRect(ri);
                            ci.setCaipId(getAttr(name, "CaipId"));
                            ci.setNameSize(Integer.parseInt(getAttr(name, "size")));
                            ci.setNameColor(getAttr(name, "color"));
                        }

                        if (prices.getLength() > 0) {
                            Element price = (Element) prices.item(0);
                            arr = getAttr(price, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));
                            ci.setPriceRect(ri);
                            ci.setCaipId(getAttr(price, "CaipId"));
                            ci.setPriceSize(Integer.parseInt(getAttr(price, "size")));
                            ci.setPriceColor(getAttr(price, "color"));
                        }

                        if (quickSels.getLength() > 0) {
                            Element quickSel = (Element) quickSels.item(0);
                            ci.setQuickSelSkin(getAttr(quickSel, "skins1"));
                            arr = getAttr(quickSel, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));
                            ci.setQuickSelRect(ri);
                            ci.setCaipId(getAttr(quickSel, "CaipId"));
                        }

                        if (adds.getLength() > 0) {
                            Element addn = (Element) adds.item(0);
                            ci.setAddSkin(getAttr(addn, "skins1"));
                            getAttr(addn, "skins2");
                            arr = getAttr(addn, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));
                            ci.setAddRect(ri);
                            ci.setCaipId(getAttr(addn, "CaipId"));
                        }

                        if (pluss.getLength() > 0) {
                            Element plus = (Element) pluss.item(0);
                            ci.setPlusSkin(getAttr(plus, "skins1"));
                            getAttr(plus, "skins2");
                            arr = getAttr(plus, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));
                            ci.setPlusRect(ri);
                            ci.setCaipId(getAttr(plus, "CaipId"));
                        }

                        if (engNames.getLength() > 0) {
                            Element engName = (Element) engNames.item(0);
                            arr = getAttr(engName, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));

                            ci.setEngNameRect(ri);
                            ci.setCaipId(getAttr(engName, "CaipId"));
                            ci.setEngNameSize(Integer.parseInt(getAttr(engName, "size")));
                            ci.setEngNameColor(getAttr(engName, "color"));
                        }

                        if (comments.getLength() > 0) {
                            Element comment = (Element) comments.item(0);
                            arr = getAttr(comment, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));

                            ci.setCommentRect(ri);
                            ci.setCaipId(getAttr(comment, "CaipId"));
                            ci.setCommentSize(Integer.parseInt(getAttr(comment, "size")));
                            ci.setCommentColor(getAttr(comment, "color"));
                        }

                        if (qty.getLength() > 0) {
                            Element qt = (Element) qty.item(0);
                            arr = getAttr(qt, "rect").split(",");
                            Rect ri = new Rect(Integer.parseInt(arr[0]),
                                    Integer.parseInt(arr[1]),
                                    Integer.parseInt(arr[2]),
                                    Integer.parseInt(arr[3]));

                            ci.setCaipId(getAttr(qt, "CaipId"));
                            Integer.parseInt(getAttr(qt, "size"));
                            getAttr(qt, "color");
                        }

                        // A part tied to a dish id becomes a fixed footer, with its dish looked up
                        // now. A part without an id goes into extras as an empty slot, which the
                        // page copies fill with the category's dishes.
                        if (ci.caipId.length() > 0) {
                            FoodInfo ffi = ((DishMenuData) DataStore
                                    .getInstance().getDishStore())
                                    .findDish(ci.caipId);
                            ci.food = ffi;

                            f.getFooters().add(ci);
                        } else {
                            f.extras.add(ci);
                        }
                        ++caipIndex;
                    }

                    if (noState) {
                        // the category's foods are spread over copies of this form
                        List foods = f.getInfo().getFoods();

                        Section ftemp = null;
                        // Each group of extras.size() foods gets its own copy of the form, made
                        // when group is 0 and appended to forms with groupCount as its page index.
                        // With 7 foods and 3 slots, copies start at foods 0, 3 and 6, which gives
                        // three pages. A form without slots is added once as it is, and a category
                        // with no foods adds no page at all.
                        for (int j = 0; j < foods.size(); j++) {
                            if (f.extras.size() == 0) {
                                if (mainName.equals(f.title)) {
                                    currentForm = f;
                                }
                                forms.add(f);
                                f.groupCount = (forms.size() - 1);
                                break;
                            }
                            int group = j % f.extras.size();
                            if (group == 0) {
                                ftemp = (Section) Section.copy(
                                        f);
                            }

                            CaipItem slot = (CaipItem) ftemp.extras
                                    .get(group);
                            slot.food = ((FoodInfo) foods
                                    .get(j));
                            if (group == 0) {
                                // Only the first copy can become currentForm through the MainForm
                                // title.
                                if (j == 0) {
                                    if (mainName
                                            .equals(ftemp.title)) {
                                        currentForm = ftemp;
                                    }

                                    forms.add(ftemp);
                                } else {
                                    forms.add(ftemp);
                                }

                                ftemp.groupCount = (forms.size() - 1);
                            }
                        }
                    } else {
                        // A form without noState is exactly one page.
                        if (mainName.equals(f.title)) {
                            currentForm = f;
                        }
                        forms.add(f);
                        f.groupCount = (forms.size() - 1);
                    }
                }

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scrolls to currentIndex, sets barView's height to the bar's scaled height, and attaches the
     * bar. When attach returns true, the bar has a scroll view and a category strip exists, a new
     * container is added to that scroll view. The container takes the strip's width (pageIndex)
     * and height, and the strip is attached into it.
     */
    public final void updateCurrentLayout() {
        ((ScrollLayout) scrollLayout).setToScreen(currentIndex);
        if (barForm != null) {
            if (barView != null) {
                ViewGroup.LayoutParams vlp = barView.getLayoutParams();
                vlp.height = barForm.pageHeight;
                barView.setLayoutParams(vlp);
            }
            if (barForm.attach(activity, barForm.container)
                    && (barForm.scrollView != null) && (cateForm != null)) {
                AbsoluteLayout tabContainer = new AbsoluteLayout(
                        activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        cateForm.pageIndex, cateForm.pageHeight);
                tabContainer.setLayoutParams(params);

                barForm.scrollView.addView(tabContainer, params);

                // An empty TextView as wide as the strip goes in first, so the container holds
                // content of that width.
                TextView text = new TextView(activity);
                text.setText("");
                text.setWidth(cateForm.pageIndex);
                tabContainer.addView(text);

                cateForm.attach(activity, tabContainer);

                int w = tabContainer.getWidth();
            }
        }
    }

    @Override
    public final void onPageChanged(int pageIndex) {
    }

    /**
     * The scroll layout calls this when a page is selected. With the neighbour rule below, at most
     * three sections keep attached views at a time. The selected section becomes currentForm and
     * decides whether barView shows. When the activity's showCounts is on, the badges are then
     * redrawn from the current desk.
     */
    @Override
    public final void onPageSelected(int pageIndex) {
        currentIndex = pageIndex;
        if (pageIndex < forms.size()) {
            // only the current page and its neighbours keep their views
            for (int i = 0; i < forms.size(); i++) {
                if ((i != pageIndex - 1) && (i != pageIndex)
                        && (i != pageIndex + 1)) {
                    Section f = (Section) forms.get(i);
                    if (f != null)
                        f.detachViews();
                }
            }

            if (pageIndex + 1 < forms.size()) {
                Section f_next = (Section) forms.get(pageIndex + 1);
                if (f_next != null) {
                    f_next.attach(activity, f_next.container);
                }
            }

            Section f_curr = (Section) forms.get(pageIndex);
            if (f_curr != null) {
                f_curr.attach(activity, f_curr.container);
                currentForm = f_curr;
                // Forms read without topbar have loaded set and hide the bar. Topbar forms show it
                // and highlight the bar and strip entries nearest this page's title.
                if (f_curr.loaded) {
                    barView.setVisibility(View.GONE);
                } else {
                    barView.setVisibility(View.VISIBLE);

                    String title = f_curr.title;
                    if (barForm != null) {
                        barForm.selectNearest(title);
                    }
                    if (cateForm != null)
                        cateForm.selectNearest(title);
                }
            }

            if (pageIndex - 1 >= 0) {
                Section f_prev = (Section) forms.get(pageIndex - 1);
                if (f_prev != null) {
                    f_prev.attach(activity, f_prev.container);
                }
            }
            // Category pages count their slots in extras; other pages count their fixed footers.
            if (activity.showCounts) {
                List<DeskDishInfo> deskDishInfos = DataStore
                        .getInstance().getNowDesk().detail
                        .getmDeskDishInfos();
                List<CaipItem> ces = new ArrayList();
                if (this.currentForm.extras.size() > 0)
                    ces = this.currentForm.extras;
                else {
                    ces = this.currentForm.footers;
                }
                // For each slot that has a dish, every state-101 desk entry of that dish shows or
                // updates a 32 by 32 badge. The badge sits at the top-left of the primary rect, or
                // of the secondary rect when only that view exists. Each match recomputes the same
                // total through sumDishCount. When nothing matches, an existing badge is removed.
                for (CaipItem ci : ces) {
                    if ((ci == null) || (ci.food == null))
                        continue;
                    boolean has = false;
                    for (DeskDishInfo ddi : deskDishInfos) {
                        if ((ddi == null) || (ddi.getmState() != 101)
                                || (!ci.food.getId().equals(ddi.getmDishInfoId())))
                            continue;
                        has = true;
                        float f = sumDishCount(new DeskDishInfo(ddi));
                        if (ci.countView == null) {
                            ci.countView = new TextView(activity);
                            AbsoluteLayout.LayoutParams countLp;
                            if (ci.primaryView != null) {
                                countLp = new AbsoluteLayout.LayoutParams(32,
                                        32, (ci.primaryRect).left, (ci.primaryRect).top);
                            } else {
                                if (ci.secondaryView == null)
                                    continue;
                                countLp = new AbsoluteLayout.LayoutParams(32,
                                        32, (ci.secondaryRect).left, (ci.secondaryRect).top);
                            }

                            ci.countView.setLayoutParams(countLp);
                            ci.countView.setBackgroundResource(R.drawable.main_count);
                            ci.countView.setGravity(Gravity.CENTER);
                            ci.countView.setTextColor(Color.WHITE);
                            // "####.####" prints up to four decimals and drops trailing zeros, so
                            // 3.5 shows "3.5" and 2.0 shows "2".
                            DecimalFormat df = new DecimalFormat("####.####");
                            ci.countView.setText(df.format(f));
                            ci.parentLayout.addView(ci.countView);
                        } else {
                            DecimalFormat df = new DecimalFormat("####.####");
                            ci.countView.setText(df.format(f));
                        }
                    }
                    if ((!has) && (ci.countView != null)) {
                        ci.parentLayout.removeView(ci.countView);
                        ci.countView = null;
                    }
                }

                // For each button whose action contains Run, the dish id is the first field
                // between the parentheses; missing or empty parentheses skip the button.
                for (CoverItem item : (ArrayList<CoverItem>) this.currentForm.items) {
                    String type = item.type;
                    if (type.contains("Run")) {
                        int left = type.indexOf("(");
                        int right = type.indexOf(")");

                        if ((left < 0) || (right < 0) || (Math.abs(right - left) == 1)) {
                            continue;
                        }
                        int count = 0;
                        String[] acfs = type.substring(left + 1, right).split(",");
                        String foodId = acfs[0];
                        for (Iterator i = deskDishInfos.iterator(); i.hasNext(); ) {
                            DeskDishInfo ddi = (DeskDishInfo) i.next();
                            if (!foodId.equals(ddi.getmDishInfoId())) continue;
                            // A 52 by 42 label at the button's top-left shows the state-101 total.
                            // Entries in other states create no label but still set count, so an
                            // existing label stays.
                            if (ddi.getmState() == 101) {
                                if (item.labelView == null) {
                                    Log.e("TAG", item.type + " setCount");
                                    item.labelView = new TextView(activity);

                                    AbsoluteLayout.LayoutParams lay = new AbsoluteLayout.LayoutParams(
                                            52, 42, item.bounds.left,
                                            item.bounds.top);
                                    item.labelView
                                            .setLayoutParams(lay);
                                    item.labelView
                                            .setBackgroundResource(R.drawable.main_count);
                                    Float sumCount = sumDishCount(new DeskDishInfo(ddi));
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(sumCount));

                                    item.labelView.setGravity(Gravity.CENTER);
                                    item.labelView
                                            .setTextColor(Color.WHITE);

                                    currentForm.container.addView(item.labelView);
                                    // Views added later draw on top, so a deldish button is
                                    // removed and added again to stay above the new label.
                                    if (item.type.contains("deldish")) {
                                        currentForm.container
                                                .removeView(item.button);
                                        currentForm.container.addView(item.button);
                                    }
                                } else{
                                    item.labelView.setBackgroundResource(R.drawable.main_count);
                                    Float sumCount = sumDishCount(new DeskDishInfo(ddi));
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(sumCount));
                                    Log.e("TAG",
                                            item.type + " setMain Count");
                                }
                            }
                            count = 1;
                        }

                        // With no desk entry for the dish, the label and any deldish button are
                        // removed, so a delete button shows only while the dish is on the desk.
                        if (count == 0) {
                            if (item.labelView != null) {
                                currentForm.container.removeView(item.labelView);
                                item.labelView = null;
                            }
                            if (item.type.contains("deldish")) {
                                currentForm.container
                                        .removeView(item.button);
                            }
                        }

                        // Stock text: a remaining of 0 shows the stock's status text, or a fixed
                        // default when that is empty. A remaining above 0 shows the amount with
                        // the food's unit. No stock info, or a negative remaining, shows nothing
                        // and removes any old badge.
                        if (!item.type.contains("deldish")) {
                            String priceStr = "";

                            FoodInfo food = ((DishMenuData) DataStore
                                    .getInstance().getDishStore())
                                    .findDish(foodId);
                            if (food != null) {
                                DishStockInfo stockInfo = ((DishMenuData) dataService)
                                        .getStockInfo(food);
                                if ((stockInfo != null)
                                        && (stockInfo.remaining == 0.0F)) {
                                    priceStr = stockInfo.statusText.equals("") ? "售罄" : stockInfo.statusText;
                                } else if ((stockInfo != null)
                                        && (stockInfo.remaining > 0.0F)) {
                                    priceStr = "剩余" + Formats.number(stockInfo.remaining) + food.getUnit();
                                }
                            }

                            if (priceStr.equals("")) {
                                if (item.priceView != null) {
                                    currentForm.container.removeView(item.priceView);
                                    item.priceView = null;
                                }
                            } else if (item.priceView == null) {
                                item.priceView = new TextView(activity);
                                // The badge is scale(60) by scale(30) and sits centered on the
                                // button's top-right corner. Its left edge is scale(30) before the
                                // right edge, and its top is scale(15) above the button.
                                AbsoluteLayout.LayoutParams priceLP = new AbsoluteLayout.LayoutParams(
                                        AppConfig.scale(60),
                                        AppConfig.scale(30),
                                        item.bounds.right
                                                - AppConfig.scale(30),
                                        item.bounds.top
                                                - AppConfig.scale(15));
                                item.priceView.setLayoutParams(priceLP);
                                item.priceView.setBackgroundResource(R.drawable.red_circle);

                                item.priceView.setText(priceStr);
                                item.priceView.setGravity(Gravity.CENTER);
                                item.priceView
                                        .setTextColor(Color.WHITE);

                                currentForm.container.addView(item.priceView);
                            } else {
                                item.priceView.setBackgroundResource(R.drawable.red_circle);

                                item.priceView.setText(priceStr);
                            }
                        }
                    }
                }
                // The bar's CheckList buttons get a badge with the desk's total dish count, and
                // the badge is removed when the count is 0.
                if (this.barForm != null) {
                    for (CoverItem item : (ArrayList<CoverItem>) this.barForm.items) {
                        String type = item.type;
                        if (type.contains("CheckList")) {
                            int count = DataStore.getInstance().getNowDesk().detail
                                    .getmDishCount();
                            if (count == 0) {
                                if (item.labelView != null) {
                                    this.barForm.container
                                            .removeView(item.labelView);
                                    item.labelView = null;
                                }

                            } else {
                                if (item.labelView == null) {
                                    Log.e("TAG", item.type + " setCount");
                                    item.labelView = new TextView(activity);
                                    AbsoluteLayout.LayoutParams lay = new AbsoluteLayout.LayoutParams(
                                            52, 42, (item.bounds).left,
                                            (item.bounds).top);
                                    item.labelView
                                            .setLayoutParams(lay);

                                    item.labelView
                                            .setBackgroundResource(R.drawable.main_count);
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(count));

                                    item.labelView.setGravity(Gravity.CENTER);
                                    item.labelView
                                            .setTextColor(Color.WHITE);

                                    this.barForm.container.addView(item.labelView);
                                } else {
                                    item.labelView.setBackgroundResource(R.drawable.main_count);
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(count));
                                }
                                Log.e("TAG", item.type + " setMain Count");
                            }
                        }
                    }
                }

                // The category strip's CheckList buttons get the same total-count badge as the
                // bar's.
                if (this.cateForm != null) {
                    for (CoverItem item : (ArrayList<CoverItem>) this.cateForm.items) {
                        String type = item.type;
                        if (type.contains("CheckList")) {
                            int count = DataStore.getInstance().getNowDesk().detail.getmDishCount();
                            if (count == 0) {
                                if (item.labelView != null) {
                                    this.cateForm.container
                                            .removeView(item.labelView);
                                    item.labelView = null;
                                }

                            } else {
                                if (item.labelView == null) {
                                    Log.e("TAG", item.type + " setCount");
                                    item.labelView = new TextView(activity);
                                    AbsoluteLayout.LayoutParams lay = new AbsoluteLayout.LayoutParams(
                                            52, 42, (item.bounds).left,
                                            (item.bounds).top);
                                    item.labelView
                                            .setLayoutParams(lay);
                                    item.labelView
                                            .setBackgroundResource(R.drawable.main_count);
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(count));
                                    item.labelView.setGravity(Gravity.CENTER);
                                    item.labelView
                                            .setTextColor(Color.WHITE);

                                    this.cateForm.container.addView(item.labelView);
                                } else{
                                    item.labelView.setBackgroundResource(R.drawable.main_count);
                                    DecimalFormat df = new DecimalFormat("####.####");
                                    item.labelView.setText(df.format(count));
                                }
                                Log.e("TAG", item.type + " setMain Count");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This listener never locks paging or scrolling.
     */
    @Override
    public final boolean isPageLocked() {
        return false;
    }

    @Override
    public final boolean isScrollLocked() {
        return false;
    }
}
