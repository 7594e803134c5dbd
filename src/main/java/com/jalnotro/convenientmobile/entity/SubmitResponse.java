/*
 * Adds an order id, an a_id value and a total price, all strings, to the inherited response
 * fields; unlike OrderSubmitReturn it does not itself declare Serializable.
 */
package com.jalnotro.convenientmobile.entity;

public class SubmitResponse extends B2CBaseResponse {
    private String o_id;
    private String a_id;
    private String total_prices;

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public String getA_id() {
        return a_id;
    }

    public void setA_id(String a_id) {
        this.a_id = a_id;
    }

    public String getTotal_prices() {
        return total_prices;
    }

    public void setTotal_prices(String total_prices) {
        this.total_prices = total_prices;
    }

}
