package stubs.pos;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the POS server's restaurant: the menu, desks, staff and reservations loaded from
 * the data folder (tables/ and res/ hold the .dat files the app downloads, menu.xml the menu the
 * app reads as rows, reserve.xml the reservations, pictures/ and skins/ the files it fetches), and
 * the bills of the open desks in memory. execute() does the work of one command and returns the
 * reply document.
 */
public class Restaurant {

    /** A desk of zuot.dat; bill is null while the desk is free. */
    public static class Desk {
        public String code;
        public String name;
        public String type;
        public Bill bill;
    }

    /** What is consumed on one or more desks: guests, waiter, lines and payments. */
    public static class Bill {
        public String consumeId;
        public String state = "6";
        public int rens;
        public String seat = "";
        public String waiter = "";
        public String customer = "";
        public String tel = "";
        public String memo = "";
        public String kouw = "";
        public String beginTime = "";
        public String menuId = "";
        public String menuPrice = "";
        public String prepayType = "";
        public float prepay;
        public int child;
        public int freeChild;
        public float paid;
        public float roundOff;
        public int rebate = 100;
        public String print = "0";
        public final List<Line> lines = new ArrayList<Line>();
        public final List<Desk> desks = new ArrayList<Desk>();
    }

    /** A sent line of a bill. */
    public static class Line {
        public long id;
        public String gds;
        public int stat = 1;
        public float qty;
        public float qty2;
        public String time;
        public float price;
        public float addAmt;
        public String waiter;
        public String unit;
        public String flavorIds;
        public String flavors;
        public int serving;
        public boolean set;
        public boolean inSet;
        public boolean weighed;
        public float overQty;
        public String memo = "";
        public float suspend;
        public float rebateAmt;
    }

    private final File dataDir;
    public final Map<String, Map<String, String>> dishes = new LinkedHashMap<String, Map<String, String>>();
    public final List<Map<String, String>> categories = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> flavors = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> payments = new ArrayList<Map<String, String>>();
    public final List<Map<String, String>> discounts = new ArrayList<Map<String, String>>();
    public final Map<String, Element> subMenus = new LinkedHashMap<String, Element>();
    // The price a head of each set menu of caipu.dat.
    public final Map<String, String> menuPrices = new LinkedHashMap<String, String>();
    // Remaining count of the limited dishes by dish id.
    public final Map<String, Float> stock = new LinkedHashMap<String, Float>();
    public final Map<String, Desk> desks = new LinkedHashMap<String, Desk>();
    // Waiter id -> {name, password}.
    public final Map<String, String[]> staff = new LinkedHashMap<String, String[]>();
    public final Map<String, Element> reservations = new LinkedHashMap<String, Element>();
    public final String restaurantName;
    // What the app reported: calls, hastens, cancelled dishes, waste, stock plans.
    public final List<String> events = new ArrayList<String>();
    public final Map<String, Element> stockPlans = new LinkedHashMap<String, Element>();
    private long nextLine = 1001;
    private int nextBill = 1;

    public Restaurant(File dataDir) throws Exception {
        this.dataDir = dataDir;
        Element menu = load(new File(dataDir, "menu.xml"));
        restaurantName = menu.getAttribute("name");
        for (Element e : children(menu, "category"))
            categories.add(attrs(e));
        for (Element e : children(menu, "dish")) {
            dishes.put(e.getAttribute("id"), attrs(e));
            if (e.hasAttribute("stock"))
                stock.put(e.getAttribute("id"), Float.valueOf(e.getAttribute("stock")));
        }
        for (Element e : children(menu, "flavor"))
            flavors.add(attrs(e));
        for (Element e : children(menu, "payment"))
            payments.add(attrs(e));
        for (Element e : children(menu, "discount"))
            discounts.add(attrs(e));
        for (Element e : children(menu, "submenu"))
            subMenus.put(e.getAttribute("id"), e);
        for (Element e : children(load(new File(dataDir, "tables/zuot.dat")), "record")) {
            Desk desk = new Desk();
            desk.code = e.getAttribute("f1");
            desk.name = e.getAttribute("f2");
            desk.type = e.getAttribute("f5");
            desks.put(desk.code, desk);
        }
        for (Element e : children(load(new File(dataDir, "tables/yonghxx.dat")), "record"))
            staff.put(e.getAttribute("f1"), new String[] {e.getAttribute("f2"), e.getAttribute("f3")});
        for (Element e : children(load(new File(dataDir, "reserve.xml")), "reserve"))
            reservations.put(e.getAttribute("consumeid"), e);
        for (Element e : children(load(new File(dataDir, "tables/caipu.dat")), "caipu"))
            menuPrices.put(e.getAttribute("id"), e.getAttribute("price"));
    }

