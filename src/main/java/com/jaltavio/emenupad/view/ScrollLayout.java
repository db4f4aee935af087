/*
 * Places children side by side, each measured with the layout's own specs, and shows page n by
 * setting scrollX to n times the width. A horizontal drag past the touch slop is intercepted and
 * followed with scrollBy. On release the drag settles by fling speed or on the nearest page
 * through snapToScreen, whose Scroller animation computeScroll advances each frame. Touch handling
 * stops while scrollEnabled is false or the callback reports a page or scroll lock.
 */
package com.jaltavio.emenupad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import app.scroll.PageChangeListener;

/**
 * Horizontal pager of full-screen pages: each child fills the layout, a swipe moves to the
 * neighbouring page, and the callback hears the page moved to and the page settled on.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second, since velocity is computed over 1000 ms; a faster release
     * moves one page whatever the position.
     */
    private static final int SNAP_VELOCITY = 600;

    /**
     * When false, no touch is intercepted or handled, though setToScreen and snapToScreen still
     * move pages.
     */
    public boolean scrollEnabled = true;

    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private PageChangeListener callBack;
    private int currentScreen;
    private float lastMotionX;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallBack(PageChangeListener callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Re-aligns the scroll to the current page after a size change, e.g. page 2 at a width of
        // 800 becomes scrollX 1600.
        scrollTo(currentScreen * getMeasuredWidth(), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    /** Jumps to the page without animation and tells the callback it is selected. */
    public void setToScreen(int whichScreen) {
        // Clamps to valid pages, e.g. 5 with three children becomes 2 and -1 becomes 0; with no
        // children the index is 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        // Uses getWidth, so before the first layout this scrolls to 0, and onMeasure later
        // corrects it from currentScreen.
        scrollTo(whichScreen * getWidth(), 0);
        if (callBack != null) {
            callBack.onPageSelected(whichScreen);
        }
    }

    /** Scrolls to the page and tells the callback it is selected. */
    public void snapToScreen(int whichScreen) {
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        // Animates and reports onPageChanged only when the page is not already in place;
        // onPageSelected is reported either way.
        if (getScrollX() != whichScreen * getWidth()) {
            int delta = whichScreen * getWidth() - getScrollX();
            // The duration equals the distance in pixels, e.g. 300 px takes 300 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
            if (callBack != null) {
                callBack.onPageChanged(whichScreen);
            }
            invalidate();
        }
        currentScreen = whichScreen;
        if (callBack != null) {
            callBack.onPageSelected(whichScreen);
        }
    }

    public int getCurScreen() {
        return currentScreen;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame copies its position and asks for another frame until
        // the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private boolean locked() {
        return !scrollEnabled || (callBack != null && (callBack.isPageLocked() || callBack.isScrollLocked()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A touch that lands during a snap animation is taken at once, so the page can be
                // caught mid-scroll.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                dragging = false;
                break;
        }
        // Returning true takes the gesture from the child page, and later events arrive in
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a negative delta and scrolls toward lower pages;
                // nothing stops the drag at the edges.
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                // A positive velocity, with the finger moving right, goes back one page and a
                // negative one goes forward, but only when such a page exists.
                if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                    snapToScreen(currentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                    snapToScreen(currentScreen + 1);
                } else {
                    int width = getWidth();
                    // Otherwise the nearest page wins: with a width of 800 and scrollX 1300, (1300
                    // + 400) / 800 gives 2.
                    snapToScreen(width == 0 ? currentScreen : (getScrollX() + width / 2) / width);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
