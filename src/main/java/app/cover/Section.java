/*
 * Holds one cover page: CoverItem elements, CaipItem extras and footers, and the dish type it
 * shows. attach creates every view in an AbsoluteLayout, loading the page background, category
 * lists, images, videos and buttons, and marks the section attached. detachViews empties the
 * container and drops the view references, so a later attach rebuilds them. copy clones the layout
 * data without views, and selectNearest highlights a button by form number. The container field is
 * assigned by callers, not by attach, and must be set before detachViews runs.
 */
package app.cover;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;

import app.listeners.AppConfig;

import bst.func;

import app.dish.CategoryItem;
import app.dish.ExpandableDishAdapter;

import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.R;

import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.menu.loader.MenuDataLoader;
import app.util.Formats;

import util.Checks;

import java.util.ArrayList;
import java.util.Iterator;

// Represents the content of one form (page) of the cover image.
public final class Section {
    public final String sectionId;
    /**
     * attach compares against this layout to skip a repeat attach to the same layout; detachViews
     * empties it.
     */
    public AbsoluteLayout container;
    public int pageIndex = 0;
    public int pageHeight = 0;
    public DishTypeInfo info;
    /**
     * Set from the constructor's third argument and reset by clearDirty.
     */
    public boolean dirty;
    /**
     * detachViews does nothing unless this is true, and attach skips its work when this is true
     * for the same layout.
     */
    public boolean attached;
    public boolean visible = true;
    public HorizontalScrollView scrollView;
    /**
     * Used as the page index by CoverItem.selectSection and, minus one, as the group that attach
     * expands in a category list.
     */
    public int groupCount;
    public final String title;
    /**
     * Holds CoverItem objects, while extras and footers hold CaipItem objects, as the casts in
     * this class require.
     */
    public final ArrayList items;
    public final ArrayList extras;
    public final ArrayList footers;
    public boolean loaded = false;

    public Section(String sectionId, String title, boolean defaultVisible) {
        this.dirty = defaultVisible;
        this.attached = false;
        this.items = new ArrayList();
        this.extras = new ArrayList();
        this.footers = new ArrayList();
        this.sectionId = sectionId;
        this.title = title;
    }

// Clone a section including its items and caiPlaces
    public static Section copy(Section src) {
        // The copy starts detached. Items are rebuilt through the constructor, so their views
        // and adapter are not carried over, and each item is re-pointed at the copy. Footers,
        // groupCount, pageIndex and loaded are not copied.
        Section dst = new Section(src.sectionId, src.title, src.dirty);
        // The dish type info object is shared with the source, not cloned.
        dst.info = src.info;
        dst.attached = dst.attached;
        for (CoverItem item : (ArrayList<CoverItem>) src.items) {
            // The bounds Rect is shared with the source item. The constructor re-parses formId and
            // reloads the dish-type list from the store.
            CoverItem cp = new CoverItem(item.bounds, item.type, item.file, item.code, item.section);
            cp.section = dst;
            cp.foodCode = item.foodCode;
            cp.tag = item.tag;
            cp.text = item.text;
            dst.items.add(cp);
        }

        for (CaipItem extra : (ArrayList<CaipItem>) src.extras) {
            // Only layout and style fields are copied and view references are not, so the copy
            // shows nothing until it is attached.
            CaipItem cp = new CaipItem();
            cp.foodCode = extra.foodCode;
            cp.bounds = extra.bounds;
            cp.nameBounds = extra.nameBounds;
            cp.priceBounds = extra.priceBounds;
            cp.imageBounds = extra.imageBounds;
            cp.buttonBounds = extra.buttonBounds;
            cp.imagePath = extra.imagePath;
            cp.nameSize = extra.nameSize;
            cp.nameColor = extra.nameColor;
            cp.priceSize = extra.priceSize;
            cp.priceColor = extra.priceColor;
            cp.showName = extra.showName;
            cp.showPrice = extra.showPrice;
            cp.showImage = extra.showImage;
            cp.showButton = extra.showButton;
            cp.x = extra.x;
            cp.y = extra.y;
            cp.background = extra.background;
            cp.fontName = extra.fontName;
            cp.unitText = extra.unitText;
            cp.buttonText = extra.buttonText;
            cp.style = extra.style;
            cp.showBig = extra.showBig;
            cp.addBounds = extra.addBounds;
            cp.addSkin = extra.addSkin;
            cp.plusBounds = extra.plusBounds;
            cp.plusSkin = extra.plusSkin;
            cp.engNameBounds = extra.engNameBounds;
            cp.engNameSize = extra.engNameSize;
            cp.engNameColor = extra.engNameColor;
            cp.commentBounds = extra.commentBounds;
            cp.commentSize = extra.commentSize;
            cp.commentColor = extra.commentColor;
            dst.extras.add(cp);
        }

        return dst;
    }

