/*
 * Receives the outcome of posting waste records from the sushi waste screen. On success it reloads
 * the waste list and shows a message that depends on the action value: batch confirmation for 0,
 * single record saved for any other value. On failure it shows the returned message and leaves the
 * list as it is.
 */
package app.desk;

import app.dialog.OperationCallback;
import app.util.DialogUtil;

import com.jaltavio.emenupad.custom.SushiWasteActivity;

public final class WasteResultCallback implements OperationCallback {
	/**
	 * The listener gives access to its screen, which is the one refreshed and used for messages.
	 */
	public final SushiWasteClickListener owner;
    /**
     * 0 marks a batch post; any other value is treated as a single-desk post.
     */
    public final int action;

    public WasteResultCallback(SushiWasteClickListener owner,int action) {
       this.owner = owner;
        this.action = action;
    }

	@Override
	public void onSuccess(Object data) {
        // Both branches reload the list before showing their message, so the user sees the updated
        // records behind the message.
        switch (action) {
            case 0:
                SushiWasteClickListener batchListener = owner;
                SushiWasteActivity batchActivity = batchListener.activity;
                batchActivity.refreshWaste();
                DialogUtil.showMessage(batchActivity, "浪费已确认！");
                break;
            default:
                SushiWasteClickListener singleListener = owner;
                SushiWasteActivity singleActivity = singleListener.activity;
                singleActivity.refreshWaste();
                DialogUtil.showMessage(singleActivity, "浪费单已保存！");
                break;

        }

	}

	@Override
	public void onFailure(String msg) {
        // Both branches show only the failure text, and no reload happens.
        switch (action) {
            case 0:
                SushiWasteClickListener batchListener = owner;
                SushiWasteActivity batchActivity = batchListener.activity;
                DialogUtil.showMessage(batchActivity, msg);
                break;
            default:
                SushiWasteClickListener singleListener = owner;
                SushiWasteActivity singleActivity = singleListener.activity;
                DialogUtil.showMessage(singleActivity, msg);
                break;
        }
	}
}
