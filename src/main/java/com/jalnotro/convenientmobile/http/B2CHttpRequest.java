package com.jalnotro.convenientmobile.http;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.boredream.volley.BDListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.B2CUser;
import com.jalnotro.convenientmobile.entity.BankCardInfoResponse;
import com.jalnotro.convenientmobile.entity.CashCouponEntityResponse;
import com.jalnotro.convenientmobile.entity.CodeResponse;
import com.jalnotro.convenientmobile.entity.DataStreamInfoResponse;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.FastRechargeResponse;
import com.jalnotro.convenientmobile.entity.GameChargeTypeResponse;
import com.jalnotro.convenientmobile.entity.GameGoodsResponse;
import com.jalnotro.convenientmobile.entity.GameInfoEntitys;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.GameUIResponse;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.MonbileInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderListResponse;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.PayInfoResponse;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.entity.QQPriceResponse;
import com.jalnotro.convenientmobile.entity.UpdateResponse;
import com.jalnotro.convenientmobile.entity.YpCodeResponse;
import com.jalnotro.convenientmobile.utils.MD5;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Every call to the server. Each one is a form-encoded POST to SERVER_URL + the method's name, and
 * the reply is a JSON object {"ret":"0","msg":"",...} whose other keys are the fields of the
 * method's response class.
 * <p>
 * ret "0" goes to onResponse. Any other ret goes to onErrorResponse with that ret, msg and the
 * parsed reply as the error entity. No connection gives "119", a timeout "120", and a reply that
 * cannot be read or has no ret gives "4". Callbacks run on the UI thread.
 * <p>
 * Passwords, login and pay alike, travel as the upper-case MD5 hex of MD5.getMD5ofStr. Calls that
 * take no account id send the logged-in user's; calls that may run logged out never read curUser.
 * A null argument is sent as an empty string.
 */
public class B2CHttpRequest {

	/**
	 * The server's address, ending with "/". The system property "b2c.server" overrides it.
	 */
	public static final String SERVER_URL = "http://127.0.0.1:8098/";

	/**
	 * A POST is never sent twice: no retry after a timeout.
	 */
	private static final int TIMEOUT_MS = 10000;

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static RequestQueue queue;

	private static Gson gson = new Gson();

	// ---------------------------------------------------------------- accounts

	/**
	 * Sends the typed password's MD5, or the stored MD5 when none was typed (auto-login).
	 */
	public static void login(String pwd, String phone, String md5Pwd, String version,
			B2CListener<B2CUser> listener) {
		String sent = TextUtils.isEmpty(pwd) ? md5Pwd : new MD5().getMD5ofStr(pwd);
		post("login", params("mobile", phone, "pwd", sent, "version", version),
				B2CUser.class, listener);
	}

	public static void requestRegister(String phone, String code, String pwd, B2CListener<B2CUser> listener) {
		post("requestRegister", params("mobile", phone, "sms_code", code, "pwd", md5(pwd)), B2CUser.class, listener);
	}

	/**
	 * smsType "1" registers, "3" resets a password.
	 */
	public static void requestCode(String phone, String smsType, B2CListener<CodeResponse> listener) {
		post("requestCode", params("mobile", phone, "sms_type", smsType), CodeResponse.class, listener);
	}

	public static void forgetPwds(String phone, String code, String newPwd,
			B2CListener<B2CBaseResponse> listener) {
		post("forgetPwds", params("mobile", phone, "sms_code", code, "pwd", md5(newPwd)),
				B2CBaseResponse.class, listener);
	}

	public static void updatePws(String oldPwd, String newPwd, B2CListener<B2CBaseResponse> listener) {
		post("updatePws", params("acc_id", accId(), "old_pwd", md5(oldPwd), "new_pwd", md5(newPwd)),
				B2CBaseResponse.class, listener);
	}

	public static void requestFeedback(String opinion, B2CListener<B2CBaseResponse> listener) {
		post("requestFeedback", params("acc_id", accId(), "content", opinion),
				B2CBaseResponse.class, listener);
	}

	/**
	 * Asks for the newest app version. The caller compares it with its own version code.
	 */
	public static void update(Context context, B2CListener<UpdateResponse> listener) {
		post("update", params(), UpdateResponse.class, listener);
	}

	// ---------------------------------------------------------------- pay password

