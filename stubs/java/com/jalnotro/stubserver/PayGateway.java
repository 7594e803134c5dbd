// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A stand-in for the payment gateway, a billing service: its cashier page (cashier.html beside
 * this class) shows the order and the amount of the token requestPaySign handed out, and its
 * confirmation answers unpaid, the order staying unpaid, unless a test's own call has set the
 * store's gateway to pay. Then the order is marked paid, the token's coupon used (as
 * requestPayMock uses it) and the answer's page calls window.ypcallback.callbackYb(), the app's
 * bridge.
 * <p>
 * GET /paymobile/api/pay/request?merchantaccount=..&amp;data=TOKEN&amp;encryptkey=.. gives the page;
 * POST /paymobile/confirm with data=TOKEN confirms.
 */
public class PayGateway {

	private final Store store;

	public PayGateway(Store store) {
		this.store = store;
	}

	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params;
		if ("POST".equals(exchange.getRequestMethod())) {
			params = StubServer.readForm(exchange.getRequestBody());
		} else {
			params = StubServer.parseForm(exchange.getRequestURI().getRawQuery());
		}
		String tradeNo = params.get("data") == null ? null : store.payToken(params.get("data"));
		Store.Order order = tradeNo == null ? null : store.order(tradeNo);
		Store.Coupon coupon = tradeNo == null ? null : store.coupon(store.payCoupon(params.get("data")));
		if (order == null) {
			StubServer.reply(exchange, 404, "no such payment");
			return;
		}
		String page;
		if (path.equals("/paymobile/api/pay/request")) {
			page = template("cashier.html").replace("{{order}}", order.tradeNo)
					.replace("{{amount}}", String.format("%.2f", order.totalPrice - order.dPrice - (coupon == null ? 0 : coupon.amount)))
					.replace("{{token}}", params.get("data"));
		} else if (path.equals("/paymobile/confirm")) {
			boolean paid = false;
			synchronized (store) {
				if (store.gatewayPays() && "0".equals(order.isPay) && (coupon == null || coupon.status == 1)) {
					if (coupon != null) {
						coupon.status = 3;
						order.cNo = coupon.cNo;
						order.dPrice = coupon.amount;
					}
					order.isPay = "1";
					order.status = 5;
					paid = true;
				}
			}
			page = template("cashier_result.html").replace("{{order}}", order.tradeNo)
					.replace("{{result}}", paid ? "支付成功" : "支付未完成")
					.replace("{{script}}", paid ? "if (window.ypcallback) window.ypcallback.callbackYb();" : "");
		} else {
			StubServer.reply(exchange, 404, "no such page");
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		StubServer.reply(exchange, 200, page);
	}

	private static String template(String name) throws IOException {
		try (InputStream in = PayGateway.class.getResourceAsStream(name)) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
