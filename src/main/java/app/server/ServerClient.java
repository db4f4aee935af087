package app.server;

import android.content.SharedPreferences;

import bst.func;

import app.dispatch.DispatchHandler;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;

import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.OrderInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenulib.vo.RemoteFileInfo;
import com.jaltavio.emenulib.vo.ReserveInfo;
import com.jaltavio.emenulib.vo.SoldOutItem;
import com.jaltavio.emenulib.vo.StaffInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The synchronous client of the POS server: each call sends one fbsmart request (the envelope of
 * FbsmartClient) on its own connection and waits for the reply on the calling thread. A reply
 * holding <describe> is the server's refusal and is thrown as ServerMsgException with its text; a
 * failed connection is thrown with the network-failure text.
 */
public class ServerClient {

    private static ServerClient instance;

    public String deviceId;
    public String waiterId = "";
    // What the device says it is, sent with the connection test.
    public String label = "";
    public final Connection connection = new Connection();

    private ServerClient() {
        deviceId = AppConfig.deviceNumber;
        setAddress(func.context.getSharedPreferences("yunPOS", 0).getString("server_address", ""));
    }

    public static synchronized ServerClient getInstance() {
        if (instance == null)
            instance = new ServerClient();
        return instance;
    }

    public void configure(String deviceNumber, String serverAddress, String deviceLabel) {
        deviceId = deviceNumber;
        label = deviceLabel;
        setAddress(serverAddress);
    }

    /** Forgets what configure set, until it is called again. */
    public void unregister() {
        deviceId = "";
        label = "";
        setAddress("");
    }

    /**
     * "host:port", "host" (port 7990) or a port number alone (the cloud host), as FbsmartClient
     * reads the server_address setting. An empty address leaves no host to connect to.
     */
    private void setAddress(String address) {
        String host = "";
        int port = 7990;
        if (address != null && address.length() != 0) {
            String parts[] = address.split(":");
            host = parts[0];
            if (parts.length > 1)
                port = MenuDataLoader.toInt(parts[1]);
            else if (!host.contains(".") && MenuDataLoader.toInt(host) > 0) {
                port = MenuDataLoader.toInt(host);
                if (AppConfig.edition.equals("ATECH"))
                    host = "pos-primary.example";
                else
                    host = "pos-cloud.example";
            }
        }
        connection.host = host;
        connection.port = port;
    }

    /** The request sequence shared with FbsmartClient (preference client_seq). */
    public synchronized int nextSeq() {
        SharedPreferences prefs = func.context.getSharedPreferences("yunPOS", 0);
        int seq = prefs.getInt("client_seq", 1) + 1;
        prefs.edit().putInt("client_seq", seq).apply();
        return seq;
    }

