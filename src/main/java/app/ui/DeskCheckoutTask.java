/*
 * A minimal DeskOrderController whose run and retry both pass the picked desk to notifyDesk, while
 * dismiss and cancel do nothing. OrderActionTask kind 0 shows it.
 */
package app.ui;

import android.content.Context;

import com.jaltavio.emenulib.vo.CookMethodInfo;

public final class DeskCheckoutTask extends DeskOrderController {
    public DeskCheckoutTask(Context context) {
        super(context);
    }

    @Override
    public final void runAction() {
        notifyDesk(context, pickedDesk);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onRetry() {
        notifyDesk(context, pickedDesk);
    }
}
