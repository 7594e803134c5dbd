/*
 * Builds rows from mList: every row but the last shows its bean's number followed by "个", and is
 * highlighted when the bean is marked selected. The last row is an edit field instead, whose typed
 * text is kept in inputNum across redraws. Focusing that field clears every selection, turns on
 * isInputNumber and redraws. Tapping any row stores that row's number in num, turns input mode off
 * and passes the position to callback. setListener must be called before the first tap, because
 * the tap handler calls callback without a check.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.QQBean;

import java.util.List;

public class QQAdapter extends BaseAdapter {
	/**
	 * isIs_selected中保留是否选中状态
	 */
	private List<QQBean> mList;
	private Context context;
	boolean is_equals = false;
	int index = -1;
	private String inputNum;

	public QQAdapter(Context context, List<QQBean> mList) {
		this.context = context;
		this.mList = mList;
	}

	private doClick callback;

	public void setListener(doClick callback) {
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked to draw one.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface doClick {
		void onClick(int index);
	}

	/**
	 * Synchronized on the adapter, so two setList calls cannot overlap; the redraw rebuilds every
	 * visible row.
	 */
	public synchronized void setList(List<QQBean> aListData) {
		this.mList = aListData;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// 最后一项为自定义输入框
		if(position  == mList.size() -1 ){
			// convertView is not reused, so each redraw makes a new field, and the typed text and
			// focus must be restored by hand.
			view = LayoutInflater.from(context).inflate(R.layout.qq_recharge_item2, null);
			final EditText et_name = (EditText) view.findViewById(R.id.et_name);
			// The new field is given back what was typed before the redraw.
			et_name.setText(inputNum);
			et_name.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Kept so that the next redraw, such as the one set off by the focus listener,
					// can put the text back.
					inputNum = s.toString();
				}
			});
			// Without this, the new field made by the redraw in input mode would lose focus right
			// after the user tapped it.
			if (isInputNumber) {
				et_name.requestFocus();
			}
			et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {//获得焦点
						// Only when input mode is off: clear every selection, enter input mode and
						// redraw so no fixed amount stays highlighted.
						if (!isInputNumber) {
							for (QQBean bean : mList) {
								bean.setIs_selected(false);
							}
							isInputNumber = true;
							notifyDataSetChanged();
						}
					}
				}
			});
			
		}else {
			view = LayoutInflater.from(context).inflate(
					R.layout.qq_recharge_item, null);
			TextView item_name = (TextView) view.findViewById(R.id.item_name);
			item_name.setText(mList.get(position).getNum() + "个");
			boolean is_selected = mList.get(position).isIs_selected();
			if (is_selected) {
				item_name.setBackgroundResource(R.color.primary_blue);
				item_name.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				item_name.setBackgroundResource(R.drawable.rect_border);
				item_name.setTextColor(context.getResources().getColor(
						R.color.txt_black));
			}
			
			view.setOnClickListener(new View.OnClickListener() {//点击数字选中

				@Override
				public void onClick(View v) {
					num = mList.get(position).getNum();
					isInputNumber = false;
					callback.onClick(position);
				}
			});
		}
		
		// Set for every row, the input row included, and it replaces the listener set in the
		// branch above.
		view.setOnClickListener(new View.OnClickListener() {  //点击数字选中

			@Override
			public void onClick(View v) {
				num = mList.get(position).getNum();
				isInputNumber = false;
				callback.onClick(position);
			}
		});
		
		return view;
	}

	class ViewHolder {
		TextView item_name;  
		EditText et_name;
	}

	/**
	 * True while the typed amount is in use. Focusing the field sets it and tapping a row clears
	 * it; getView reads it to give focus back.
	 */
	boolean isInputNumber;
	/**
	 * Number of the last tapped row.
	 */
	private String num = "";
}
