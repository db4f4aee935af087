package app.scroll;

/**
 * What a paging layout tells its owner: the page it moves to and the page it settles on, and
 * asks it whether paging or scrolling is locked.
 */
public interface PageChangeListener {
    void onPageChanged(int pageIndex);

    void onPageSelected(int pageIndex);

    boolean isPageLocked();

    boolean isScrollLocked();
}
