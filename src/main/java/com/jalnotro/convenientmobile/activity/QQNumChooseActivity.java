/*
 * Shows a fixed list of recharge quantities and returns the tapped one to the calling activity.
 * The adapter and the click handler both index the same selectNums array, so a row's position is
 * its index there. The chosen value goes back as a String extra "select_num" with RESULT_OK, and
 * then the activity finishes.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

public class QQNumChooseActivity extends BaseActivity {

	private ListView lv_choose;
	/**
	 * The array order is the display order: position 0 shows 5 and position 6 shows 100.
	 */
	private int[] selectNums = { 5, 10, 20, 30, 40, 50, 100 };
	private QQNumAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_qq_num);

		initBackTitle("充值数量");
		lv_choose = (ListView) findViewById(R.id.lv_choose_qqnum);

		adapter = new QQNumAdapter();
		lv_choose.setAdapter(adapter);

		lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position maps straight to the array. Tapping the third row gives selectNums[2] =
				// 20, sent back as the string "20".
				int result = selectNums[position];
				Intent intent = new Intent();
				intent.putExtra("select_num", result + "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private class QQNumAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count comes from the array, so adding a value here adds a row.
			return selectNums.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns null; the click handler looks values up by position and does not call this.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int num = selectNums[position];
			// A new row view is inflated on every call; convertView is not reused.
			View view = View.inflate(QQNumChooseActivity.this, R.layout.qqnum_inflater, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_qqnum_inflater_num);
			tv.setText(num+"");
			return view;
		}
		
	}
}
