/*
 * Groups four strings named PU, PEK, PDATA and PMCA behind plain accessors; PayInfoResponse holds
 * one as req_v.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class PayInfo implements Serializable {
    private String PU;
    private String PEK;
    private String PDATA;
    private String PMCA;

    public String getPU() {
        return PU;
    }

    /**
     * Lowercasing the parameter's first letter keeps it distinct from the field, so the bare
     * assignment writes the field.
     */
    public void setPU(String pU) {
        PU = pU;
    }

    public String getPEK() {
        return PEK;
    }

    public void setPEK(String pEK) {
        PEK = pEK;
    }

    public String getPDATA() {
        return PDATA;
    }

    public void setPDATA(String pDATA) {
        PDATA = pDATA;
    }

    public String getPMCA() {
        return PMCA;
    }

    public void setPMCA(String pMCA) {
        PMCA = pMCA;
    }

}
