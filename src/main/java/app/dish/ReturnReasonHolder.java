package app.dish;

/**
 * Carries the ordered-dish list (an OrderedDishAdapter) to DialogClickHandler kind 16, the return reason
 * list, which shows the list's progress dialog and starts ReasonPickThread kind 1 on the picked row.
 */
public final class ReturnReasonHolder {
    public final Object adapter;

    public ReturnReasonHolder(Object adapter) {
        this.adapter = adapter;
    }
}
