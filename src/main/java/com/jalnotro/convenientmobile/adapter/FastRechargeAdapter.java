/*
 * Lists saved one-tap recharge orders and lets the user repeat, rename or delete each one. getView
 * binds each OrderInfo by order type (Q, G, or a phone type such as M or F) and wires three
 * actions. Tapping the name opens an edit dialog that posts a new contact name. The again button
 * requests a fresh order from the trade number and opens the matching pay screen. A long press
 * asks for confirmation and then deletes. All requests share one loading dialog made in the
 * constructor. Successful renames and deletes change the backing list and call
 * notifyDataSetChanged.
 */
package com.jalnotro.convenientmobile.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.activity.DataStreamPayActivity;
import com.jalnotro.convenientmobile.activity.GamePayActivity;
import com.jalnotro.convenientmobile.activity.MobilePayActivity;
import com.jalnotro.convenientmobile.activity.QQPayActivity;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.GameGood;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderInfo;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 一键充值适配器
 */
public class FastRechargeAdapter extends BaseAdapter {
	/**
	 * Replaced in the constructor by the caller's own list, not a copy, so removals made by
	 * deleteOrder also show in the caller's list.
	 */
	private List<OrderInfo> list = new ArrayList<OrderInfo>();
	private Context context;
	/**
	 * Never changed in this class; the same value goes out as the is_again extra to every pay
	 * screen.
	 */
	private boolean again = true;// 用来区别第一次支付和再次支付按钮

