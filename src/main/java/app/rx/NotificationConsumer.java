/*
 * Turns values, errors and completion into RxJava Notification objects and passes each to a single
 * downstream Consumer, so that consumer sees every event as a Notification. kind is fixed at
 * construction and decides whether accept() treats its argument as a value or as an error.
 */
package app.rx;

import io.reactivex.Notification;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.ObjectHelper;


/**
 * 将收到的事件包装为 EventNotification 并转交给下游消费者。
 * <ul>
 *   <li>kind=1：accept(error) 被包装为错误通知</li>
 *   <li>其他：accept(value) 被包装为普通值通知</li>
 * </ul>
 * run() 向下游转交完成通知。
 */
public final class NotificationConsumer implements Action, Consumer {

    public final int kind;

    public final Consumer downstream;

    public NotificationConsumer(Consumer delegate, int notificationKind) {
        this.kind = notificationKind;
        this.downstream = delegate;
    }

    @Override
    public void accept(Object consumedObject) throws Exception {
        switch (kind) {
            default: {
                // A null argument throws NullPointerException with this message before anything
                // reaches downstream; the error branch below does the same.
                ObjectHelper.requireNonNull(consumedObject, "value is null");
                Notification valueNotification = Notification.createOnNext(consumedObject);
                downstream.accept(valueNotification);
                break;
            }
            case 1: {
                // With kind 1 the argument must be a Throwable, otherwise the cast throws
                // ClassCastException.
                Throwable error = (Throwable) consumedObject;
                ObjectHelper.requireNonNull(error, "error is null");
                Notification errorNotification = Notification.createOnError(error);
                downstream.accept(errorNotification);
                break;
            }
        }
    }

    @Override
    public void run() throws Exception {
        Notification completeEvent = Notification.createOnComplete();
        downstream.accept(completeEvent);
    }
}
