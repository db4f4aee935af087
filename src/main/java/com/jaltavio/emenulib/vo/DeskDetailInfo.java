package com.jaltavio.emenulib.vo;

import app.listeners.AppConfig;
import app.listeners.DeskDishListType;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A desk's detail as the POS reports it (consume id, guests, waiter, state, reservation and
 * prepayment data, the amount due) and the desk's order: its lines, the unsent ones in state 101.
 * The lines are kept on disk in AppConfig.dataDir as "<desk id>.dsk", a JSON list of the lines.
 */
public class DeskDetailInfo {

    private String id = "";
    private String deskName = "";
    private String mSeatID = "";
    private String mConsumeId = "";
    private int mClientNum;
    private String mCustomer = "";
    private String mWaiterID = "";
    private String mMemo = "";
    private String mDeskState = "";
    private String mCustomKouw = "";
    private String mResName = "";
    private String mOrderTime = "";
    private String mBeginTime = "";
    private ArrayList<String> mUnionDesk = new ArrayList<String>();
    private String pre_time = "";
    private String pre_addr = "";
    private String pre_id = "";
    private String mtle = "";
    private String menuId = "";
    private String menuPrice = "";
    private int childNum;
    private int freeChild;
    private float prepayAmt;
    private String prepayType = "";
    private String qr = "";
    private float payFor;
    private String info = "";
    private String print = "";
    private int mDishCount;
    private ArrayList<DeskDishInfo> mDeskDishInfos = new ArrayList<DeskDishInfo>();
    // Unsent lines cleared by clearUnconfirmedDishs(true), until recoverDeleteDish.
    private final ArrayList<DeskDishInfo> deleteDishs = new ArrayList<DeskDishInfo>();

    /**
     * The desk's code.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeskName() {
        return deskName;
    }

    public String getmSeatID() {
        return mSeatID;
    }

    public void setmSeatID(String mSeatID) {
        this.mSeatID = mSeatID;
    }

    public String getmConsumeId() {
        return mConsumeId;
    }

    public void setmConsumeId(String mConsumeId) {
        this.mConsumeId = mConsumeId;
    }

    public int getmClientNum() {
        return mClientNum;
    }

    public void setmClientNum(int mClientNum) {
        this.mClientNum = mClientNum;
    }

    public String getmCustomer() {
        return mCustomer;
    }

    public void setmCustomer(String mCustomer) {
        this.mCustomer = mCustomer;
    }

    public String getmWaiterID() {
        return mWaiterID;
    }

    public void setmWaiterID(String mWaiterID) {
        this.mWaiterID = mWaiterID;
    }

    public String getmMemo() {
        return mMemo;
    }

    public void setmMemo(String mMemo) {
        this.mMemo = mMemo;
    }

    /**
     * "1" for a desk not opened yet.
     */
    public String getmDeskState() {
        return mDeskState;
    }

    public void setmDeskState(String mDeskState) {
        this.mDeskState = mDeskState;
    }

    /**
     * The flavours asked for the whole desk, comma separated.
     */
    public String getmCustomKouw() {
        return mCustomKouw;
    }

    public void setmCustomKouw(String mCustomKouw) {
        this.mCustomKouw = mCustomKouw;
    }

    /** The whole desk's flavours as adddish sends them: the custom taste. */
    public String getmKouwID() {
        return mCustomKouw;
    }

    /** The whole desk's flavours as the order screen shows them: the custom taste. */
    public String getmKouwStr() {
        return mCustomKouw;
    }

    public String getmResName() {
        return mResName;
    }

    public void setmResName(String mResName) {
        this.mResName = mResName;
    }

    public String getmOrderTime() {
        return mOrderTime;
    }

    public void setmOrderTime(String mOrderTime) {
        this.mOrderTime = mOrderTime;
    }

    public String getmBeginTime() {
        return mBeginTime;
    }

    public void setmBeginTime(String mBeginTime) {
        this.mBeginTime = mBeginTime;
    }

