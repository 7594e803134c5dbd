// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Game recharge: the catalogue (games.json beside this class: games, hot games, goods and the
 * forms of the online goods) and the game orders, priced here from the goods and the count.
 */
public class GameCalls {

	/** Charge modes: card passwords, and online top-up with a form. */
	static final int CARD = 1, ONLINE = 2;

	private static final JsonObject CATALOGUE = load();

	private final Store store;

	public GameCalls(Store store) {
		this.store = store;
	}

	private static JsonObject load() {
		try (Reader in = new InputStreamReader(GameCalls.class.getResourceAsStream("games.json"),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("games.json", e);
		}
	}

	/** All games, and the hot ones in their order. */
	public Map<String, Object> gameList(Map<String, String> params) {
		JsonArray hot = new JsonArray();
		for (JsonElement id : CATALOGUE.getAsJsonArray("hot")) {
			hot.add(game(id.getAsString()));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("game_list", CATALOGUE.getAsJsonArray("games"));
		reply.put("hot_list", hot);
		return reply;
	}

	/** The charge modes the game has goods for, card passwords first. */
	public Map<String, Object> gameChargeType(Map<String, String> params) {
		JsonArray modes = new JsonArray();
		for (int mode : new int[] { CARD, ONLINE }) {
			if (goods(params.get("brand_id"), mode).size() > 0) {
				JsonObject type = new JsonObject();
				type.addProperty("is_cardspwd", mode);
				type.addProperty("is_cardspwdname", mode == CARD ? "卡密" : "在线直充");
				modes.add(type);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("charge_list", modes);
		return reply;
	}

	/** The game's goods of one charge mode. */
	public Map<String, Object> gameGoods(Map<String, String> params) {
		JsonArray list = new JsonArray();
		for (JsonElement element : goods(params.get("brand_id"), parseInt(params.get("is_cardspwd")))) {
			JsonObject good = element.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("goods_sn", good.get("goods_sn").getAsString());
			item.addProperty("goods_name", good.get("goods_name").getAsString());
			item.addProperty("price", good.get("price").getAsString());
			item.addProperty("brand_name", game(good.get("brand_id").getAsString()).get("brand_name").getAsString());
			list.add(item);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("goods_list", list);
		return reply;
	}

	/** The form of an online good (with no captions while the store says so). */
	public Map<String, Object> gameUIs(Map<String, String> params) throws Failure {
		JsonObject good = good(params.get("goods_sn"));
		if (good == null || !good.has("form")) {
			throw new Failure("302", "该游戏没有游戏充值参数，无法进行充值");
		}
		JsonObject form = form(good);
		if (store.gameFormsEmpty()) {
			form = form.deepCopy();
			form.add("caption_lst", new JsonArray());
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("gameui", form);
		return reply;
	}

	/**
	 * Creates an unpaid order of type G, priced as the good's price times the count. A card
	 * password is one card; an online top-up needs an account, and each choice its form asks for
	 * must be one the form offered (a server of the chosen area, a count of the charge type).
	 */
	public Map<String, Object> requestGameSubmitOrder(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		JsonObject good = good(params.get("goods_sn"));
		if (good == null || !good.get("brand_id").getAsString().equals(params.get("brand_id"))) {
			throw new Failure("303", "商品没有库存或者没有可销售的商品");
		}
		int count = parseInt(params.get("goods_num"));
		Map<String, String> choices = new LinkedHashMap<String, String>();
		if (good.get("is_cardspwd").getAsInt() == CARD) {
			if (count != 1) {
				throw new Failure("3", "参数错误");
			}
		} else {
			checkForm(form(good), params, choices);
			if (params.get("account").isEmpty()) {
				throw new Failure("302", "该游戏没有游戏充值参数，无法进行充值");
			}
		}
		BigDecimal total = new BigDecimal(good.get("price").getAsString()).multiply(new BigDecimal(count))
				.setScale(2, BigDecimal.ROUND_HALF_UP);
		Store.Order order = store.addOrder(user.accId, "G");
		order.goodsId = good.get("goods_sn").getAsString();
		order.goodsName = good.get("goods_name").getAsString();
		order.brandName = game(good.get("brand_id").getAsString()).get("brand_name").getAsString();
		order.goodsNum = count;
		order.perValue = good.get("price").getAsString();
		order.rcno = params.get("account");
		order.totalPrice = total.floatValue();
		order.gameForm.putAll(choices);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("o_id", order.tradeNo);
		reply.put("total_prices", total.toPlainString());
		reply.put("order_time", order.createDate);
		return reply;
	}

	/**
	 * Checks each choice the form's captions ask for against what the form offers, and keeps
	 * them; a count must be one of the charge type's counts.
	 */
	private static void checkForm(JsonObject form, Map<String, String> params, Map<String, String> choices)
			throws Failure {
		JsonObject chargeType = find(form.getAsJsonArray("charge_lst"), "charge_type_id", params.get("charge_type_id"));
		JsonObject area = find(form.getAsJsonArray("area_lst"), "gamearea_id", params.get("gamearea_id"));
		for (JsonElement element : form.getAsJsonArray("caption_lst")) {
			String name = element.getAsJsonObject().get("order_name").getAsString();
			boolean offered;
			if (name.equals("chargetype")) {
				offered = chargeType != null;
			} else if (name.equals("gamearea")) {
				offered = area != null;
			} else if (name.equals("gamesrv")) {
				offered = area != null
						&& find(area.getAsJsonArray("serv_lst"), "gamesrv_id", params.get("gamesrv_id")) != null;
			} else if (name.equals("accounttype")) {
				offered = find(form.getAsJsonArray("role_lst"), "account_type_id", params.get("account_type_id")) != null;
			} else if (name.equals("buynumber")) {
				JsonObject type = chargeType != null ? chargeType : form.getAsJsonArray("charge_lst").get(0).getAsJsonObject();
				offered = Arrays.asList(type.get("buy_number_list").getAsString().split(","))
						.contains(params.get("goods_num"));
			} else {
				continue;
			}
			if (!offered) {
				throw new Failure("302", "该游戏没有游戏充值参数，无法进行充值");
			}
		}
		for (String key : new String[] { "charge_type_id", "gamearea_id", "gamesrv_id", "account_type_id",
				"choosegem_id", "account_type" }) {
			if (!params.get(key).isEmpty()) {
				choices.put(key, params.get(key));
			}
		}
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		if (list != null) {
			for (JsonElement element : list) {
				if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
					return element.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject game(String brandId) {
		return find(CATALOGUE.getAsJsonArray("games"), "brand_id", brandId);
	}

	private static JsonObject good(String goodsSn) {
		return find(CATALOGUE.getAsJsonArray("goods"), "goods_sn", goodsSn);
	}

	private static JsonObject form(JsonObject good) {
		return CATALOGUE.getAsJsonObject("forms").getAsJsonObject(good.get("form").getAsString());
	}

	private static JsonArray goods(String brandId, int mode) {
		JsonArray list = new JsonArray();
		for (JsonElement element : CATALOGUE.getAsJsonArray("goods")) {
			JsonObject good = element.getAsJsonObject();
			if (good.get("brand_id").getAsString().equals(brandId) && good.get("is_cardspwd").getAsInt() == mode) {
				list.add(good);
			}
		}
		return list;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