	public FastRechargeAdapter(List<OrderInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// Built once here and shared by the rename, repeat and delete requests of all rows.
		progressDialog = DialogUtils.createLoadingDialog(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call, but the tagged one replaces it when a recycled view
		// is passed in.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.inflater_fast_recharge, null);
			holder.v_head = convertView.findViewById(R.id.v_head);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			holder.rechargName = (TextView) convertView.findViewById(R.id.tv_fast_recharge_name);
			holder.rechargeType = (TextView) convertView.findViewById(R.id.tv_fast_recharge_type);
			holder.rechargePhone = (TextView) convertView.findViewById(R.id.tv_fast_recharge_phone);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first row shows the v_head view.
		holder.v_head.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

		final OrderInfo fr = list.get(position);
		// QQ and game orders show only the account and goods; every other type shows an editable
		// contact name plus the phone number. A recycled row drops the rename listener it had.
		holder.rechargName.setOnClickListener(null);
		if ("Q".equals(fr.getOrderType()))// qq类型
		{
			holder.rechargName.setText(fr.getRcno());
			holder.rechargeType.setText(fr.getGoodsName() + "  " + fr.getGoodsNum() + "个");
			holder.rechargePhone.setVisibility(View.GONE);
		} else if ("G".equals(fr.getOrderType())) {
			holder.rechargName.setText(fr.getRcno());
			// Dashes in the game goods name become double spaces, e.g. "A-B" shows as "A  B".
			holder.rechargeType.setText(fr.getGoodsName().replace("-", "  "));
			holder.rechargePhone.setVisibility(View.GONE);
		} else {
			// An empty stored name shows as 陌生号码; otherwise the stored name is URL-decoded as
			// UTF-8, and the raw value is kept if UnsupportedEncodingException is thrown.
			String name = fr.getCustName();
			if (TextUtils.isEmpty(name)) {
				name = "陌生号码";
			} else {
				try {
					name = URLDecoder.decode(name, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					name = fr.getCustName();
					e.printStackTrace();
				}
			}
			holder.rechargName.setText(name);
			holder.rechargName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The positive-click listener reads the etName field at click time, so it
					// relies on the assignment just after this call; both fields are shared by all
					// rows and point at the most recently opened dialog.
					updateDialog = DialogUtils.showEditBackup(context, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, int which) {
									progressDialog.show();
									B2CHttpRequest.updateContactName(fr.getTradeNo(), etName.getText().toString(),
											new B2CListener<B2CBaseResponse>() {

												@Override
												public void onResponse(B2CBaseResponse response) {
													progressDialog.dismiss();
													// The row is renamed locally only after the server
													// accepts the new name; on error only a toast is
													// shown and the name stays unchanged. It is kept URL-encoded,
													// as the server sends it and getView decodes it.
													try {
														fr.setCustName(URLEncoder.encode(etName.getText().toString(), "UTF-8"));
													} catch (UnsupportedEncodingException e) {
														e.printStackTrace();
													}
													notifyDataSetChanged();

													try {
														// Sets the private mShowing field, declared on the
														// dialog's superclass, to true by reflection before
														// dismiss; if the field is missing or inaccessible,
														// the exception is only printed and dismiss still
														// runs.
														Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
														field.setAccessible(true);
														field.set(dialog, true);
													} catch (Exception e) {
														e.printStackTrace();
													}
													dialog.dismiss();
												}

												@Override
												public void onErrorResponse(B2CError error) {
													progressDialog.dismiss();
													ToastUtils.showToast(context, ResponseConstants.getErrorInfo(error));
												}
											});
								}
							});

					etName = (EditText) updateDialog.findViewById(R.id.et_edit_backup);
				}
			});
			holder.rechargePhone.setVisibility(View.VISIBLE);
			holder.rechargePhone.setText(fr.getRcno());

			if ("M".equals(fr.getOrderType())) {
				// The first two characters of the goods name are dropped, so the name must be at
				// least two characters long.
				holder.rechargeType.setText(fr.getBrandName() + "  " + fr.getGoodsName().substring(2));
			} else if ("F".equals(fr.getOrderType()))// 流量
			{
				// Keeps the integer part before the first dot: "1024.00" gives 1024, shown as 1G,
				// and "500.00" shows as 500M. The text must contain a dot or substring throws. The
				// result goes into the shared perValue field.
				String perValueText = fr.getPerValue();
				perValue = Integer.parseInt(perValueText.substring(0, perValueText.indexOf(".")));
				if (perValue == 1024) {
					perValue = perValue / 1024;
					holder.rechargeType.setText(fr.getBrandName() + "  " + perValue + "G");
				} else {
					holder.rechargeType.setText(fr.getBrandName() + "  " + perValue + "M");
				}
			}
		}

		// Looked up and given a new listener on every bind, so the click always uses this row's
		// order and the data size this bind worked out.
		final int rowPerValue = perValue;
		Button btn_submit = (Button) convertView.findViewById(R.id.btn_fast_recharge_again);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				progressDialog.show();
				// The response supplies the order id, time and total. The account, goods and sizes
				// that each pay screen also needs come from the saved row.
				B2CHttpRequest.requestFastRechargeOrder(fr.getTradeNo(), BaseApplication.curUser.getAcc_id(),
						new B2CListener<MobileOrderInfoResponse>() {

							@Override
							public void onResponse(MobileOrderInfoResponse response) {
								// Only types M, Q, G and F start a pay screen; any other type just
								// dismisses the loading dialog. Each branch also sends goods_id
								// and is_again.
								String orderType = fr.getOrderType();
								// 手机类
								if ("M".equals(orderType)) {
									// 号码和面值从订单中补上
									response.setPhone(fr.getRcno());
									response.setPrice(fr.getPerValue());
									Intent intent = new Intent(FastRechargeAdapter.this.context, MobilePayActivity.class);
									intent.putExtra("info", response);
									intent.putExtra("goods_id", fr.getGoodsId());
									intent.putExtra("is_again", again);// 用来表示是否是第一次支付
									FastRechargeAdapter.this.context.startActivity(intent);
								}
								// qq类
								if ("Q".equals(orderType)) {
									// The QQ pay screen reads a QQOrderResponse, so the order
									// fields are copied across and the price is set to the goods
									// count, e.g. 5 items gives "5".
									QQOrderResponse info = new QQOrderResponse();
									info.setO_id(response.getO_id());
									info.setOrder_time(response.getOrder_time());
									info.setTotal_prices(response.getTotal_prices());

									info.setQq(fr.getRcno());
									info.setPrice(fr.getGoodsNum() + "");
									Intent intent = new Intent(FastRechargeAdapter.this.context, QQPayActivity.class);
									intent.putExtra("info", info);
									intent.putExtra("goods_id", fr.getGoodsId());
									intent.putExtra("is_again", again);
									FastRechargeAdapter.this.context.startActivity(intent);
								}
								// 游戏页面
								if ("G".equals(orderType)) {
									// The game pay screen gets the chosen goods, count and account
									// as a GameUIInfoEntity and the order as an OrderSubmitReturn,
									// both rebuilt here from the saved row.
									OrderSubmitReturn res = new OrderSubmitReturn();
									GameUIInfoEntity choosedList = new GameUIInfoEntity();
									GameGood gg = new GameGood();

									res.setO_id(response.getO_id());
									res.setOrder_time(response.getOrder_time());
									res.setTotal_prices(response.getTotal_prices());

									gg.setBrand_name(fr.getBrandName());
									gg.setGoods_name(fr.getGoodsName());
									choosedList.setCurSelectedNum(fr.getGoodsNum() + "");
									choosedList.setCurAccount(fr.getRcno());
									choosedList.setCurGoodsInfo(gg);

									Intent intent = new Intent(FastRechargeAdapter.this.context, GamePayActivity.class);
									intent.putExtra("choosedList", choosedList);
									intent.putExtra("response", res);
									intent.putExtra("goods_id", fr.getGoodsId());
									intent.putExtra("is_again", again);
									FastRechargeAdapter.this.context.startActivity(intent);
								}
								// 流量页面
								if ("F".equals(orderType)) {
									DatastreamOrderInfoResponse dataInfo = new DatastreamOrderInfoResponse();
									dataInfo.setO_id(response.getO_id());
									dataInfo.setOrder_time(response.getOrder_time());
									dataInfo.setTotal_prices(response.getTotal_prices());

									// The price is this row's size from getView, already in whole
									// M, or 1 for 1024.
									dataInfo.setPrice(rowPerValue + "");
									dataInfo.setPhone(fr.getRcno());
									Intent intent = new Intent(FastRechargeAdapter.this.context, DataStreamPayActivity.class);
									intent.putExtra("info", dataInfo);
									intent.putExtra("goods_id", fr.getGoodsId());
									intent.putExtra("is_again", again);
									FastRechargeAdapter.this.context.startActivity(intent);
								}
								progressDialog.dismiss();
							}

							@Override
							public void onErrorResponse(B2CError error) {
								progressDialog.dismiss();
								ToastUtils.showToast(context, ResponseConstants.getErrorInfo(error));
							}
						});
			}
		});

		holder.ll_content.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The delete runs only after the user confirms; returning true consumes the long
				// press.
				DialogUtils.showConfirmDialog(context, "删除一键充值", "确认删除此条一键充值信息？", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						deleteOrder(fr);
					}
				});
				return true;
			}
		});

		return convertView;
	}

	private EditText etName;
	private View updateDialog;
	/**
	 * Written by getView for F rows and copied into rowPerValue on each bind, so each F row's
	 * button keeps its own value.
	 */
	int perValue = 0;
	private Dialog progressDialog;

	private void deleteOrder(final OrderInfo info) {
		// The entry leaves the list only on a successful reply, by List.remove of the first equal
		// element; on error the list is left as is and the error text is shown in a toast.
		progressDialog.show();
		B2CHttpRequest.requestAddToFast(BaseApplication.curUser.getAcc_id(), "0", info.getTradeNo(),
				new B2CListener<B2CBaseResponse>() {

					@Override
					public void onResponse(B2CBaseResponse response) {
						ToastUtils.showToast(context, "删除成功");
						list.remove(info);
						notifyDataSetChanged();
						progressDialog.dismiss();
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(context, ResponseConstants.getErrorInfo(error));
					}
				});
	}

}
