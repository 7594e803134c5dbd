/*
 * Shows a label and a value as two TextViews side by side: the left text is right-aligned within a
 * minimum width, and the right text is padded 10 pixels from it. The XML constructors read both
 * strings and both color resource ids from attributes, while the three-argument constructor builds
 * the same pair in white. After construction, setText changes only the right view, and the color
 * setters take color resource ids that they resolve through the context's resources.
 */
package com.jalnotro.convenientmobile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;

public class GroupLinearLayout extends LinearLayout {
	private TextView leftView;
	private TextView rightView;

	@SuppressLint("NewApi")
	public GroupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public GroupLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}
	
	/**
	 * Builds the children with white text and reads no attributes.
	 */
	public GroupLinearLayout(Context context, String strLeft, String strRight) {
		super(context);
		intViewDefault(context, strLeft, strRight);
	}
	
	private void intViewDefault(Context context, String strLeft, String strRight){
		leftView = new TextView(context);
		rightView = new TextView(context);

		leftView.setLayoutParams(new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
		leftView.setText(strLeft);
		// Text size is in sp, the TextView default unit, while the minimum width and padding below
		// are in raw pixels.
		leftView.setTextSize(22);
		leftView.setGravity(Gravity.RIGHT);
		leftView.setTextColor(context.getResources().getColor(R.color.white));

		rightView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		rightView.setText(strRight);
		rightView.setPadding(10, 0, 0, 0);
		rightView.setTextSize(22);
		rightView.setGravity(Gravity.LEFT);
		rightView.setTextColor(context.getResources().getColor(R.color.white));

		// With the left text right-aligned, labels narrower than 120 pixels all end at the same
		// point, so values in stacked rows start aligned.
		leftView.setMinWidth(120);
		addView(leftView);
		addView(rightView);

	}

	private void initView(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GroupLinearLayout);
		// Both colors are resource ids, not color values.
		String strLeft = ta.getString(R.styleable.GroupLinearLayout_textLeft);
		String strRight = ta.getString(R.styleable.GroupLinearLayout_textRight);
		// Either color falls back to txt_black_light when its attribute is not set.
		int rightTextColor = ta.getResourceId(R.styleable.GroupLinearLayout_textRightColor, R.color.txt_black_light);
		int leftTextColor = ta.getResourceId(R.styleable.GroupLinearLayout_textLeftColor, R.color.txt_black_light);

		leftView = new TextView(context);
		rightView = new TextView(context);

		leftView.setLayoutParams(new LayoutParams(
				 LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
		leftView.setText(strLeft);
		leftView.setTextSize(22);
		leftView.setGravity(Gravity.RIGHT);
		leftView.setTextColor(context.getResources().getColor(leftTextColor));

		rightView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		rightView.setText(strRight);
		rightView.setPadding(10, 0, 0, 0);
		rightView.setTextSize(22);
		rightView.setGravity(Gravity.LEFT);
		rightView.setTextColor(context.getResources().getColor(rightTextColor));

		leftView.setMinWidth(120);
		addView(leftView);
		addView(rightView);
		ta.recycle();
	}
	
	/**
	 * Only the value on the right changes, and the label keeps its text.
	 */
	public void setText(CharSequence str) {
		rightView.setText(str);
	}
	
	public void setLeftViewColor(int colorRes){
		leftView.setTextColor(getContext().getResources().getColor(colorRes));
	}
	public void setTextColor(int colorRes){
		rightView.setTextColor(getContext().getResources().getColor(colorRes));
	}
}
