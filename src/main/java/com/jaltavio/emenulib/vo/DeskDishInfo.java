/*
 * Holds one order line of a desk, built from a menu dish, copied from another line, or filled in
 * by Gson from JSON through the private no-argument constructor. The price fields meet in
 * getAllPrice, which multiplies the count by the base price plus three surcharges; mtaocanPrice,
 * mmAmt and mRbtAmt are stored but left out of that sum. Both public constructors give the line
 * its own copy of the cook methods through a Gson round trip. A copied line still shares foodInfo
 * and both set meal group lists with its source. A line starts in STATE_UNSENT unless the JSON or
 * setmState gives it another state.
 */
package com.jaltavio.emenulib.vo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of a desk's order: a dish with its count, unit, price and surcharges, flavours and
 * cook methods. State 101 is a line not sent to the POS yet; the other states come from the POS
 * rows (attributes id, stat, qty, prc, dw, kw, fs, usr, cz, amt, rbtamt, overqty, wbz, qty_spd …).
 */
public class DeskDishInfo implements Serializable {

    /**
     * Default of mState; as a field initializer it reaches every constructor, including the one
     * Gson uses.
     */
    static final int STATE_UNSENT = 101;

    /**
     * Gson instances are thread-safe, so one static instance serves every line's copies.
     */
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the element type, so Gson rebuilds FoodInfo.CookInfo
     * objects instead of LinkedTreeMap entries.
     */
    private static final Type COOK_LIST_TYPE = new TypeToken<ArrayList<FoodInfo.CookInfo>>() {
    }.getType();

    private String mId = "";
    private String mDishInfoId = "";
    private String mDishInfoName = "";
    private String mUnit = "";
    private int mState = STATE_UNSENT;
    private int mUid;
    /**
     * One portion by default; getAllPrice scales by this value, so a count of 0 gives an amount of
     * 0.
     */
    private float mCount = 1.0F;
    private float mCount2;
    private String mFlavorIds = "";
    private String mFlavorNames = "";
    private int mServingMode;
    private float mPrice;
    /**
     * The flavour surcharge has no setter here; it comes only from JSON or from a copied line, and
     * stays 0 on a line built from a FoodInfo.
     */
    private float mKwPrice;
    private float mAddAmt;
    private float zfPrice;
    private float mtaocanPrice;
    private float mmAmt;
    private int mRbt;
    private float mRbtAmt;
    private String mReasonID = "";
    private String mStartTime = "";
    private String mWaiterID = "";
    private String mWaiterName = "";
    private String mOperator = "";
    private float overQty;
    private String otherRequire = "";
    private float suspendQty;
    private float originalQty;
    private float orderQty;
    private String suspendTime = "";
    private String suspendMemo = "";
    private boolean mIsPackage;
    private boolean mIsPackageDish;
    private boolean mVarQty;
    private String linshicainame = "";
    private String mCanReplaceUnit = "";
    private float mCanReplaceDishQty;
    private FoodInfo foodInfo;
    /**
     * Starts empty so a line parsed from JSON that lacks this field still returns a list rather
     * than null.
     */
    private ArrayList<FoodInfo.CookInfo> mCookInfos = new ArrayList<FoodInfo.CookInfo>();
    /**
     * Both set meal lists stay null until a setter or the JSON fills them.
     */
    private List<SetMealInfo> mZixuanAdd;
    private List<SetMealInfo> mpdifyUseSetMealInfo;

    // Gson builds lines with this constructor, so fields missing from the JSON keep their values.
    private DeskDishInfo() {
    }

    /**
     * A new, unsent line of one portion of the dish at its menu price, with its own copy of the
     * dish's cook methods.
     */
    public DeskDishInfo(FoodInfo foodInfo) {
        // The menu dish is kept by reference; getFoodInfo later returns this same object. A null
        // dish fails on the next line with a NullPointerException.
        this.foodInfo = foodInfo;
        mDishInfoId = foodInfo.getId();
        mDishInfoName = foodInfo.getName();
        mUnit = foodInfo.getUnit();
        // The menu price is read once, so setmPrice later changes only this line. The surcharges
        // stay 0, so a new line's getAllPrice equals the menu price: price 18 gives 18.
        mPrice = foodInfo.getPrice();
        // Both values are read from FoodInfo.flag: bit 1 marks a package and bit 4 marks ordering
        // by quantity.
        mIsPackage = foodInfo.isPackage();
        mVarQty = foodInfo.isByQuantity();
        mCanReplaceUnit = foodInfo.getCanReplaceUnit();
        mCanReplaceDishQty = foodInfo.getCanReplaceDishQty();
        // A separate copy, so marking a cook method selected on this line does not mark it on the
        // menu dish's list, which every other line built from that dish reads.
        mCookInfos = copyCookInfos(foodInfo.getmCookInfos());
    }

