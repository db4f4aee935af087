/*
 * Dispatches touches on cover views by mode. Mode 0 serves buttons built in Section.attach, mode 1
 * serves videos from CoverItem.loadVideo, and any other mode serves the seat field of a
 * ModifyDeskDialog. Mode 0 moves the highlight on press and runs the item's action through
 * PageManager on release; mode 1 runs the action on every event it receives. Every branch returns
 * false, so the view still does its own touch handling.
 */
package app.cover;

import android.text.InputType;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.listeners.AppConfig;

import com.jaltavio.interfaces.datestore.ResovleXmlException;

import app.ui.ModifyDeskDialog;

import app.order.PageManager;

import java.util.ArrayList;

// Touch listener shared by several click areas inside the cover image
public final class TouchHandler implements View.OnTouchListener {
    public final Object target;
    public final int mode;

    public TouchHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.mode) {
            case 0: {
                // Clears highlights in the bar form, only when its bar view exists, and in the
                // category form, then highlights the pressed item if it has a code. A failing
                // PageManager lookup only skips the clearing.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    try {
                        PageManager pm = PageManager.getInstance();
                        if (pm.barView != null && pm.barForm != null) {
                            for (CoverItem item : (ArrayList<CoverItem>) pm.barForm.items) {
                                View btn = item.button;
                                if (btn != null) {
                                    btn.setBackground(null);
                                }
                            }
                        }
                        if (pm.cateForm != null) {
                            for (CoverItem item : (ArrayList<CoverItem>) pm.cateForm.items) {
                                View btn = item.button;
                                if (btn != null) {
                                    btn.setBackground(null);
                                }
                            }
                        }
                    } catch (ResovleXmlException e) {
                        e.printStackTrace();
                    }
                    CoverItem ci = (CoverItem) target;
                    if (!ci.code.equals("")) {
                        ci.applyBackground();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    CoverItem ci = (CoverItem) target;
                    // On release the item's own file image is restored, or the background is
                    // cleared if the file cannot be decoded. Items with an empty file keep the
                    // highlight.
                    if (!ci.file.equals("")) {
                        Drawable d = Drawable.createFromPath((AppConfig.resPath + ci.file).toLowerCase());
                        if (d != null) {
                            ci.button.setBackgroundDrawable(d);
                        } else {
                            ci.button.setBackground(null);
                        }
                    }
                    try {
                        PageManager.getInstance().dispatchAction(ci.type, ci.foodCode, ci.tag);
                    } catch (ResovleXmlException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
            case 1:
                try {
                    // Runs for each event the view delivers, not only a release, and passes an
                    // empty code and tag.
                    PageManager.getInstance().dispatchAction(((CoverItem) target).type, "", "");
                } catch (ResovleXmlException e) {
                    e.printStackTrace();
                }
                return false;
            default: {
                ModifyDeskDialog dlg = (ModifyDeskDialog) target;
                // Input type TYPE_NULL stops the seat field from raising the keyboard. Any keyboard
                // already shown is then hidden.
                dlg.seatEdit.setInputType(InputType.TYPE_NULL);
                ((InputMethodManager) dlg.context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(dlg.seatEdit.getWindowToken(), 0);
                // Returning false lets the field still handle the touch itself, such as taking
                // focus, without showing the keyboard.
                return false;
            }
        }
    }
}
