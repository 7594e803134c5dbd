/*
 * Drives a settings ListView made of rows, each an optional icon with text, split into groups by
 * blank spacer rows. The constructor styles the ListView itself and prepares a 16dp spacer if any
 * entry is a divider. getView returns spacers for type 1 entries and binds an inflated,
 * holder-cached row for type 0. Entries come only from the two SettingInfo factories, which keeps
 * type at 0 or 1, matching the two view types.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.DisplayUtils;

import java.util.List;

public final class GroupSettingAdapter extends BaseAdapter {
	private Context context;
	private List<SettingInfo> settingInfos;
	private ListView lv;
	private boolean hasGroupDivider;
	private View groupDividerView;

	public GroupSettingAdapter(ListView lv, Context context,
			List<SettingInfo> settingInfos) {
		this.lv = lv;
		this.context = context;
		this.settingInfos = settingInfos;
		initListView();
		initGroupDivider();
	}

	private void initListView() {
		// Colour 0 is fully transparent, so the cache hint and the press selector draw nothing,
		// and rows are split by a 1px grey line.
		lv.setCacheColorHint(0);
		lv.setSelector(new ColorDrawable(0));

		Drawable drawable = new ColorDrawable(Color.rgb(0xdf, 0xdf, 0xdf));
		lv.setDivider(drawable);
		lv.setDividerHeight(1);
	}

	/**
	 * A new spacer view is built into groupDividerView only if some entry is a divider; getView
	 * builds one for each divider row that has no recycled spacer to reuse.
	 */
	private void initGroupDivider() {
		for (SettingInfo si : settingInfos) {
			if (si.type == 1) {
				hasGroupDivider = true;
				break;
			}
		}
		if (hasGroupDivider) {
			groupDividerView = new View(context);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 16));
			groupDividerView.setLayoutParams(lp);
		}
	}

	@Override
	public int getCount() {
		return settingInfos.size();
	}

	@Override
	public String getItem(int position) {
		// Divider entries never get an info value, so this returns null for them.
		return settingInfos.get(position).info;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Dividers (type 1) and rows (type 0) are recycled apart. */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return settingInfos.get(position).type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingInfo si = settingInfos.get(position);
		if (si.type == 1) {
			if (convertView == null) {
				initGroupDivider();
				convertView = groupDividerView;
			}
			return convertView;
		} else {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = View.inflate(context, R.layout.item_setting, null);
				holder.iv_setting_left = (ImageView) convertView
						.findViewById(R.id.iv_setting_left);
				holder.tv_setting_mid = (TextView) convertView
						.findViewById(R.id.tv_setting_mid);
				holder.iv_setting_right = (ImageView) convertView
						.findViewById(R.id.iv_setting_right);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// An img of -1 hides the left image; any other value is used as a drawable resource
			// id. Both branches set visibility because the row may be recycled.
			if (si.img == -1) {
				holder.iv_setting_left.setVisibility(View.GONE);
			} else {
				holder.iv_setting_left.setVisibility(View.VISIBLE);
				holder.iv_setting_left.setImageResource(si.img);
			}
			holder.tv_setting_mid.setText(si.info + "");
			return convertView;
		}
	}

	public static class ViewHolder {
		public ImageView iv_setting_left;
		public TextView tv_setting_mid;
		public ImageView iv_setting_right;
	}

	public static class SettingInfo {
		public int type;
		public int img;
		public String info;

		/**
		 * Private so that entries are built only by the two factories below.
		 */
		private SettingInfo() {

		}

		public static SettingInfo createSettingInfo(int img, String info) {
			SettingInfo settingInfo = new SettingInfo();
			settingInfo.type = 0;
			settingInfo.img = img;
			settingInfo.info = info;
			return settingInfo;
		}

		public static SettingInfo createSettingDivider() {
			SettingInfo settingInfo = new SettingInfo();
			settingInfo.type = 1;
			return settingInfo;
		}
	}
}
