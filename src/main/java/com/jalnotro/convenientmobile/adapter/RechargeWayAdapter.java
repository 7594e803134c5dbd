/*
 * Lists bank cards as "name(尾号last digits)" and shows a mark only on the row whose built label
 * equals the bankCard string given at construction. Recycled views are reused, but their children
 * are looked up again on each bind.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.BankCardInfoEntity;

import java.util.ArrayList;

public class RechargeWayAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BankCardInfoEntity> list;
	/**
	 * Must match the row text exactly, in the same "name(尾号last)" form, for any row to be marked.
	 */
	private  String bankCard;

	public RechargeWayAdapter(Context context, ArrayList<BankCardInfoEntity> list,String  bankCard) {
		super();
		this.context = context;
		this.list = list;
		this.bankCard=bankCard;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_recharge_choose, null);
		}
		TextView tv = (TextView) convertView
				.findViewById(R.id.tv_item_recharge_way);
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv_sel_bank_card);
		BankCardInfoEntity bankCardInfoEntity = list.get(position);
		tv.setText(bankCardInfoEntity.getCard_name() + "(尾号"
				+ bankCardInfoEntity.getCard_last() + ")");
		// For a card named A with last digits 1234, the text is "A(尾号1234)", and the mark shows
		// only if bankCard is exactly that string.
		if(tv.getText().toString().equals(bankCard)){
			iv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the image's space, so marked and unmarked rows keep the same layout.
			iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
