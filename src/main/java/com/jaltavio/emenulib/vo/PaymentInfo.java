package com.jaltavio.emenulib.vo;

/**
 * A payment method, one row of payment_info: name, code and type. For the code "ZZJZ" the type
 * holds the comma-separated codes offered in the quota checkout.
 */
public class PaymentInfo
{
    public String name;
    public String code;
    public String type;

    public PaymentInfo(String name, String code)
    {
        this.name = name;
        this.code = code;
    }
}