    public Desk desk(String code) {
        return desks.get(code);
    }

    /** The bytes of a file of pictures/ or skins/ as they are, null when there is none. */
    public byte[] file(String name) throws IOException {
        for (String dir : new String[] {"pictures", "skins"}) {
            File file = new File(new File(dataDir, dir), name);
            if (name.length() > 0 && !name.contains("/") && !name.contains("\\") && file.isFile())
                return Files.readAllBytes(file.toPath());
        }
        return null;
    }

    public synchronized String execute(String cmd, String seq, Element req) {
        try {
            String data = run(cmd, req);
            return "<?xml version='1.0' encoding='UTF-8'?><fbsmart cmd='" + esc(cmd) + "' seq='" + esc(seq) + "'><data>" + data
                    + "</data></fbsmart>";
        } catch (Refusal e) {
            return describe(cmd, seq, e.getMessage());
        } catch (IOException e) {
            return describe(cmd, seq, "服务器错误:" + e.getMessage());
        }
    }

    public static String describe(String cmd, String seq, String text) {
        return "<?xml version='1.0' encoding='UTF-8'?><fbsmart cmd='" + esc(cmd) + "' seq='" + esc(seq) + "'><describe>"
                + esc(text) + "</describe></fbsmart>";
    }

    /** A command the server refuses; its text goes back in <describe>. */
    static class Refusal extends Exception {
        Refusal(String text) {
            super(text);
        }
    }

