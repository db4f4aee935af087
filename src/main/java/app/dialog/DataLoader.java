/*
 * In readResponse, DataLoader sends its request through FbsmartClient.sendAndWait. In onResult, it
 * parses the reply into the detail it was given, then reads sold-out dishes from the same reply.
 * OrderSubmitTask reaches readDetail through deliverDetail, and FbsmartRequestTask reuses parse to
 * check its replies. A reply that fails to parse goes to callback.onFailure. On success, the same
 * detail object goes to onResult, so holders of that object see the update in place.
 */
package app.dialog;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.StaffInfo;

import app.menu.loader.DataStore;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * The DeskDetail request (FbsmartClient.refreshDesk): sends it, reads the reply into the desk's own
 * detail and hands that to the client's callback. readDetail is the reader of
 * the desk detail reply that adddish, payadddish and paybill share (see tools/formats.md).
 */
public final class DataLoader implements ResponseCallback {

    public final FbsmartClient client;

    public final String request;

    public final DeskDetailInfo detail;

    /** state is the one the request carries (0 refresh, 4 logout, 5 after clearing). */
    public DataLoader(int state, FbsmartClient client, String request, DeskDetailInfo detail) {
        this.client = client;
        this.request = request;
        this.detail = detail;
    }

    @Override
    public String readResponse() {
        // This blocks until the reply arrives; ProgressAlert calls it from its worker thread, not
        // the UI thread.
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        // The callback is read once, so the same callback gets either the failure or the result.
        ResultCallback callback = client.callback;
        try {
            // The reply is parsed twice, once for the detail and once for sold-out dishes. An
            // exception from either goes to onFailure, and the detail may already be updated when
            // readSoldOut is the one that fails.
            readDetail(client, response, detail);
            if (!response.equals(""))
                app.server.ServerClient.readSoldOut(parse(response));
        } catch (Exception e) {
            // Unlike deliverDetail, the exception's own message is passed on even when the reply
            // is empty.
            if (callback != null)
                callback.onFailure(e.getMessage());
            return;
        }
        if (callback != null)
            callback.onResult(detail);
    }

    /**
     * Reads the reply into detail and hands it to callback, or the reason it could not be read
     * ("" for an empty reply, the notice having been shown already).
     */
    public static void deliverDetail(FbsmartClient client, String response, DeskDetailInfo detail, ResultCallback callback) {
        try {
            readDetail(client, response, detail);
        } catch (Exception e) {
            if (callback != null)
                callback.onFailure(response.equals("") ? "" : e.getMessage());
            return;
        }
        if (callback != null)
            callback.onResult(detail);
    }

