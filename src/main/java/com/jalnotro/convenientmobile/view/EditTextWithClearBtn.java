/*
 * Builds a horizontal row of a label, an input field that fills the remaining width and a clear
 * icon, all configured from XML attributes in init. The icon shows only while the field holds text
 * and is editable, and tapping it empties the field. Callers can attach one TextWatcher through
 * addTextChangedListener, and the internal watcher forwards each event to it before updating the
 * icon.
 */
package com.jalnotro.convenientmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.DisplayUtils;

public class EditTextWithClearBtn extends LinearLayout {
	private ImageView iv;
	private EditText et;
	private TextView tv;
	private Resources res;
	private int inputType;
	/**
	 * Holds at most one caller watcher; a later addTextChangedListener call replaces it.
	 */
	private TextWatcher proxyWatcher;
	private boolean isEditable;
	
	public ImageView getIv() {
		return iv;
	}

	public EditText getEt() {
		return et;
	}

	public CharSequence getLeftText() {
		return tv.getText();
	}
	
	public void setLeftText(CharSequence mText) {
		tv.setText(mText);
	}
	
	public CharSequence getText() {
		return et.getText();
	}
	
	public void setText(CharSequence mText) {
		et.setText(mText);
	}
	
	public CharSequence getHint() {
		return et.getHint();
	}
	
	public void setHint(CharSequence mText) {
		et.setHint(mText);
	}

	/**
	 * Does not call init, so no children are built and et, tv and iv stay null.
	 */
	public EditTextWithClearBtn(Context context) {
		super(context);
	}

	public EditTextWithClearBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	@SuppressLint("NewApi")
	public EditTextWithClearBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		res = getResources();
		TypedArray ta = context.obtainStyledAttributes(attrs,	R.styleable.EditTextWithClearBtn);
		
		CharSequence textLeft = ta.getText(R.styleable.EditTextWithClearBtn_textLeft);
		CharSequence text = ta.getText(R.styleable.EditTextWithClearBtn_text);
		CharSequence hint = ta.getText(R.styleable.EditTextWithClearBtn_hint);
		// When false, the field is made unfocusable below and the clear icon is never shown.
		isEditable = ta.getBoolean(R.styleable.EditTextWithClearBtn_isEditable, true);
		inputType = ta.getInt(R.styleable.EditTextWithClearBtn_inputType, InputType.TYPE_CLASS_TEXT);
		// The default of 0 means no length limit is applied.
		int textMaxLength = ta.getInt(R.styleable.EditTextWithClearBtn_textMaxLength, 0);
		int textLeftWidth = ta.getDimensionPixelSize(R.styleable.EditTextWithClearBtn_textLeftWidth, DisplayUtils.dp2px(context, 108));

		// The row, the label and the field are each 56dp tall.
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 56)));
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);//子元素垂直居中
		// Lets the row's drawable state include its children's states, such as the field's focus.
		setAddStatesFromChildren(true);
		setBackgroundResource(R.color.white);

		tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(textLeftWidth, DisplayUtils.dp2px(context, 56)));
		tv.setPadding(DisplayUtils.dp2px(context, 24), 0, 0, 0);
		tv.setText(textLeft);
		tv.setTextColor(res.getColor(R.color.txt_black));
		tv.setTextSize(16);
		tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		addView(tv);

		et = new EditText(context);
		LinearLayout.LayoutParams layoutParamEt = new LinearLayout.LayoutParams(0, DisplayUtils.dp2px(context, 56));
		// Width 0 with weight 1 makes the field take whatever width the label and icon leave.
		layoutParamEt.weight = 1.0f;
		et.setLayoutParams(layoutParamEt);
		et.setTextSize(16);
		et.setBackgroundColor(res.getColor(R.color.transparent));
		et.setTextColor(res.getColor(R.color.txt_black));
		et.setSingleLine(true);
		et.setText(text);
		et.setHint(hint);
		et.setHintTextColor(res.getColor(R.color.txt_light_gray));
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus alone doesn't show the icon; the field must also hold text and be
				// editable.
				iv.setVisibility((hasFocus && et.getText().toString().length() > 0 && isEditable) ? VISIBLE : GONE);
			}
		});
		
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (proxyWatcher != null)
					proxyWatcher.onTextChanged(s, start, before, count);
				// iv is created after this watcher is registered, so this check covers any text
				// change made before then.
				if (iv != null)
					iv.setVisibility((s.length() > 0 && isEditable) ? VISIBLE : GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (proxyWatcher != null)
					proxyWatcher.beforeTextChanged(s, start, count, after);
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (proxyWatcher != null)
					proxyWatcher.afterTextChanged(s);
			}
		});

		
		// The attribute value is compared with InputType constants. The password variation and the
		// decimal flag are not complete types, so each is combined with its class bits, and any
		// other value, including TYPE_CLASS_TEXT, leaves the field's default input type.
		switch (inputType) {
		case InputType.TYPE_CLASS_NUMBER:
			et.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case InputType.TYPE_TEXT_VARIATION_PASSWORD:
			et.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			break;
		case InputType.TYPE_NUMBER_FLAG_DECIMAL:
			et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
			break;
		default:
			break;
		}

		if (textMaxLength > 0) {
			InputFilter[] filter = new InputFilter[] { new InputFilter.LengthFilter(textMaxLength) };
			et.setFilters(filter);
		}

		//处理是否可编辑
		et.setFocusable(isEditable);
		
		addView(et);

		
		iv = new ImageView(context);
		iv.setImageResource(R.drawable.ic_clear);
		// INVISIBLE keeps the icon's space in the row until the first focus or text change
		// switches it to VISIBLE or GONE.
		iv.setVisibility(View.INVISIBLE);

		int dp16 = DisplayUtils.dp2px(context, 16);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp16, dp16);
		int dp20 = DisplayUtils.dp2px(context, 20);
		// 20dp top margin + 16dp icon + 20dp bottom margin = 56dp, the row height.
		params.setMargins(0, dp20, dp20, dp20);
		iv.setLayoutParams(params);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (iv.getVisibility() == View.VISIBLE) {
					et.setText("");
				}
			}
		});

		addView(iv);

		// Recycled only after every attribute value has been read.
		ta.recycle();
	}
	/**
	 * Unlike EditText's method of the same name, this stores a single watcher rather than adding
	 * to a list.
	 */
	public void addTextChangedListener(TextWatcher textWatcher) {
		proxyWatcher = textWatcher;
	}
	
	public void setInputType(int textType) {
		et.setInputType(textType);
	}
	
	public void setFilters(InputFilter[] filter) {
	}
}
