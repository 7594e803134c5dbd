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

		GameCalls games = new GameCalls(store);
		calls.put("gameList", games::gameList);
		calls.put("gameChargeType", games::gameChargeType);
		calls.put("gameGoods", games::gameGoods);
		calls.put("gameUIs", games::gameUIs);
		calls.put("requestGameSubmitOrder", games::requestGameSubmitOrder);

		WebPayCalls webPay = new WebPayCalls(store);
		calls.put("requestPaySign", webPay::requestPaySign);
		calls.put("questYBCode", webPay::questYBCode);

		return calls;
	}
}
