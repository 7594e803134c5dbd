/*
 * Shows the details of one order handed over in the "orderInfo" intent extra. For an unpaid order
 * it also offers a button that rebuilds a payment request and opens the payment screen for the
 * order's type. onCreate sets the layout and then runs initView, which looks up the views, fills
 * each label-and-value row, and calls checkStatus before filling in the rest of the text. The
 * status label, colour and icon, the quantity row and the discount row all come from fields of
 * that one OrderInfo. checkStatus turns the order back into the request object each payment screen
 * expects, choosing the screen by the order type letter.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.GameGood;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderInfo;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.utils.StringUtils;

public class OrderInfoActivity extends BaseActivity {
	/**
	 * Value views of the detail rows; each is the item_name child of its own row layout and is
	 * found once in initView.
	 */
	private TextView tv_order_info_recharge_num, tv_order_info_order_price, tv_order_info_order_id, tv_order_info_op_time, tv_order_info_order_name;
	private TextView tv_order_info_order_status, tv_order_info_order_num, tv_order_info_order_dprice;
	private Button btn_order_list_pay;
	private ImageView iv_status_img;
	private LinearLayout ll_dprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, because every findViewById there reads from it.
		setContentView(R.layout.activity_order_info);

		initView();
	}

	private void initView() {
		initBackTitle("订单详情");
		// Each detail row is a LinearLayout with the same two child ids: item holds the label and
		// item_name holds the value. Each lookup is therefore scoped to its row rather than to the
		// whole activity.
		LinearLayout tv_order_info_recharge_num_ll = (LinearLayout) findViewById(R.id.tv_order_info_recharge_num);
		ll_dprice = (LinearLayout) findViewById(R.id.tv_order_info_order_dprice);
		LinearLayout tv_order_info_order_price_ll = (LinearLayout) findViewById(R.id.tv_order_info_order_price);
		LinearLayout tv_order_info_order_id_ll = (LinearLayout) findViewById(R.id.tv_order_info_order_id);
		LinearLayout tv_order_info_op_time_ll = (LinearLayout) findViewById(R.id.tv_order_info_op_time);
		LinearLayout tv_order_info_order_num_ll = (LinearLayout) findViewById(R.id.tv_order_info_order_num);

		TextView item_name_tv = (TextView) tv_order_info_recharge_num_ll.findViewById(R.id.item);
		TextView item_dprice_tv = (TextView) ll_dprice.findViewById(R.id.item);
		TextView item_price_tv = (TextView) tv_order_info_order_price_ll.findViewById(R.id.item);
		TextView item_id_tv = (TextView) tv_order_info_order_id_ll.findViewById(R.id.item);
		TextView item_time_tv = (TextView) tv_order_info_op_time_ll.findViewById(R.id.item);
		TextView item_num_tv = (TextView) tv_order_info_order_num_ll.findViewById(R.id.item);

		item_name_tv.setText("充值账号");
		item_dprice_tv.setText("优惠金额");
		item_price_tv.setText("支付金额");
		item_id_tv.setText("订单号");
		item_time_tv.setText("下单时间");
		item_num_tv.setText("充值数量");

		tv_order_info_recharge_num = (TextView) tv_order_info_recharge_num_ll.findViewById(R.id.item_name);
		tv_order_info_order_dprice = (TextView) ll_dprice.findViewById(R.id.item_name);
		tv_order_info_order_price = (TextView) tv_order_info_order_price_ll.findViewById(R.id.item_name);
		tv_order_info_order_id = (TextView) tv_order_info_order_id_ll.findViewById(R.id.item_name);
		tv_order_info_op_time = (TextView) tv_order_info_op_time_ll.findViewById(R.id.item_name);
		tv_order_info_order_num = (TextView) tv_order_info_order_num_ll.findViewById(R.id.item_name);
		tv_order_info_order_name = (TextView) findViewById(R.id.tv_order_info_order_name);
		tv_order_info_order_status = (TextView) findViewById(R.id.tv_order_info_order_status);
		btn_order_list_pay = (Button) findViewById(R.id.btn_order_list_pay);
		iv_status_img = (ImageView) findViewById(R.id.iv_status_img);

		Intent intent = getIntent();

		// The launching screen must supply this extra; if it is absent the cast yields null and
		// the first getter call below throws.
		final OrderInfo orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");

		// checkStatus must run after btn_order_list_pay is found above, since it sets that
		// button's visibility and listener.
		checkStatus(orderInfo);

		String orderType = orderInfo.getOrderType();
		// Quantity row: always shown for type Q, shown for type G only when the count is nonzero,
		// hidden for every other type. For example, a G order with goodsNum 0 hides the row, and
		// one with goodsNum 3 shows "3个".
		if ("Q".equals(orderType)) {
			tv_order_info_order_num_ll.setVisibility(View.VISIBLE);
			tv_order_info_order_num.setText(orderInfo.getGoodsNum() + "个");
		} else if ("G".equals(orderType)) {
			if (orderInfo.getGoodsNum() != 0) {
				tv_order_info_order_num_ll.setVisibility(View.VISIBLE);
				tv_order_info_order_num.setText(orderInfo.getGoodsNum() + "个");
			} else {
				tv_order_info_order_num_ll.setVisibility(View.GONE);
			}
		} else {
			tv_order_info_order_num_ll.setVisibility(View.GONE);
		}
		tv_order_info_order_name.setText(orderInfo.getGoodsName());
		// Status is compared as text by appending it to an empty string. Codes 1, 2, 5, 6, 7 and 8
		// each set a label, colour and icon; 6 and 7 share the same icon, and any other code
		// leaves the layout's defaults.
		if ("1".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("待付款");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_yellow));
			iv_status_img.setImageResource(R.drawable.wait_pay);
		}
		if ("2".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("处理中");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_blue));
			iv_status_img.setImageResource(R.drawable.process);
		}
		if ("5".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("已完成");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_green));
			iv_status_img.setImageResource(R.drawable.pay_success);
		}
		if ("6".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("退单成功");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_gray));
			iv_status_img.setImageResource(R.drawable.chargeback_success);
		}
		if ("7".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("退款成功");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_gray));
			iv_status_img.setImageResource(R.drawable.chargeback_success);
		}
		if ("8".equals(orderInfo.getStatus() + "")) {
			tv_order_info_order_status.setText("交易关闭");
			tv_order_info_order_status.setTextColor(getResources().getColor(R.color.txt_order_gray));
			iv_status_img.setImageResource(R.drawable.cancel_order);
		}

		tv_order_info_order_id.setText(orderInfo.getTradeNo());
		tv_order_info_op_time.setText(orderInfo.getCreateDate());
		tv_order_info_recharge_num.setText(orderInfo.getRcno());

		// The shown price is the total less any discount: a total of 30.0 with dPrice 1.5 gives
		// 28.5. A zero or negative dPrice leaves the total unchanged and hides the discount row.
		float price = orderInfo.getTotalPrice();
		float dPrice = orderInfo.getdPrice();
		if (dPrice > 0) {
			price = price - dPrice;
		}

		if (dPrice > 0) {
			ll_dprice.setVisibility(View.VISIBLE);
			SpannableStringBuilder ssb = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(String.valueOf(dPrice)), this);
			tv_order_info_order_dprice.setText(ssb);
		} else {
			ll_dprice.setVisibility(View.GONE);
		}

		// Both amounts pass through the same StringUtils formatting and highlighting, starting
		// from the float's String.valueOf form, e.g. "28.5".
		SpannableStringBuilder ssb = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(String.valueOf(price)), this);
		tv_order_info_order_price.setText(ssb);

	}

	/**
	 * Shows the pay button only for status 1 and hides it for every other status. A click reads
	 * the order type at that moment and builds the request object for the matching payment screen.
	 * A type other than M, Q, G or F makes the click do nothing. Every branch sends canChooseCC as
	 * false.
	 */
	public void checkStatus(final OrderInfo orderInfo) {
		String status = orderInfo.getStatus() + "";
		if ("1".equals(status)) {
			btn_order_list_pay.setVisibility(View.VISIBLE);
			btn_order_list_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String orderType = orderInfo.getOrderType();
					if ("M".equals(orderType)) {
						Intent intent = new Intent(OrderInfoActivity.this, MobilePayActivity.class);
						MobileOrderInfoResponse info = new MobileOrderInfoResponse();
						info.setO_id(orderInfo.getTradeNo());
						info.setOrder_time(orderInfo.getCreateDate());
						info.setTotal_prices(orderInfo.getTotalPrice() + "");
						info.setPhone(orderInfo.getRcno());
						info.setPrice(orderInfo.getPerValue());

						intent.putExtra("info", info);
						intent.putExtra("goods_id", orderInfo.getGoodsId());
						// The discount extra is added only when it is positive, and only in the M
						// and F branches; the Q and G branches never send it.
						if (orderInfo.getdPrice() > 0) {
							intent.putExtra("dPrice", orderInfo.getdPrice());
						}
						intent.putExtra("canChooseCC", false);
						startActivity(intent);
					}
					if ("Q".equals(orderType)) {
						Intent intent = new Intent(OrderInfoActivity.this, QQPayActivity.class);
						QQOrderResponse info = new QQOrderResponse();
						info.setO_id(orderInfo.getTradeNo());
						info.setOrder_time(orderInfo.getCreateDate());
						info.setTotal_prices(orderInfo.getTotalPrice() + "");
						// For Q orders the price field is filled with the goods quantity, not with
						// a per-unit value.
						info.setPrice(orderInfo.getGoodsNum() + "");
						info.setQq(orderInfo.getRcno());

						intent.putExtra("info", info);
						intent.putExtra("goods_id", orderInfo.getGoodsId());
						intent.putExtra("canChooseCC", false);
						startActivity(intent);
					}
					if ("G".equals(orderType)) {
						Intent intent = new Intent(OrderInfoActivity.this, GamePayActivity.class);
						// G orders travel as two extras: the order summary under "response" and
						// the goods, quantity and account under "choosedList". Unlike the other
						// branches, no "info" or "goods_id" extra is sent.
						OrderSubmitReturn info = new OrderSubmitReturn();
						GameUIInfoEntity choosedList = new GameUIInfoEntity();
						GameGood gameGood = new GameGood();

						info.setO_id(orderInfo.getTradeNo());
						info.setOrder_time(orderInfo.getCreateDate());
						info.setTotal_prices(orderInfo.getTotalPrice() + "");

						gameGood.setBrand_name(orderInfo.getBrandName());
						gameGood.setGoods_name(orderInfo.getGoodsName());
						gameGood.setGoods_sn(orderInfo.getGoodsId());
						choosedList.setCurSelectedNum(orderInfo.getGoodsNum() + "");
						choosedList.setCurAccount(orderInfo.getRcno());
						choosedList.setCurGoodsInfo(gameGood);

						intent.putExtra("choosedList", choosedList);
						intent.putExtra("response", info);
						intent.putExtra("canChooseCC", false);
						startActivity(intent);
					}
					if ("F".equals(orderType)) {
						Intent intent = new Intent(OrderInfoActivity.this, DataStreamPayActivity.class);
						DatastreamOrderInfoResponse info = new DatastreamOrderInfoResponse();
						info.setO_id(orderInfo.getTradeNo());
						info.setOrder_time(orderInfo.getCreateDate());
						info.setTotal_prices(orderInfo.getTotalPrice() + "");
						info.setPhone(orderInfo.getRcno());
						// perValue must contain a '.': everything from the first '.' on is
						// dropped, so "500.00" becomes "500". Only the exact value "1024" is
						// divided down, to "1"; other values pass through as whole-number text.
						String pervalue = orderInfo.getPerValue();
						pervalue = pervalue.substring(0, pervalue.indexOf("."));
						if (pervalue.equals("1024")) {
							pervalue = String.valueOf((Integer.parseInt(pervalue)) / 1024);
						}
						info.setPrice(pervalue);
						intent.putExtra("info", info);
						intent.putExtra("goods_id", orderInfo.getGoodsId());
						if (orderInfo.getdPrice() > 0) {
							intent.putExtra("dPrice", orderInfo.getdPrice());
						}
						intent.putExtra("canChooseCC", false);
						startActivity(intent);
					}
				}
			});
		} else {
			btn_order_list_pay.setVisibility(View.GONE);
		}
	}
}
