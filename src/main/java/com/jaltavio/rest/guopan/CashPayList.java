package com.jaltavio.rest.guopan;

import java.util.List;

/**
 * The reply of cash_paylist: the payments of a day (or of one terminal), each one a PayData.
 */
public class CashPayList {
    public String status;
    public String info;
    public List<PayData> list;
}
