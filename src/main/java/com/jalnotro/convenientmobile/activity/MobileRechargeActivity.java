/*
 * Drives a phone top-up screen: the user enters or picks a number, the screen checks it and asks
 * the server which face values it can sell, the user taps one face value, and the pay button
 * places an order and opens the payment screen. Typing goes through InputNumberListener. At
 * exactly 11 characters it validates the number, looks up a contact name and calls
 * queryMobileGood, which marks the sellable PhoneCard entries in cardList. Any other length clears
 * that state and shows matching history numbers in a popup. The static isValid flag and curCard
 * link the steps: card taps need isValid, and payment needs both.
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
import com.jalnotro.convenientmobile.adapter.CardAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.databasee.B2CDataHelper;
import com.jalnotro.convenientmobile.entity.ContactBean;
import com.jalnotro.convenientmobile.entity.GoodsList;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.MonbileInfoResponse;
import com.jalnotro.convenientmobile.entity.PhoneCard;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DisplayUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MobileRechargeActivity extends BaseActivity implements
		OnClickListener {

	private GridView gv_sum;
	private EditText et_mobile_phone;
	private TextView payPrice;
	private TextView addrOPerater;
	private PopupWindow popupWindow;
	private ImageView iv_contact;
	private ImageView iv_clear;
	private TextView tv_contact;

	/**
	 * Request code for a result that carries a ContactBean extra; the contact icon starts the
	 * system picker with the literal 123 instead, and onActivityResult tells the two apart.
	 */
	private static final int REQUEST_CODE_GET_CONTACT = 0;

	/**
	 * Holds the shop price of the tapped card, which is what the price label shows.
	 */
	private String rechargeSum = "0.00";
	private List<String> historyList;
	private ListView historyView;

	/**
	 * Face value of the tapped card; the pay screen gets this as the price, not the shop price.
	 */
	private String pervalue;
	private LinearLayout ll_mobile;

	private List<PhoneCard> cardList;
	private List<GoodsList> goodsList;
	private CardAdapter cardAdapter;

	/**
	 * Null means no face value is chosen; clearCard resets it whenever the number changes, so a
	 * card never carries over to another number.
	 */
	private PhoneCard curCard;
	private HistorySelectAdapter historyAdapter;
	/**
	 * Static, so it is shared by every instance of this screen. It is reset on each text change
	 * and set true only for an 11-character number that passes isChinaMobile2; both card taps and
	 * payment check it.
	 */
	public static boolean isValid = false;
	private String selectMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_recharge);
		// Must run before initView, because initView builds the CardAdapter from cardList.
		initGridViewData();
		initView();

	}

	private void initView() {
		initBackTitle("话费");
		gv_sum = (GridView) findViewById(R.id.gv_sum);
		et_mobile_phone = (EditText) findViewById(R.id.et_mobile_phone);
		payPrice = (TextView) findViewById(R.id.pay_price);
		addrOPerater = (TextView) findViewById(R.id.addr_operator);
		historyView = (ListView) findViewById(R.id.history_listview);
		iv_contact = (ImageView) findViewById(R.id.iv_contact);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_contact = (TextView) findViewById(R.id.tv_contact);

		iv_contact.setOnClickListener(this);
		iv_clear.setOnClickListener(this);

		findViewById(R.id.btn_mobile_pay).setOnClickListener(this);

		gv_sum.setSelector(new ColorDrawable(Color.TRANSPARENT));

		cardAdapter = new CardAdapter(this, cardList);
		gv_sum.setAdapter(cardAdapter);

		cardAdapter.setListener(new Callback());

		et_mobile_phone.addTextChangedListener(new InputNumberListener());

		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		// Shows the clear icon only while the field has focus and holds text; afterTextChanged
		// applies the same rule on each edit.
		et_mobile_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_clear.setVisibility(hasFocus
						&& et_mobile_phone.getText().toString().length() > 0 ? View.VISIBLE
						: View.GONE);

			}
		});

		StringUtils.price2Change(this, "", payPrice);
	}

	@SuppressLint("ResourceAsColor")
	private View getFooterView() {
		View view = LayoutInflater.from(this).inflate(R.layout.mobile_history_item, null);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		mobile.setText("清除历史号码");
		mobile.setTextColor(getResources().getColor(R.color.primary_blue));
		mobile.setGravity(Gravity.CENTER);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same 0 argument that insertNum receives after a successful order.
				B2CDataHelper.deleteHistory(0);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		return view;
	}

	/**
	 * Makes one unselected card per entry in the face-value array. These strings are later
	 * compared with the server's PERVALUE after its decimal part is cut, so "50" matches "50.00".
	 */
	private void initGridViewData() {
		cardList = new ArrayList<PhoneCard>();
		String[] pervlues = getResources()
				.getStringArray(R.array.mobile_recharge_num);
		for (int i = 0; i < pervlues.length; i++) {
			PhoneCard card = new PhoneCard();
			card.setPervalue(pervlues[i]);
			card.setSelected(false);
			cardList.add(card);
		}

	}

	/**
	 * Built lazily from showHisPop, after layout, because the list width comes from ll_mobile's
	 * measured width minus 2. The popup is not focusable, so the number field keeps receiving
	 * keystrokes while it is open.
	 */
	private void initHistoryPop() {

		View contentView = View.inflate(this, R.layout.pop_history, null);
		historyView = (ListView) contentView.findViewById(R.id.history_listview);
		historyView.setLayoutParams(new FrameLayout.LayoutParams(ll_mobile.getWidth() - 2, LayoutParams.WRAP_CONTENT));
		if (historyView.getFooterViewsCount() == 0) {
			historyView.addFooterView(getFooterView());
		}
		historyList = new ArrayList<String>();
		historyAdapter = new HistorySelectAdapter(this, historyList);
		historyView.setAdapter(historyAdapter);
		historyAdapter.setOnItemClickListener(new HistorySelectAdapter.OnMyItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Setting the text runs afterTextChanged again; an 11-digit history entry
				// therefore goes straight to validation and the goods query.
				selectMobile = historyList.get(position);
				et_mobile_phone.setText(selectMobile);

				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_shadow));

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

			iv_clear
					.setVisibility(et_mobile_phone.hasFocus()
							&& et_mobile_phone.getText().toString().length() > 0 ? View.VISIBLE
							: View.GONE);
			String number = s.toString().trim();
			// From 1 to 10 characters the clear icon replaces the contact icon, overriding the
			// focus-based rule above. An empty field, or one with 11 or more characters, brings
			// back the contact icon and closes the history popup.
			if (number.length() > 0 && number.length() < 11) {
				iv_contact.setVisibility(View.GONE);
				iv_clear.setVisibility(View.VISIBLE);
			} else {
				iv_contact.setVisibility(View.VISIBLE);
				iv_clear.setVisibility(View.GONE);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			isValid = false;

			// Length is counted after trimming, so a number padded with spaces still reaches this
			// branch.
			if (number.length() == 11) {
				isValid = StringUtils.isChinaMobile2(number);
				String phoneNo = et_mobile_phone.getText().toString().trim();
				String name = queryNameByPhone(phoneNo);
				// When no contact matches, the fixed fallback label is shown; mobileRecharge maps
				// that label back to an empty contact name.
				if (name == null) {
					name = "陌生号码";
				}
				tv_contact.setVisibility(View.VISIBLE);
				tv_contact.setText(name);

				if (isValid) {
					queryMobileGood();
				} else {
					showToast("请输入正确格式的手机号码");
				}

			} else {
				// Every length other than 11 wipes the operator text, the price and all card
				// state, then offers history matches for what has been typed.
				tv_contact.setVisibility(View.GONE);
				addrOPerater.setText("");
				StringUtils.price2Change(MobileRechargeActivity.this, "", payPrice);
				clearCard();
				showHisPop(number);
			}
		}

	}

	/**
	 * Checks run in a fixed order: empty field, invalid number, no card chosen, and then login. A
	 * user who is not logged in goes to LoginActivity with this class name as srcActivity, and no
	 * order is placed.
	 */
	private void mobileRecharge() {
		String phone = et_mobile_phone.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号码");
		} else if (!isValid) {
			showToast("请输入正确格式的手机号码");
		} else {
			String contactName = tv_contact.getText().toString().trim();
			if ("陌生号码".equals(contactName)) {
				contactName = "";
			}
			if (curCard == null) {
				showToast("请选择充值面额");
			} else {
				if (!BaseApplication.isLogin()) {
					Intent intent = new Intent(this, LoginActivity.class);
					intent.putExtra("srcActivity", MobileRechargeActivity.class.getName());
					startActivity(intent);
				} else {
					insertMobileOrder(phone, contactName);

				}

			}

		}
	}

	/**
	 * Sends the account id, phone, the chosen card's goods and price ids, its shop price and the
	 * contact name. On success it adds the number and pervalue to the response, opens
	 * MobilePayActivity, and only then stores the number in history. On failure it just dismisses
	 * the dialog and shows the mapped error text.
	 */
	private void insertMobileOrder(final String phone, String contactName) {
		progressDialog.show();
		B2CHttpRequest.requestMobileOrder(BaseApplication.curUser.getAcc_id(), phone,
				curCard.getGoods_id(),
				curCard.getApp_goods_prices_id() + "",
				curCard.getShop_price(), contactName,
				new B2CListener<MobileOrderInfoResponse>() {

					@Override
					public void onResponse(MobileOrderInfoResponse response) {
						Intent intent = new Intent(
								MobileRechargeActivity.this,
								MobilePayActivity.class);
						response.setPhone(et_mobile_phone.getText().toString());
						response.setPrice(pervalue);
						intent.putExtra("info", response);
						intent.putExtra("goods_id", curCard.getGoods_id());
						startActivity(intent);

						B2CDataHelper.insertNum(phone, 0);
						progressDialog.dismiss();
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(MobileRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));
					}
				});
	}

	/**
	 * Taps are ignored until the number is valid, and only cards that the last goods query marked
	 * as surplus can be chosen. Choosing one deselects all the others, so at most one card is
	 * selected.
	 */
	class Callback implements CardAdapter.doClick {

		@Override
		public void onClick(int position) {
			PhoneCard phoneCard = cardList.get(position);
			if (isValid) {
				if (phoneCard.isSurplus()) {
					curCard = phoneCard;
					for (PhoneCard card : cardList) {
						card.setSelected(false);
					}
					phoneCard.setSelected(true);
					cardAdapter.setList(cardList);
					rechargeSum = phoneCard.getShop_price();
					pervalue = phoneCard.getPervalue();
					StringUtils.price2Change(MobileRechargeActivity.this,
							rechargeSum, payPrice);
				} else {
					showToast("暂不提供该面值充值卡");
				}
			}

		}

	}

	/**
	 * An empty number only makes sure the popup exists. Otherwise the list is refilled from stored
	 * history for this input and shown the first time. The adapter also receives the typed text
	 * alongside the list. No match closes the popup.
	 */
	private void showHisPop(String number) {
		if (popupWindow == null) {
			initHistoryPop();
		}
		if (!TextUtils.isEmpty(number)) {

			historyList.clear();
			historyList.addAll(B2CDataHelper.queryHistoryPhoneNum(number.toString()));

			if (historyList != null && historyList.size() > 0) {
				if (!popupWindow.isShowing()) {
					// shown just below the phone number input row
					popupWindow.showAtLocation(ll_mobile, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1, ll_mobile.getBottom() + ll_mobile.getHeight() + DisplayUtils.dp2px(this, 28.0F));
				}
				historyAdapter.setList(historyList, number.toString());
			} else {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}
	}

	/**
	 * The server reply decides which face values can be sold. Each goods entry's PERVALUE loses
	 * its decimals, for example "100.00" becomes "100", and then updates the first card with that
	 * value. Cards with no matching goods stay cleared.
	 */
	private void queryMobileGood() {
		progressDialog.show();
		// The card picked for an earlier number must not outlive this query, whatever it answers.
		StringUtils.price2Change(MobileRechargeActivity.this, "", payPrice);
		clearCard();
		B2CHttpRequest.requestMobileNum(et_mobile_phone.getText().toString()
				.trim(), new B2CListener<MonbileInfoResponse>() {

			@Override
			public void onResponse(MonbileInfoResponse response) {
				goodsList = response.getGoods_lst();
				if (goodsList != null && goodsList.size() > 0) {
					// Resets again so that only this reply decides which cards are surplus, and no
					// selection from before the reply survives.
					clearCard();
					for (GoodsList goods : goodsList) {
						String goodsPervalue = goods.getPERVALUE();
						if (!StringUtils.isEmpty(goodsPervalue)
								&& goodsPervalue.contains(".")) {
							goodsPervalue = goodsPervalue.substring(0,
									goodsPervalue.indexOf("."));
						}
						for (PhoneCard card : cardList) {
							String cardPerValue = card.getPervalue();
							if (cardPerValue.equals(goodsPervalue)) {
								card.setSurplus(true);
								card.setGoods_id(goods.getGOODS_ID());
								card.setShop_price(goods.getSHOP_PRICE());
								card.setApp_goods_prices_id(goods.getAPP_GOODS_PRICES_ID());
								break;
							}
						}
					}
				} else {
					for (PhoneCard card : cardList) {
						card.setSurplus(false);
						card.setGoods_id("");
						card.setShop_price("");
					}
				}
				cardAdapter.notifyDataSetChanged();
				// The operator label is written even when the goods list is empty.
				addrOPerater.setText(response.getMobile_area() + " "
						+ response.getMobile_crop());
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				// On error the cards stay cleared from before the request, so the user cannot
				// choose a face value for this number.
				progressDialog.dismiss();
				ToastUtils.showToast(MobileRechargeActivity.this,
						ResponseConstants.getErrorInfo(error));
			}
		});
	}

	/**
	 * Clears availability, selection and prices on every card and redraws the grid; curCard is
	 * nulled last so a stale card cannot be paid for.
	 */
	private void clearCard() {
		for (PhoneCard card : cardList) {
			card.setSurplus(false);
			card.setSelected(false);
			card.setGoods_id("");
			card.setShop_price("");
		}
		cardAdapter.notifyDataSetChanged();
		curCard = null;
	}

	/**
	 * Uses the contacts PhoneLookup filter URI, which matches by phone number, and returns the
	 * display name of the first row, or null when nothing matches.
	 */
	private String queryNameByPhone(String phoneNo) {
		String name = null;
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, phoneNo);
		Cursor cursor = getContentResolver().query(uri,
				new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER },
				null, null, null);
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		return name;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_contact:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// 123 is the request code that onActivityResult handles as a system contact pick.
			startActivityForResult(intent, 123);
			break;
		case R.id.iv_clear:
			// Clearing the text runs afterTextChanged, which resets the cards and the price.
			et_mobile_phone.setText("");
			break;
		case R.id.btn_mobile_pay:
			mobileRecharge();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for both request codes.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == REQUEST_CODE_GET_CONTACT) {
				ContactBean contact = (ContactBean) data
						.getSerializableExtra("contact");
				et_mobile_phone.setText(contact.phone);
			} else if (requestCode == 123) {
				// contact picked from the system contacts app
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = getContentResolver().query(contactData, null,
						null, null, null);
				if (cursor.moveToFirst()) {
					// The name is shown first, but setting the number below runs afterTextChanged.
					// For an 11-character number that replaces this label with the PhoneLookup
					// result; for any other length it hides the label.
					String username = cursor.getString(cursor
							.getColumnIndex("display_name"));
					if (username == null) {
						username = "陌生号码";
					}
					tv_contact.setText(username);
					String contactId = cursor.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
					Cursor phone = contentResolver
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									"contact_id = ?",
									new String[] { contactId },
									null);
					// Only the contact's first phone row is used; the break stops after it.
					while (phone.moveToNext()) {
						String usernumber = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Dashes and spaces are removed so the length check can match, for example
						// "139-1234 5678" becomes "13912345678".
						usernumber = usernumber.replace("-", "").replace(" ",
								"");

						et_mobile_phone.setText(usernumber);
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
		// Ends the analytics event named btn_mobile for this context.
		MobclickAgent.onEventEnd(this, "btn_mobile");
		// The history popup goes with the screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

}