	public static void requestPayPswSetting(String accId, String idCard, String realName,
			String payPwd, B2CListener<B2CBaseResponse> listener) {
		post("requestPayPswSetting", params("acc_id", accId, "id_card", idCard,
				"real_name", realName, "pay_pwd", md5(payPwd)), B2CBaseResponse.class, listener);
	}

	/**
	 * flag "1" turns the pay password on, "2" off.
	 */
	public static void requestPayPswOpen(String accId, String payPwd, String flag,
			B2CListener<PayInfoResponse> listener) {
		post("requestPayPswOpen", params("acc_id", accId, "pay_pwd", md5(payPwd), "flag", flag),
				PayInfoResponse.class, listener);
	}

	public static void updatePayPws(String oldPayPwd, String newPayPwd,
			B2CListener<PayInfoResponse> listener) {
		post("updatePayPws", params("acc_id", accId(), "old_pay_pwd", md5(oldPayPwd),
				"new_pay_pwd", md5(newPayPwd)), PayInfoResponse.class, listener);
	}

	public static void forgetPayPwds(String accId, String phone, String idCard, String code,
			String newPayPwd, B2CListener<B2CBaseResponse> listener) {
		post("forgetPayPwds", params("acc_id", accId, "mobile", phone, "id_card", idCard,
				"sms_code", code, "pay_pwd", md5(newPayPwd)), B2CBaseResponse.class, listener);
	}

	// ---------------------------------------------------------------- phone credit

	public static void requestMobileNum(String phone, B2CListener<MonbileInfoResponse> listener) {
		post("requestMobileNum", params("mobile", phone), MonbileInfoResponse.class, listener);
	}

	public static void requestMobileOrder(String accId, String phone, String goodsId,
			String appGoodsPricesId, String shopPrice, String contactName,
			B2CListener<MobileOrderInfoResponse> listener) {
		post("requestMobileOrder", params("acc_id", accId, "mobile", phone, "goods_id", goodsId,
				"app_goods_prices_id", appGoodsPricesId, "shop_price", shopPrice,
				"cust_name", contactName), MobileOrderInfoResponse.class, listener);
	}

	// ---------------------------------------------------------------- data plans

	public static void requestDataStreamNum(String phone,
			B2CListener<DataStreamInfoResponse> listener) {
		post("requestDataStreamNum", params("mobile", phone), DataStreamInfoResponse.class, listener);
	}

	/**
	 * The first argument is the carrier's brand name, not an account id.
	 */
	public static void requestDateStreamOrder(String brandName, String phone, String goodsId,
			String appGoodsPricesId, String shopPrice, String nickName,
			B2CListener<DatastreamOrderInfoResponse> listener) {
		post("requestDateStreamOrder", params("acc_id", accId(), "brand_name", brandName,
				"mobile", phone, "goods_id", goodsId, "app_goods_prices_id", appGoodsPricesId,
				"shop_price", shopPrice, "cust_name", nickName),
				DatastreamOrderInfoResponse.class, listener);
	}

	// ---------------------------------------------------------------- QQ coins

	public static void queryQQPrice(int count, B2CListener<QQPriceResponse> listener) {
		post("queryQQPrice", params("goods_num", String.valueOf(count)), QQPriceResponse.class,
				listener);
	}

	public static void qqOrder(String qq, String goodsNum, String goodsId, String price,
			B2CListener<QQOrderResponse> listener) {
		post("qqOrder", params("acc_id", accId(), "qq", qq, "goods_num", goodsNum,
				"goods_id", goodsId, "price", price), QQOrderResponse.class, listener);
	}

	// ---------------------------------------------------------------- games

	public static void gameList(B2CListener<GameInfoEntitys> listener) {
		post("gameList", params(), GameInfoEntitys.class, listener);
	}

	public static void gameChargeType(String brandId, B2CListener<GameChargeTypeResponse> listener) {
		post("gameChargeType", params("brand_id", brandId), GameChargeTypeResponse.class, listener);
	}

	/**
	 * isCardspwd 1 is a card-password product, 2 an online top-up.
	 */
	public static void gameGoods(String brandId, int isCardspwd,
			B2CListener<GameGoodsResponse> listener) {
		post("gameGoods", params("brand_id", brandId, "is_cardspwd", String.valueOf(isCardspwd)),
				GameGoodsResponse.class, listener);
	}

	public static void gameUIs(String goodsSn, B2CListener<GameUIResponse> listener) {
		post("gameUIs", params("goods_sn", goodsSn), GameUIResponse.class, listener);
	}