    public final ArrayList getFooters() {
        return this.footers;
    }

    public final DishTypeInfo getInfo() {
        return this.info;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final void detachViews() {
        if (this.attached) {
            this.attached = false;
            // Clearing the background drops the drawable that BackgroundTarget set.
            this.container.setBackgroundDrawable(null);
            this.container.removeAllViews();
            for (CoverItem item : (ArrayList<CoverItem>) this.items) {
                // Buttons and labels are also removed from the container of the item's own
                // section.
                item.section.container.removeView(item.button);
                if (item.labelView != null) {
                    item.section.container.removeView(item.labelView);
                }
                // Nulling the references makes the next attach build fresh views instead of
                // re-adding detached ones.
                item.button = null;
                item.labelView = null;
                item.priceView = null;
                item.imageView = null;
                if (item.videoView != null) {
                    // Suspending frees the player, and clearing the listeners stops prepared,
                    // completion and error callbacks from reaching the handlers after the view is
                    // dropped.
                    item.videoView.suspend();
                    item.videoView.setOnErrorListener(null);
                    item.videoView.setOnPreparedListener(null);
                    item.videoView.setOnCompletionListener(null);
                    item.videoView = null;
                }
            }
            for (CaipItem extra : (ArrayList<CaipItem>) this.extras) {
                // Extras without a container are skipped; the container is emptied but kept.
                if (extra.container != null) {
                    extra.container.removeAllViews();

                    extra.nameView = null;
                    extra.priceView = null;
                    extra.imageView = null;
                    extra.addButton = null;
                    extra.countView = null;
                    extra.minusButton = null;
                    extra.plusButton = null;
                }
            }
        }
    }

    public final void setInfo(DishTypeInfo info) {
        this.info = info;
    }

    public final void clearDirty() {
        this.dirty = false;
    }

    public final boolean attach(CoverActivity activity, AbsoluteLayout layout) {
        // A second call for the same layout does nothing and returns false. A call for a different
        // layout rebuilds everything, even while attached.
        if (this.attached && layout == this.container) return false;
        this.attached = true;

        String sectionId = this.sectionId;
        // Only the section id is lowercased here. The background arrives later through
        // BackgroundTarget, once the image load finishes.
        String bgPath = AppConfig.resPath + sectionId.toLowerCase();
        Checks.checkNotNull(activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.get(activity).getRequestManagerRetriever().get(activity).load(bgPath);
        request.into(new BackgroundTarget(layout));

        String category;
        Iterator covIter = this.items.iterator();
        while (covIter.hasNext()) {
            CoverItem item = (CoverItem) covIter.next();
            // HCateGrid is tested first because "CateGrid" is also a substring of it.
            boolean isHCateGrid = item.type.contains("HCateGrid");

            if (isHCateGrid) {
                // The horizontal scroll view is only created and placed; nothing is put into it
                // here.
                item.scrollView = new HorizontalScrollView(activity);
                Rect rect = item.bounds;
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
                item.scrollView.setLayoutParams(layoutParams);
            } else if (item.type.contains("CateGrid")) {
                item.listView = new ExpandableListView(activity);
                Rect rect = item.bounds;
                AbsoluteLayout.LayoutParams layParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
                item.listView.setLayoutParams(layParams);
                int selected = ExpandableDishAdapter.selectedGroup;
                ArrayList dishtypes = item.entries;
                // The item becomes the adapter's selection listener, so taps on top-level groups
                // reach CoverItem.select.
                item.adapter = new ExpandableDishAdapter(activity);
                item.listView.setAdapter(item.adapter);
                item.adapter.selectionListener = item;
                item.adapter.groups.clear();
                item.adapter.notifyDataSetChanged();
                ArrayList groups = item.adapter.groups;

                for (DishTypeInfo type : (ArrayList<DishTypeInfo>) dishtypes) {
                    CategoryItem group = new CategoryItem();
                    boolean noParent = type.parentCode == null;
                    String parentCode = type.parentCode;
                    String code = type.code;
                    // Only top-level dish types (own code equals the parent code) become groups
                    if (!noParent && !code.equals(parentCode)) {
                        continue;
                    }

                    group.title = type.name;
                    group.code = code;
                    group.parentCode = parentCode;
                    // A group's children are the dish types whose parent code is the group's code
                    // and whose own code differs. For types A (parent A), B (parent A) and C (no
                    // parent), the groups are A with child B, and C with no children; B is not a
                    // group.
                    for (DishTypeInfo child : (ArrayList<DishTypeInfo>) dishtypes) {
                        if (child.parentCode != null) {
                            String parent = child.parentCode;
                            if (parent.equals(code)) {
                                String childCode = child.code;
                                if (!parent.equals(childCode)) {
                                    group.childNames.add(child.name);
                                    group.childCodes.add(childCode);
                                }
                            }
                        }
                    }

                    groups.add(group);
                }

                // groups is already the adapter's list, so this keeps the same list.
                item.adapter.groups = groups;
                // Expands the group at groupCount minus one, so groupCount 1 opens the first
                // group. expandedGroup is not updated here.
                item.listView.expandGroup(item.section.groupCount - 1);
                item.listView.setGroupIndicator(null);
                item.listView.setDivider(null);
                item.listView.setOnGroupClickListener(new GroupClickHandler(item));
                item.listView.setOnChildClickListener(new DataLoader());

                // Opens the section of the first group's first child, when there is one.
                if (item.adapter.groups.size() > 0 && ((CategoryItem) item.adapter.groups.get(0)).childCodes.size() > 0) {
                    CoverItem.selectSection((String) ((CategoryItem) item.adapter.groups.get(0)).childCodes.get(0));
                }
            } else {
                // Non-grid items choose their view first from the file's extension, then from
                // media named by foodCode.
                category = item.file;

                if (category.endsWith(".gif")) {
                    item.loadImage(activity, AppConfig.resPath + category.toLowerCase());
                } else if (category.endsWith(".mp4")) {
                    item.loadVideo(activity, AppConfig.resPath + category.toLowerCase());
                } else if (!item.type.startsWith("Movie") || !item.foodCode.endsWith(".mp4")) {
                    String filename = AppConfig.foodMediaPath + item.foodCode + ".gif";

                    String video = AppConfig.foodMediaPath + item.foodCode + ".mp4";

                    if (func.fileExists(filename)) {
                        item.loadImage(activity, filename);
                    } else if (func.fileExists(video)) {
                        item.loadVideo(activity, video);
                    } else {
                        item.button = new Button(activity);
                        Rect rect = item.bounds;
                        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(rect.width(), rect.height(), rect.left, rect.top);
                        item.button.setLayoutParams(layoutParams);

                        // Button content is chosen in this order: background file, then table
                        // state for TableFun under one edition, then plain text, then a price
                        // label; otherwise the button is blank.
                        if (!category.equals("")) {
                            String bgFile = AppConfig.resPath + category;

                            item.button.setBackgroundDrawable(Drawable.createFromPath(bgFile.toLowerCase()));
                        } else if (item.type.equals("TableFun") && AppConfig.edition.equals("SUSHI_TAIRYO")) {
                            // stateResource must run before the text color is read, because it
                            // sets item.textColor. The tag is also stored as the hint.
                            int state = item.stateResource(item.tag);

                            item.button.setBackgroundResource(state);
                            item.button.setText(item.foodCode);
                            item.button.setTextColor(activity.getResources().getColor(item.textColor));
                            item.button.setTextSize(22.0f);
                            item.button.setHint(item.tag);
                        } else if (!item.text.equals("")) {
                            item.button.setBackgroundResource(R.drawable.border_black);
                            item.button.setText(item.text);
                            item.button.setTextColor(Color.DKGRAY);
                            item.button.setTextSize(22.0f);
                        } else if (item.type.contains("Price")) {
                            item.button.setBackgroundDrawable(null);

                            DishStore ds = DataStore.getInstance().getDishStore();
                            String code = item.foodCode;
                            DishMenuData store = (DishMenuData) ds;

                            FoodInfo finfo = store.findDish(code);

                            if (finfo != null) {
                                // The label is the formatted price, then the currency unit, then
                                // "/unit" when the dish has a unit. With number text 12, currency
                                // unit U and unit plate, it reads 12U/plate. An unknown dish
                                // leaves the button blank.
                                String price = Formats.number(finfo.getPrice()) + AppConfig.currencyUnit;
                                if (!finfo.getUnit().equals("")) {
                                    price = price + "/" + finfo.getUnit();
                                }
                                item.button.setText(price);
                                item.button.setTextColor(Color.DKGRAY);
                                item.button.setTextSize(20.0f);
                            }
                        } else {
                            item.button.setBackgroundDrawable(null);
                        }

                        // Mode 0 highlights the item on press and dispatches its action on
                        // release.
                        item.button.setOnTouchListener(new TouchHandler(0, item));
                    }
                } else if (item.type.startsWith("Movie") && item.foodCode.endsWith(".mp4")) {
                    // Character 92 is the backslash, so only the name after the last backslash in
                    // foodCode is kept. For example, media\intro.mp4 becomes intro.mp4, which is
                    // then looked up in lower case in the resource folder.
                    int lastIdx = item.foodCode.lastIndexOf(92);
                    category = item.foodCode.substring(lastIdx + 1).trim();
                    item.loadVideo(activity, AppConfig.resPath + category.toLowerCase());
                }
            }

            // Only the first existing view of button, image and video is added; list and scroll
            // views are added on their own.
            if (item.button != null) {
                layout.addView(item.button);
            } else if (item.imageView != null) {
                layout.addView(item.imageView);
            } else if (item.videoView != null) {
                layout.addView(item.videoView);
            }

            if (item.listView != null) {
                layout.addView(item.listView);
            }

            if (item.scrollView != null) {
                // The section keeps the scroll view of the last HCateGrid item.
                this.scrollView = item.scrollView;
                layout.addView(item.scrollView);
            }
        }

        // Extras and then footers build their own views in the same layout, after the items.
        Iterator caipIter = this.extras.iterator();
        while (caipIter.hasNext()) {
            CaipItem extra = (CaipItem) caipIter.next();
            extra.attach(activity, layout);
        }

        Iterator footerIter = this.footers.iterator();
        while (footerIter.hasNext()) {
            CaipItem fooit = (CaipItem) footerIter.next();
            fooit.attach(activity, layout);
        }

        // attached was set above, so any call that gets this far returns true.
        return this.attached;
    }

    // Highlights the button item with the largest form number not above the first number found in input
    public final void selectNearest(String input) {
        int bestScore = 0;
        String selected = input.trim();
        String key = "";
        // The key is the first run of digits, dots and minus signs, and scanning stops at the
        // first other character after it. For " Table 12A " the key is "12". Text with no digits
        // leaves the key empty, and it still goes to MenuDataLoader.toInt.
        if (!selected.isEmpty()) {
            for (int i = 0; i < selected.length(); i++) {
                if (selected.charAt(i) >= '0' && selected.charAt(i) <= '9' || selected.charAt(i) == '.' || selected.charAt(i) == '-') {
                    key = key + selected.charAt(i);
                } else if (!key.isEmpty()) {
                    break;
                }
            }
        }

        int inputScore = MenuDataLoader.toInt(key);
        CoverItem bestItem = null;

        // Every button's background is cleared, and only button items compete. bestScore starts at
        // 0, so items with formId 0 or below never win, and on a tie the earlier item is kept. If
        // toInt gives 6 for the key, items with form numbers 3, 5 and 8 pick 5.
        for (CoverItem item : (ArrayList<CoverItem>) this.items) {
            if (item.button != null) {
                item.button.setBackground(null);

                if (item.formId <= inputScore && item.formId > bestScore) {
                    bestScore = item.formId;
                    bestItem = item;
                }
            }
        }

        // With no match, every button is left without a background.
        if (bestItem != null) {
            bestItem.applyBackground();
        }
    }
}
