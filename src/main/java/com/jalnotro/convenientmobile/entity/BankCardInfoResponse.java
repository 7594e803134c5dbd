/*
 * Holds a response whose ret_json field is itself a JSON string, and turns that string into a list
 * of BankCardInfoEntity with Gson.
 */
package com.jalnotro.convenientmobile.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class BankCardInfoResponse extends B2CBaseResponse
{
    private String ret_json;

    public String getRet_json()
    {
	return ret_json;
    }

    public void setRet_json(String ret_json)
    {
	this.ret_json = ret_json;
    }

    public ArrayList<BankCardInfoEntity> getBankCards()
    {
	// Turns each backslash-quote pair into a plain quote, so [{\"a\":1}] becomes [{"a":1}], which
	// Gson can parse.
	String json = ret_json.replace("\\\"", "\"");
	// The anonymous TypeToken keeps the generic element type, so Gson builds BankCardInfoEntity
	// objects rather than maps.
	return new Gson().fromJson(json, new TypeToken<ArrayList<BankCardInfoEntity>>() {
	}.getType());
    }
}
