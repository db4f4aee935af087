package com.jaltavio.emenulib.vo;

/**
 * A pre-order entered in the reservation dialog: where and when the guests will eat.
 */
public class PreOrderInfo {

    public String address;
    public String time;
}
