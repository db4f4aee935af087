package com.jaltavio.rest.xrtpay;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The XML reply of the XRT pay gateway: the call's status, the business result, the QR code of a
 * native pay order and the trade state of a query.
 */
@Root(name = "xml", strict = false)
public class XrtPay {
    @Element(required = false)
    public String status;
    @Element(required = false)
    public String message;
    @Element(required = false)
    public String result_code;
    @Element(required = false)
    public String code_url;
    @Element(required = false)
    public String trade_state;
}