    /**
     * A copy of the line; the cook methods are copied too, so choosing one on either line leaves
     * the other as it is.
     */
    public DeskDishInfo(DeskDishInfo other) {
        // Copies field by field; a field added to the class must be added here too, or copies will
        // drop its value.
        mId = other.mId;
        mDishInfoId = other.mDishInfoId;
        mDishInfoName = other.mDishInfoName;
        mUnit = other.mUnit;
        mState = other.mState;
        mUid = other.mUid;
        mCount = other.mCount;
        mCount2 = other.mCount2;
        mFlavorIds = other.mFlavorIds;
        mFlavorNames = other.mFlavorNames;
        mServingMode = other.mServingMode;
        mPrice = other.mPrice;
        mKwPrice = other.mKwPrice;
        mAddAmt = other.mAddAmt;
        zfPrice = other.zfPrice;
        mtaocanPrice = other.mtaocanPrice;
        mmAmt = other.mmAmt;
        mRbt = other.mRbt;
        mRbtAmt = other.mRbtAmt;
        mReasonID = other.mReasonID;
        mStartTime = other.mStartTime;
        mWaiterID = other.mWaiterID;
        mWaiterName = other.mWaiterName;
        mOperator = other.mOperator;
        overQty = other.overQty;
        otherRequire = other.otherRequire;
        suspendQty = other.suspendQty;
        originalQty = other.originalQty;
        orderQty = other.orderQty;
        suspendTime = other.suspendTime;
        suspendMemo = other.suspendMemo;
        mIsPackage = other.mIsPackage;
        mIsPackageDish = other.mIsPackageDish;
        mVarQty = other.mVarQty;
        linshicainame = other.linshicainame;
        mCanReplaceUnit = other.mCanReplaceUnit;
        mCanReplaceDishQty = other.mCanReplaceDishQty;
        // Shared by reference: editing a group list through the copy also changes the source
        // line's groups.
        foodInfo = other.foodInfo;
        // Unlike the group lists, the cook methods are copied, so each line keeps its own
        // selection state and mZfCount.
        mCookInfos = copyCookInfos(other.mCookInfos);
        mZixuanAdd = other.mZixuanAdd;
        mpdifyUseSetMealInfo = other.mpdifyUseSetMealInfo;
    }

    /**
     * Writes the list to JSON and parses it back, which gives new CookInfo objects. Gson reads
     * private fields, so mID, style, price, tag, selected and mZfCount all carry over. The cost is
     * one JSON string per copy.
     */
    private static ArrayList<FoodInfo.CookInfo> copyCookInfos(List<FoodInfo.CookInfo> cookInfos) {
        return GSON.fromJson(GSON.toJson(cookInfos, COOK_LIST_TYPE), COOK_LIST_TYPE);
    }

