/*
 * Maps each polling tick to a queryorder call for the handler's current payment. Once the tick
 * count reaches the handler's threshold, it also turns on cancelling.
 */
package app.ui;

import io.reactivex.functions.Function;

import java.util.HashMap;

public final class PayStatusQuery implements Function {
    public final PayHandler owner;

    public PayStatusQuery(PayHandler handler) {
        this.owner = handler;
    }

    @Override
    public final Object apply(Object o) {
        long tick = (Long) o;
        PayHandler handler = owner;

        // With a threshold of 10, ticks 0 to 9 only query. From tick 10 on, PayCancelPredicate
        // also cancels any WAIT result.
        if (tick >= handler.threshold) {
            handler.cancelEnabled = true;
        }

        HashMap params =
                PayHandler.buildQueryParams(handler.payData);

        return handler.service.queryorder(params);
    }
}
