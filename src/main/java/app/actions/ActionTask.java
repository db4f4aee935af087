package app.actions;

import app.dialog.ResultCallback;
import app.listeners.AppConfig;
import app.ui.DelayedTask;
import app.ui.ResultObserver;
import app.util.DialogUtil;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

/**
 * Reply of the POS to a paid dc78 order reported with cmd 'payadddish'. target is the DelayedTask
 * (kind 0) whose target is the ResultObserver that opened the pay dialog: the desk's new detail is
 * kept and its text shown; a failure is written to the payment log.
 */
public final class ActionTask implements ResultCallback {
    public final int kind;
    public final Object target;

    public ActionTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(Object result) {
        ResultObserver observer = (ResultObserver) ((DelayedTask) this.target).target;
        DeskDetailInfo detail = (DeskDetailInfo) result;
        if (detail != null) {
            observer.deskInfo.detail = detail;
            DialogUtil.showInfo(observer.context, detail.getInfo());
        }
    }

    @Override
    public void onFailure(String message) {
        ResultObserver observer = (ResultObserver) ((DelayedTask) this.target).target;
        AppConfig.payLog = AppConfig.payLog + Formats.now() + ",[" + observer.deskInfo.name + "] 结账失败:" + message + "\r\n";
    }
}
