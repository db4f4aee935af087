package com.jaltavio.emenulib.vo;

/**
 * A flavour or cook style (口味/做法) of the menu, one row of flavor_info: id, name, category,
 * whether it is a cook style, surcharge, price state and cook state. selected is the choice
 * shown in the dish dialogs.
 */
public class FlavorInfo
{
    private final String id;
    private final String name;
    private final String mCate;
    private final boolean isCookStyle;
    private final float mPrice;
    private final String mPriceState;
    private final String cookState;
    private boolean selected;

    public FlavorInfo(String id, String name, String mCate, boolean isCookStyle, float mPrice, String mPriceState, String cookState)
    {
        this.id          = id;
        this.name        = name;
        this.mCate       = mCate;
        this.isCookStyle = isCookStyle;
        this.mPrice      = mPrice;
        this.mPriceState = mPriceState;
        this.cookState   = cookState;
    }

    /**
     * For a row whose price cannot be read: no surcharge and no price state.
     */
    public FlavorInfo(String id, String name, String mCate, boolean isCookStyle, String cookState)
    {
        this(id, name, mCate, isCookStyle, 0F, null, cookState);
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The name the flavour is listed under.
     */
    public String getViewName()
    {
        return name;
    }

    public String getmCate()
    {
        return mCate;
    }

    public boolean isIsCookStyle()
    {
        return isCookStyle;
    }

    public float getmPrice()
    {
        return mPrice;
    }

    public String getmPriceState()
    {
        return mPriceState;
    }

    public String getCookState()
    {
        return cookState;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }
}
