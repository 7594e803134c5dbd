/*
 * Adds an error count, kept as a string, and a nested PayInfo to the inherited response fields;
 * both stay null until set.
 */
package com.jalnotro.convenientmobile.entity;

public class PayInfoResponse extends B2CBaseResponse {
    private String error_count;
    private PayInfo req_v;

    public PayInfo getReq_v() {
        return req_v;
    }

    public void setReq_v(PayInfo req_v) {
        this.req_v = req_v;
    }

    public String getError_count() {
        return error_count;
    }

    public void setError_count(String error_count) {
        this.error_count = error_count;
    }

}
