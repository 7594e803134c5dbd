// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * The one place where calls are registered: the name of B2CHttpRequest's method, which is the
 * request path, mapped to the handler that answers it. Each area has its own handler class built
 * on the shared store.
 */
public class Calls {

	public static Map<String, Call> all(Store store) {
		Map<String, Call> calls = new HashMap<String, Call>();

		AppCalls app = new AppCalls(store);
		calls.put("update", app::update);

		AccountCalls accounts = new AccountCalls(store);
		calls.put("requestCode", accounts::requestCode);
		calls.put("requestRegister", accounts::requestRegister);
		calls.put("login", accounts::login);
		calls.put("forgetPwds", accounts::forgetPwds);
		calls.put("updatePws", accounts::updatePws);
		calls.put("requestFeedback", accounts::requestFeedback);

		PayPswCalls payPsw = new PayPswCalls(store, accounts);
		calls.put("requestPayPswSetting", payPsw::requestPayPswSetting);
		calls.put("requestPayPswOpen", payPsw::requestPayPswOpen);
		calls.put("updatePayPws", payPsw::updatePayPws);
		calls.put("forgetPayPwds", payPsw::forgetPayPwds);

		CardCalls cards = new CardCalls(store);
		calls.put("queryBindList", cards::queryBindList);
		calls.put("deleteCard", cards::deleteCard);

		MobileCalls mobile = new MobileCalls(store);
		calls.put("requestMobileNum", mobile::requestMobileNum);
		calls.put("requestMobileOrder", mobile::requestMobileOrder);

		DataStreamCalls dataStream = new DataStreamCalls(store);
		calls.put("requestDataStreamNum", dataStream::requestDataStreamNum);
		calls.put("requestDateStreamOrder", dataStream::requestDateStreamOrder);

		QQCalls qq = new QQCalls(store);
		calls.put("queryQQPrice", qq::queryQQPrice);
		calls.put("qqOrder", qq::qqOrder);

		PayCalls pay = new PayCalls(store);
		calls.put("queryAvailableCashCoupon", pay::queryAvailableCashCoupon);
		calls.put("requestPayMock", pay::requestPayMock);
		calls.put("requestAddToFast", pay::requestAddToFast);
		calls.put("queryCashCouponList", pay::queryCashCouponList);

		OrderCalls orders = new OrderCalls(store);
		calls.put("requestOrder", orders::requestOrder);
		calls.put("requestDeleteOrder", orders::requestDeleteOrder);
		calls.put("requestFastRechargeList", orders::requestFastRechargeList);
		calls.put("requestFastRechargeOrder", orders::requestFastRechargeOrder);
		calls.put("updateContactName", orders::updateContactName);

		GameCalls games = new GameCalls(store);
		calls.put("gameList", games::gameList);
		calls.put("gameChargeType", games::gameChargeType);
		calls.put("gameGoods", games::gameGoods);
		calls.put("gameUIs", games::gameUIs);
		calls.put("requestGameSubmitOrder", games::requestGameSubmitOrder);

		WebPayCalls webPay = new WebPayCalls(store, payPsw);
		calls.put("requestPaySign", webPay::requestPaySign);
		calls.put("questYBCode", webPay::questYBCode);

		return calls;
	}
}
