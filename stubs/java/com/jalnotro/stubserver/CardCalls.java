// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/**
 * A user's bound bank cards. Binding belongs to the payment gateway, which the app has no screen
 * for: cards come only from Store.addCard, a test's own call.
 */
public class CardCalls {

	private final Store store;

	public CardCalls(Store store) {
		this.store = store;
	}

	/** The cards as a JSON array in the string ret_json. */
	public Map<String, Object> queryBindList(Map<String, String> params) {
		List<Map<String, String>> cards = new ArrayList<Map<String, String>>();
		for (Store.Card card : store.cards(params.get("acc_id"))) {
			Map<String, String> json = new LinkedHashMap<String, String>();
			json.put("bindid", card.bindid);
			json.put("card_name", card.cardName);
			json.put("card_last", card.cardLast);
			cards.add(json);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("ret_json", new Gson().toJson(cards));
		return reply;
	}

	/** Unbinds one of the user's cards. */
	public Map<String, Object> deleteCard(Map<String, String> params) throws Failure {
		if (!store.removeCard(params.get("acc_id"), params.get("bindid"))) {
			throw new Failure("4001", "银行卡不存在");
		}
		return new LinkedHashMap<String, Object>();
	}
}