	/**
	 * Sends the ids of the game, the goods and each current choice. A choice the form did not
	 * offer is sent empty; the account is empty for card-password products.
	 */
	public static void requestGameSubmitOrder(GameUIInfoEntity choosed,
			B2CListener<OrderSubmitReturn> listener) {
		GameUIInfoEntity.ChargeType chargeType = choosed.getCurChargeType();
		GameUIInfoEntity.GameArea area = choosed.getCurGameArea();
		GameUIInfoEntity.GameServ serv = choosed.getCurGameServ();
		GameUIInfoEntity.Role role = choosed.getCurRole();
		GameUIInfoEntity.Choosegem gem = choosed.getCurChooseGem();
		post("requestGameSubmitOrder", params("acc_id", accId(),
				"brand_id", choosed.getGameInfo().getBrandId(),
				"goods_sn", choosed.getCurGoodsInfo().getGoods_sn(),
				"is_cardspwd", String.valueOf(choosed.getCurCardpwd().getIs_cardspwd()),
				"goods_num", choosed.getCurSelectedNum(),
				"total_price", choosed.getCurTotalPrice(),
				"account", choosed.getCurAccount(),
				"account_type", choosed.getCurAccountType(),
				"charge_type_id", chargeType == null ? "" : chargeType.getCharge_type_id(),
				"gamearea_id", area == null ? "" : area.getGameAreaId(),
				"gamesrv_id", serv == null ? "" : serv.getGameServId(),
				"account_type_id", role == null ? "" : role.getAccountTypeId(),
				"choosegem_id", gem == null ? "" : gem.getChoosegemId(),
				"user_name", choosed.getUser_name()), OrderSubmitReturn.class, listener);
	}

	// ---------------------------------------------------------------- coupons and payment

	public static void queryAvailableCashCoupon(String goodsId,
			B2CListener<CashCouponEntityResponse> listener) {
		post("queryAvailableCashCoupon", params("acc_id", accId(), "goods_id", goodsId),
				CashCouponEntityResponse.class, listener);
	}

	public static void queryCashCouponList(B2CListener<CashCouponEntityResponse> listener) {
		post("queryCashCouponList", params("acc_id", accId()), CashCouponEntityResponse.class,
				listener);
	}

	/**
	 * Pays an order at once. The reply body is handed over unread; the server refuses with an HTTP
	 * status other than 2xx, which arrives as a VolleyError.
	 */
	public static void requestPayMock(String oId, String cNo, String totalPrices,
			BDListener<String> listener) {
		send("requestPayMock", params("acc_id", accId(), "o_id", oId, "c_no", cNo,
				"total_prices", totalPrices), listener, listener);
	}

	/**
	 * Signs a payment for the cashier page. tpd is the pay password, null when none is used. The
	 * ninth argument is always empty and is not sent.
	 */
	public static void requestPaySign(String type, String tpd, String accId, String oId,
			String cNo, String totalPrices, String imei, String userAgent, String unused,
			String version, B2CListener<PayInfoResponse> listener) {
		post("requestPaySign", params("order_type", type, "tpd", md5(tpd), "acc_id", accId,
				"o_id", oId, "c_no", cNo, "total_prices", totalPrices, "imei", imei,
				"user_agent", userAgent, "version", version), PayInfoResponse.class, listener);
	}

	public static void questYBCode(String oId, B2CListener<YpCodeResponse> listener) {
		post("questYBCode", params("acc_id", accId(), "o_id", oId), YpCodeResponse.class, listener);
	}

	// ---------------------------------------------------------------- orders and fast recharge

	public static void requestOrder(String accId, B2CListener<OrderListResponse> listener) {
		post("requestOrder", params("acc_id", accId), OrderListResponse.class, listener);
	}

	public static void requestDeleteOrder(String accId, String tradeNo,
			B2CListener<B2CBaseResponse> listener) {
		post("requestDeleteOrder", params("acc_id", accId, "o_id", tradeNo),
				B2CBaseResponse.class, listener);
	}

	/**
	 * isFast "1" lists the orders saved for fast recharge.
	 */
	public static void requestFastRechargeList(String accId, String isFast,
			B2CListener<FastRechargeResponse> listener) {
		post("requestFastRechargeList", params("acc_id", accId, "is_fast", isFast),
				FastRechargeResponse.class, listener);
	}

