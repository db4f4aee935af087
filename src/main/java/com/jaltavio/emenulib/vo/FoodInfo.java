package com.jaltavio.emenulib.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A dish of the menu, one row of the dish_info table. flag holds the dish's kinds as bits:
 * 1 package (套餐), 2 custom package whose dishes may be added to, 4 ordered by quantity
 * (sent as VarQty), 8 needs the detail dialog when ordered, 16 stopped (停售).
 */
public class FoodInfo
{
    private static final int FLAG_PACKAGE     = 1;
    private static final int FLAG_CUSTOM      = 2;
    private static final int FLAG_BY_QUANTITY = 4;
    private static final int FLAG_NEED_DETAIL = 8;
    private static final int FLAG_STOPPED     = 16;

    // The columns of dish_info, then the values the loader sets from other files.
    public String mZuofs;
    public String mZuofPrices;
    private final String id;
    private final String code;
    private final String pinyinCode;
    private final String name;
    private final String size;
    private final String unit;
    private final float price;
    private final boolean variablePrice;
    private final float cost;
    private final int flag;
    private final ImageInfo image;
    private final float hyjPrice;
    private int index;
    private String nameEn;
    private String nameJp;
    private float grossProfit;
    private String weekSchedule = "";
    private float minQty;
    private float limitQty;
    private boolean recommend;
    private boolean recommendNew;
    private boolean selected;
    private String canReplaceUnit;
    private float canReplaceDishQty;
    private final ArrayList<String> categoryCodes = new ArrayList<String>();
    private final ArrayList<CookInfo> cookInfos = new ArrayList<CookInfo>();
    private final ArrayList<UnitInfo> units = new ArrayList<UnitInfo>();

    public FoodInfo(String id, String code, String pinyinCode, String name, String size, String unit, float price,
            boolean variablePrice, float cost, int flag, ImageInfo image, float hyjPrice)
    {
        this.id            = id;
        this.code          = code;
        this.pinyinCode    = pinyinCode;
        this.name          = name;
        this.size          = size;
        this.unit          = unit;
        this.price         = price;
        this.variablePrice = variablePrice;
        this.cost          = cost;
        this.flag          = flag;
        this.image         = image;
        this.hyjPrice      = hyjPrice;
    }

    public String getId()
    {
        return id;
    }

    public String getCode()
    {
        return code;
    }

    public String getPinyinCode()
    {
        return pinyinCode;
    }

    public String getName()
    {
        return name;
    }

    public String getSize()
    {
        return size;
    }

    public String getUnit()
    {
        return unit;
    }

    public float getPrice()
    {
        return price;
    }

    public boolean isVariablePrice()
    {
        return variablePrice;
    }

    public float getCost()
    {
        return cost;
    }

    public int getFlag()
    {
        return flag;
    }

    public float getmHyjPrice()
    {
        return hyjPrice;
    }

    public int getIndex()
    {
        return index;
    }

    public boolean isPackage()
    {
        return (flag & FLAG_PACKAGE) != 0;
    }

    public boolean isCustom()
    {
        return (flag & FLAG_CUSTOM) != 0;
    }

    public boolean isByQuantity()
    {
        return (flag & FLAG_BY_QUANTITY) != 0;
    }

    public boolean isNeedDetail()
    {
        return (flag & FLAG_NEED_DETAIL) != 0;
    }

    public boolean isStoped()
    {
        return (flag & FLAG_STOPPED) != 0;
    }

    public String getNameEn()
    {
        return nameEn;
    }

    public void setNameEn(String nameEn)
    {
        this.nameEn = nameEn;
    }

    public String getNameJp()
    {
        return nameJp;
    }

    public void setNameJp(String nameJp)
    {
        this.nameJp = nameJp;
    }

    public float getGrossProfit()
    {
        return grossProfit;
    }

    public void setGrossProfit(float grossProfit)
    {
        this.grossProfit = grossProfit;
    }