    /**
     * The desks of this one's bill: the desk itself first, then those joined with it.
     */
    public List<String> getmUnionDesk() {
        if (mUnionDesk.isEmpty() && !id.equals("")) {
            mUnionDesk.add(id);
        }
        return mUnionDesk;
    }

    public String getPre_time() {
        return pre_time;
    }

    public void setPre_time(String pre_time) {
        this.pre_time = pre_time;
    }

    public String getPre_addr() {
        return pre_addr;
    }

    public void setPre_addr(String pre_addr) {
        this.pre_addr = pre_addr;
    }

    public String getPre_id() {
        return pre_id;
    }

    public void setPre_id(String pre_id) {
        this.pre_id = pre_id;
    }

    /**
     * The customer's phone number.
     */
    public String getMtle() {
        return mtle;
    }

    public void setMtle(String mtle) {
        this.mtle = mtle;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuPrice() {
        return menuPrice;
    }

    public int getChildNum() {
        return childNum;
    }

    public void setChildNum(int childNum) {
        this.childNum = childNum;
    }

    public int getFreeChild() {
        return freeChild;
    }

    public void setFreeChild(int freeChild) {
        this.freeChild = freeChild;
    }

    public float getPrepayAmt() {
        return prepayAmt;
    }

    public void setPrepayAmt(float prepayAmt) {
        this.prepayAmt = prepayAmt;
    }

    public String getPrepayType() {
        return prepayType;
    }

    public void setPrepayType(String prepayType) {
        this.prepayType = prepayType;
    }

    public String getQr() {
        return qr;
    }

    /**
     * The amount the POS says is due for the sent lines.
     */
    public float getPayFor() {
        return payFor;
    }

    public String getPayForString() {
        return new DecimalFormat("0.00").format(payFor);
    }

    /**
     * The amount to pay at checkout: the amount due plus the unsent lines.
     */
    public float getPayScPrice() {
        return payFor + getUnConfirmPayPrice();
    }

    /**
     * The POS's message about the desk, "" when there is none.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * "1" when the desk is marked.
     */
    public String getPrint() {
        return print;
    }

    public void setPrint(String print) {
        this.print = print;
    }

    /**
     * How many dishes were added to the order, a set meal counting once.
     */
    public int getmDishCount() {
        return mDishCount;
    }

    public void setmDishCount(int mDishCount) {
        this.mDishCount = mDishCount;
    }

    public ArrayList<DeskDishInfo> getmDeskDishInfos() {
        return mDeskDishInfos;
    }

    public void setmDeskDishInfos(ArrayList<DeskDishInfo> mDeskDishInfos) {
        this.mDeskDishInfos = mDeskDishInfos;
    }

    /**
     * The amount of all lines. The dishes inside a set meal are left out: the set meal's line
     * carries their price.
     */
    public float getTotlePrice() {
        float total = 0.0F;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (!dish.ismIsPackageDish())
                total += dish.getAllPrice();
        }
        return total;
    }

