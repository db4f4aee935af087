package app.desk;

import app.dialog.OperationCallback;
import app.util.DialogUtil;

import com.jaltavio.emenupad.custom.SushiWasteActivity;

/**
 * Action 0 answers the batch post and any other value the single-desk post. Only the message text
 * differs.
 */
public final class WasteResultCallback implements OperationCallback {
	public final SushiWasteClickListener owner;
    public final int action;

    public WasteResultCallback(SushiWasteClickListener owner,int action) {
       this.owner = owner;
        this.action = action;
    }

	@Override
	public void onSuccess(Object data) {
        switch (action) {
            case 0:
                SushiWasteClickListener ws = owner;
                SushiWasteActivity a = ws.activity;
                // The list is refreshed before the message, so it already shows the posted waste.
                a.refreshWaste();
                DialogUtil.showMessage(a, "浪费已确认！");
                break;
            default:
                SushiWasteClickListener wso = owner;
                SushiWasteActivity ao = wso.activity;
                ao.refreshWaste();
                DialogUtil.showMessage(ao, "浪费单已保存！");
                break;

        }

	}

	@Override
	public void onFailure(String msg) {
        // On error only the message is shown. The list is left as it was.
        switch (action) {
            case 0:
                SushiWasteClickListener ws = owner;
                SushiWasteActivity a = ws.activity;
                DialogUtil.showMessage(a, msg);
                break;
            default:
                SushiWasteClickListener wso = owner;
                SushiWasteActivity ao = wso.activity;
                DialogUtil.showMessage(ao, msg);
                break;
        }
	}
}
