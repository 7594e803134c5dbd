/*
 * Adds a price id, a face value string and the selected and surplus flags to the goods fields
 * inherited from B2CGoods.
 */
package com.jalnotro.convenientmobile.entity;

public class PhoneCard extends B2CGoods {
    /**
     * Stays 0 when never set, so 0 here cannot be told apart from a missing id.
     */
    private int app_goods_prices_id;
    private String card_pervalue;
    private boolean selected;
    /**
     * The accessors are isSurplus and setSurplus, so bean tools see a property named surplus.
     */
    private boolean isSurplus = false;

    public boolean isSurplus() {
        return isSurplus;
    }

    public void setSurplus(boolean isSurplus) {
        this.isSurplus = isSurplus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getApp_goods_prices_id() {
        return app_goods_prices_id;
    }

    public void setApp_goods_prices_id(int app_goods_prices_id) {
        this.app_goods_prices_id = app_goods_prices_id;
    }

    public String getCard_pervalue() {
        return card_pervalue;
    }

    public void setCard_pervalue(String card_pervalue) {
        this.card_pervalue = card_pervalue;
    }

}