    private String run(String cmd, Element req) throws Refusal, IOException {
        String waiter = text(req, "waiterid");
        if (cmd.equals("testconnect"))
            return "<info>testconnect</info>";
        if (cmd.equals("login")) {
            String[] member = staff.get(waiter);
            if (member == null || !member[1].equals(text(req, "password")))
                throw new Refusal("登录失败,用户名或密码错误");
            return "<waiterid>" + esc(waiter) + "</waiterid><name>" + esc(member[0]) + "</name><token>T" + esc(waiter) + "-"
                    + System.currentTimeMillis() + "</token>";
        }
        if (cmd.equals("gettable"))
            return body("tables", text(req, "table"), "没有数据表:");
        if (cmd.equals("getres"))
            return body("res", text(req, "name"), "没有资源:");
        if (cmd.equals("getpayments"))
            return rows(payments);
        if (cmd.equals("getflavors"))
            return rows(flavors);
        if (cmd.equals("discounttemplates"))
            return rows(discounts);
        if (cmd.equals("getcategories"))
            return menuCategories(text(req, "menuid"));
        if (cmd.equals("getdishes"))
            return menuDishes(text(req, "menuid"));
        if (cmd.equals("TreeData"))
            return fileList(text(req, "param1"));
        if (cmd.equals("query"))
            return departments();
        if (cmd.equals("DeskDetail") && text(req, "deskid").isEmpty() && text(req, "state").equals("4"))
            return "<waiterid>" + esc(waiter) + "</waiterid>"; // a logout with no desk chosen
        if (cmd.equals("DeskDetail"))
            return deskDetail(deskOf(text(req, "deskid"))) + soldOut();
        if (cmd.equals("deskstate")) {
            deskOf(text(req, "deskid"));
            return "<deskid>" + esc(text(req, "deskid")) + "</deskid>";
        }
        if (cmd.equals("opendesk"))
            return openDesk(req);
        if (cmd.equals("savedesk"))
            return saveDesk(req);
        if (cmd.equals("yudopen"))
            return reserveOpen(req);
        if (cmd.equals("adddish")) {
            Desk desk = deskOf(text(req, "deskid"));
            Bill bill = billOrOpen(desk, req);
            addLines(bill, req, "detail", waiter);
            if (text(req, "kouw").length() > 0)
                bill.kouw = text(req, "kouw");
            return deskDetail(desk) + "<info>点菜成功</info>";
        }
        if (cmd.equals("paybill") || cmd.equals("payadddish"))
            return pay(cmd, req, waiter);
        if (cmd.equals("cleardesk")) {
            Desk desk = deskOf(text(req, "deskid"));
            if (desk.bill != null) {
                desk.bill.desks.remove(desk);
                desk.bill = null;
            }
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (cmd.equals("changedesk"))
            return changeDesk(req, waiter);
        if (cmd.equals("mergedesk"))
            return mergeDesk(req, waiter);
        if (cmd.equals("SetDeskPeoples"))
            return setPeople(req, waiter);
        if (cmd.equals("call")) {
            Desk desk = deskOf(text(req, "deskid"));
            events.add("call " + desk.code + " " + (text(req, "state").equals("2") ? "结账" : "服务"));
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (cmd.equals("hasten") && text(req, "type").equals("2") && text(req, "xiaofmxid").equals("")) {
            // Type 2 sells the dish out (msg 沽清) or restores it (恢复).
            if (text(req, "msg").equals("恢复"))
                stock.remove(text(req, "caipid"));
            else
                stock.put(text(req, "caipid"), 0F);
            events.add("hasten " + text(req, "caipid") + " 2 " + text(req, "msg"));
            return "<deskid>" + esc(text(req, "deskid")) + "</deskid>";
        }
        if (cmd.equals("hasten")) {
            Line line = lineOf(deskOf(text(req, "deskid")), text(req, "xiaofmxid"));
            if (!text(req, "type").equals("3"))
                line.stat = 4;
            else if (text(req, "msg").equals("起菜"))
                line.suspend = 0;
            events.add("hasten " + text(req, "deskid") + " " + line.id + " " + text(req, "type") + " " + text(req, "msg"));
            return "<deskid>" + esc(text(req, "deskid")) + "</deskid>";
        }
        if (cmd.equals("markserved")) {
            lineOf(deskOf(text(req, "deskid")), text(req, "xiaofmxid")).stat = 4;
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (cmd.equals("canceldish"))
            return cancelDish(req, waiter);
        if (cmd.equals("discount"))
            return discount(req);
        if (cmd.equals("htmcx"))
            return report(text(req, "file"));
        if (cmd.equals("ReserveDetail"))
            return reserveDetail(req);
        if (cmd.equals("queryreserve") || cmd.equals("queryorder"))
            return queryReserve(cmd, text(req, "param1"));
        if (cmd.equals("post_data"))
            return post(req, waiter);
        throw new Refusal("不支持的命令:" + cmd);
    }

    // ---- menu and files

    private String body(String dir, String name, String missing) throws Refusal, IOException {
        File file = new File(new File(dataDir, dir), name + ".dat");
        if (name.length() == 0 || name.contains("/") || name.contains("\\") || !file.isFile())
            throw new Refusal(missing + name);
        String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        int start = text.indexOf("<data>");
        int end = text.lastIndexOf("</data>");
        if (start < 0 || end < start)
            return "";
        return text.substring(start + 6, end);
    }

    private String menuCategories(String menuId) throws Refusal {
        if (menuId.length() == 0)
            return rows(categories);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Element e : children(subMenu(menuId), "category"))
            for (Map<String, String> category : categories)
                if (category.get("code").equals(e.getAttribute("code")))
                    list.add(category);
        return rows(list);
    }

    /** The dishes of a menu; a sub-menu's dish may have its own price. */
    private String menuDishes(String menuId) throws Refusal {
        if (menuId.length() == 0)
            return rows(new ArrayList<Map<String, String>>(dishes.values()));
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Element e : children(subMenu(menuId), "dish")) {
            Map<String, String> dish = new LinkedHashMap<String, String>(dishes.get(e.getAttribute("id")));
            if (e.hasAttribute("price"))
                dish.put("price", e.getAttribute("price"));
            list.add(dish);
        }
        return rows(list);
    }

    private Element subMenu(String menuId) throws Refusal {
        Element menu = subMenus.get(menuId);
        if (menu == null)
            throw new Refusal("菜谱不存在:" + menuId);
        return menu;
    }

    /** picdir lists pictures/, skindir skins/: <file name size time/> per file. */
    private String fileList(String which) {
        File dir = new File(dataDir, which.equals("skindir") ? "skins" : which.equals("picdir") ? "pictures" : "");
        StringBuilder out = new StringBuilder();
        File[] files = which.equals("skindir") || which.equals("picdir") ? dir.listFiles() : null;
        if (files != null)
            for (File f : files)
                if (f.isFile())
                    out.append("<file name='").append(esc(f.getName())).append("' size='").append(f.length())
                            .append("' time='").append(f.lastModified() / 1000).append("'/>");
        return out.toString();
    }

    private String departments() throws IOException {
        StringBuilder out = new StringBuilder();
        for (Element e : children(load(new File(dataDir, "tables/ssdept.dat")), "record"))
            out.append("<row id='").append(esc(e.getAttribute("f1"))).append("' name='").append(esc(e.getAttribute("f2"))).append("'/>");
        return out.toString();
    }

    // ---- desks

    private Desk deskOf(String code) throws Refusal {
        Desk desk = desks.get(code);
        if (desk == null)
            throw new Refusal("桌台不存在:" + code);
        return desk;
    }

    private Line lineOf(Desk desk, String id) throws Refusal {
        if (desk.bill != null)
            for (Line line : desk.bill.lines)
                if (String.valueOf(line.id).equals(id))
                    return line;
        throw new Refusal("菜品记录不存在:" + id);
    }

    private Bill open(Desk desk, String consumeId) {
        Bill bill = new Bill();
        bill.consumeId = consumeId.length() > 0 ? consumeId
                : new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextBill++);
        bill.beginTime = now();
        bill.desks.add(desk);
        desk.bill = bill;
        return bill;
    }

