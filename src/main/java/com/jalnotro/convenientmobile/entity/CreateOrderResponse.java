/*
 * Response with three string values, o_id, order_time and total_prices, each with a getter and
 * setter.
 */
package com.jalnotro.convenientmobile.entity;

public class CreateOrderResponse extends B2CBaseResponse
{
    private String o_id;
    private String order_time;
    /**
     * Kept as a String, so any arithmetic on the total needs parsing first.
     */
    private String total_prices;

    public String getO_id()
    {
	return o_id;
    }

    public void setO_id(String o_id)
    {
	this.o_id = o_id;
    }

    public String getOrder_time()
    {
	return order_time;
    }

    public void setOrder_time(String order_time)
    {
	this.order_time = order_time;
    }

    public String getTotal_prices()
    {
	return total_prices;
    }

    public void setTotal_prices(String total_prices)
    {
	this.total_prices = total_prices;
    }
}