    private String request(String cmd, String data) {
        return String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='%s' seq='%d' dnt=\"1\"><data>%s</data></fbsmart>",
                deviceId, "android", cmd, nextSeq(), data);
    }

    /**
     * Sends the request and returns the whole reply document.
     */
    public String sendRequest(String request) throws ServerMsgException {
        String reply;
        try {
            reply = connection.exchange(request);
        } catch (IOException e) {
            throw new ServerMsgException(func.context.getString(R.string.msg_network_fail));
        }
        int start = reply.indexOf("<describe>");
        int end = reply.indexOf("</describe>");
        if (start >= 0 && end > start)
            throw new ServerMsgException(unescape(reply.substring(start + 10, end).trim()));
        if (!reply.contains("</fbsmart>"))
            throw new ServerMsgException(func.context.getString(R.string.msg_network_fail));
        return reply;
    }

    private Element send(String cmd, String data) throws ServerMsgException {
        return parse(sendRequest(request(cmd, data)));
    }

    // ---- connection test and login

    /** Returns the server's answer to the test, "testconnect" when it echoes the test. */
    public String testConnect() throws ServerMsgException {
        return text(send("testconnect", "<param1>" + escape(label) + "</param1>"), "info");
    }

    /**
     * Checks the waiter's password on the server (cmd login); a wrong one is thrown with the
     * server's text. The waiter becomes this client's waiter.
     */
    public boolean login(String userId, String password) throws ServerMsgException {
        send("login", "<waiterid>" + escape(userId) + "</waiterid><password>" + escape(password)
                + "</password><lostdish></lostdish><maxdishid>-1</maxdishid><clientver>1.2</clientver>");
        waiterId = userId;
        return true;
    }

    // ---- downloads

    /**
     * Saves the rows of a POS table (cmd gettable) as dir/TABLE.dat, the reply document as it is.
     */
    public void downloadTable(String table, String dir) throws ServerMsgException {
        saveText(sendRequest(request("gettable", "<table>" + escape(table) + "</table>")), dir + table + ".dat");
    }

    /**
     * Saves a resource list (cmd getres: Dailynew, Recommend, customer_idcard, staff_idcard) as
     * dir/NAME.dat, the reply document as it is.
     */
    public void downloadResource(String name, String dir) throws ServerMsgException {
        saveText(sendRequest(request("getres", "<name>" + escape(name) + "</name>")), dir + name + ".dat");
    }

    /**
     * Fetches a file (cmd getfile) into dir/name; the server sends its bytes as they are, size of
     * them. A short file is removed and thrown.
     */
    public void downloadFile(String name, String dir, long size) throws ServerMsgException {
        String fileRequest = request("getfile", "<waiterid>" + escape(waiterId)
                + "</waiterid><deskid/><consumeid/><param1>" + escape(name) + "</param1><param2/>");
        File target = new File(dir + name);
        long received;
        try {
            FileOutputStream out = new FileOutputStream(target);
            try {
                received = connection.receiveFile(fileRequest, out, size);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            target.delete();
            throw new ServerMsgException(func.context.getString(R.string.msg_network_fail));
        }
        if (received != size) {
            target.delete();
            throw new ServerMsgException("下载失败:" + name);
        }
    }

    /**
     * The files of a TreeData listing: <file name size time/> rows.
     */
    public static RemoteFileInfo[] parseFileList(String reply) throws ServerMsgException {
        NodeList files = parse(reply).getElementsByTagName("file");
        RemoteFileInfo[] list = new RemoteFileInfo[files.getLength()];
        for (int i = 0; i < files.getLength(); i++) {
            Node node = files.item(i);
            list[i] = new RemoteFileInfo();
            list[i].name = attr(node, "name");
            list[i].size = toLong(attr(node, "size"));
            list[i].time = toLong(attr(node, "time"));
        }
        return list;
    }

    // ---- menu

    public PaymentInfo[] getPayments() throws ServerMsgException {
        NodeList rows = send("getpayments", "").getElementsByTagName("row");
        PaymentInfo[] list = new PaymentInfo[rows.getLength()];
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            list[i] = new PaymentInfo(attr(row, "name"), attr(row, "code"));
            list[i].type = attr(row, "type");
        }
        return list;
    }

    public FlavorInfo[] getFlavors() throws ServerMsgException {
        NodeList rows = send("getflavors", "").getElementsByTagName("row");
        FlavorInfo[] list = new FlavorInfo[rows.getLength()];
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            list[i] = new FlavorInfo(attr(row, "id"), attr(row, "name"), attr(row, "cate"), attr(row, "cook").equals("1"),
                    MenuDataLoader.toFloat(attr(row, "price")), attr(row, "pricestate"), attr(row, "cookstate"));
        }
        return list;
    }

    /** The dish types of a menu; "" is the standard menu. */
    public DishTypeInfo[] getDishCategories(String menuId) throws ServerMsgException {
        NodeList rows = send("getcategories", "<menuid>" + escape(menuId) + "</menuid>").getElementsByTagName("row");
        DishTypeInfo[] list = new DishTypeInfo[rows.getLength()];
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            list[i] = new DishTypeInfo(MenuDataLoader.toInt(attr(row, "index")), attr(row, "code"), attr(row, "name"),
                    attr(row, "alias"), attr(row, "parent"));
        }
        return list;
    }

    /** The dishes of a menu; "" is the standard menu. */
    public FoodInfo[] getDishes(String menuId) throws ServerMsgException {
        NodeList rows = send("getdishes", "<menuid>" + escape(menuId) + "</menuid>").getElementsByTagName("row");
        FoodInfo[] list = new FoodInfo[rows.getLength()];
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            FoodInfo food = new FoodInfo(attr(row, "id"), attr(row, "code"), attr(row, "py"), attr(row, "name"),
                    attr(row, "size"), attr(row, "unit"), MenuDataLoader.toFloat(attr(row, "price")),
                    attr(row, "var").equals("1"), MenuDataLoader.toFloat(attr(row, "cost")),
                    MenuDataLoader.toInt(attr(row, "flag")), null, MenuDataLoader.toFloat(attr(row, "hyj")));
            food.getCategoryCodes().add(attr(row, "type"));
            food.mZuofs = attr(row, "cook");
            food.mZuofPrices = attr(row, "cookprice");
            food.setNameEn(attr(row, "ename"));
            food.setNameJp(attr(row, "jname"));
            food.setGrossProfit(MenuDataLoader.toFloat(attr(row, "profit")));
            food.setmWeekSchedule(attr(row, "weeksch"));
            food.setMinQty(MenuDataLoader.toFloat(attr(row, "minqty")));
            food.setLimitQty(MenuDataLoader.toFloat(attr(row, "limitqty")));
            list[i] = food;
        }
        return list;
    }

    // ---- desks

    /**
     * The desk's detail as the server holds it (cmd DeskDetail). The reply's sold-out list
     * (<lostdish>) replaces the menu store's.
     */
    public DeskDetailInfo fetchDeskDetail(CookMethodInfo desk) throws ServerMsgException {
        Element root = send("DeskDetail", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id)
                + "</waiterid><deskid>" + escape(desk.deskId) + "</deskid><consumeid>" + escape(desk.detail.getmConsumeId())
                + "</consumeid><param1/><param2/><ordernum>" + escape(AppConfig.orderNum) + "</ordernum><seat>"
                + escape(desk.detail.getmSeatID()) + "</seat><state>0</state><logmsg/><pretime>"
                + escape(desk.detail.getPre_time()) + "</pretime>");
        readSoldOut(root);
        return readDeskDetail(root);
    }

    /** A DeskDetail reply's sold-out list (<lostdish>), when it has one, replaces the menu store's. */
    public static void readSoldOut(Element root) {
        NodeList lost = root.getElementsByTagName("lostdish");
        if (lost.getLength() > 0) {
            ArrayList soldOut = DataStore.getInstance().getDishStore().soldOutList;
            soldOut.clear();
            NodeList dishes = ((Element) lost.item(0)).getElementsByTagName("dish");
            for (int i = 0; i < dishes.getLength(); i++) {
                Node dish = dishes.item(i);
                soldOut.add(new SoldOutItem(attr(dish, "id"), attr(dish, "unit"), MenuDataLoader.toFloat(attr(dish, "qty"))));
            }
        }
    }

    /** The reservation booked on the desk (cmd ReserveDetail by desk), its dishes unsent. */
    public DeskDetailInfo fetchReserveInfo(CookMethodInfo desk) throws ServerMsgException {
        return readReserveDetail(send("ReserveDetail", "<deskid>" + escape(desk.deskId) + "</deskid><consumeid/>"));
    }

    /** The reservation chosen for the desk by its consume id (cmd ReserveDetail by id). */
    public DeskDetailInfo fetchPreOrderInfo(CookMethodInfo desk) throws ServerMsgException {
        return readReserveDetail(send("ReserveDetail", "<deskid>" + escape(desk.deskId) + "</deskid><consumeid>"
                + escape(desk.detail.getmConsumeId()) + "</consumeid>"));
    }

    /** Reservations whose name, phone or desk contains the text (cmd queryreserve). */
    public List<ReserveInfo> queryReservations(String text) throws ServerMsgException {
        NodeList rows = send("queryreserve", "<param1>" + escape(text) + "</param1>").getElementsByTagName("row");
        List<ReserveInfo> list = new ArrayList<ReserveInfo>();
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            ReserveInfo info = new ReserveInfo();
            info.consumeId = attr(row, "consumeid");
            info.clientNum = attr(row, "rens");
            info.orderTime = attr(row, "ordertime");
            info.beginTime = attr(row, "begintime");
            info.resName = attr(row, "resname");
            list.add(info);
        }
        return list;
    }

    /** Orders booked ahead (reservations) matching the text, as OrderInfo rows (cmd queryorder). */
    public ArrayList query(String text) throws ServerMsgException {
        NodeList rows = send("queryorder", "<param1>" + escape(text) + "</param1>").getElementsByTagName("row");
        ArrayList list = new ArrayList();
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            OrderInfo order = new OrderInfo();
            order.orderNo = attr(row, "no");
            order.restaurant = attr(row, "restaurant");
            order.orderTime = attr(row, "ordertime");
            order.serveTime = attr(row, "servetime");
            order.total = attr(row, "total");
            order.contact = attr(row, "contact");
            order.phone = attr(row, "phone");
            order.headCount = attr(row, "rens");
            list.add(order);
        }
        return list;
    }

    /**
     * Opens the desk (cmd opendesk as DeskOpener sends it), taking over the reservation whose
     * consume id is given; returns the consume id.
     */
    public String openDesk(CookMethodInfo desk, String clientNum, String waiter, String reserveId) throws ServerMsgException {
        Element root = send("opendesk", "<type>" + escape(desk.detail.getmDeskState()) + "</type><desk><deskid bill='"
                + escape(reserveId) + "' menu='' child='0' freechild='0' menu_price=''>" + escape(desk.deskId)
                + "</deskid><rens>" + escape(clientNum) + "</rens><waiterid>" + escape(waiter) + "</waiterid><phone/><customer/></desk><param3>"
                + escape(waiter) + "</param3><param4/><seat>" + escape(desk.detail.getmSeatID()) + "</seat><lx>"
                + escape(desk.lx) + "</lx><qr/><token>" + escape(desk.token) + "</token>");
        return text(root, "consumeid");
    }

    /**
     * Saves the desk's guest count, waiter, seat, menu and the memo (cmd savedesk); a free desk is
     * opened and gets the consume id the server gives.
     */
    public void saveDesk(String memo, CookMethodInfo desk) throws ServerMsgException {
        DeskDetailInfo detail = desk.detail;
        Element root = send("savedesk", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(desk.deskId) + "</deskid><consumeid>" + escape(detail.getmConsumeId()) + "</consumeid><rens>"
                + detail.getmClientNum() + "</rens><seat>" + escape(detail.getmSeatID()) + "</seat><menuid>"
                + escape(detail.getMenuId()) + "</menuid><memo>" + escape(memo) + "</memo>");
        detail.setmConsumeId(text(root, "consumeid"));
        detail.setmMemo(memo);
    }

    /** 并台: the target desk joins the current desk's bill (cmd mergedesk). */
    public void mergeDesk(CookMethodInfo desk, CookMethodInfo target) throws ServerMsgException {
        send("mergedesk", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(desk.deskId) + "</deskid><consumeid>" + escape(desk.detail.getmConsumeId()) + "</consumeid><tardeskid>"
                + escape(target.deskId) + "</tardeskid><tarconsumeid>" + escape(target.detail.getmConsumeId()) + "</tarconsumeid>");
    }

    /** 换台: the desk's order moves to the target desk (cmd changedesk, as FbsmartClient sends it). */
    public void switchDesk(CookMethodInfo desk, CookMethodInfo target) throws ServerMsgException {
        send("changedesk", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid name='"
                + escape(desk.deskName) + "'>" + escape(desk.deskId) + "</deskid><consumeid>" + escape(desk.detail.getmConsumeId())
                + "</consumeid><tardeskid name='" + escape(target.deskName) + "' seat='" + escape(target.detail.getmSeatID()) + "'>"
                + escape(target.deskId) + "</tardeskid><tarconsumeid>" + escape(target.detail.getmConsumeId()) + "</tarconsumeid>");
    }

    /** 划菜: marks the line served (cmd markserved). */
    public void markDishServed(DeskDishInfo dish, String deskId) throws ServerMsgException {
        send("markserved", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(deskId) + "</deskid><xiaofmxid>" + escape(dish.getmId()) + "</xiaofmxid><caipid>"
                + escape(dish.getmDishInfoId()) + "</caipid>");
    }

    /** 退菜: takes qty off the line for the reason (cmd canceldish). */
    public void cancelDish(DeskDetailInfo detail, String lineId, String reasonId, String qty) throws ServerMsgException {
        send("canceldish", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(detail.getId()) + "</deskid><consumeid>" + escape(detail.getmConsumeId()) + "</consumeid><xiaofmxid>"
                + escape(lineId) + "</xiaofmxid><reason>" + escape(reasonId) + "</reason><qty>" + escape(qty) + "</qty>");
    }

    /** Sets the guest count (cmd SetDeskPeoples). */
    public void updateClientNum(CookMethodInfo desk, int clientNum) throws ServerMsgException {
        send("SetDeskPeoples", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(desk.deskId) + "</deskid><consumeid>" + escape(desk.detail.getmConsumeId()) + "</consumeid><param1>"
                + clientNum + "</param1><param2>" + clientNum + "</param2>");
    }

    /**
     * 打折: applies the discount template ("" none) and the amount rounded off (抹零) to the
     * desk's bill (cmd discount); returns the server's message.
     */
    public String applyDiscount(CookMethodInfo desk, String roundOff, String templateId) throws ServerMsgException {
        return text(send("discount", "<waiterid>" + escape(DataStore.getInstance().getNowMember().id) + "</waiterid><deskid>"
                + escape(desk.deskId) + "</deskid><consumeid>" + escape(desk.detail.getmConsumeId()) + "</consumeid><param1>"
                + escape(templateId) + "</param1><param2>" + escape(roundOff) + "</param2>"), "info");
    }

    /** The discount templates (cmd discounttemplates): target the id, source the name. */
    public DispatchHandler[] getDiscountTemplates() throws ServerMsgException {
        NodeList rows = send("discounttemplates", "").getElementsByTagName("row");
        DispatchHandler[] list = new DispatchHandler[rows.getLength()];
        for (int i = 0; i < rows.getLength(); i++)
            list[i] = new DispatchHandler(attr(rows.item(i), "id"), attr(rows.item(i), "name"));
        return list;
    }

    /** A ReserveDetail reply: its id is the reservation's own (its consume id), which opendesk takes over. */
    private static DeskDetailInfo readReserveDetail(Element root) {
        DeskDetailInfo detail = readDeskDetail(root);
        detail.setId(detail.getmConsumeId());
        return detail;
    }

    /**
     * A desk detail block (formats.md, DESKDETAIL): the header fields and the lines; a line whose
     * dish is not in the menu is left out.
     */
    private static DeskDetailInfo readDeskDetail(Element root) {
        DeskDetailInfo detail = new DeskDetailInfo();
        detail.setId(text(root, "deskid"));
        detail.setDeskName(childAttr(root, "deskid", "name"));
        detail.setmConsumeId(text(root, "consumeid"));
        detail.setmDeskState(text(root, "state"));
        detail.setmClientNum(MenuDataLoader.toInt(text(root, "rens")));
        detail.setmSeatID(text(root, "seat"));
        detail.setmWaiterID(text(root, "waiterid"));
        detail.setmCustomer(text(root, "customer"));
        detail.setMtle(text(root, "tel"));
        detail.setmMemo(text(root, "memo"));
        detail.setmCustomKouw(text(root, "kouw"));
        detail.setmResName(text(root, "resname"));
        detail.setmOrderTime(text(root, "ordertime"));
        detail.setmBeginTime(text(root, "begintime"));
        detail.setPre_time(text(root, "pretime"));
        detail.setPre_addr(text(root, "preaddr"));
        detail.setPre_id(text(root, "preid"));
        detail.setPrepayAmt(MenuDataLoader.toFloat(childAttr(root, "prepay", "pay")));
        detail.setPrepayType(childAttr(root, "prepay", "paytype"));
        detail.setMenuId(childAttr(root, "prepay", "menuid"));
        detail.setMenuPrice(childAttr(root, "prepay", "price"));
        detail.setChildNum(MenuDataLoader.toInt(childAttr(root, "prepay", "child")));
        detail.setFreeChild(MenuDataLoader.toInt(childAttr(root, "prepay", "freechild")));
        detail.setPayFor(MenuDataLoader.toFloat(text(root, "payfor")));
        detail.setPrint(text(root, "print"));
        detail.setInfo(text(root, "info"));
        NodeList unions = root.getElementsByTagName("union");
        for (int i = 0; i < unions.getLength(); i++)
            detail.getmUnionDesk().add(unions.item(i).getTextContent());

        DishStore store = DataStore.getInstance().getDishStore();
        NodeList rows = root.getElementsByTagName("row");
        for (int i = 0; i < rows.getLength(); i++) {
            Node row = rows.item(i);
            FoodInfo food = store.findDish(attr(row, "gds"));
            if (food == null)
                continue;
            DeskDishInfo dish = new DeskDishInfo(food);
            dish.setmId(attr(row, "id"));
            dish.setmState(MenuDataLoader.toInt(attr(row, "stat")));
            dish.setmCount(MenuDataLoader.toFloat(attr(row, "qty")));
            dish.setmCount2(MenuDataLoader.toFloat(attr(row, "qty2")));
            dish.setmStartTime(attr(row, "time"));
            dish.setmPrice(MenuDataLoader.toFloat(attr(row, "prc")));
            dish.setmWaiterID(attr(row, "usr"));
            StaffInfo waiter = DataStore.getInstance().getMemberCache().getWaiterById(dish.getmWaiterID());
            dish.setmWaiterName(waiter == null ? dish.getmWaiterID() : waiter.name);
            dish.setmUnit(attr(row, "dw"));
            dish.setmOperator(attr(row, "cz"));
            dish.setmFlavorIds(attr(row, "kw"));
            dish.setmServingMode(MenuDataLoader.toInt(attr(row, "fs")));
            dish.setmIsPackage(attr(row, "Set").equals("1"));
            dish.setmIsPackageDish(attr(row, "Exp").equals("1") || attr(row, "pare").length() > 0);
            dish.setmVarQty(attr(row, "Var").equals("1"));
            dish.setMmAmt(MenuDataLoader.toFloat(attr(row, "amt")));
            dish.setmRbtAmt(MenuDataLoader.toFloat(attr(row, "rbtamt")));
            dish.setmRbt(MenuDataLoader.toInt(attr(row, "rbt")));
            dish.setOverQty(MenuDataLoader.toFloat(attr(row, "overqty")));
            dish.setOtherRequire(attr(row, "wbz"));
            detail.getmDeskDishInfos().add(dish);
        }
        detail.setmDishCount(detail.getmDeskDishInfos().size());
        return detail;
    }

    // ---- XML helpers

    private static Element parse(String reply) throws ServerMsgException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(reply.getBytes("UTF-8"))).getDocumentElement();
        } catch (Exception e) {
            throw new ServerMsgException("服务器应答错误:" + e.getMessage());
        }
    }

    private static String text(Element root, String tag) {
        NodeList list = root.getElementsByTagName(tag);
        return list.getLength() > 0 ? list.item(0).getTextContent() : "";
    }

    private static String childAttr(Element root, String tag, String name) {
        NodeList list = root.getElementsByTagName(tag);
        return list.getLength() > 0 ? attr(list.item(0), name) : "";
    }

    private static String attr(Node node, String name) {
        Node value = node.getAttributes().getNamedItem(name);
        return value == null ? "" : value.getNodeValue();
    }

    private static long toLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private static String escape(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
    }

    private static void saveText(String text, String path) throws ServerMsgException {
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new ServerMsgException("保存失败:" + path);
        }
    }

    /**
     * One TCP connection per request to the server's host and port; the timeout is the
     * DataStore's refreshSeconds.
     */
    public static class Connection {
        public String host = "";
        public int port = 7990;

        private Socket open(String request) throws IOException {
            if (host.length() == 0)
                throw new IOException("connect failed");
            int timeout = DataStore.getInstance().refreshSeconds * 1000;
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), timeout);
                socket.setSoTimeout(timeout);
                OutputStream out = socket.getOutputStream();
                out.write(request.getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                socket.close();
                throw e;
            }
            return socket;
        }

        /** The reply text, read until it holds </fbsmart> or the server closes. */
        public String exchange(String request) throws IOException {
            Socket socket = open(request);
            try {
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    reply.write(buffer, 0, n);
                    if (reply.toString("UTF-8").contains("</fbsmart>"))
                        break;
                }
                return reply.toString("UTF-8");
            } finally {
                socket.close();
            }
        }

        /** Copies up to len bytes of the reply to out; returns how many came. */
        public long receiveFile(String request, OutputStream out, long len) throws IOException {
            Socket socket = open(request);
            try {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[8192];
                long total = 0;
                while (total < len) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, len - total));
                    if (n == -1)
                        break;
                    out.write(buffer, 0, n);
                    total += n;
                }
                return total;
            } finally {
                socket.close();
            }
        }
    }
}