    /**
     * The line's amount: count times the price with its surcharges (flavours, cook methods and the
     * added amount).
     */
    public float getAllPrice() {
        // Example: count 2, price 18, flavour 3, cook 2 and added 1 gives 2 × 24 = 48. Rebates and
        // mmAmt are not subtracted, and the sum is a float, so fractional prices can carry small
        // rounding errors.
        return mCount * (mPrice + mKwPrice + zfPrice + mAddAmt);
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmDishInfoId() {
        return mDishInfoId;
    }

    public String getmDishInfoName() {
        return mDishInfoName;
    }

    public String getmUnit() {
        return mUnit;
    }

    public void setmUnit(String mUnit) {
        this.mUnit = mUnit;
    }

    public int getmState() {
        return mState;
    }

    public void setmState(int mState) {
        this.mState = mState;
    }

    public int getmUid() {
        return mUid;
    }

    public void setmUid(int mUid) {
        this.mUid = mUid;
    }

    public float getmCount() {
        return mCount;
    }

    public void setmCount(float mCount) {
        // No check is made on the value; a negative count gives a negative getAllPrice.
        this.mCount = mCount;
    }

    public float getmCount2() {
        return mCount2;
    }

    public void setmCount2(float mCount2) {
        this.mCount2 = mCount2;
    }

    public String getmFlavorIds() {
        return mFlavorIds;
    }

    public void setmFlavorIds(String mFlavorIds) {
        this.mFlavorIds = mFlavorIds;
    }

    public String getmFlavorNames() {
        return mFlavorNames;
    }

    public void setmFlavorNames(String mFlavorNames) {
        this.mFlavorNames = mFlavorNames;
    }

    public int getmServingMode() {
        return mServingMode;
    }

    public void setmServingMode(int mServingMode) {
        this.mServingMode = mServingMode;
    }

    public float getmPrice() {
        return mPrice;
    }

    public void setmPrice(float mPrice) {
        // Changes only this line; the FoodInfo price stays as it was loaded.
        this.mPrice = mPrice;
    }

    public float getmKwPrice() {
        return mKwPrice;
    }

    public float getmAddAmt() {
        return mAddAmt;
    }

    public void setmAddAmt(float mAddAmt) {
        this.mAddAmt = mAddAmt;
    }

    public float getZfPrice() {
        return zfPrice;
    }

    public void setZfPrice(float zfPrice) {
        this.zfPrice = zfPrice;
    }

    /**
     * The price of the dish inside its set meal (stBom.dat).
     */
    public void setMtaocanPrice(float mtaocanPrice) {
        this.mtaocanPrice = mtaocanPrice;
    }

    public float getMmAmt() {
        return mmAmt;
    }

    public void setMmAmt(float mmAmt) {
        this.mmAmt = mmAmt;
    }

    public void setmRbt(int mRbt) {
        this.mRbt = mRbt;
    }

    public float getmRbtAmt() {
        return mRbtAmt;
    }

    public void setmRbtAmt(float mRbtAmt) {
        this.mRbtAmt = mRbtAmt;
    }

    public String getmReasonID() {
        return mReasonID;
    }

    public void setmReasonID(String mReasonID) {
        this.mReasonID = mReasonID;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmWaiterID() {
        return mWaiterID;
    }

    public void setmWaiterID(String mWaiterID) {
        this.mWaiterID = mWaiterID;
    }

    public void setmWaiterName(String mWaiterName) {
        this.mWaiterName = mWaiterName;
    }

    public String getmOperator() {
        return mOperator;
    }

    public void setmOperator(String mOperator) {
        this.mOperator = mOperator;
    }

    public float getOverQty() {
        return overQty;
    }

    public void setOverQty(float overQty) {
        this.overQty = overQty;
    }

    public String getOtherRequire() {
        return otherRequire;
    }

    public void setOtherRequire(String otherRequire) {
        this.otherRequire = otherRequire;
    }

    public float getSuspendQty() {
        return suspendQty;
    }

    public void setSuspendQty(float suspendQty) {
        this.suspendQty = suspendQty;
    }

    public void setOriginalQty(float originalQty) {
        this.originalQty = originalQty;
    }

    public void setOrderQty(float orderQty) {
        this.orderQty = orderQty;
    }

    public void setSuspendTime(String suspendTime) {
        this.suspendTime = suspendTime;
    }

    public void setSuspendMemo(String suspendMemo) {
        this.suspendMemo = suspendMemo;
    }

    /**
     * True for the line of a set meal itself.
     */
    public boolean ismIsPackage() {
        return mIsPackage;
    }

    public void setmIsPackage(boolean mIsPackage) {
        this.mIsPackage = mIsPackage;
    }

    /**
     * True for a dish inside a set meal; its set meal's line comes before it.
     */
    public boolean ismIsPackageDish() {
        return mIsPackageDish;
    }

    public void setmIsPackageDish(boolean mIsPackageDish) {
        this.mIsPackageDish = mIsPackageDish;
    }

    public boolean ismVarQty() {
        return mVarQty;
    }

    public void setmVarQty(boolean mVarQty) {
        this.mVarQty = mVarQty;
    }

    /**
     * The name typed for a custom dish (临时菜).
     */
    public void setLinshicainame(String linshicainame) {
        this.linshicainame = linshicainame;
    }

    public String getmCanReplaceUnit() {
        return mCanReplaceUnit;
    }

    public float getmCanReplaceDishQty() {
        return mCanReplaceDishQty;
    }

    public FoodInfo getFoodInfo() {
        return foodInfo;
    }

    /**
     * Returns the live list rather than a copy, so callers select cook methods on this line
     * through it.
     */
    public ArrayList<FoodInfo.CookInfo> getmCookInfos() {
        return mCookInfos;
    }

    /**
     * The groups chosen for a set meal line.
     */
    public void setmZixuanAdd(List<SetMealInfo> mZixuanAdd) {
        this.mZixuanAdd = mZixuanAdd;
    }

    /**
     * The groups of a set meal line, kept to edit the set meal again.
     */
    public List<SetMealInfo> getMpdifyUseSetMealInfo() {
        // The list may be shared with copies of this line made by the copy constructor.
        return mpdifyUseSetMealInfo;
    }

    public void setMpdifyUseSetMealInfo(List<SetMealInfo> mpdifyUseSetMealInfo) {
        this.mpdifyUseSetMealInfo = mpdifyUseSetMealInfo;
    }
}
