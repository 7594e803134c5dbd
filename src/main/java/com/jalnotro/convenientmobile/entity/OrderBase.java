/*
 * Holds one order's details as strings on top of the response fields inherited from
 * B2CBaseResponse, with a plain getter and setter per field and no checks. Prices, counts and
 * times are kept as text, so callers parse them when they need numbers or dates. The class is
 * Serializable and declares no serialVersionUID, so the runtime derives one from the class shape;
 * adding or renaming a field then stops older serialized objects from being read.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class OrderBase extends B2CBaseResponse implements Serializable {
    /**
     * Field names keep their underscores and the accessors mirror them, so renaming a field also
     * renames its bean property.
     */
    private String order_id;
    private String action_id;
    private String contactPhone;
    private String contactName;
    /**
     * sale_price, pervalue and goods_num are text; a null or non-numeric value fails only where a
     * caller parses it.
     */
    private String sale_price;
    private String pervalue;
    private String goods_num;
    private String pay_status;
    private String goods_name;
    private String op_time;
    private String order_type;
    private String pay_time;

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getAction_id() {
        return action_id;
    }

    public void setAction_id(String action_id) {
        this.action_id = action_id;
    }

    public String getPervalue() {
        return pervalue;
    }

    public void setPervalue(String pervalue) {
        this.pervalue = pervalue;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getOp_time() {
        return op_time;
    }

    public void setOp_time(String op_time) {
        this.op_time = op_time;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }
}
