/*
 * Public-field holder that caches a list row's child views, so they can be looked up once and
 * reused from the view's tag.
 */
package com.jalnotro.convenientmobile.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ViewHolder {

	public TextView name;
	public TextView price;
	public TextView status;
	public TextView optime;
	public View v_head;
	public ImageView statusImg;
	
	public TextView rechargName;
	public TextView rechargePhone;
	public TextView rechargeType;
	public TextView rechargeNum;
	public LinearLayout ll_content;
	
}
