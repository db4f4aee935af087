/*
 * Holds one payment-related record as a plain serializable bean: amounts as BigDecimal, and
 * identifiers, status and timestamps as strings, plus a group of plan-row fields. Every field is
 * public, and each accessor only reads or writes its field with no validation or conversion, so a
 * null field stays null through its getter. Instances can be filled through the setters or by
 * assigning fields directly.
 */
package com.jaltavio.rest.guopan;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from the
 * class shape, and adding, removing or retyping a field changes it.
 */
public class PayData implements Serializable{

    /**
     * pay_amount is a String, unlike the BigDecimal amount fields below, so any arithmetic on it
     * needs parsing first.
     */
    public String pay_amount;
    public String buyer_id;
    /**
     * The BigDecimal fields hold exact decimal values; compare them with compareTo rather than
     * equals, because equals also compares scale, so 2.0 and 2.00 are not equal.
     */
    public BigDecimal amt;
    public BigDecimal payamt;
    public BigDecimal discount;
    public BigDecimal pay_mc;
    public BigDecimal pay_pt;
    public BigDecimal pay_ali;
    public BigDecimal pay_wx;
    public BigDecimal pay_co;
    public String cate;
    public String bzid;
    public String trid;
    public String info;
    public String payid;
    public String status;
    public String paymch_name;
    public String code_url;
    public String type;
    public String token;
    public String state;
    public String time;
    public String server_time;
    public String src;
    public String doid;
    /**
     * user_id has a getter but no setter, so it can only be written by direct field access.
     */
    public String user_id;
    // The fields of a plan row (the plan list).
    public String id;
    /**
     * This field and the other plan-row fields after it have getters but no setters, so they too
     * are written only by direct field access.
     */
    public String date;
    public String typename;
    public String table;
    public String msname;
    public String area;

    /**
     * Getters return the stored reference; BigDecimal and String are immutable, so a caller cannot
     * change this object's values through a returned value.
     */
    public BigDecimal getAmt() {
        return amt;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getPay_ali() {
        return pay_ali;
    }

    public BigDecimal getPay_co() {
        return pay_co;
    }

    public BigDecimal getPay_mc() {
        return pay_mc;
    }

    public BigDecimal getPay_pt() {
        return pay_pt;
    }

    public BigDecimal getPay_wx() {
        return pay_wx;
    }

    public BigDecimal getPayamt() {
        return payamt;
    }

    public String getBzid() {
        return bzid;
    }

    public String getCate() {
        return cate;
    }

    public String getInfo() {
        return info;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPayid() {
        return payid;
    }

    public String getPaymch_name() {
        return paymch_name;
    }

    public String getStatus() {
        return status;
    }

    public String getTrid() {
        return trid;
    }

    public String getCode_url() {
        return code_url;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public String getServer_time() {
        return server_time;
    }

    public String getSrc() {
        return src;
    }

    public String getDoid() {
        return doid;
    }

    /**
     * Setters store the argument as given, null included, with no range or format check.
     */
    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setPay_ali(BigDecimal pay_ali) {
        this.pay_ali = pay_ali;
    }

    public void setPay_co(BigDecimal pay_co) {
        this.pay_co = pay_co;
    }

    public void setPay_mc(BigDecimal pay_mc) {
        this.pay_mc = pay_mc;
    }

    public void setPay_pt(BigDecimal pay_pt) {
        this.pay_pt = pay_pt;
    }

    public void setPay_wx(BigDecimal pay_wx) {
        this.pay_wx = pay_wx;
    }

    public void setPayamt(BigDecimal payamt) {
        this.payamt = payamt;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public void setPaymch_name(String paymch_name) {
        this.paymch_name = paymch_name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTypename() {
        return typename;
    }

    public String getTable() {
        return table;
    }

    public String getMsname() {
        return msname;
    }

    public String getArea() {
        return area;
    }
}
