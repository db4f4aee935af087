package app.sync;

import android.content.Context;

import app.view.InfoView;

import com.jaltavio.emenulib.vo.CookMethodInfo;

/**
 * One checkout under way: the screen it runs on, the desk paid for, the payment method's name and
 * the line that shows the server's answer once the payment is recorded.
 */
public class PaymentSession {
    public Context context;
    public CookMethodInfo desk;
    public String payMethod;
    public InfoView view;
}