    /**
     * The amount of all lines at member prices, "0" when no dish has a member price.
     */
    public String getTotleHyPrice() {
        float total = 0.0F;
        boolean memberPrice = false;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.ismIsPackageDish())
                continue;
            total += dish.getAllPrice();
            FoodInfo food = dish.getFoodInfo();
            if (food != null && food.getmHyjPrice() > 0.0F) {
                memberPrice = true;
                total += dish.getmCount() * (food.getmHyjPrice() - dish.getmPrice());
            }
        }
        return new DecimalFormat("####.##").format(memberPrice ? total : 0.0F);
    }

    /**
     * The discount of all lines.
     */
    public float getRbtAmt() {
        float total = 0.0F;
        for (DeskDishInfo dish : mDeskDishInfos)
            total += dish.getmRbtAmt();
        return total;
    }

    /**
     * The amount of the unsent lines, set meal dishes left out.
     */
    public float getUnConfirmPayPrice() {
        float total = 0.0F;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT && !dish.ismIsPackageDish())
                total += dish.getAllPrice();
        }
        return total;
    }

    public boolean hasUnconfirmedDish() {
        return getUncomfirmDishCount() > 0;
    }

    /**
     * The number of unsent lines.
     */
    public int getUncomfirmDishCount() {
        int count = 0;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT)
                count++;
        }
        return count;
    }

    /**
     * The count of the unsent lines of the same dish as the given line.
     */
    public float getUncomfirmDishSum(DeskDishInfo deskDishInfo) {
        float sum = 0.0F;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT && dish.getmDishInfoId().equals(deskDishInfo.getmDishInfoId()))
                sum += dish.getmCount();
        }
        return sum;
    }

    /**
     * The first unsent line of the dish with that id, or null.
     */
    public DeskDishInfo FindUnconfirmDishById(String dishId) {
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT && dish.getmDishInfoId().equals(dishId))
                return dish;
        }
        return null;
    }

    /**
     * The count of all lines of the dish, sent or not.
     */
    public float getmDishQtySum(FoodInfo foodInfo) {
        float sum = 0.0F;
        for (DeskDishInfo dish : mDeskDishInfos) {
            if (dish.getmDishInfoId().equals(foodInfo.getId()))
                sum += dish.getmCount();
        }
        return sum;
    }

    /**
     * True when an unsent line of a market-price dish (时价) has no price yet.
     */
    public boolean hasUnconfirmedPrice() {
        for (DeskDishInfo dish : mDeskDishInfos) {
            FoodInfo food = dish.getFoodInfo();
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT && food != null && food.isVariablePrice()
                    && dish.getmPrice() == 0.0F)
                return true;
        }
        return false;
    }

    /**
     * Removes the unsent lines; with keep they are kept for recoverDeleteDish.
     */
    public void clearUnconfirmedDishs(boolean keep) {
        Iterator<DeskDishInfo> iterator = mDeskDishInfos.iterator();
        while (iterator.hasNext()) {
            DeskDishInfo dish = iterator.next();
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT) {
                iterator.remove();
                if (keep)
                    deleteDishs.add(dish);
            }
        }
    }

    /**
     * How many removed lines recoverDeleteDish would bring back.
     */
    public int sizeofDeleteDishs() {
        return deleteDishs.size();
    }

    /**
     * Puts the lines removed by clearUnconfirmedDishs(true) back at the end of the order.
     */
    public void recoverDeleteDish() {
        mDeskDishInfos.addAll(deleteDishs);
        deleteDishs.clear();
    }

    /**
     * Empties the order.
     */
    public void clearDeskOrders() {
        mDeskDishInfos.clear();
        mDishCount = 0;
    }

    private File orderFile() {
        return new File(AppConfig.dataDir + id + ".dsk");
    }

    /**
     * Writes the lines to the desk's order file.
     */
    public void saveOrders2disk() {
        try {
            Writer writer = new OutputStreamWriter(new FileOutputStream(orderFile()), "UTF-8");
            try {
                new Gson().toJson(mDeskDishInfos, new DeskDishListType().type, writer);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the lines back from the desk's order file; without a file the lines stay as they are.
     */
    void loadOrders() {
        File file = orderFile();
        if (!file.exists())
            return;
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                List<DeskDishInfo> dishes = new Gson().fromJson(reader, new DeskDishListType().type);
                mDeskDishInfos = new ArrayList<DeskDishInfo>(dishes);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteSavedOrder() {
        orderFile().delete();
    }

    public void setDeskName(String deskName) {
        this.deskName = deskName;
    }

    public void setMenuPrice(String menuPrice) {
        this.menuPrice = menuPrice;
    }

    public void setPayFor(float payFor) {
        this.payFor = payFor;
    }

    /**
     * Removes the lines a send carried (unsent lines with food info) once the send is done; unsent
     * lines without food info stay.
     */
    public void clearSendCheckSelectDish() {
        Iterator<DeskDishInfo> iterator = mDeskDishInfos.iterator();
        while (iterator.hasNext()) {
            DeskDishInfo dish = iterator.next();
            if (dish.getmState() == DeskDishInfo.STATE_UNSENT && dish.getFoodInfo() != null)
                iterator.remove();
        }
    }
}
