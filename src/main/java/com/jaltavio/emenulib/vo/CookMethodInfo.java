package com.jaltavio.emenulib.vo;

import android.util.Log;
import app.common.ValueCallback;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.sync.DataSyncer;

import java.io.FileOutputStream;
import java.io.IOException;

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
    // Fills the print templates with this desk's fields.
    public ValueCallback valueCallback = new ValueCallback(0, this);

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

    /**
     * The text of the print template of that name in AppConfig.basePath, filled for this desk;
     * byType fills it once for each dish type of the menu and joins the texts.
     */
    public String buildFromTemplate(String template, boolean byType) {
        DataSyncer syncer = new DataSyncer(AppConfig.basePath + template);
        int rows = detail.getmDeskDishInfos().size();
        if (!byType) {
            syncer.applyTemplate(rows, valueCallback);
            return (String) syncer.helper;
        }
        String text = "";
        for (DishTypeInfo type : ((DishMenuData) DataStore.getInstance().getDishStore()).getDishTypes()) {
            typeId = type.code;
            if (syncer.applyTemplate(rows, valueCallback)) {
                text = text + syncer.helper;
            }
        }
        typeId = "";
        return text;
    }

    /**
     * Fills the template as buildFromTemplate does and writes the text to the data folder, as
     * the desk's code, "_" and the template's name.
     */
    public void saveToFile(String template, boolean byType) {
        try (FileOutputStream out = new FileOutputStream(AppConfig.dataDir + code + "_" + template)) {
            out.write(buildFromTemplate(template, byType).getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("print", e.toString());
        }
    }
}
