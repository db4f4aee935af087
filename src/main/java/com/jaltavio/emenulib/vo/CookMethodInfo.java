package com.jaltavio.emenulib.vo;

/**
 * A desk (桌台) of zuot.dat, and the desk the waiter orders for. code, id and deskId each hold the
 * desk's code, name and deskName each its name; detail is the desk's state and order.
 */
public class CookMethodInfo {

    public String code = "";
    public String id = "";
    public String deskId = "";
    public String name = "";
    public String deskName = "";
    // The search code of zuot.dat (f3) and the desk type code (f5, a zuotlx.dat code).
    public String pinyin = "";
    public String lx = "";
    // Sent with opendesk.
    public String token = "";
    // The phone number of the member card read for the desk.
    public String memberNo = "";
    public String orderNo = "";
    public String note = "";
    public String qrCode = "";
    public String orderType = "";
    // The dish type a print template is filled for.
    public String typeId = "";
    public DeskDetailInfo detail = new DeskDetailInfo();

    public CookMethodInfo() {
    }

    /**
     * A desk of zuot.dat: f4 type, f1 code, f2 name, f3 search code, f5 type code.
     */
    public CookMethodInfo(int type, String code, String name, String extra, String typeCode) {
        setCode(code);
        this.name = name;
        this.deskName = name;
        this.pinyin = extra;
        this.lx = typeCode;
    }

    /**
     * Gives the desk a code, under each of its names and as the id of its detail.
     */
    public void setCode(String code) {
        this.code = code;
        this.id = code;
        this.deskId = code;
        detail.setId(code);
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Makes this the empty desk: no code, no name and a new, empty detail.
     */
    public void reset() {
        code = "";
        id = "";
        deskId = "";
        name = "";
        deskName = "";
        pinyin = "";
        lx = "";
        token = "";
        memberNo = "";
        orderNo = "";
        note = "";
        qrCode = "";
        orderType = "";
        typeId = "";
        detail = new DeskDetailInfo();
    }

    /**
     * Reads back the dishes saveOrders2disk wrote for this desk.
     */
    public void load() {
        detail.loadOrders();
    }

    public void setId(String id) {
        this.id = id;
    }
}
