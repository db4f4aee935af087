package com.jaltavio.emenulib.vo;

/**
 * An order listed in the order list: its number, restaurant, times, total and contact.
 */
public class OrderInfo {

    public String orderNo;
    public String restaurant;
    public String orderTime;
    public String serveTime;
    public String total;
    public String contact;
    public String phone;
    public String headCount;
}
