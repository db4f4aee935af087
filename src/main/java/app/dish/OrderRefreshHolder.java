package app.dish;

/**
 * Carries the ordered-dish list (a HandlerHolder) to OrderRefreshCallback, which redraws it or
 * fetches the desk again.
 */
public final class OrderRefreshHolder {
    public final Object adapter;

    public OrderRefreshHolder(Object adapter) {
        this.adapter = adapter;
    }
}
