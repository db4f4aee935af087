package app.dish;

/**
 * Carries the ordered-dish list (a HandlerHolder) to DialogClickHandler kind 16, the return reason
 * list, which shows the list's progress dialog and starts SerialInitThread kind 1 on the picked row.
 */
public final class FetchClickListener {
    public final Object adapter;

    public FetchClickListener(Object adapter) {
        this.adapter = adapter;
    }
}
