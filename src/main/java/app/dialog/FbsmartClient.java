/*
 * Builds the XML requests that a handheld ordering client sends to a point-of-sale server, and
 * reads the replies. Each request method formats an `fbsmart` envelope carrying the device id,
 * device type and a fresh sequence number, stores the caller's callback, and hands the text to a
 * task shown under a `ProgressAlert`. `sendAndWait` sends a request to every host the constructor
 * parsed and waits for the first complete reply. The constructor must run first, because it sets
 * up the host and port lists and the shared `SocketSession.instance`. The static DOM and number
 * helpers read values from the replies.
 */
package app.dialog;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import bst.func;

import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import app.listeners.AppConfig;
import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;
import app.sync.PaymentCallback;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class FbsmartClient {

    /**
     * May be null; every preference read or write then falls back to `func.context`.
     */
    public final Activity activity;


    public String serverAddress;

    public int serverPort;

    public final String deviceId;

    public final String deviceType;

    public final String clientVersion;

    /**
     * Overwritten by each request method that takes a callback, so only the most recent request's
     * callback is held here.
     */
    public ResultCallback callback;

    /**
     * Parallel raw lists: `ports.get(i)` is the port for `hosts.get(i)`. The constructor adds at
     * most one entry, and adds none when no server address is saved.
     */
    public ArrayList hosts = null;
    public ArrayList ports = null;

    /**
     * Last sequence number used. It is loaded from preferences and advanced only through
     * `nextSeq`.
     */
    public int clientSeq;

    public final DishMenuData foodSource;

    public final AuxCache deskSource;


    /**
     * The session singleton is shared by every client, so the host, port and timeout written at
     * the end of this constructor replace those set by any client built earlier.
     */
    public FbsmartClient(Activity context) {

        if (SocketSession.instance == null) {
            SocketSession.instance = new SocketSession();
        }
        SocketSession session = SocketSession.instance;
        clientSeq = 0;

        activity = context;

        foodSource = (DishMenuData) DataStore.getInstance().getDishStore();
        deskSource = DataStore.getInstance().getOrderCache();


        if (activity != null) {
            // An address missing from preferences reads as empty, which leaves `hosts` empty;
            // `sendAndWait` then returns the network-failure message.
            serverAddress = activity.getSharedPreferences("yunPOS", 0).getString("server_address", "");
            serverPort = 7990;
            // A missing stored sequence starts at 1, so the first `nextSeq` call yields 2.
            clientSeq = activity.getSharedPreferences("yunPOS", 0).getInt("client_seq", 1);

        } else {
            serverAddress = func.context.getSharedPreferences("yunPOS", 0).getString("server_address", "");
            serverPort = 7990;
            clientSeq = func.context.getSharedPreferences("yunPOS", 0).getInt("client_seq", 1);
        }

        hosts = new ArrayList();
        ports = new ArrayList();

        deviceId = AppConfig.deviceNumber;
        deviceType = "android";
        clientVersion = "1.2";

        hosts.clear();
        ports.clear();
        if (serverAddress != null && serverAddress.length() != 0) {
            // Only the first two colon-separated parts are read; any further parts are ignored.
            String parts[] = serverAddress.split(":");
            serverAddress = parts[0];
            if (parts.length > 1)
                serverPort = MenuDataLoader.toInt(parts[1]);
            else if (serverAddress.contains("."))
                serverPort = 7990;
            else if (MenuDataLoader.toInt(serverAddress) > 0) {
                serverPort = MenuDataLoader.toInt(serverAddress);
                // A bare number is treated as a port only, so the host comes from the edition: one
                // fixed name for "ATECH" and another for every other edition.
                if (AppConfig.edition.equals("ATECH"))
                    serverAddress = "pos-primary.example";
                else
                    serverAddress = "pos-cloud.example";
            } else
                serverPort = 7990;
            hosts.add(serverAddress);
            ports.add(Integer.valueOf(serverPort));
        }
        session.host = serverAddress;
        session.port = serverPort;
        session.timeout = DataStore.getInstance().timeout;
    }

    /** 菜品催菜 */
    public final void sendHasten(CookMethodInfo cook, DeskDishInfo deskDishInfo, String type, String message, ResultCallback resultCallback) {
        callback = resultCallback;

        String notice;
        // The notice shown afterwards differs only in its trailing word: type "3" gets one suffix,
        // and any other type gets the other.
        if (type.equals("3")) {
            notice = (("[" + deskDishInfo.getmDishInfoName()) + "]   " + message) + "   发出。";
        } else {
            notice = (("[" + deskDishInfo.getmDishInfoName()) + "]   " + message) + "   完成。";
        }
        // Only the type, message and unit are XML-escaped. The ids and seat are inserted as given,
        // so they must not contain markup characters if the request is to stay well-formed.
        final String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='hasten' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<xiaofmxid>%s</xiaofmxid>" +
                        "<deskid>%s</deskid>" +
                        "<caipid>%s</caipid>" +
                        "<type>%s</type>" +
                        "<msg>%s</msg>" +
                        "<unit>%s</unit>" +
                        "<seat>%s</seat>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                DataStore.getInstance().getNowMember().id,
                deskDishInfo.getmId(),
                cook.deskId,
                deskDishInfo.getmDishInfoId(),
                xmlEscape(type),
                xmlEscape(message),
                xmlEscape(deskDishInfo.getmUnit()),
                cook.detail.getmSeatID());
        // The task receives the request, the prepared notice and the code 1.
        new ProgressAlert(activity).show("稍候", "通讯中...", new RequestTask(1, this, requestModel, notice));
    }

    /** 刷新桌台明细 */
    public final void refreshDesk(CookMethodInfo cook, int state, ResultCallback resultCallback) {
        final String requestModel;
        String waiterId, dev, deskId, consumeId, uid, seat;
        callback = resultCallback;
        // The current waiter's id is sent only once the data store has loaded, or when state is 4;
        // otherwise the waiter element is sent empty.
        if (DataStore.getInstance().loaded || state == 4) {

            waiterId = DataStore.getInstance().getNowMember().id;
        } else {
            waiterId = "";
        }
        seat = cook.detail.getmSeatID();
        uid = deviceId;
        dev = deviceType;
        int seq = nextSeq();
        deskId = cook.deskId;
        consumeId = cook.detail.getmConsumeId();
        String stateText = String.valueOf(state);
        String logmsg = "";

        // The log text is sent as UTF-8 bytes in Base64 without line breaks, so it cannot break
        // the XML. When there is no log message, an empty element is sent.
        if (AppConfig.logMessage != null) {

            try {
                byte[] bytes = AppConfig.logMessage.getBytes("utf-8");
                logmsg = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();

            }

        }
        String pretime = cook.detail.getPre_time();
        requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='DeskDetail' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<deskid>%s</deskid>" +
                        "<consumeid>%s</consumeid>" +
                        "<param1/>" +
                        "<param2/>" +
                        "<ordernum>%s</ordernum>" +
                        "<seat>%s</seat>" +
                        "<state>%s</state>" +
                        "<logmsg>%s</logmsg>" +
                        "<pretime>%s</pretime>" +
                        "</data>" +
                        "</fbsmart>",
                uid,
                dev,
                seq,
                waiterId,
                deskId,
                consumeId,
                AppConfig.orderNum,
                seat,
                stateText,
                logmsg, pretime);
        // `DataLoader` gets the requested state and the desk detail object, not a callback
        // argument; the callback reaches it through the `callback` field set above.
        new ProgressAlert(activity).show("稍候", "刷新桌台...", new DataLoader(state, this, requestModel, cook.detail));
    }


    /** 桌台状态 */
    public final void sendDeskState(String spaceId, String deskId, String param, ResultCallback resultCallback) {

        final String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='deskstate' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<spaceid>%s</spaceid>" +
                        "<deskid>%s</deskid>" +
                        "<param>%s</param>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                spaceId,
                deskId,
                param);
        // Unlike most other methods, this one sets the callback after building the request. The
        // order makes no difference, because the callback is read only by the task.
        callback = resultCallback;
        new ProgressAlert(activity).show("稍候", "刷新...", new RequestTask(0, this, requestModel, deskId));
    }

    /** 桌台变更 */
    public final void sendChangeDesk(CookMethodInfo cook, CookMethodInfo targetCook, ResultCallback resultCallback) {

        // Both desk names are escaped because they go inside attributes; a quote in a name would
        // otherwise end the attribute value.
        final String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='changedesk' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<deskid name='%s'>%s</deskid>" +
                        "<consumeid>%s</consumeid>" +
                        "<tardeskid name='%s' seat='%s'>%s</tardeskid>" +
                        "<tarconsumeid>%s</tarconsumeid>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                DataStore.getInstance().getNowMember().id,
                xmlEscape(cook.deskName),
                cook.deskId,
                cook.detail.getmConsumeId(),
                xmlEscape(targetCook.deskName),
                targetCook.detail.getmSeatID(),
                targetCook.deskId,
                targetCook.detail.getmConsumeId());
        callback = resultCallback;

        new ProgressAlert(activity).show("稍候", "换台...", new TaskCallback(this, requestModel, 3));
    }

    /** 部门查询 */
    public final void queryDepartment(ResultCallback resultCallback) {
        callback = resultCallback;
        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='query' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<table field='*' param1=''>%s</table>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                "department");
        new ProgressAlert(activity).show("提示...", "请稍后......", new TaskCallback(this, requestModel, 8));
    }

    /** 服务员登陆 */
    public final void login(String userId, String userpwd, ResultCallback resultCallback) {
        callback = resultCallback;
        // The user id and password are escaped, because either could contain characters such as &
        // or <.
        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='login' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<password>%s</password>" +
                        "<lostdish></lostdish>" +
                        "<maxdishid>-1</maxdishid>" +
                        "<clientver>%s</clientver>" +
                        "</data>" +
                        "</fbsmart>",

                deviceId,
                deviceType,
                nextSeq(),
                xmlEscape(userId),
                xmlEscape(userpwd),
                clientVersion);
        new ProgressAlert(activity).show("提示", "登陆中...请稍后...", new TaskCallback(this, requestModel, 9));
    }

    /** 呼叫服务员 */
    public final void sendCall(ResultCallback resultCallback, DeskDetailInfo deskDetailInfo, String state) {
        callback = resultCallback;

        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='call' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<deskid>%s</deskid>" +
                        "<consumeid>%s</consumeid>" +
                        "<param1></param1>" +
                        "<param2></param2>" +
                        "<state>%s</state>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                DataStore.getInstance().getNowMember().id,
                deskDetailInfo.getId(),
                deskDetailInfo.getmConsumeId(),
                state);
        new ProgressAlert(activity).show("提示", "正在呼叫...请稍后...", new TaskCallback(this, requestModel, 7));
    }

    /** 提交菜品损耗 */
    public final void postWaste(ResultCallback resultCallback, DeskDetailInfo deskDetailInfo, String consumeId) {
        // Only dishes with a positive over-quantity produce a `waste` row. A null detail, or no
        // such dishes, sends an empty waste element.
        String wasteRows = "";
        if (deskDetailInfo != null) {
            for (Iterator iterator = deskDetailInfo.getmDeskDishInfos().iterator(); iterator.hasNext(); ) {
                DeskDishInfo deskDishInfo = (DeskDishInfo) iterator.next();
                if (deskDishInfo.getOverQty() > 0.0F)
                    wasteRows = wasteRows + "<row orderid='" + deskDishInfo.getmId() + "' foodid='" + deskDishInfo.getFoodInfo().getId() + "' waste='" + deskDishInfo.getOverQty() + "' memo='" + xmlEscape(deskDishInfo.getOtherRequire()) + "' cook='" + xmlEscape(deskDishInfo.getmOperator()) + "'/>";
            }

        }

        // The desk element is always sent empty here; the desk is identified through the consume
        // id argument.
        final String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='post_data' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<deskid>%s</deskid>" +
                        "<waiterid>%s</waiterid>" +
                        "<consumeid>%s</consumeid>" +
                        "<type>waste</type>" +
                        "<waste>%s</waste>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                "",
                DataStore.getInstance().getNowMember().id,
                consumeId,
                wasteRows);
        Log.d("PosClient", requestModel);
        // Unlike the methods above, this passes the callback straight into the task and does not
        // store it in `callback`.
        new ProgressAlert(activity).show("稍候", "提交...", new FbsmartRequestTask(this, requestModel, resultCallback, 0));
    }

    /** 报表查询 */
    public final void queryReport(String file, String param1, ResultCallback resultCallback) {
        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='htmcx' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<deskid>%s</deskid>" +
                        "<file>%s</file>" +
                        "<param1>%s</param1>" +
                        "<param2>%s</param2>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                DataStore.getInstance().getNowMember().id,
                "",
                file,
                param1,
                "");
        new ProgressAlert(activity).show("稍候", "查询...", new FbsmartRequestTask(this, requestModel, resultCallback, 1));
    }

    /** 树形数据查询 */
    public final void queryTree(String param1, String param2, ResultCallback resultCallback) {
        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='TreeData' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<waiterid>%s</waiterid>" +
                        "<deskid/>" +
                        "<consumeid/>" +
                        "<param1>%s</param1>" +
                        "<param2>%s</param2>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                DataStore.getInstance().getNowMember().id,
                param1,
                param2);
        new ProgressAlert(activity).show("提示", "请稍后...", new FbsmartRequestTask(this, requestModel, resultCallback, 2));
    }

    /** 账单结算 */
    public final void payBill(DeskDetailInfo deskDetailInfo, float amount, String payType, String payFrom, String details, ResultCallback resultCallback) {
        callback = resultCallback;
        String dishRows = "";
        // Only dishes in state 101 that are still found in the dish store produce a row; all
        // others are left out of the bill.
        for (int i = 0; i < deskDetailInfo.getmDeskDishInfos().size(); i++) {
            DeskDishInfo dishInfo = deskDetailInfo.getmDeskDishInfos().get(i);

            FoodInfo food = DataStore.getInstance().getDishStore().findDish(dishInfo.getmDishInfoId());
            if (food != null && dishInfo.getmState() == 101) {
                String flags = "";
                // A set-meal parent is marked Set and Exp, and a dish inside a set is marked Exp
                // only. A by-quantity food then also gets VarQty, so a by-quantity set parent
                // carries all three flags.
                if (dishInfo.ismIsPackage())
                    flags = "Set='1' Exp='1'";
                else if (dishInfo.ismIsPackageDish())
                    flags = "Exp='1'";
                if (food.isByQuantity())
                    flags = flags.concat(" VarQty='1'");
                // The qty2 attribute is added only when the second count is non-zero. Amounts use
                // "####.####", so 3.0 prints as "3" and 0.125 as "0.125". addamt is the flavour
                // price plus the `getZfPrice` amount plus the extra amount, while addon is the
                // extra amount alone.
                if (dishInfo.getmCount2() != 0.0F) {
                    dishRows = dishRows + String.format("<row uid='%s' gds='%s' qty='%s' tasteid='%s' taste='%s' chucfs='%d' price='%s' danw='%s' addamt='%s' addon='%s' qty2='%s' %s/>", new Object[]{Integer.valueOf(dishInfo.getmUid()), dishInfo.getmDishInfoId(), (new DecimalFormat("####.####")).format(dishInfo.getmCount()), xmlEscape(dishInfo.getmFlavorIds()), xmlEscape(dishInfo.getmFlavorNames()), dishInfo.getmServingMode(), (new DecimalFormat("####.####")).format(dishInfo.getmPrice()), xmlEscape(dishInfo.getmUnit()), (new DecimalFormat("####.####")).format(dishInfo.getmKwPrice() + dishInfo.getZfPrice() + dishInfo.getmAddAmt()), (new DecimalFormat("####.####")).format(dishInfo.getmAddAmt()), (new DecimalFormat("####.####")).format(dishInfo.getmCount2()), flags});
                } else {
                    dishRows = dishRows + String.format("<row uid='%s' gds='%s' qty='%s' tasteid='%s' taste='%s' chucfs='%d' price='%s' danw='%s' addamt='%s' addon='%s' %s/>", new Object[]{Integer.valueOf(dishInfo.getmUid()), dishInfo.getmDishInfoId(), (new DecimalFormat("####.####")).format(dishInfo.getmCount()), xmlEscape(dishInfo.getmFlavorIds()), xmlEscape(dishInfo.getmFlavorNames()), dishInfo.getmServingMode(), (new DecimalFormat("####.####")).format(dishInfo.getmPrice()), xmlEscape(dishInfo.getmUnit()), (new DecimalFormat("####.####")).format(dishInfo.getmKwPrice() + dishInfo.getZfPrice() + dishInfo.getmAddAmt()), (new DecimalFormat("####.####")).format(dishInfo.getmAddAmt()), flags});
                }
            }
        }

        // Takes the next payment uid from a static counter shared with the rest of the app and
        // advances it, so repeated bills get increasing row uids.
        int payUid = DataStore.nextPayUid++;
        DecimalFormat amountFormat = new DecimalFormat("####.####");
        String payAmount = amountFormat.format(amount - 0.0F);
        DecimalFormat balanceFormat = new DecimalFormat("####.####");
        String balance = balanceFormat.format(0.0F);
        // A single payment row is built. Its pay attribute uses the same formatting as the dish
        // rows, so an amount of 100 is written as "100".
        String payList = "<row uid='" + payUid + "' type='" + xmlEscape(payType) + "' pay='" + payAmount + "' from='" + xmlEscape(payFrom) + "' oid='' balance='" + balance + "' pass='' time=''/>";
        List payRecords = new ArrayList();
        // Payments already recorded for the current desk are looked up by desk id, and a missing
        // entry counts as none.
        if ((payRecords = (List) DataStore.getInstance().payListMap.get(DataStore.getInstance().getNowDesk().id)) == null)
            payRecords = new ArrayList();

        // 已有支付记录的元素无法转换为所需类型
        if (payRecords.size() > 0)
            throw new ClassCastException();
        // In the "PLUTUS" edition, non-empty caller-supplied details replace the dish rows built
        // above.
        if (AppConfig.edition.equals("PLUTUS") && !details.equals(""))
            dishRows = details;
        String requestModel = String.format("<?xml version='1.0' encoding=" + "\'" + "UTF-8" + "\'" + "?>\n\n" +
                        "<fbsmart UID='%s' dev='%s' cmd='paybill' seq='%d' dnt=\"1\">" +
                        "<data>" +
                        "<deskid>%s</deskid>" +
                        "<rens>%d</rens>" +
                        "<waiterid>%s</waiterid>" +
                        "<consumeid>%s</consumeid>" +
                        "<amount>%s</amount>" +
                        "<paylist>%s</paylist>" +
                        "<rbt>%s</rbt>" +
                        "<ordernum>%s</ordernum>" +
                        "<kcdishid>%s</kcdishid>" +
                        "<pldetails>%s</pldetails>" +
                        "<seat>%s</seat>" +
                        "<staff>%s</staff>" +
                        "<customer>%s</customer>" +

                        "<pretime>%s</pretime>" +
                        "</data>" +
                        "</fbsmart>",
                deviceId,
                deviceType,
                nextSeq(),
                deskDetailInfo.getId(),
                deskDetailInfo.getmClientNum(),
                DataStore.getInstance().getNowMember().id,
                deskDetailInfo.getmConsumeId(),
                Float.valueOf(amount),
                payList,
                "",
                AppConfig.orderNum,
                "",
                dishRows,
                deskDetailInfo.getmSeatID(),
                deskDetailInfo.getmWaiterID(),
                xmlEscape(deskDetailInfo.getmCustomer()), deskDetailInfo.getPre_time());
        new ProgressAlert(activity).show("提示", "正在结账...请稍后...", new PaymentCallback(this, requestModel, deskDetailInfo, resultCallback));
    }

    /** 账单追加 */
    public final void payAddDish(DeskDetailInfo deskDetailInfo, String pay, String payMode, String buyer, String oid, String discount, String allKouwei, ResultCallback resultCallback) {
        deskDetailInfo.getPayFor();
        callback = resultCallback;
        // Cash is the desk's pay-for amount when it is positive, and otherwise 0.
        float cash = 0.0F;
        if (deskDetailInfo.getPayFor() > 0.0F)
            cash += deskDetailInfo.getPayFor();
        String dishRows = "";
        for (int i = 0; i < deskDetailInfo.getmDeskDishInfos().size(); i++) {
            DeskDishInfo dishInfo = deskDetailInfo.getmDeskDishInfos().get(i);
            // Dishes in state 101 that have no uid yet get one from the static dish counter. This
            // happens before the dish-store lookup, so such a dish is numbered even if it ends up
            // with no row.
            if (dishInfo.getmState() == 101 && dishInfo.getmUid() == 0)
                dishInfo.setmUid(DataStore.nextDishUid++);
            FoodInfo food = DataStore.getInstance().getDishStore().findDish(dishInfo.getmDishInfoId());


            if (food != null && dishInfo.getmState() == 101) {
                String flags = "";
                if (dishInfo.ismIsPackage())
                    flags = "Set='1' Exp='1'";
                else if (dishInfo.ismIsPackageDish())
                    flags = "Exp='1'";
                if (food.isByQuantity())
                    flags = flags.concat(" VarQty='1'");

                // Here addamt is only the `getZfPrice` amount plus the extra amount; unlike
                // `payBill`, no flavour price is included and there is no addon attribute.
                dishRows = dishRows + String.format("<row uid='%s' gds='%s' qty='%s' tasteid='%s' taste='%s' chucfs='%d' price='%s' danw='%s' addamt='%s' %s/>", new Object[]{Integer.valueOf(dishInfo.getmUid()), dishInfo.getmDishInfoId(), (new DecimalFormat("####.####")).format(dishInfo.getmCount()), xmlEscape(dishInfo.getmFlavorIds()), xmlEscape(dishInfo.getmFlavorNames()), dishInfo.getmServingMode(), (new DecimalFormat("####.####")).format(dishInfo.getmPrice()), xmlEscape(dishInfo.getmUnit()), (new DecimalFormat("####.####")).format(dishInfo.getZfPrice() + dishInfo.getmAddAmt()), flags});
            }
        }

        // 消费单号末四位去掉前导 0，全为 0 时保留原样
        String verificationCode;
        try {

            String consumeId = deskDetailInfo.getmConsumeId();
            // Takes the last four characters of the consume id. An id shorter than four
            // characters, or a null id, throws and is caught below, which leaves the code empty.
            verificationCode = consumeId.substring(consumeId.length() - 4, consumeId.length());
            int length = verificationCode.length();
            int index = 0;
            char chars[] = verificationCode.toCharArray();
            do {
                // Stops at the first non-zero character. "0450" stops at index 1 and gives "450".
                // "0000" reaches index 4, which is reset to 0, so the whole "0000" is kept.
                if (index >= length || '0' != chars[index]) {
                    if (index >= length)
                        index = 0;
                    verificationCode = verificationCode.substring(index, length);
                    break;
                }
                index++;
            } while (true);
        } catch (Exception exception) {
            verificationCode = "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar calendar = Calendar.getInstance();
        // The current local time, to the second, as yyyyMMddHHmmss. It is placed in the uid
        // element, and the trimmed code goes in ordernum.
        String cookingTime = dateFormat.format(calendar.getTime());
        // Values are placed by position. In order they fill cash, pay, detail, two empty card
        // fields, paymode, buyer, oid, rbt (the discount), allkouwei, uid, ordernum, wmname, an
        // empty wmphone, wmaddr, eatin "0" and an empty zhitfwy.
        String requestModel = String.format("<?xml version='1.0' encoding='UTF-8'?>\n\n<fbsmart UID='%s' dev='%s' cmd='payadddish' seq='%d' dnt=\"1\"><data><deskid>%s</deskid><rens>%d</rens><waiterid>%s</waiterid><consumeid>%s</consumeid><cash>%s</cash><pay>%s</pay><detail>%s</detail><cardid>%s</cardid><carduid>%s</carduid><paymode>%s</paymode><buyer>%s</buyer><oid>%s</oid><rbt>%s</rbt><allkouwei>%s</allkouwei><uid>%s</uid><ordernum>%s</ordernum><wmname>%s</wmname><wmphone>%s</wmphone><wmaddr>%s</wmaddr><eatin>%s</eatin><zhitfwy>%s</zhitfwy></data></fbsmart>", new Object[]{deviceId, deviceType, Integer.valueOf(nextSeq()), deskDetailInfo.getId(), Integer.valueOf(deskDetailInfo.getmClientNum()), DataStore.getInstance().getNowMember().id, deskDetailInfo.getmConsumeId(), Float.valueOf(cash), xmlEscape(pay), dishRows, "", "", xmlEscape(payMode), xmlEscape(buyer), xmlEscape(oid), xmlEscape(discount), xmlEscape(allKouwei), cookingTime, verificationCode, xmlEscape(AppConfig.takeoutName), "", xmlEscape(AppConfig.takeoutAddress), "0", ""});
        new ProgressAlert(activity).show("提示", "正在结账...请稍后...", new OrderSubmitTask(this, requestModel, deskDetailInfo, 1));
    }

    /**
     * 转义 XML 文本及属性中的特殊字符
     */
    private static String xmlEscape(String s) {
        // Returns null for null input. `String.format` then writes that as the text "null" in the
        // request.
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Replaces each of the five XML special characters with its entity, so "A&B's" becomes
            // "A&amp;B&apos;s"; every other character is copied unchanged.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 递增并保存请求序号
     */
    public synchronized int nextSeq() {
        SharedPreferences.Editor editor = null;
        clientSeq++;
        if (activity != null)
            editor = activity.getSharedPreferences("yunPOS", 0).edit();
        else
            editor = func.context.getSharedPreferences("yunPOS", 0).edit();
        editor.putInt("client_seq", clientSeq);
        editor.apply();
        return clientSeq;
    }

    /**
     * 向所有服务器地址并发发送请求，返回首个完整响应中 describe 的内容
     */
    public static String sendAndWait(FbsmartClient client, String request) {

        ArrayList hostList = client.hosts;
        // With no hosts, returns the localized network-failure text instead of a reply.
        if (hostList.size() == 0)
            return func.context.getString(R.string.msg_network_fail);
        SocketSession sessions[] = new SocketSession[hostList.size()];
        // Starts one reader thread per host. Each is given the shared `sessions` array and its own
        // index, and the polling loop below reads whatever session objects appear in those slots.
        for (int index = 0; index < hostList.size(); index++)
            (new Thread(new ResponseReader(client, sessions, index, request, 0))).start();

        try {
            // Gives the readers a short head start before the first poll.
            Thread.sleep(150L);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        String response = "";
        // Polls until a buffer holds a closing `fbsmart` tag, or until no session in the array is
        // still running.
        while (!response.contains("</fbsmart>")) {
            boolean found = false;
            boolean finished = true;
            int i = 0;
            while (i < hostList.size()) {
                SocketSession session = sessions[i];
                // An empty slot is skipped and does not count as running, so if every slot stays
                // empty the loop ends after the first pass.
                if (session == null) {
                    i++;
                } else {
                    StringBuffer buffer = session.response;
                    // The first session, by index, whose buffer contains the closing tag wins,
                    // even if a later host answered sooner.
                    if (buffer != null && buffer.indexOf("</fbsmart>") > 0) {
                        found = true;
                        response = buffer.toString();
                        break;
                    }
                    Thread.yield();
                    if (sessions[i].running) {
                        finished = false;
                    }
                    i++;
                }
            }

            // Once a full reply is found, every session gets its stopped flag, so the remaining
            // readers can stop early.
            if (found) {
                for (int k = 0; k < hostList.size(); k++) {
                    SocketSession socketSession = sessions[k];
                    if (socketSession != null)
                        socketSession.stopped = true;
                }

            }

            try {
                Thread.sleep(100L);
            } catch (InterruptedException interruptedexception1) {
                interruptedexception1.printStackTrace();
            }
            if (finished) {
                // When nothing completed, falls back to whatever partial text the first session
                // collected, which may be an error string.
                if (response.equals("")) {
                    StringBuffer firstBuffer = sessions[0].response;
                    if (firstBuffer != null)
                        response = firstBuffer.toString();
                }
                break;
            }
        }


        // A reply prefixed "err:" loses the prefix. Connection failures are then replaced with the
        // localized network-failure text, and any other error text is returned as is.
        if (response.startsWith("err:")) {
            response = response.substring(4);
            if (response.contains("isConnected failed"))
                response = func.context.getString(R.string.msg_network_fail);
            if (response.contains("connect failed"))
                response = func.context.getString(R.string.msg_network_fail);
        }
        int start = response.indexOf("<describe>");
        int end = response.indexOf("</describe>");
        // Extracts the describe element's text: for "<describe>OK</describe>" at index 0, start
        // becomes 10 and end is 12, giving "OK". Without the element, end is -1, so the whole
        // reply is returned trimmed.
        if (end > start) {
            start += 10;
            response = response.substring(start, end);
        }
        return response.toString().trim();
    }

    /**
     * 获取节点属性
     */
    public static String getNodeAttr(FbsmartClient fbsmartClient, Node node, String name) {
        // Returns an empty string, never null, when the node or the attribute is missing.
        if (node != null) {
            Node attribute = node.getAttributes().getNamedItem(name);
            if (attribute != null)
                return attribute.getNodeValue();
        }
        return "";
    }

    /**
     * 获取首个同名子元素的属性
     */
    public static String getElementAttr(FbsmartClient fbsmartClient, Element element, String name, String attr) {
        NodeList nodelist;
        if (element != null) {
            // `getElementsByTagName` searches all descendants in document order, so a nested
            // element with the same name can be the one read.
            if ((nodelist = element.getElementsByTagName(name)).getLength() > 0) {
                Node node = nodelist.item(0).getAttributes().getNamedItem(attr);
                if (node != null)
                    return node.getNodeValue();
            }
        }
        return "";
    }

    /**
     * 获取首个同名子元素的文本
     */
    public static String getElementText(FbsmartClient fbsmartClient, Element element, String name) {

        if (element != null) {
            NodeList nodelist = element.getElementsByTagName(name);
            if (nodelist.getLength() > 0) {
                Node node = nodelist.item(0);
                // Only the first child's value is returned. For a text node this is its text; text
                // split by a comment or CDATA section yields only the first piece, and an element
                // with no children yields "".
                if (node.getFirstChild() != null)
                    return node.getFirstChild().getNodeValue();
            }
        }
        return "";
    }

    /**
     * 空串返回 0，否则解析为 float
     */
    public static float parseFloatSafe(String s) {
        // Null or empty input gives 0. Other input goes to `Float.parseFloat`, which ignores
        // surrounding spaces (" 1.5" gives 1.5) but throws `NumberFormatException` for text such
        // as "abc".
        if (TextUtils.isEmpty(s))
            return 0.0F;
        else
            return Float.parseFloat(s);
    }

    /**
     * 空串返回 0，否则解析为 int
     */
    public static int parseIntSafe(String s) {
        // Null or empty input gives 0. Unlike the float version, `Integer.parseInt` rejects
        // surrounding spaces as well as decimals, so " 7" and "7.0" both throw
        // `NumberFormatException`.
        if (TextUtils.isEmpty(s))
            return 0;
        else
            return Integer.parseInt(s);
    }


}
