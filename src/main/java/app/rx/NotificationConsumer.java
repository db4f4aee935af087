package app.rx;

import app.functions.EventConsumer;

import io.reactivex.internal.util.NotificationLite;

import app.notification.EventNotification;

/**
 * 将收到的事件包装为 EventNotification 并转交给下游消费者。
 * <ul>
 *   <li>kind=1：accept(error) 被包装为错误通知</li>
 *   <li>其他：accept(value) 被包装为普通值通知</li>
 * </ul>
 * run() 向下游转交完成通知。
 */
public final class NotificationConsumer implements app.functions.EventAction, EventConsumer {

    public final int kind;

    public final EventConsumer downstream;

    public NotificationConsumer(EventConsumer delegate, int notificationKind) {
        this.kind = notificationKind;
        this.downstream = delegate;
    }

    @Override
    public void accept(Object consumedObject) {
        // Any kind other than 1 wraps the object as a plain value. Kind 1 expects a Throwable and
        // throws ClassCastException otherwise.
        switch (kind) {
            default: {
                OrderCache.requireNonNull(consumedObject, "value is null");
                EventNotification valueNotification = new EventNotification(consumedObject);
                downstream.accept(valueNotification);
                break;
            }
            case 1: {
                Throwable error = (Throwable) consumedObject;
                OrderCache.requireNonNull(error, "error is null");
                // Wrapping with NotificationLite.error lets downstream tell an error apart from an
                // ordinary value.
                EventNotification errorNotification = new EventNotification(NotificationLite.error(error));
                downstream.accept(errorNotification);
                break;
            }
        }
    }

    @Override
    public void run() {
        // Completion always sends the shared COMPLETE constant, never a new instance.
        EventNotification completeEvent = EventNotification.COMPLETE;
        downstream.accept(completeEvent);
    }
}
