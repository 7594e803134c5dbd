/*
 * Holds one row of an order list with typed values, the time as a Date and the price as a double,
 * unlike the string fields of the response classes beside it; it is Serializable and extends only
 * Object.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;
import java.util.Date;

public class OrderList implements Serializable {
    private String orderName;
    private Date opTime;
    private double orderPrice;
    private String rechargeNum;
    private String orderStatus;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getRechargeNum() {
        return rechargeNum;
    }

    public void setRechargeNum(String rechargeNum) {
        this.rechargeNum = rechargeNum;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Null fields print as "null", opTime prints through Date.toString in the default time zone,
     * and a price of 5 prints as 5.0.
     */
    @Override
    public String toString() {
        return "OrderList [orderName=" + orderName + ", opTime=" + opTime
                + ", orderPrice=" + orderPrice + ", rechargeNum=" + rechargeNum
                + ", orderStatus=" + orderStatus + "]";
    }
}
