package com.jalnotro.convenientmobile.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;

/**
 * Fills the title bar (layout include_titlebar) of an activity. Each setter changes the views at
 * once, so build() is optional; creating a builder leaves the bar as it is.
 */
public class TitleBuilder {

	private View viewTitle;
	private TextView tvTitle;
	private ImageView ivLeft;
	private TextView tvRight;

	public TitleBuilder(Activity context) {
		viewTitle = context.findViewById(R.id.rl_titlebar);
		tvTitle = (TextView) viewTitle.findViewById(R.id.titlebar_tv);
		ivLeft = (ImageView) viewTitle.findViewById(R.id.titlebar_iv_left);
		tvRight = (TextView) viewTitle.findViewById(R.id.titlebar_tv_right);
	}

	/**
	 * 标题文字，为空时隐藏
	 */
	public TitleBuilder setTitleText(String text) {
		tvTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tvTitle.setText(text);
		return this;
	}

	/**
	 * 左侧图片，resId 为0时隐藏
	 */
	public TitleBuilder setLeftImage(int resId) {
		ivLeft.setVisibility(resId != 0 ? View.VISIBLE : View.GONE);
		ivLeft.setImageResource(resId);
		return this;
	}

	public TitleBuilder setLeftOnClickListener(View.OnClickListener listener) {
		ivLeft.setOnClickListener(listener);
		return this;
	}

	/**
	 * 右侧文字，为空时隐藏
	 */
	public TitleBuilder setRightText(String text) {
		tvRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		tvRight.setText(text);
		return this;
	}

	public TitleBuilder setRightOnClickListener(View.OnClickListener listener) {
		tvRight.setOnClickListener(listener);
		return this;
	}

	/**
	 * 返回标题栏根布局(rl_titlebar)，可重复调用。
	 */
	public View build() {
		return viewTitle;
	}

}