    /**
     * Reads a desk detail reply into detail. Header elements that the reply holds overwrite the
     * detail's values; when it holds {@code <rows>}, the lines become its rows (rows of dishes
     * unknown to the menu left out) followed by the detail's own unsent lines (state 101).
     */
    public static void readDetail(FbsmartClient client, String xml, DeskDetailInfo detail) throws Exception {
        // Parsing comes first, so a reply that is not well-formed throws before any field of
        // detail changes, and the old detail stays intact.
        Element root = parse(xml);
        String text;
        // Each header is optional: an absent element keeps the old value, so a partial reply
        // updates only what it carries. getElementsByTagName searches the whole tree, so the first
        // element of that name anywhere counts.
        if ((text = header(root, "deskid")) != null) {
            detail.setId(text);
            // The desk name comes from the name attribute of that same deskid element.
            detail.setDeskName(FbsmartClient.getElementAttr(client, root, "deskid", "name"));
        }
        if ((text = header(root, "consumeid")) != null)
            detail.setmConsumeId(text);
        if ((text = header(root, "state")) != null)
            detail.setmDeskState(text);
        if ((text = header(root, "rens")) != null)
            detail.setmClientNum(FbsmartClient.parseIntSafe(text));
        if ((text = header(root, "seat")) != null)
            detail.setmSeatID(text);
        if ((text = header(root, "waiterid")) != null)
            detail.setmWaiterID(text);
        if ((text = header(root, "customer")) != null)
            detail.setmCustomer(text);
        if ((text = header(root, "tel")) != null)
            detail.setMtle(text);
        if ((text = header(root, "memo")) != null)
            detail.setmMemo(text);
        if ((text = header(root, "kouw")) != null)
            detail.setmCustomKouw(text);
        if ((text = header(root, "resname")) != null)
            detail.setmResName(text);
        if ((text = header(root, "ordertime")) != null)
            detail.setmOrderTime(text);
        if ((text = header(root, "begintime")) != null)
            detail.setmBeginTime(text);
        if ((text = header(root, "pretime")) != null)
            detail.setPre_time(text);
        if ((text = header(root, "preaddr")) != null)
            detail.setPre_addr(text);
        if ((text = header(root, "preid")) != null)
            detail.setPre_id(text);
        if ((text = header(root, "payfor")) != null)
            detail.setPayFor(FbsmartClient.parseFloatSafe(text));
        if ((text = header(root, "print")) != null)
            detail.setPrint(text);
        if ((text = header(root, "info")) != null)
            detail.setInfo(text);
        Node prepay = root.getElementsByTagName("prepay").item(0);
        // All prepay values come from the attributes of the first prepay element, and are read
        // only when that element exists.
        if (prepay != null) {
            detail.setPrepayAmt(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, prepay, "pay")));
            detail.setPrepayType(FbsmartClient.getNodeAttr(client, prepay, "paytype"));
            detail.setMenuId(FbsmartClient.getNodeAttr(client, prepay, "menuid"));
            detail.setMenuPrice(FbsmartClient.getNodeAttr(client, prepay, "price"));
            detail.setChildNum(FbsmartClient.parseIntSafe(FbsmartClient.getNodeAttr(client, prepay, "child")));
            detail.setFreeChild(FbsmartClient.parseIntSafe(FbsmartClient.getNodeAttr(client, prepay, "freechild")));
        }
        NodeList unions = root.getElementsByTagName("union");
        // The union-desk list is replaced only when the reply names at least one union; a reply
        // with none keeps the old list.
        if (unions.getLength() > 0) {
            detail.getmUnionDesk().clear();
            for (int i = 0; i < unions.getLength(); i++)
                detail.getmUnionDesk().add(unions.item(i).getTextContent());
        }
        // Without a rows element, the order lines stay as they were. With an empty rows element,
        // every sent line is dropped and only the unsent ones remain.
        if (root.getElementsByTagName("rows").getLength() == 0)
            return;
        ArrayList<DeskDishInfo> lines = new ArrayList<DeskDishInfo>();
        // Row elements are collected from the whole document, not only from inside rows.
        NodeList rows = root.getElementsByTagName("row");
        for (int i = 0; i < rows.getLength(); i++) {
            DeskDishInfo line = readRow(client, rows.item(i));
            if (line != null)
                lines.add(line);
        }
        // Local unsent lines (state 101) are kept after the server's rows, so edits not yet sent
        // survive a refresh. For example, 2 server rows plus an old list of 3 sent lines and 1
        // unsent line gives 3 lines: the 2 from the server, then the unsent one.
        for (DeskDishInfo line : detail.getmDeskDishInfos()) {
            if (line.getmState() == 101)
                lines.add(line);
        }
        // A new list replaces the old one rather than changing it in place.
        detail.setmDeskDishInfos(lines);
    }

    /** The root element of a reply. */
    public static Element parse(String xml) throws Exception {
        // A new factory and builder are made on each call; the root element returned is the
        // reply's top element.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** The text of the first element of that name, null when there is none. */
    private static String header(Element root, String name) {
        Node node = root.getElementsByTagName(name).item(0);
        return node == null ? null : node.getTextContent();
    }

    /** One order line of a {@code <row>}, null when its dish (gds) is not on the menu. */
    private static DeskDishInfo readRow(FbsmartClient client, Node row) {
        // The gds attribute is looked up in the client's food source; a dish not found there makes
        // the row null, and readDetail drops it.
        FoodInfo food = client.foodSource.findDish(FbsmartClient.getNodeAttr(client, row, "gds"));
        if (food == null)
            return null;
        DeskDishInfo line = new DeskDishInfo(food);
        line.setmId(FbsmartClient.getNodeAttr(client, row, "id"));
        line.setmState(FbsmartClient.parseIntSafe(FbsmartClient.getNodeAttr(client, row, "stat")));
        line.setmCount(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "qty")));
        line.setmCount2(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "qty2")));
        line.setmStartTime(FbsmartClient.getNodeAttr(client, row, "time"));
        line.setmPrice(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "prc")));
        line.setmWaiterID(FbsmartClient.getNodeAttr(client, row, "usr"));
        // The waiter's name comes from the member cache, falling back to the waiter id when the
        // cache has no such waiter.
        StaffInfo waiter = DataStore.getInstance().getMemberCache().getWaiterById(line.getmWaiterID());
        line.setmWaiterName(waiter == null ? line.getmWaiterID() : waiter.name);
        line.setmUnit(FbsmartClient.getNodeAttr(client, row, "dw"));
        line.setmOperator(FbsmartClient.getNodeAttr(client, row, "cz"));
        line.setmFlavorIds(FbsmartClient.getNodeAttr(client, row, "kw"));
        line.setmServingMode(FbsmartClient.parseIntSafe(FbsmartClient.getNodeAttr(client, row, "fs")));
        line.setmIsPackage(FbsmartClient.getNodeAttr(client, row, "Set").equals("1"));
        // A line counts as a package dish only when it is not itself a package (Set not "1") and
        // either Exp is "1" or pare is non-empty. For example, Set "0", Exp "0" and pare "12"
        // gives a package dish.
        line.setmIsPackageDish(!line.ismIsPackage() && (FbsmartClient.getNodeAttr(client, row, "Exp").equals("1")
                || FbsmartClient.getNodeAttr(client, row, "pare").length() > 0));
        line.setmVarQty(FbsmartClient.getNodeAttr(client, row, "Var").equals("1"));
        line.setMmAmt(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "amt")));
        line.setmRbtAmt(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "rbtamt")));
        line.setmRbt(FbsmartClient.parseIntSafe(FbsmartClient.getNodeAttr(client, row, "rbt")));
        line.setOverQty(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "overqty")));
        line.setOtherRequire(FbsmartClient.getNodeAttr(client, row, "wbz"));
        line.setSuspendQty(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "qty_spd")));
        line.setOriginalQty(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "qty_org")));
        line.setOrderQty(FbsmartClient.parseFloatSafe(FbsmartClient.getNodeAttr(client, row, "qty_order")));
        line.setSuspendTime(FbsmartClient.getNodeAttr(client, row, "time_spd"));
        line.setSuspendMemo(FbsmartClient.getNodeAttr(client, row, "bz_spd"));
        return line;
    }
}
