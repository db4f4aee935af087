/*
 * Handles a SetMealDialog button. Modes 0 and 1 open the search dialog with the flag false or
 * true, and any other mode opens a number input prefilled with the order's current unit price.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.content.Context;
import android.view.View;

import app.common.ValueCallback;

/**
 * ダイアログのボタン操作を処理する。
 */
public final class PriceEditClickListener implements View.OnClickListener
{
    public final SetMealDialog host;
    public final int mode;

    /**
     * コンストラクタ。
     * @param host 注目ダイアログ。
     */
    public PriceEditClickListener(SetMealDialog host, int mode)
    {
        this.host = host;
        this.mode = mode;
        return;
    }

    @Override
    public final void onClick(View view)
    {
        switch (mode) {
            case 0:
               SetMealDialog.showSearchDialog(this.host, false);
               break;
            case 1:
                SetMealDialog.showSearchDialog(this.host, true);
                break;
            default:
                SetMealDialog host = this.host;

                Context context = host.context;
                String note = "请输入单价";
                String currentPrice = String.valueOf (host.deskDish.getmPrice ());

                // The entered value comes back through ValueCallback, which holds this listener
                // and so its host dialog.
                ValueCallback wrapCallback = new ValueCallback (23, this);
                NumberInputDialog fixedDialog = new NumberInputDialog(context, note, currentPrice, wrapCallback);
                fixedDialog.show ();
        }

        return;
    }

}
