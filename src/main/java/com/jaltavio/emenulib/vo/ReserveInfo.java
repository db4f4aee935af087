package com.jaltavio.emenulib.vo;

/**
 * A reservation found on the server, whose values are copied onto the desk it is taken to.
 */
public class ReserveInfo {

    public String consumeId;
    public String clientNum;
    public String orderTime;
    public String beginTime;
    public String resName;
}