	/**
	 * Makes a new unpaid order like the given one. The order id comes first.
	 */
	public static void requestFastRechargeOrder(String tradeNo, String accId,
			B2CListener<MobileOrderInfoResponse> listener) {
		post("requestFastRechargeOrder", params("acc_id", accId, "o_id", tradeNo),
				MobileOrderInfoResponse.class, listener);
	}

	/**
	 * isFast "1" saves the order for fast recharge, "0" removes it.
	 */
	public static void requestAddToFast(String accId, String isFast, String orderId,
			B2CListener<B2CBaseResponse> listener) {
		post("requestAddToFast", params("acc_id", accId, "is_fast", isFast, "o_id", orderId),
				B2CBaseResponse.class, listener);
	}

	public static void updateContactName(String tradeNo, String name,
			B2CListener<B2CBaseResponse> listener) {
		post("updateContactName", params("acc_id", accId(), "o_id", tradeNo, "cust_name", name),
				B2CBaseResponse.class, listener);
	}

	// ---------------------------------------------------------------- bank cards

	public static void queryBindList(B2CListener<BankCardInfoResponse> listener) {
		post("queryBindList", params("acc_id", accId()), BankCardInfoResponse.class, listener);
	}

	public static void deleteCard(String bindid, B2CListener<B2CBaseResponse> listener) {
		post("deleteCard", params("acc_id", accId(), "bindid", bindid), B2CBaseResponse.class,
				listener);
	}

	// ---------------------------------------------------------------- plumbing

	private static String accId() {
		return BaseApplication.curUser.getAcc_id();
	}

	private static String md5(String pwd) {
		return TextUtils.isEmpty(pwd) ? "" : new MD5().getMD5ofStr(pwd);
	}

	/**
	 * Pairs of name and value; a null value becomes "".
	 */
	private static Map<String, String> params(String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return params;
	}

	private static <T> void post(String method, Map<String, String> params, final Class<T> type,
			final B2CListener<T> listener) {
		send(method, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String body) {
				deliver(body, type, listener);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onErrorResponse(toB2CError(error));
			}
		});
	}

	/**
	 * Parses the reply outside the listener's calls, so an exception thrown by a listener is not
	 * taken for a bad reply.
	 */
	private static <T> void deliver(String body, Class<T> type, B2CListener<T> listener) {
		String ret;
		String msg;
		T entity;
		try {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			JsonElement retElement = json.get("ret");
			if (retElement == null || retElement.isJsonNull()) {
				throw new IllegalStateException("no ret");
			}
			ret = retElement.getAsString();
			JsonElement msgElement = json.get("msg");
			msg = msgElement == null || msgElement.isJsonNull() ? "" : msgElement.getAsString();
			entity = gson.fromJson(json, type);
		} catch (RuntimeException e) {
			listener.onErrorResponse(new B2CError(ResponseConstants.RESPONSE_ERROR_CODE,
					ResponseConstants.RESPONSE_ERROR, null));
			return;
		}
		if (ResponseConstants.SUCCESS.equals(ret)) {
			listener.onResponse(entity);
		} else {
			listener.onErrorResponse(new B2CError(ret, msg, entity));
		}
	}

	private static B2CError toB2CError(VolleyError error) {
		if (error instanceof TimeoutError) {
			return new B2CError(ResponseConstants.E_TIMEOUT_ERROR_CODE,
					ResponseConstants.E_TIMEOUT_ERROR, null);
		}
		if (error instanceof NetworkError) {
			return new B2CError(ResponseConstants.NET_ERROR_CODE, ResponseConstants.NET_ERROR, null);
		}
		// An HTTP status other than 2xx.
		return new B2CError(ResponseConstants.RESPONSE_ERROR_CODE, ResponseConstants.RESPONSE_ERROR,
				null);
	}

	/**
	 * The reply is read as UTF-8 whatever the headers say, and nothing is cached.
	 */
	private static void send(String method, final Map<String, String> params,
			Response.Listener<String> ok, Response.ErrorListener fail) {
		StringRequest request = new StringRequest(Request.Method.POST,
				System.getProperty("b2c.server", SERVER_URL) + method, ok, fail) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				return Response.success(new String(response.data, UTF_8), null);
			}
		};
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		request.setShouldCache(false);
		queue().add(request);
	}

	private static RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(BaseApplication.getInstance());
		}
		return queue;
	}
}
