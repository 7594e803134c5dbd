/*
 * Runs the Q-coin top-up screen. The user picks a quantity from six preset labels or types one,
 * enters a QQ number with help from a history popup, and pays. Every quantity change stores the
 * count string in num and calls queryPrice. queryPrice clears qqPrice, then refills it and the
 * amount in tv_pay_money when the reply arrives. checkQQRecharge needs both num and qqPrice, so an
 * order goes out only once a price for the current count has arrived. It sends the user to login
 * first if needed, then places the order, saves the QQ number to history and opens the payment
 * screen.
 */
package com.jalnotro.convenientmobile.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.databasee.B2CDataHelper;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.entity.QQPriceResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DisplayUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Q币充值
 *
 */
public class QQRechargeActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_qqnum;

	private TextView tv_count10;
	private TextView tv_count20;
	private TextView tv_count30;
	private TextView tv_count50;
	private TextView tv_count100;
	private TextView tv_count200;
	private EditText et_count;
	private TextView tv_input_count;

	private EditText et_qqnum;
	private ImageView iv_clear;// 清空QQ号输入

	private TextView tv_pay_money;// 应付金额

	/**
	 * Bounds for a typed count; the watchers skip their checks when either is -1. A typed count
	 * above MAX_MARK is pulled back to it.
	 */
	private int MIN_MARK = 0;
	private int MAX_MARK = 500;

	private QQPriceResponse qqPrice;
	/**
	 * Count being priced and ordered, as a digit string taken from a preset label or the input
	 * field; empty when no count is chosen.
	 */
	private String num;

	/**
	 * Set true when the count field takes focus while holding text, false when a preset is picked.
	 */
	private boolean isInputNum;

	private PopupWindow popupWindow;// 输入历史记录

	private ListView historyView;
	private HistorySelectAdapter historyAdapter;
	private List<String> historyList;

	/**
	 * Last QQ number picked from the history popup.
	 */
	private String selectQQ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_recharge);

		initView();
	}

	private void initView() {
		initBackTitle("Q币");

		ll_qqnum = (LinearLayout) findViewById(R.id.ll_qqnum);

		tv_count10 = (TextView) findViewById(R.id.tv_count10);
		tv_count20 = (TextView) findViewById(R.id.tv_count20);
		tv_count30 = (TextView) findViewById(R.id.tv_count30);
		tv_count50 = (TextView) findViewById(R.id.tv_count50);
		tv_count100 = (TextView) findViewById(R.id.tv_count100);
		tv_count200 = (TextView) findViewById(R.id.tv_count200);
		OnClickListener onClickListener = new OnClickListener() {

			// Switches to a preset: deselects all presets, highlights the tapped label and prices
			// its count. Focus leaves the count field so that a later tap on it fires its focus
			// listener again.
			@Override
			public void onClick(View v) {
				clearChooseNumber();
				et_count.clearFocus();

				TextView tv = ((TextView) v);
				chooseNumber(tv);

				// Labels carry a "个" suffix, so "50个" becomes "50", which queryPrice parses as an
				// integer.
				num = tv.getText().toString().replace("个", "");

				queryPrice();
			}
		};
		et_count = (EditText) findViewById(R.id.et_count);
		tv_input_count = (TextView) findViewById(R.id.tv_input_count);

		tv_count10.setOnClickListener(onClickListener);
		tv_count20.setOnClickListener(onClickListener);
		tv_count30.setOnClickListener(onClickListener);
		tv_count50.setOnClickListener(onClickListener);
		tv_count100.setOnClickListener(onClickListener);
		tv_count200.setOnClickListener(onClickListener);

		et_count.setOnFocusChangeListener(new OnFocusChangeListener() {

			// Focusing a count field that holds text switches back from a preset to the typed
			// count: presets are deselected, the field gets the blue border and its text is priced
			// again. Focusing an empty field does nothing.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				String count = et_count.getText().toString();
				if (hasFocus && count.length() > 0) {
					//选中输入框,换成蓝色边框
					clearChooseNumber();
					isInputNum = true;
                    et_count.setBackgroundResource(R.drawable.rect_border_blue);
                    if (count.length() > 0) {
    					num = count;
    					queryPrice();
    				}
				}
			}
		});

		et_count.addTextChangedListener(new TextWatcher() {

			// Shows tv_input_count only while the field has text. Once an edit starts past the
			// second character, a count above MAX_MARK is replaced: typing "501" ends as "500".
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tv_input_count.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (start > 1) {
					if (MIN_MARK != -1 && MAX_MARK != -1) {
						int num = Integer.parseInt(s.toString());
						if (num > MAX_MARK) {
							String mark = String.valueOf(MAX_MARK);
							et_count.setText(mark);
						} else if (num < MIN_MARK) {
							String mark = String.valueOf(MIN_MARK);
						}
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Every edit lands here. A count above MAX_MARK shows a toast and resets the text to
			// MAX_MARK, e.g. "800" becomes "500". That setText runs this watcher again, and the
			// second pass takes the else branch and prices 500. Any other text, empty included,
			// deselects the presets, becomes num and is priced; queryPrice treats an empty num as
			// no count and blanks the amount.
			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !s.equals("")) {// 若手动输入数量，确保输入有效数量
					if (MIN_MARK != -1 && MAX_MARK != -1) {
						int markVal = 0;
						try {
							markVal = Integer.parseInt(s.toString());
						} catch (NumberFormatException e) {
							// DO NOTHING
						}
						if (markVal > MAX_MARK) {
							showToast("请输入1~500的正整数");
							et_count.setText(String.valueOf(MAX_MARK));

						} else {
							clearChooseNumber();
							
							num = s.toString();
							
							queryPrice();
						}
					}
				} else {
					num = "";
					qqPrice = null;
					StringUtils.price2Change(QQRechargeActivity.this, "", tv_pay_money);
				}

			}
		});

		et_qqnum = (EditText) findViewById(R.id.et_qqnum);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_pay_money = (TextView) findViewById(R.id.tv_qq_pay_money);
		// The amount stays blank until a price arrives.
		StringUtils.price2Change(this, "", tv_pay_money);
		findViewById(R.id.btn_qq_pay).setOnClickListener(this);

		et_qqnum.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				iv_clear.setVisibility(hasFocus && et_qqnum.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		et_qqnum.addTextChangedListener(new InputNumberListener());
		
		iv_clear.setOnClickListener(this);
	}

	/**
	 * Resets all six preset labels to the plain border and black text. Callers run it before
	 * highlighting one label or switching to typed input.
	 */
	private void clearChooseNumber() {
		tv_count10.setBackgroundResource(R.drawable.rect_border);
		tv_count10.setTextColor(getResources().getColor(R.color.txt_black));

		tv_count20.setBackgroundResource(R.drawable.rect_border);
		tv_count20.setTextColor(getResources().getColor(R.color.txt_black));

		tv_count30.setBackgroundResource(R.drawable.rect_border);
		tv_count30.setTextColor(getResources().getColor(R.color.txt_black));

		tv_count50.setBackgroundResource(R.drawable.rect_border);
		tv_count50.setTextColor(getResources().getColor(R.color.txt_black));

		tv_count100.setBackgroundResource(R.drawable.rect_border);
		tv_count100.setTextColor(getResources().getColor(R.color.txt_black));

		tv_count200.setBackgroundResource(R.drawable.rect_border);
		tv_count200.setTextColor(getResources().getColor(R.color.txt_black));
	}

	/**
	 * Marks a preset as the source of the count: the count field gets the unselected-entry
	 * background, and the tapped label a blue fill with white text.
	 */
	private void chooseNumber(TextView tvNumber) {
		isInputNum = false;
        //换成输入框的边框
        et_count.setBackgroundResource(R.drawable.bg_griditem_et_sel);
        tvNumber.setBackgroundResource(R.color.primary_blue);
        tvNumber.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Built lazily on the first QQ-number edit. The list is as wide as the QQ input row minus 2 px
	 * and is backed by historyList, which InputNumberListener refills in place.
	 */
	private void initHistoryPop(){
    	View contentView = View.inflate(this, R.layout.pop_history, null);
    	
    	historyView = (ListView) contentView.findViewById(R.id.history_listview);
    	
    	LayoutParams params = new LayoutParams(ll_qqnum.getWidth()-2, LayoutParams.WRAP_CONTENT);
    	historyView.setLayoutParams(params);
    	
    	// The guard stops the clear-history row from being added twice.
    	if(historyView.getFooterViewsCount() == 0){
    		historyView.addFooterView(getFooterView());
		}
    	
    	historyList = new ArrayList<String>();
		historyAdapter = new HistorySelectAdapter(this, historyList);
		historyAdapter.setOnItemClickListener(new HistorySelectAdapter.OnMyItemClickListener() {
			
			@Override
			public void onItemClick(int position) {
				// Setting the text fires InputNumberListener again, which reloads the history for
				// the picked number before the popup is dismissed here.
				selectQQ = historyList.get(position);
				et_qqnum.setText(selectQQ);
				
				popupWindow.dismiss();
			}
		});
		historyView.setAdapter(historyAdapter);
        
        // The popup is not focusable, so typing stays in the QQ field while it is open.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_shadow));
    }
	
	/**
	 * Reuses the history row layout as a centred blue clear action. Tapping it calls deleteHistory
	 * with the same 1 that checkQQRecharge passes to insertNum, then closes the popup.
	 */
	@SuppressLint("ResourceAsColor")
	private View getFooterView(){
		View view = LayoutInflater.from(this).inflate(R.layout.mobile_history_item, null);
		TextView mobile = (TextView) view.findViewById(R.id.mobile);
		mobile.setText("清除历史号码");
		mobile.setTextColor(getResources().getColor(R.color.primary_blue));
		mobile.setGravity(Gravity.CENTER);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				B2CDataHelper.deleteHistory(1);
				
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		// Emptying the QQ field through the icon also makes InputNumberListener dismiss the
		// history popup.
		switch (v.getId()) {
		case R.id.iv_clear:
			et_qqnum.setText("");
			break;
		case R.id.btn_qq_pay:// 提交充值
			checkQQRecharge();
			break;
		}
	}
	
	/**
	 * 根据当前数量查询付款金额
	 */
	private void queryPrice() {
		// An empty count sends no request; the amount is blanked and qqPrice is cleared.
		if (TextUtils.isEmpty(num)) {
			num = "";
			qqPrice = null;
			StringUtils.price2Change(QQRechargeActivity.this, "", tv_pay_money);
		} else {
			// With qqPrice cleared first, checkQQRecharge refuses to order while the price is
			// pending or after the request failed.
			qqPrice = null;
			final String count = num;
			B2CHttpRequest.queryQQPrice(Integer.parseInt(num), new B2CListener<QQPriceResponse>() {

				@Override
				public void onResponse(QQPriceResponse response) {
					// A reply that comes in after the count has changed again is the price of an
					// earlier count.
					if (!count.equals(num)) {
						return;
					}
					qqPrice = response;
					StringUtils.price2Change(QQRechargeActivity.this, qqPrice.getPrice(), tv_pay_money);
				}

				@Override
				public void onErrorResponse(B2CError error) {
					ToastUtils.showToast(QQRechargeActivity.this, ResponseConstants.getErrorInfo(error));
				}
			});
		}
	}
	
	/**
	 * Checks run in this order and stop at the first failure: QQ present, at least 5 characters,
	 * count chosen, count a positive integer, price known, user logged in.
	 */
	private void checkQQRecharge() {
		final String qq = et_qqnum.getText().toString().trim();
		if (TextUtils.isEmpty(qq)) {
			showToast("请输入QQ号");
		} else if (qq.length() < 5) {
			showToast("请输入5~12位QQ号");
		} else if (TextUtils.isEmpty(num)) {// 输入框为空，需要重新选择
			showToast("请选择或输入充值数量");
		} else {
		// Allows an optional leading plus and no leading zero: "20" and "+20" match, "0" and "020"
		// do not.
		String rex = "^\\+?[1-9][0-9]*$";// 正整数
		Pattern p = Pattern.compile(rex);
		Matcher m = p.matcher(num);
		if(!m.find()){
			showToast("请输入1~500的正整数");
		} else if (qqPrice == null) {
			showToast("未获取到付款金额,请重新选择数量获取");
		} else if (!BaseApplication.isLogin()) {
			// A logged-out user is sent to login, with this screen's class name as srcActivity,
			// and no order is placed.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("srcActivity", QQRechargeActivity.class.getName());
			startActivity(intent);
		} else {
			progressDialog.show();
			// The order takes the goods number, id and price from the last price reply rather than
			// from num.
			B2CHttpRequest.qqOrder(qq, qqPrice.getGoods_num(), qqPrice.getGoods_id(), qqPrice.getPrice(), new B2CListener<QQOrderResponse>() {

				@Override
				public void onResponse(QQOrderResponse response) {
					Intent intent = new Intent(QQRechargeActivity.this, QQPayActivity.class);
					
					// A QQ number enters history only after an order succeeds, so the popup lists
					// only numbers that were ordered for.
					B2CDataHelper.insertNum(qq, 1);
					
					// The reply is filled with the QQ field's current text and the count string.
					// It then goes to the payment screen along with goods_id.
					response.setQq(et_qqnum.getText().toString());
					response.setPrice(num);
					intent.putExtra("info", response);
					intent.putExtra("goods_id", qqPrice.getGoods_id());
					startActivity(intent);
					progressDialog.dismiss();
				}

				@Override
				public void onErrorResponse(B2CError error) {
					progressDialog.dismiss();
					ToastUtils.showToast(QQRechargeActivity.this, ResponseConstants.getErrorInfo(error));
				}
			});
		}
	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics event "btn_qq" when the screen is destroyed.
		MobclickAgent.onEventEnd(this, "btn_qq");
		// The history popup goes with the screen.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Watches the QQ field: afterTextChanged drives the history popup and onTextChanged drives the
	 * clear icon.
	 */
	class InputNumberListener implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			if (popupWindow == null) {
				initHistoryPop();
			}
			
			// Empty text hides the popup. Otherwise history entries matching the text are loaded,
			// and the popup shows only when at least one exists.
			if (s.length() <= 0) {
				popupWindow.dismiss();
			} else {
				historyList.clear();
				
				historyList.addAll(B2CDataHelper.queryHistoryQQNum(s.toString()));
				
				if (null != historyList && historyList.size() > 0) {
					if (!popupWindow.isShowing()) {
						// The popup sits below the QQ row: the y offset is the row's bottom plus
						// its height plus 28 dp converted to pixels.
						popupWindow.showAtLocation(ll_qqnum, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1, ll_qqnum.getBottom()+ll_qqnum.getHeight()+DisplayUtils.dp2px(QQRechargeActivity.this, 28));
					}
					
					historyAdapter.setList(historyList, s.toString());
				} else {
					popupWindow.dismiss();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear icon shows only while the field is focused and non-empty.
			iv_clear.setVisibility(et_qqnum.hasFocus() && et_qqnum.getText().toString().length() > 0 ? View.VISIBLE : View.GONE);
		}
		
	}

}
