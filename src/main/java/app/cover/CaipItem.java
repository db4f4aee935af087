/*
 * Describes one dish slot and draws it. The layout parser calls the setters to fill the slot's
 * rects, sizes, colours and skins, and each rect setter grows bounds. The page code sets food, and
 * attach then builds the slot's views inside its own container, which is placed at x,y in the page
 * layout. Each click goes to PageManager.dispatchAction as a sender string and a data string:
 * "RunF(id,flag)" for the picture and plus button, and "Price" with the dish id for the
 * quick-select and add buttons. attach may be called again for the same layout or a new one, and
 * it rebuilds the views each time.
 */
package app.cover;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.order.PageManager;
import app.util.Formats;

import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

/**
 * One dish slot of a cover page (the Caip*N elements of interface.xml): where the dish's
 * picture, name, English name, price and order buttons go, and the views drawn for them. Rects
 * are page coordinates. A slot with a CaipId is bound to that dish; the others get a dish of the
 * page's category when the page is spread.
 */
public final class CaipItem {
    public String caipId = "";
    public FoodInfo food;
    public String foodCode;
    /** The union of all the slot's rects. */
    public Rect bounds;
    public Rect nameBounds;
    public Rect priceBounds;
    public Rect imageBounds;
    /** The quick-select button. */
    public Rect buttonBounds;
    public Rect addBounds;
    public Rect plusBounds;
    public Rect engNameBounds;
    public Rect commentBounds;
    /** A picture file to show instead of the dish's own picture. */
    public String imagePath;
    public int nameSize = 18;
    public int nameColor = Color.BLACK;
    public int priceSize = 18;
    public int priceColor = Color.RED;
    public int engNameSize = 14;
    public int engNameColor = Color.BLACK;
    public int commentSize = 14;
    public int commentColor = Color.BLACK;
    public boolean showName;
    public boolean showPrice;
    public boolean showImage;
    public boolean showButton;
    public boolean showBig;
    /** Offset of the whole slot on the page. */
    public int x;
    public int y;
    /** Skin of the quick-select button, under resPath. */
    public String background;
    public String addSkin;
    public String plusSkin;
    public String fontName;
    /** Text after the price; the dish's unit when empty. */
    public String unitText = "";
    public String buttonText = "";
    public int style = Typeface.NORMAL;

    public AbsoluteLayout container;
    public AbsoluteLayout parentLayout;
    public TextView nameView;
    public TextView engNameView;
    public TextView priceView;
    public ImageView imageView;
    public Button addButton;
    public Button minusButton;
    public Button plusButton;
    public TextView countView;
    /** The view the count badge sits on (the picture), else the secondary one (the name). */
    public View primaryView;
    public Rect primaryRect;
    public View secondaryView;
    public Rect secondaryRect;

    /**
     * The slot id also becomes the code of the dish to bind, so both fields always hold the same
     * value here.
     */
    public final void setCaipId(String caipId) {
        this.caipId = caipId;
        this.foodCode = caipId;
    }

    /**
     * Only the image, name, price and quick-select rect setters turn their part on. The add, plus,
     * English name and comment rects only record where they go and widen bounds.
     */
    public final void setImageRect(Rect r) {
        this.imageBounds = r;
        this.showImage = true;
        union(r);
    }

    public final void setNameRect(Rect r) {
        this.nameBounds = r;
        this.showName = true;
        union(r);
    }

    public final void setNameSize(int size) {
        this.nameSize = size;
    }

    public final void setNameColor(String color) {
        // A colour that cannot be parsed leaves the current colour as it is, so a bad value falls
        // back to the default or to the last good one.
        this.nameColor = parseColor(color, this.nameColor);
    }

    public final void setPriceRect(Rect r) {
        this.priceBounds = r;
        this.showPrice = true;
        union(r);
    }

    public final void setPriceSize(int size) {
        this.priceSize = size;
    }

    public final void setPriceColor(String color) {
        this.priceColor = parseColor(color, this.priceColor);
    }

    public final void setQuickSelSkin(String skin) {
        this.background = skin;
    }

    public final void setQuickSelRect(Rect r) {
        this.buttonBounds = r;
        this.showButton = true;
        union(r);
    }

    public final void setAddSkin(String skin) {
        this.addSkin = skin;
    }

    public final void setAddRect(Rect r) {
        this.addBounds = r;
        union(r);
    }

    public final void setPlusSkin(String skin) {
        this.plusSkin = skin;
    }

    public final void setPlusRect(Rect r) {
        this.plusBounds = r;
        union(r);
    }

    public final void setEngNameRect(Rect r) {
        this.engNameBounds = r;
        union(r);
    }

    public final void setEngNameSize(int size) {
        this.engNameSize = size;
    }

    public final void setEngNameColor(String color) {
        this.engNameColor = parseColor(color, this.engNameColor);
    }

    public final void setCommentRect(Rect r) {
        this.commentBounds = r;
        union(r);
    }

    public final void setCommentSize(int size) {
        this.commentSize = size;
    }

    public final void setCommentColor(String color) {
        this.commentColor = parseColor(color, this.commentColor);
    }

