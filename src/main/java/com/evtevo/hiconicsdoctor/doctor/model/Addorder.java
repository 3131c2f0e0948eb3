/*
 * Holds the reply to placing an order: a ret code, a message, and the number of the new order as
 * text.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

/**
 * 下单（user/addorder）的返回
 */
public class Addorder {

    private int ret;
    private String msg;
    private String orderNumber;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