    /**
     * Seven characters, Monday first, '1' on the days the dish is sold; "" for every day.
     */
    public String getmWeekSchedule()
    {
        return weekSchedule;
    }

    public void setmWeekSchedule(String weekSchedule)
    {
        this.weekSchedule = weekSchedule;
    }

    public float getMinQty()
    {
        return minQty;
    }

    public void setMinQty(float minQty)
    {
        this.minQty = minQty;
    }

    public float getLimitQty()
    {
        return limitQty;
    }

    public void setLimitQty(float limitQty)
    {
        this.limitQty = limitQty;
    }

    public boolean isRecommend()
    {
        return recommend;
    }

    public void setRecommend(boolean recommend)
    {
        this.recommend = recommend;
    }

    public boolean isRecommendNew()
    {
        return recommendNew;
    }

    public void setRecommendNew(boolean recommendNew)
    {
        this.recommendNew = recommendNew;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * The unit the dish has inside a set meal (stBom.dat).
     */
    public String getCanReplaceUnit()
    {
        return canReplaceUnit;
    }

    public void setCanReplaceUnit(String canReplaceUnit)
    {
        this.canReplaceUnit = canReplaceUnit;
    }

    /**
     * The quantity of the dish when it is chosen as an alternative inside a set meal.
     */
    public float getCanReplaceDishQty()
    {
        return canReplaceDishQty;
    }

    public void setCanReplaceDishQty(float canReplaceDishQty)
    {
        this.canReplaceDishQty = canReplaceDishQty;
    }

    /**
     * The codes of the dish types the dish is listed under; the first one is stored as dish_type.
     */
    public List<String> getCategoryCodes()
    {
        return categoryCodes;
    }

    /**
     * The cook methods (做法) offered for the dish, in the order of mZuofs.
     */
    public List<CookInfo> getmCookInfos()
    {
        return cookInfos;
    }

    public void addCookInfo(String id, String style, float price, String tag)
    {
        cookInfos.add(new CookInfo(id, style, price, tag));
    }

    /**
     * The units the dish is sold in, the base unit first.
     */
    public List<UnitInfo> getUnits()
    {
        return units;
    }

    /**
     * Returns the unit with that name, or null.
     */
    public UnitInfo getUnitInfo(String unitName)
    {
        for (UnitInfo unitInfo : units)
        {
            if (unitInfo.getUnitName().equals(unitName))
                return unitInfo;
        }
        return null;
    }

    public void addUnitInfo(String unitCode, String unitName, float price)
    {
        units.add(new UnitInfo(unitCode, unitName, price));
    }

    /**
     * A cook method offered for a dish, with its surcharge. tag is the second part of the
     * "price;tag" entry in dish_cook_price ("0" when absent).
     */
    public static class CookInfo
    {
        private final String mID;
        private final String style;
        private final float price;
        private final String tag;
        private boolean selected;
        private int mZfCount;

        public CookInfo(String mID, String style, float price, String tag)
        {
            this.mID   = mID;
            this.style = style;
            this.price = price;
            this.tag   = tag;
        }

        public String getmID()
        {
            return mID;
        }

        public String getStyle()
        {
            return style;
        }

        public float getPrice()
        {
            return price;
        }

        public boolean isSelected()
        {
            return selected;
        }

        public void setSelected(boolean selected)
        {
            this.selected = selected;
        }

        /**
         * How many of the dish get this cook method.
         */
        public void setmZfCount(int mZfCount)
        {
            this.mZfCount = mZfCount;
        }
    }

    /**
     * A unit a dish is sold in (stUnits.dat: f1 code, f2 name, f4 price).
     */
    public static class UnitInfo
    {
        private final String unitCode;
        private final String unitName;
        private final float price;

        public UnitInfo(String unitCode, String unitName, float price)
        {
            this.unitCode = unitCode;
            this.unitName = unitName;
            this.price    = price;
        }

        public String getUnitName()
        {
            return unitName;
        }

        public float getPrice()
        {
            return price;
        }
    }

    public ImageInfo getImage()
    {
        return image;
    }
}
