/*
 * Models one placed element of a cover page: its bounds, type text, resource file and code, plus
 * the views that Section.attach creates for it. The constructor parses a form number from the type
 * and captures the dish-type list. loadImage and loadVideo build positioned views, stateResource
 * maps an order's desk state to colors, and applyBackground shows the code image as a highlight.
 * selectSection switches PageManager to another Section, and the static expandedGroup is shared by
 * every item's group-click handling.
 */
package app.cover;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import app.listeners.ActionClickListener;
import app.listeners.AppConfig;

import bst.func;

import app.dish.ExpandableDishAdapter;
import app.dish.SelectionListener;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.R;
import com.jaltavio.interfaces.datestore.ResovleXmlException;

import app.menu.loader.AuxCache;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;

import app.order.PageManager;

import java.util.ArrayList;
import java.util.Iterator;

// Holds one layout item from the cover page bitmap image.
public final class CoverItem implements SelectionListener {
    /**
     * Index of the expanded category group, shared by all items, or -1 when none is recorded;
     * GroupClickHandler reads and updates it.
     */
    public static int expandedGroup = -1;
    public final String code;
    public final String type;
    public final int formId;
    public final String file;
    public final Rect bounds;
    public Section section;
    public Button button;
    public TextView labelView;
    public TextView priceView;
    public ImageView imageView;
    public VideoView videoView;
    public ArrayList entries = null;
    public final AuxCache store = DataStore.getInstance().getOrderCache();
    public String tag;
    public String foodCode;
    /**
     * Text color resource for the button. stateResource sets it as a side effect, and
     * Section.attach reads it afterwards.
     */
    public int textColor = R.color.white;
    public ExpandableListView listView;
    public HorizontalScrollView scrollView;
    public ExpandableDishAdapter adapter;
    public String text;

    public CoverItem(Rect bounds, String type, String file, String code, Section section) {
        this.section = section;
        this.bounds = bounds;

        this.type = type.trim();
        String indicator = "(Form";
        // The form number sits between "(Form" and the first ")" of the trimmed type. For
        // "Button(Form3)", start is 6 and end is 12, so the substring "3" goes to
        // MenuDataLoader.toInt. A type that starts with "(Form", lacks either marker, or has a ")"
        // before it gets formId 0.
        int start = this.type.indexOf(indicator);
        int end = this.type.indexOf(")");
        if (start > 0 && end > start) {
            String formNum = this.type.substring(start + indicator.length(), end);
            this.formId = MenuDataLoader.toInt(formNum);
        } else {
            this.formId = 0;
        }

        this.file = file;
        this.code = code;

        // Each item keeps the dish-type list from the dish store; Section.attach builds the
        // category groups from it.
        DishStore ds = DataStore.getInstance().getDishStore();
        this.entries = ((DishMenuData) ds).getDishTypes();
    }

// Switch to the section whose dish type has the given code (null re-selects the current section)
    public static void selectSection(String sectionCode) {
        try {
            PageManager pm = PageManager.getInstance();
            Section target = null;
            if (sectionCode != null) {
                // The loop does not stop at a match, so if several forms share the code the last
                // one wins.
                Iterator iterator = pm.forms.iterator();
                while (iterator.hasNext()) {
                    Section form = (Section) iterator.next();
                    DishTypeInfo info = form.info;
                    if (info != null && info.code.equals(sectionCode)) {
                        target = form;
                    }
                }
            } else {
                target = pm.currentForm;
            }
            if (target != null) {
                // Makes the target current, sets the page index to its groupCount, and redraws;
                // with a null code this just refreshes the current form.
                pm.currentForm = target;
                pm.currentIndex = target.groupCount;
                pm.updateCurrentLayout();
            }
        } catch (ResovleXmlException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void select(int group, int child, boolean flag) {
    }

    public final void loadImage(CoverActivity activity, String fileName) {
        String file = fileName;
        this.imageView = new ImageView(activity);
        Rect rect = this.bounds;
        // The view is sized and placed at the item's bounds; the caller still has to add it to a
        // layout.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
        this.imageView.setLayoutParams(params);
        // A missing file leaves the view empty, but the view still exists and keeps its click
        // listener.
        if (func.fileExists(file)) {
            com.bumptech.glide.Glide.with(activity).load(file).into(this.imageView);
        } else {
            this.imageView.setImageDrawable(null);
        }
        this.imageView.setOnClickListener(new ActionClickListener(9, this));
    }

    public final void loadVideo(CoverActivity activity, String videoPath) {
        String path = videoPath;
        this.videoView = new VideoView(activity);
        Rect rect = this.bounds;
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
        this.videoView.setLayoutParams(params);
        // A missing video leaves a hidden view with no player listeners, only the touch handler,
        // whose mode 1 dispatches the item's type on touch.
        if (func.fileExists(path)) {
            this.videoView.setVideoPath(path);
            this.videoView.requestFocus();
            this.videoView.setOnCompletionListener(new VideoCompletionListener(path));
            this.videoView.setOnPreparedListener(new VideoPreparedListener(path));
            this.videoView.setOnErrorListener(new VideoErrorListener());
            this.videoView.setVisibility(View.VISIBLE);
        } else {
            this.videoView.setVisibility(View.GONE);
        }
        this.videoView.setOnTouchListener(new TouchHandler(1, this));
    }

    public final int stateResource(String orderCode) {
        // With no order for this code, the button is gray with dark text. Otherwise the desk-state
        // string picks the background, and foodCode takes the order's code. State "7" and any
        // unlisted state keep the current textColor, so callers must read textColor only after
        // this call.
        CookMethodInfo cookInfo = this.store.find(orderCode);
        if (cookInfo == null) {
            this.textColor = com.jaltavio.emenulib.R.color.colorPrimaryDark;
            return R.color.gray;
        }
        this.foodCode = cookInfo.code;
        if (cookInfo.detail.getmDeskState().equals("7")) {
            return R.drawable.red_inverse;
        }
        if (cookInfo.detail.getmDeskState().equals("1")) {
            this.textColor = com.jaltavio.emenulib.R.color.colorPrimaryDark;
            return R.color.gray;
        }
        if (cookInfo.detail.getmDeskState().equals("6")) {
            this.textColor = R.color.white;
            return com.jaltavio.emenulib.R.color.light_blue;
        }
        if (cookInfo.detail.getmDeskState().equals("4")) {
            this.textColor = R.color.white;
            return R.color.lightorange;
        }
        if (cookInfo.detail.getmDeskState().equals("5")) {
            this.textColor = R.color.white;
            return R.color.orange;
        }
        return R.drawable.biankuang_brown;
    }

    public final void applyBackground() {
        // The whole path, resource folder included, is lowercased. If the file cannot be decoded,
        // the current background stays. button must already exist.
        Drawable bg = Drawable.createFromPath((AppConfig.resPath + this.code).toLowerCase());
        if (bg != null) {
            this.button.setBackgroundDrawable(bg);
        }
    }
}