    /** The desk's bill; an order for a free desk opens it. */
    private Bill billOrOpen(Desk desk, Element req) {
        if (desk.bill != null)
            return desk.bill;
        Bill bill = open(desk, "");
        bill.rens = toInt(text(req, "rens"));
        bill.waiter = text(req, "waiterid");
        return bill;
    }

    private String openDesk(Element req) throws Refusal {
        Element deskId = first(req, "deskid");
        Desk desk = deskOf(deskId == null ? "" : deskId.getTextContent());
        String billId = deskId.getAttribute("bill");
        if (desk.bill != null && !desk.bill.consumeId.equals(billId))
            throw new Refusal("桌台[" + desk.name + "]已开台");
        Bill bill = desk.bill;
        if (bill == null) {
            Element reserve = reservations.remove(billId);
            bill = open(desk, reserve != null ? billId : "");
            if (reserve != null) {
                bill.customer = reserve.getAttribute("resname");
                bill.tel = reserve.getAttribute("tel");
            }
        }
        bill.rens = toInt(text(req, "rens"));
        bill.waiter = text(req, "param3").length() > 0 ? text(req, "param3") : text(req, "waiterid");
        bill.memo = text(req, "param4");
        bill.seat = text(req, "seat");
        bill.menuId = deskId.getAttribute("menu");
        bill.menuPrice = deskId.getAttribute("menu_price");
        if (bill.menuPrice.length() == 0 && menuPrices.containsKey(bill.menuId))
            bill.menuPrice = menuPrices.get(bill.menuId);
        bill.child = toInt(deskId.getAttribute("child"));
        bill.freeChild = toInt(deskId.getAttribute("freechild"));
        if (text(req, "customer").length() > 0)
            bill.customer = text(req, "customer");
        if (text(req, "phone").length() > 0)
            bill.tel = text(req, "phone");
        return "<consumeid>" + esc(bill.consumeId) + "</consumeid><waiter>" + esc(bill.waiter) + "</waiter>";
    }