    /**
     * Draws the slot on the page layout: the dish's picture, names and price, and its buttons.
     * The picture opens the dish (its big picture when isShowBig), the quick-select and add
     * buttons open the count dialog, the plus button adds with a stock check. A slot without a
     * dish draws nothing.
     */
    public final void attach(CoverActivity activity, AbsoluteLayout layout) {
        this.parentLayout = layout;
        // parentLayout is recorded before this check, so it is kept even when nothing is drawn.
        if (this.food == null) {
            return;
        }
        // The container is made once and kept, so later calls reuse it instead of stacking new
        // ones.
        if (this.container == null) {
            this.container = new AbsoluteLayout(activity);
        }
        // It is moved only when it sits in a different layout. It is first taken out of its old
        // parent, because a view may have only one parent.
        if (this.container.getParent() != layout) {
            if (this.container.getParent() != null) {
                ((ViewGroup) this.container.getParent()).removeView(this.container);
            }
            // The container fills the page and is offset by x,y, and each child is placed at its
            // rect's left and top inside it. So a name rect at left 10 in a slot with x 100
            // appears at 110 on the page.
            this.container.setLayoutParams(new AbsoluteLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, this.x, this.y));
            layout.addView(this.container);
        }
        // All old child views are cleared, so a second attach rebuilds the views and does not
        // duplicate them.
        this.container.removeAllViews();
        String id = this.food.getId();
        // With no font name, the default typeface is used and style has no effect.
        Typeface typeface = this.fontName == null ? Typeface.DEFAULT : Typeface.create(this.fontName, this.style);

        if (this.showImage) {
            this.imageView = new ImageView(activity);
            this.imageView.setLayoutParams(params(this.imageBounds));
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (this.imagePath != null) {
                this.imageView.setImageDrawable(Drawable.createFromPath(this.imagePath));
            } else {
                ImageLoader.loadImage(activity, this.food, this.imageView);
            }
            // The only difference between the two branches is RunF's second argument: false when
            // showBig is set, true otherwise. The plus button always sends true.
            if (this.showBig) {
                this.imageView.setOnClickListener(v -> dispatch("RunF(" + id + ",false)", ""));
            } else {
                this.imageView.setOnClickListener(v -> dispatch("RunF(" + id + ",true)", ""));
            }
            this.container.addView(this.imageView);
            // The primary and secondary views are set only for parts that are shown. A hidden part
            // leaves the values from an earlier attach in place.
            this.primaryView = this.imageView;
            this.primaryRect = this.imageBounds;
        }
        if (this.showName) {
            this.nameView = label(activity, this.nameBounds, this.food.getName(), this.nameSize, this.nameColor, typeface);
            this.secondaryView = this.nameView;
            this.secondaryRect = this.nameBounds;
        }
        // An English name label needs both a rect and a name. Without either, no view is made, and
        // engNameView keeps its old value.
        if (this.engNameBounds != null && this.food.getNameEn() != null) {
            this.engNameView = label(activity, this.engNameBounds, this.food.getNameEn(), this.engNameSize, this.engNameColor, typeface);
        }
        if (this.showPrice) {
            // The text is the formatted price followed by currencyUnit, then "/unit" only when
            // there is a unit. unitText overrides the dish's own unit, and when both are empty
            // nothing is appended.
            String unit = this.unitText.equals("") ? this.food.getUnit() : this.unitText;
            String price = Formats.number(this.food.getPrice()) + AppConfig.currencyUnit;
            if (unit != null && !unit.equals("")) {
                price = price + "/" + unit;
            }
            this.priceView = label(activity, this.priceBounds, price, this.priceSize, this.priceColor, typeface);
        }
        if (this.showButton) {
            // The quick-select button is not kept in a field. It and the add button send the same
            // "Price" action with the dish id.
            Button quick = button(activity, this.buttonBounds, this.background);
            quick.setText(this.buttonText);
            quick.setOnClickListener(v -> dispatch("Price", id));
        }
        if (this.addBounds != null) {
            this.addButton = button(activity, this.addBounds, this.addSkin);
            this.addButton.setOnClickListener(v -> dispatch("Price", id));
        }
        if (this.plusBounds != null) {
            this.plusButton = button(activity, this.plusBounds, this.plusSkin);
            this.plusButton.setOnClickListener(v -> dispatch("RunF(" + id + ",true)", ""));
        }
    }

    private TextView label(CoverActivity activity, Rect r, String text, int size, int color, Typeface typeface) {
        TextView view = new TextView(activity);
        view.setLayoutParams(params(r));
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(color);
        view.setTypeface(typeface);
        this.container.addView(view);
        return view;
    }

    private Button button(CoverActivity activity, Rect r, String skin) {
        Button view = new Button(activity);
        view.setLayoutParams(params(r));
        if (skin != null && !skin.equals("")) {
            // The whole path, resPath included, is lowercased before the file is loaded. An empty
            // or null skin leaves the platform's default button look.
            view.setBackgroundDrawable(Drawable.createFromPath((AppConfig.resPath + skin).toLowerCase()));
        }
        this.container.addView(view);
        return view;
    }

    private static AbsoluteLayout.LayoutParams params(Rect r) {
        return new AbsoluteLayout.LayoutParams(r.width(), r.height(), r.left, r.top);
    }

    private static void dispatch(String sender, String data) {
        // A ResovleXmlException is printed and not passed on, so a failed action just leaves the
        // click with no effect.
        try {
            PageManager.getInstance().dispatchAction(sender, data, "");
        } catch (ResovleXmlException e) {
            e.printStackTrace();
        }
    }

    private void union(Rect r) {
        // The first rect is copied, so the later union calls grow the copy and never change the
        // caller's Rect.
        if (this.bounds == null) {
            this.bounds = new Rect(r);
        } else {
            this.bounds.union(r);
        }
    }

    // "#RRGGBB" or a decimal RGB number; anything else keeps the default.
    private static int parseColor(String color, int defaultColor) {
        try {
            if (color.startsWith("#")) {
                return Color.parseColor(color);
            }
            // A decimal value is taken as RGB and made fully opaque: "16711680" (0xFF0000) becomes
            // 0xFFFF0000, opaque red. A bad number throws NumberFormatException, which is an
            // IllegalArgumentException, so the catch below returns the default.
            return Integer.parseInt(color.trim()) | 0xFF000000;
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
