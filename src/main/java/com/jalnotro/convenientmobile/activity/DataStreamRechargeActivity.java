/*
 * Runs the screen for buying a mobile data package for an 11-digit phone number. Each edit of the
 * number goes through the text watcher: shorter input clears the card selection and shows matching
 * numbers from history in a popup, while a full number is checked, named from the contacts and, if
 * valid, sent to the server. The goods that come back are matched onto the fixed grid of face
 * values, so only matched cards can be tapped. A tapped card becomes curCard and its price is
 * shown. Pressing pay checks the number, the card and the login before an order is requested and
 * the payment screen is opened with its response.
 */
package com.jalnotro.convenientmobile.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.DataStreamAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.databasee.B2CDataHelper;
import com.jalnotro.convenientmobile.entity.ContactBean;
import com.jalnotro.convenientmobile.entity.DataStreamInfoResponse;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.GoodsList;
import com.jalnotro.convenientmobile.entity.PhoneCard;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DisplayUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.TitleBuilder;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DataStreamRechargeActivity extends BaseActivity implements
		OnClickListener {

	private TextView payPrice, addrOPerater;
	private EditText et_datastream_phone;
	private GridView gv_sum;
	private DataStreamAdapter cardAdapter;
	private List<PhoneCard> cardList;
	/**
	 * Shop price of the selected card, "0.00" until one is tapped.
	 */
	private String rechargeSum = "0.00";
	private HistorySelectAdapter historyAdapter;
	private List<String> historyList;
	private ListView historyView;
	private PopupWindow popupWindow;
	private ImageView iv_contact, iv_clear;
	private LinearLayout ll_datastream;
	private List<GoodsList> goodsList;
	/**
	 * The selected available card, or null when nothing is chosen; clearCard resets it, and no
	 * order is requested while it is null.
	 */
	private PhoneCard curCard;
	private static final int REQUEST_CODE_GET_CONTACT = 0x0000;
	/**
	 * True only when the current text is 11 characters that passed isChinaMobile2; every edit
	 * resets it first. Being static, it is one value for the whole class, not one per screen.
	 */
	public static boolean isValid = false;
	private String selectMobile;
	private TextView tv_contact;
	/**
	 * Face value of the selected card, copied into the order response as its price.
	 */
	private String pervalue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datastream_recharge);
		// Must run before initView, which builds the grid adapter from cardList.
		initGridViewData();
		initView();
	}

	private void initView() {
		TitleBuilder titleBuilder = initBackTitle("流量").setRightText("流量说明");
		titleBuilder.setRightOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DataStreamRechargeActivity.this,
						DataStreamExplanationActivity.class);
				startActivity(intent);
			}
		});
		gv_sum = (GridView) findViewById(R.id.gv_sum);
		et_datastream_phone = (EditText) findViewById(R.id.et_datastream_phone);
		payPrice = (TextView) findViewById(R.id.pay_price);
		addrOPerater = (TextView) findViewById(R.id.addr_operator);
		historyView = (ListView) findViewById(R.id.history_listview);
		iv_contact = (ImageView) findViewById(R.id.iv_contact);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
		iv_contact.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		findViewById(R.id.btn_datastream_pay).setOnClickListener(this);
		gv_sum.setSelector(new ColorDrawable(Color.TRANSPARENT));
		cardAdapter = new DataStreamAdapter(this, cardList);
		gv_sum.setAdapter(cardAdapter);
		cardAdapter.setListener(new Callback());
		et_datastream_phone.addTextChangedListener(new InputNumberListener());
		ll_datastream = (LinearLayout) findViewById(R.id.ll_datastream);
		et_datastream_phone.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_clear.setVisibility(hasFocus
						&& et_datastream_phone.getText().toString().length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		// The price starts out empty until a card is picked.
		StringUtils.price2Change(this, "", payPrice);
	}

	@SuppressLint("ResourceAsColor")
	private View getFooterView() {
		View view = LayoutInflater.from(this).inflate(R.layout.mobile_history_item,
				null);
		TextView mobileNum = (TextView) view.findViewById(R.id.mobile);
		mobileNum.setText("清除历史号码");
		mobileNum.setTextColor(getResources().getColor(
				R.color.primary_blue));
		mobileNum.setGravity(Gravity.CENTER);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				B2CDataHelper.deleteHistory(2);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		return view;
	}

	/**
	 * One unselected card per face value in the string array; these strings are what server goods
	 * are matched against in queryDataStreamGood.
	 */
	private void initGridViewData() {
		cardList = new ArrayList<PhoneCard>();
		String[] pervalue = getResources().getStringArray(
				R.array.datastream_recharge_num);
		for (int i = 0; i < pervalue.length; i++) {
			PhoneCard card = new PhoneCard();
			card.setPervalue(pervalue[i]);
			card.setSelected(false);
			cardList.add(card);
		}
	}

	/**
	 * Built lazily on the first showHisPop and replaces the historyView field with the list inside
	 * the popup. Its width is read from ll_datastream, so that row must already be laid out. The
	 * popup is created non-focusable, so typing stays in the phone field.
	 */
	private void initHistoryPop() {
		View view = View.inflate(this, R.layout.pop_history, null);
		historyView = (ListView) view.findViewById(R.id.history_listview);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ll_datastream.getWidth() - 2, LayoutParams.WRAP_CONTENT);
		historyView.setLayoutParams(params);
		// Keeps a rebuilt list from getting a second footer.
		if (historyView.getFooterViewsCount() == 0) {
			historyView.addFooterView(getFooterView());
		}
		historyList = new ArrayList<String>();
		historyAdapter = new HistorySelectAdapter(this, historyList);
		historyView.setAdapter(historyAdapter);
		historyAdapter.setOnItemClickListener(new HistorySelectAdapter.OnMyItemClickListener() {

			@Override
			public void onItemClick(int position) {
				selectMobile = historyList.get(position);
				// Setting the text runs afterTextChanged again, so a picked 11-digit number is
				// validated and queried at once.
				et_datastream_phone.setText(selectMobile);
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_shadow));
	}

	/**
	 * Checks in order: empty number, isValid, selected card, login; the first that fails stops the
	 * order. The "陌生号码" placeholder name is sent as an empty nickname.
	 */
	private void dataStreamRecharge() {
		String phone = et_datastream_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (!isValid) {
			showToast("请输入正确格式的手机号码");
		} else {
			String nickName = tv_contact.getText().toString().trim();
			if ("陌生号码".equals(nickName)) {
				nickName = "";
			}
			// 当卡值为空时，提示
			if (curCard == null) {
				showToast("请选择充值面额");
			} else if (!BaseApplication.isLogin()) {
				// Without login, the login screen opens and no order is placed.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("srcActivity",
						MobileRechargeActivity.class.getName());
				startActivity(intent);
			} else {
				insertDataStreamOrder(phone, nickName);
			}
		}
	}

	/**
	 * The progress dialog stays up until either callback. On success, the typed phone and the
	 * selected pervalue are put on the response, which goes to the pay screen, and the number is
	 * saved to history under kind 2.
	 */
	private void insertDataStreamOrder(final String phone, String nickName) {
		progressDialog.show();
		B2CHttpRequest.requestDateStreamOrder(curCard.getBrand_name(), phone,
				curCard.getGoods_id(),
				curCard.getApp_goods_prices_id() + "", curCard.getShop_price(), nickName,
				new B2CListener<DatastreamOrderInfoResponse>() {

					@Override
					public void onResponse(DatastreamOrderInfoResponse response) {
						Intent intent = new Intent(DataStreamRechargeActivity.this,
								DataStreamPayActivity.class);
						response.setPhone(phone);
						response.setPrice(pervalue);
						intent.putExtra("info", response);
						intent.putExtra("goods_id", curCard.getGoods_id());
						startActivity(intent);
						B2CDataHelper.insertNum(phone, 2);
						progressDialog.dismiss();
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(DataStreamRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));
					}
				});
	}

	/**
	 * Wipes availability, selection, goods id and price on every card, so offers found for an
	 * earlier number cannot be chosen.
	 */
	private void clearCard() {
		for (PhoneCard phoneCard : cardList) {
			phoneCard.setSurplus(false);
			phoneCard.setSelected(false);
			phoneCard.setGoods_id("");
			phoneCard.setShop_price("");
		}
		cardAdapter.notifyDataSetChanged();
		curCard = null;
	}

	/**
	 * Taps count only while isValid. A card the server did not offer gives a toast. Otherwise the
	 * card becomes the only selected one and its shop price is shown.
	 */
	class Callback implements DataStreamAdapter.doClick {

		@Override
		public void onClick(int position) {
			PhoneCard card = cardList.get(position);
			if (isValid) {
				if (card.isSurplus()) {
					curCard = card;
					for (PhoneCard item : cardList) {
						item.setSelected(false);
					}
					card.setSelected(true);
					cardAdapter.setList(cardList);
					rechargeSum = card.getShop_price();
					pervalue = card.getPervalue();
					StringUtils.price2Change(DataStreamRechargeActivity.this,
							rechargeSum, payPrice);
				} else {
					showToast("暂不提供该面值充值卡");
				}
			}
		}
	}

	/**
	 * Empty input leaves the popup as it is. Otherwise it lists stored numbers matching the text
	 * and shows the popup below ll_datastream, at its bottom plus its height plus 28dp; with no
	 * matches it is dismissed.
	 */
	private void showHisPop(String s) {
		if (popupWindow == null) {
			initHistoryPop();
		}
		if (!TextUtils.isEmpty(s)) {
			historyList.clear();
			historyList.addAll(B2CDataHelper.queryHistoryDataStreamPhoneNum(s
					.toString()));
			if (historyList != null && historyList.size() > 0) {
				if (!popupWindow.isShowing()) {
					popupWindow.showAtLocation(
							ll_datastream,
							Gravity.TOP | Gravity.CENTER_HORIZONTAL,
							1,
							ll_datastream.getBottom()
									+ ll_datastream.getHeight()
									+ DisplayUtils.dp2px(DataStreamRechargeActivity.this,
											28));
				}
				historyAdapter.setList(historyList, s.toString());
			} else {
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		}
	}

	private class InputNumberListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (et_datastream_phone.hasFocus()
					&& et_datastream_phone.getText().toString().length() > 0) {
				iv_clear.setVisibility(View.VISIBLE);
			} else {
				iv_clear.setVisibility(View.GONE);
			}
			String mobileNum = s.toString().trim();
			if (mobileNum.length() > 0 && mobileNum.length() < 11) {
				iv_contact.setVisibility(View.GONE);
				iv_clear.setVisibility(View.VISIBLE);
			} else {
				iv_contact.setVisibility(View.VISIBLE);
				iv_clear.setVisibility(View.GONE);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			// Any edit invalidates the previous number until it is checked again.
			isValid = false;
			if (mobileNum.length() == 11) {
				isValid = StringUtils.isChinaMobile2(mobileNum);
				String phoneNo = et_datastream_phone.getText().toString()
						.trim();
				// Unknown numbers are labelled "陌生号码", which dataStreamRecharge later sends as an
				// empty nickname.
				String name = queryNameByPhone(phoneNo);
				if (name == null) {
					name = "陌生号码";
				}
				tv_contact.setVisibility(View.VISIBLE);
				tv_contact.setText(name);
				if (isValid) {
					// 根据手机号查询流量面值
					queryDataStreamGood();
				} else {
					showToast("请输入正确格式的手机号码");
				}
			} else {
				// Anything but 11 characters drops the operator, price and card offers of the
				// previous number.
				tv_contact.setVisibility(View.GONE);
				addrOPerater.setText("");
				StringUtils.price2Change(DataStreamRechargeActivity.this, "",
						payPrice);
				clearCard();
				showHisPop(mobileNum);
			}
		}
	}

	private void queryDataStreamGood() {
		progressDialog.show();
		// The card picked for an earlier number must not outlive this query, whatever it answers.
		StringUtils.price2Change(DataStreamRechargeActivity.this, "", payPrice);
		clearCard();
		// Each goods PERVALUE is cut at its decimal point with commas removed, parsed, and matched
		// to the card with the same face value. Example: "1,024.00" becomes "1,024", then "1024",
		// then 1024, which is turned into 1 and marks the card "1". "500.00" marks the card "500".
		B2CHttpRequest
				.requestDataStreamNum(
						et_datastream_phone.getText().toString().trim(),
						new B2CListener<DataStreamInfoResponse>() {

							@Override
							public void onResponse(DataStreamInfoResponse response) {
								goodsList = response.getAll_G_lst();
								if (goodsList != null && goodsList.size() > 0) {
									clearCard();
									for (GoodsList goods : goodsList) {
										String pervalue = goods.getPERVALUE();
										// Commas are removed only when a dot is present; a value
										// like "1,024" without a dot makes parseInt throw.
										if (pervalue.contains(".")) {
											pervalue = pervalue.substring(0,
													pervalue.indexOf(".")).replaceAll(",", "");
										}
										int value = Integer.parseInt(pervalue);
										if (1024 == value) {
											value = value / 1024;
										}
										for (PhoneCard phoneCard : cardList) {
											String cardPervalue = phoneCard.getPervalue();
											// The first card with an equal face value takes the
											// goods fields; a later goods with the same value
											// overwrites that card.
											if (cardPervalue.equals(value + "")) {
												phoneCard.setSurplus(true);
												phoneCard.setGoods_id(goods.getGOODS_ID());
												phoneCard.setShop_price(goods
														.getSHOP_PRICE());
												phoneCard.setBrand_name(goods
														.getBRAND_NAME());
												phoneCard.setBrand_id(
														goods.getBRAND_ID() + "");
												phoneCard.setApp_goods_prices_id(
														goods.getAPP_GOODS_PRICES_ID());
												break;
											}
										}
									}
								} else {
									// No goods: every card is unavailable.
									for (PhoneCard phoneCard : cardList) {
										phoneCard.setSurplus(false);
										phoneCard.setGoods_id("");
										phoneCard.setShop_price("");
									}
								}
								cardAdapter.notifyDataSetChanged();
								// Operator label is area and carrier joined by a space.
								addrOPerater.setText(response.getMobile_area()
										+ " " + response.getMobile_crop());
								progressDialog.dismiss();
							}

							@Override
							public void onErrorResponse(B2CError error) {
								// On failure the cards stay cleared from before the request, so
								// none can be chosen.
								progressDialog.dismiss();
								ToastUtils.showToast(
										DataStreamRechargeActivity.this,
										ResponseConstants.getErrorInfo(error));
							}
						});
	}

	//根据电话号码查询联系人
	private String queryNameByPhone(String s) {
		String contactName = null;
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				s);
		Cursor cursor = getContentResolver().query(uri,

				new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER },

				null, null, null);
		if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}
		cursor.close();
		return contactName;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_contact:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// Request code 123 is the branch of onActivityResult that reads the picked contact.
			startActivityForResult(intent, 123);
			break;
		case R.id.iv_clear:
			// Clearing the text runs the watcher, which resets the icons, the cards and the price.
			et_datastream_phone.setText("");
			break;
		case R.id.btn_datastream_pay: // 流量支付
			dataStreamRecharge();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == REQUEST_CODE_GET_CONTACT) {
				ContactBean contact = (ContactBean) data
						.getSerializableExtra("contact");
				et_datastream_phone.setText(contact.phone);
			} else if (requestCode == 123) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					String username = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					if (null == username) {
						username = "陌生号码";
					}
					tv_contact.setText(username);
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phone = contentResolver
							.query(Phone.CONTENT_URI,
									null,
									Phone.CONTACT_ID + " = "
											+ contactId,
									null, null);
					// Only the first number of the contact is used.
					while (phone.moveToNext()) {
						String usernumber = phone
								.getString(phone
										.getColumnIndex(Phone.NUMBER));
						usernumber = usernumber.replace("-", "");
						usernumber = usernumber.replace(" ", "");
						et_datastream_phone.setText(usernumber);
						break;
					}
					phone.close();
				}
				cursor.close();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics event "btn_mobile" when the screen is destroyed.
		MobclickAgent.onEventEnd(this, "btn_mobile");
		// The history popup goes with the screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
}