    private String saveDesk(Element req) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        Bill bill = desk.bill != null ? desk.bill : open(desk, "");
        bill.rens = toInt(text(req, "rens"));
        bill.waiter = text(req, "waiterid");
        bill.seat = text(req, "seat");
        bill.menuId = text(req, "menuid");
        bill.memo = text(req, "memo");
        return "<consumeid>" + esc(bill.consumeId) + "</consumeid><waiter>" + esc(bill.waiter) + "</waiter>";
    }

    /** yudopen: the reservation's desks open on one bill under the reservation's consume id. */
    private String reserveOpen(Element req) throws Refusal {
        String consumeId = text(req, "consumeid");
        Element reserve = reservations.remove(consumeId);
        Bill bill = null;
        for (Element row : children(first(req, "desk"), "row")) {
            Desk desk = deskOf(row.getTextContent());
            if (desk.bill != null)
                throw new Refusal("桌台[" + desk.name + "]已开台");
            if (bill == null) {
                bill = open(desk, consumeId);
                bill.rens = toInt(text(req, "param1"));
                bill.waiter = text(req, "param3");
                bill.memo = text(req, "param4");
                bill.customer = row.getAttribute("customer");
                bill.tel = row.getAttribute("phone");
            } else {
                desk.bill = bill;
                bill.desks.add(desk);
            }
        }
        if (bill == null)
            throw new Refusal("没有选择桌台");
        if (reserve != null)
            for (Element row : children(reserve, "row")) {
                Line line = line(row.getAttribute("gds"), toFloat(row.getAttribute("qty")), row.getAttribute("dw"), bill.waiter);
                line.id = nextLine++;
                bill.lines.add(line);
            }
        return "<consumeid>" + esc(bill.consumeId) + "</consumeid><waiter>" + esc(bill.waiter) + "</waiter>";
    }

    private String changeDesk(Element req, String waiter) throws Refusal {
        Desk from = deskOf(text(req, "deskid"));
        Desk to = deskOf(text(req, "tardeskid"));
        if (from.bill == null)
            throw new Refusal("桌台[" + from.name + "]未开台");
        if (to.bill != null)
            throw new Refusal("桌台[" + to.name + "]已开台");
        Bill bill = from.bill;
        bill.desks.set(bill.desks.indexOf(from), to);
        to.bill = bill;
        from.bill = null;
        String seat = first(req, "tardeskid").getAttribute("seat");
        if (seat.length() > 0)
            bill.seat = seat;
        return "<waiter>" + esc(waiter) + "</waiter>";
    }

    /** 并台: the target desk's lines move to the desk's bill, which both desks then share. */
    private String mergeDesk(Element req, String waiter) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        Desk target = deskOf(text(req, "tardeskid"));
        if (desk.bill == null)
            throw new Refusal("桌台[" + desk.name + "]未开台");
        if (desk.bill == target.bill)
            throw new Refusal("桌台已并台");
        if (target.bill != null) {
            desk.bill.lines.addAll(target.bill.lines);
            desk.bill.rens += target.bill.rens;
            target.bill.desks.remove(target);
        }
        target.bill = desk.bill;
        desk.bill.desks.add(target);
        return "<waiter>" + esc(waiter) + "</waiter>";
    }

    private String setPeople(Element req, String waiter) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        if (desk.bill == null)
            throw new Refusal("桌台[" + desk.name + "]未开台");
        Bill bill = desk.bill;
        String count = text(req, "param2").length() > 0 ? text(req, "param2") : text(req, "param1");
        if (count.length() > 0)
            bill.rens = toInt(count);
        Element prepay = first(req, "prepay");
        if (prepay != null) {
            bill.prepay = toFloat(prepay.getAttribute("pay"));
            bill.prepayType = prepay.getAttribute("paytype");
            bill.memo = prepay.getAttribute("memo");
            bill.child = toInt(prepay.getAttribute("child"));
            bill.freeChild = toInt(prepay.getAttribute("freechild"));
            bill.menuId = prepay.getAttribute("menuid");
            bill.menuPrice = prepay.getAttribute("price");
        }
        if (text(req, "deskstate").length() > 0)
            bill.state = text(req, "deskstate");
        Element phone = first(req, "phone");
        if (phone != null) {
            bill.tel = phone.getAttribute("no");
            bill.customer = phone.getAttribute("no");
        }
        return "<waiter>" + esc(waiter) + "</waiter>";
    }

    /** A sent line of the dish at its menu price, in its own unit when unit is "". */
    public Line line(String gds, float qty, String unit, String waiter) {
        Map<String, String> dish = dishes.get(gds);
        Line line = new Line();
        line.gds = gds;
        line.qty = qty;
        line.price = toFloat(dish.get("price"));
        line.unit = unit.length() > 0 ? unit : dish.get("unit");
        line.waiter = waiter;
        line.time = now();
        line.flavorIds = "";
        line.flavors = "";
        return line;
    }

    /** Adds the rows of the element as sent lines; a sold-out or unknown dish refuses the order. */
    private void addLines(Bill bill, Element req, String element, String waiter) throws Refusal {
        List<Element> rows = children(first(req, element), "row");
        for (Element row : rows) {
            String gds = row.getAttribute("gds");
            if (!dishes.containsKey(gds))
                throw new Refusal("菜品不存在:" + gds);
            Float left = stock.get(gds);
            if (left != null && left < toFloat(row.getAttribute("qty")))
                throw new Refusal("[" + dishes.get(gds).get("name") + "]已沽清");
        }
        for (Element row : rows) {
            String gds = row.getAttribute("gds");
            Line line = line(gds, toFloat(row.getAttribute("qty")), row.getAttribute("danw"), waiter);
            line.id = nextLine++;
            line.qty2 = toFloat(row.getAttribute("qty2"));
            line.price = toFloat(row.getAttribute("price"));
            line.addAmt = toFloat(row.getAttribute("addamt"));
            line.flavorIds = row.getAttribute("tasteid");
            line.flavors = row.getAttribute("taste");
            line.serving = toInt(row.getAttribute("chucfs"));
            line.set = row.getAttribute("Set").equals("1");
            line.inSet = !line.set && row.getAttribute("Exp").equals("1");
            line.weighed = row.getAttribute("VarQty").equals("1");
            line.rebateAmt = toFloat(row.getAttribute("rbtamt"));
            line.suspend = toFloat(row.getAttribute("suspnd"));
            bill.lines.add(line);
            Float left = stock.get(gds);
            if (left != null)
                stock.put(gds, left - line.qty);
        }
    }

    private String pay(String cmd, Element req, String waiter) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        if (desk.bill == null)
            throw new Refusal("桌台[" + desk.name + "]未开台");
        Bill bill = desk.bill;
        float payment;
        if (cmd.equals("paybill")) {
            addLines(bill, req, "pldetails", waiter);
            payment = 0;
            for (Element row : children(first(req, "paylist"), "row")) {
                payment += toFloat(row.getAttribute("pay"));
                events.add("pay " + bill.consumeId + " " + row.getAttribute("type") + " " + row.getAttribute("pay"));
            }
        } else {
            addLines(bill, req, "detail", waiter);
            payment = toFloat(text(req, "cash"));
            events.add("pay " + bill.consumeId + " " + text(req, "paymode") + " " + text(req, "cash"));
        }
        bill.paid += payment;
        String info;
        if (due(bill) <= 0.005F) {
            bill.state = "5";
            info = "结账成功";
        } else {
            info = "已收 " + money(payment) + "，还需 " + money(due(bill));
        }
        return deskDetail(desk) + "<info>" + esc(info) + "</info>";
    }

    private String cancelDish(Element req, String waiter) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        Line line = lineOf(desk, text(req, "xiaofmxid"));
        line.qty -= toFloat(text(req, "qty"));
        if (line.qty <= 0)
            desk.bill.lines.remove(line);
        events.add("cancel " + desk.code + " " + line.gds + " " + text(req, "qty") + " " + text(req, "reason"));
        return "<waiter>" + esc(waiter) + "</waiter>";
    }

    /** 打折: a template's rate (90 = 10% off) on every line, and the amount rounded off. */
    private String discount(Element req) throws Refusal {
        Desk desk = deskOf(text(req, "deskid"));
        if (desk.bill == null)
            throw new Refusal("桌台[" + desk.name + "]未开台");
        Bill bill = desk.bill;
        String id = text(req, "param1");
        String name = "";
        if (id.length() > 0) {
            Map<String, String> template = null;
            for (Map<String, String> d : discounts)
                if (d.get("id").equals(id))
                    template = d;
            if (template == null)
                throw new Refusal("折扣模版不存在:" + id);
            bill.rebate = toInt(template.get("rate"));
            name = template.get("name");
            for (Line line : bill.lines)
                line.rebateAmt = amount(line) * (100 - bill.rebate) / 100F;
        }
        bill.roundOff = toFloat(text(req, "param2"));
        return "<info>" + esc((name.length() > 0 ? name + "，" : "") + "应付 " + money(due(bill))) + "</info>";
    }

    // ---- reservations, reports, posted data

    private Element reservation(String consumeId, String deskCode) {
        if (consumeId.length() > 0)
            return reservations.get(consumeId);
        for (Element reserve : reservations.values())
            if (reserve.getAttribute("desk").equals(deskCode))
                return reserve;
        return null;
    }

    /** A reservation as a desk detail block; its dishes are rows in state 101 (not sent yet). */
    private String reserveDetail(Element req) throws Refusal {
        Element reserve = reservation(text(req, "consumeid"), text(req, "deskid"));
        if (reserve == null)
            throw new Refusal("没有预定");
        StringBuilder out = new StringBuilder();
        Desk desk = desks.get(reserve.getAttribute("desk"));
        out.append("<deskid name='").append(esc(desk == null ? "" : desk.name)).append("'>").append(esc(reserve.getAttribute("desk")))
                .append("</deskid><consumeid>").append(esc(reserve.getAttribute("consumeid"))).append("</consumeid><rens>")
                .append(esc(reserve.getAttribute("rens"))).append("</rens><waiterid>").append(esc(reserve.getAttribute("waiter")))
                .append("</waiterid><resname>").append(esc(reserve.getAttribute("resname"))).append("</resname><tel>")
                .append(esc(reserve.getAttribute("tel"))).append("</tel><ordertime>").append(esc(reserve.getAttribute("ordertime")))
                .append("</ordertime><begintime>").append(esc(reserve.getAttribute("begintime"))).append("</begintime><rows>");
        for (Element row : children(reserve, "row")) {
            Line line = line(row.getAttribute("gds"), toFloat(row.getAttribute("qty")), row.getAttribute("dw"), reserve.getAttribute("waiter"));
            line.stat = 101;
            out.append(row(line));
        }
        return out.append("</rows>").toString();
    }

    private String queryReserve(String cmd, String text) {
        StringBuilder out = new StringBuilder();
        for (Element r : reservations.values()) {
            if (!(r.getAttribute("resname").contains(text) || r.getAttribute("tel").contains(text) || r.getAttribute("desk").contains(text)))
                continue;
            if (cmd.equals("queryreserve")) {
                out.append("<row consumeid='").append(esc(r.getAttribute("consumeid"))).append("' desk='").append(esc(r.getAttribute("desk")))
                        .append("' rens='").append(esc(r.getAttribute("rens"))).append("' ordertime='").append(esc(r.getAttribute("ordertime")))
                        .append("' begintime='").append(esc(r.getAttribute("begintime"))).append("' resname='")
                        .append(esc(r.getAttribute("resname"))).append("' tel='").append(esc(r.getAttribute("tel"))).append("'/>");
            } else {
                float total = 0;
                for (Element row : children(r, "row"))
                    total += toFloat(dishes.get(row.getAttribute("gds")).get("price")) * toFloat(row.getAttribute("qty"));
                out.append("<row no='").append(esc(r.getAttribute("consumeid"))).append("' restaurant='").append(esc(restaurantName))
                        .append("' ordertime='").append(esc(r.getAttribute("ordertime"))).append("' servetime='")
                        .append(esc(r.getAttribute("begintime"))).append("' total='").append(money(total)).append("' contact='")
                        .append(esc(r.getAttribute("resname"))).append("' phone='").append(esc(r.getAttribute("tel"))).append("' rens='")
                        .append(esc(r.getAttribute("rens"))).append("'/>");
            }
        }
        return out.toString();
    }

    /** htmcx: the report "suspend" lists the lines of every open bill; other reports are empty. */
    private String report(String file) {
        StringBuilder out = new StringBuilder();
        if (file.equals("suspend"))
            for (Desk desk : desks.values())
                if (desk.bill != null && desk.bill.desks.get(0) == desk)
                    for (Line line : desk.bill.lines)
                        out.append(row(line));
        return out.toString();
    }

    /** post_data: waste marks the lines' waste, cancelreserve drops a reservation, any other is a stock plan. */
    private String post(Element req, String waiter) throws Refusal {
        String type = text(req, "type");
        if (type.equals("waste")) {
            for (String consumeId : text(req, "consumeid").split(","))
                for (Desk desk : desks.values())
                    if (desk.bill != null && desk.bill.consumeId.equals(consumeId))
                        desk.bill.print = "1";
            for (Element row : children(first(req, "waste"), "row")) {
                for (Desk desk : desks.values())
                    if (desk.bill != null)
                        for (Line line : desk.bill.lines)
                            if (String.valueOf(line.id).equals(row.getAttribute("orderid"))) {
                                line.overQty = toFloat(row.getAttribute("waste"));
                                line.memo = row.getAttribute("memo");
                            }
                events.add("waste " + row.getAttribute("orderid") + " " + row.getAttribute("waste"));
            }
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (type.equals("cancelreserve")) {
            Element reserve = first(req, "reserve");
            if (reservations.remove(reserve.getAttribute("id")) == null)
                throw new Refusal("预定不存在:" + reserve.getAttribute("id"));
            events.add("cancelreserve " + reserve.getAttribute("id") + " " + reserve.getAttribute("reason"));
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (type.equals("kitchenwaste")) {
            for (Element row : children(first(req, "kitchenwaste"), "row"))
                events.add("kitchenwaste " + row.getAttribute("cate") + " " + row.getAttribute("weight"));
            return "<waiter>" + esc(waiter) + "</waiter>";
        }
        if (type.equals("reserve")) {
            Element reserve = (Element) first(req, "reserve").cloneNode(true);
            String id = String.format("Y%04d", reservations.size() + 2);
            reserve.setAttribute("consumeid", id);
            reserve.setAttribute("waiter", waiter);
            reserve.setAttribute("ordertime", now());
            reservations.put(id, reserve);
            return "<consumeid>" + id + "</consumeid><waiter>" + esc(waiter) + "</waiter>";
        }
        // The plan's number is a plain number, as the app keeps it (an int); the number of a plan
        // it posts again saves over that plan.
        String bill = text(req, "stockid");
        if (!stockPlans.containsKey(bill))
            bill = String.valueOf(stockPlans.size() + 1);
        stockPlans.put(bill, req);
        return "<desk bill='" + bill + "'/><waiter>" + esc(waiter) + "</waiter>";
    }

    // ---- the desk detail block

    private static float amount(Line line) {
        return (line.price + line.addAmt) * line.qty;
    }

    /** What is left to pay: the lines (set-meal members are in their set's price), less discounts, round-off and payments. */
    public static float due(Bill bill) {
        // A set menu is paid by the head: its price for each guest.
        float total = toFloat(bill.menuPrice) * bill.rens;
        for (Line line : bill.lines)
            if (!line.inSet)
                total += amount(line) - line.rebateAmt;
        return total - bill.roundOff - bill.paid;
    }

    private String deskDetail(Desk desk) {
        StringBuilder out = new StringBuilder();
        out.append("<deskid name='").append(esc(desk.name)).append("'>").append(esc(desk.code)).append("</deskid>");
        Bill bill = desk.bill;
        if (bill == null)
            return out.append("<consumeid></consumeid><state>1</state><rens>0</rens><payfor>0</payfor><rows></rows>").toString();
        out.append("<consumeid>").append(esc(bill.consumeId)).append("</consumeid><state>").append(esc(bill.state))
                .append("</state><rens>").append(bill.rens).append("</rens><seat>").append(esc(bill.seat)).append("</seat><waiterid>")
                .append(esc(bill.waiter)).append("</waiterid><customer>").append(esc(bill.customer)).append("</customer><tel>")
                .append(esc(bill.tel)).append("</tel><memo>").append(esc(bill.memo)).append("</memo><kouw>").append(esc(bill.kouw))
                .append("</kouw><begintime>").append(esc(bill.beginTime)).append("</begintime><prepay pay='").append(money(bill.prepay))
                .append("' paytype='").append(esc(bill.prepayType)).append("' menuid='").append(esc(bill.menuId)).append("' price='")
                .append(esc(bill.menuPrice)).append("' child='").append(bill.child).append("' freechild='").append(bill.freeChild)
                .append("'/><payfor>").append(money(Math.max(0F, due(bill)))).append("</payfor><print>").append(esc(bill.print)).append("</print>");
        for (Desk other : bill.desks)
            if (other != desk)
                out.append("<union>").append(esc(other.code)).append("</union>");
        out.append("<rows>");
        for (Line line : bill.lines)
            out.append(row(line));
        return out.append("</rows>").toString();
    }

    private static String row(Line line) {
        return "<row id='" + line.id + "' gds='" + esc(line.gds) + "' stat='" + line.stat + "' qty='" + money(line.qty) + "' qty2='"
                + money(line.qty2) + "' time='" + esc(line.time) + "' prc='" + money(line.price) + "' usr='" + esc(line.waiter)
                + "' dw='" + esc(line.unit) + "' cz='' kw='" + esc(line.flavorIds) + "' fs='" + line.serving + "'"
                + (line.set ? " Set='1'" : "") + (line.inSet ? " Exp='1'" : "") + (line.weighed ? " Var='1'" : "")
                + " amt='" + money(amount(line)) + "' rbtamt='" + money(line.rebateAmt) + "' rbt='0' overqty='" + money(line.overQty)
                + "' wbz='" + esc(line.memo) + "' qty_spd='" + money(line.suspend) + "'/>";
    }

    /** The limited dishes: <lostdish><dish id unit qty/></lostdish>, qty 0 = sold out. */
    private String soldOut() {
        StringBuilder out = new StringBuilder("<lostdish>");
        for (Map.Entry<String, Float> entry : stock.entrySet())
            out.append("<dish id='").append(esc(entry.getKey())).append("' unit='").append(esc(dishes.get(entry.getKey()).get("unit")))
                    .append("' qty='").append(money(Math.max(0F, entry.getValue()))).append("'/>");
        return out.append("</lostdish>").toString();
    }

    // ---- helpers

    private static String rows(List<Map<String, String>> list) {
        StringBuilder out = new StringBuilder();
        for (Map<String, String> row : list) {
            out.append("<row");
            for (Map.Entry<String, String> attr : row.entrySet())
                out.append(' ').append(attr.getKey()).append("='").append(esc(attr.getValue())).append('\'');
            out.append("/>");
        }
        return out.toString();
    }

    static Element load(File file) throws IOException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(file + ": " + e.getMessage());
        }
    }

    private static Map<String, String> attrs(Element e) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        NamedNodeMap list = e.getAttributes();
        for (int i = 0; i < list.getLength(); i++)
            map.put(list.item(i).getNodeName(), list.item(i).getNodeValue());
        return map;
    }

    /** The child elements of that name; none for a null element. */
    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        if (parent != null)
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element && node.getNodeName().equals(tag))
                    list.add((Element) node);
        return list;
    }

    static Element first(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    static String text(Element parent, String tag) {
        Node node = first(parent, tag);
        return node == null ? "" : node.getTextContent().trim();
    }

    static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private static String money(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    private static float toFloat(String s) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return 0F;
        }
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
