/*
 * Builds the rows of a game recharge form from a list of CaptionInfo entries, choosing a layout by
 * each entry's html_type. "txt" shows the note from the GameUIInfoEntity, "text" gives an input
 * box, and any other type gives a name/value row with an arrow. The typed account-type value is
 * kept in the adapter, so the caller can read it through isHaveAccountType and
 * getmAccountTypeInput. Text set with setTextView fills value rows that have no associated object
 * of their own.
 */
package com.jalnotro.convenientmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.utils.StringUtils;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class DisplayItemsAdapter extends BaseAdapter {

	private Context context;
	private List<GameUIInfoEntity.CaptionInfo> list;
	private GameUIInfoEntity gameUiList;
	/**
	 * This is fallback text for value rows. It is read only when getView runs, so the list needs a
	 * redraw after setTextView before it appears.
	 */
	private String itemStr;
	private boolean isHaveAccountType;
	private String mAccountTypeInput;

	public DisplayItemsAdapter(Context context,
			List<GameUIInfoEntity.CaptionInfo> list, GameUIInfoEntity gameUiList) {
		super();
		this.context = context;
		this.list = list;
		this.gameUiList = gameUiList;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTextView(String t) {
		this.itemStr = t;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is never reused. Every call inflates a fresh row, so any state that must
		// survive a rebuild lives in adapter fields.
		View view;

		String flag = list.get(position).getHtml_type();
		if (flag.equals("txt")) {
			view = View.inflate(context, R.layout.game_item_txt, null);

			TextView item = (TextView) view.findViewById(R.id.item_txt);
			item.setText(gameUiList.getSaveNote());
		} else if (flag.equals("text")) {
			view = View.inflate(context, R.layout.game_item_text, null);
			final EditText inputTxt = (EditText) view
					.findViewById(R.id.game_item_text_etc);
			inputTxt.setHint("请输入" + list.get(position).getCaption_name());
			boolean is_moshou = (list.get(position).getOrder_name()
					.equals("accounttype")) ? true : false;
			if (is_moshou) {
				inputTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						25) });
				// The watcher copies the trimmed text into mAccountTypeInput on each edit, because
				// the EditText itself is thrown away when the row is rebuilt.
				inputTxt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						mAccountTypeInput = inputTxt.getText().toString().trim();
					}
				});

				isHaveAccountType = true;
				// The saved text is restored after the watcher is attached, so the watcher fires
				// and stores the same trimmed value again.
				if (!TextUtils.isEmpty(mAccountTypeInput)) {
					inputTxt.setText(mAccountTypeInput);
				}

			} else {
				inputTxt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						150) });
			}

		} else {

			view = LayoutInflater.from(context)
					.inflate(R.layout.game_item, null);

			TextView itemName = (TextView) view.findViewById(R.id.item_name);
			itemName.setText(list.get(position).getCaption_name());

			TextView item = (TextView) view.findViewById(R.id.item);
			ImageView arrowImg = (ImageView) view.findViewById(R.id.fakeSpinnerTextImg);

			// The tbuynumber row hides its arrow but keeps its space, since an INVISIBLE view
			// still takes part in layout.
			if (list.get(position).getOrder_name().equals("tbuynumber")) {
				arrowImg.setVisibility(View.INVISIBLE);
			} else {
				arrowImg.setVisibility(View.VISIBLE);
			}

			// The value shown is chosen in this order: the text of a non-empty associated object,
			// then itemStr, then an empty string.
			Object associateObj = list.get(position).getAssociateObj();
			if (associateObj != null
					&& !TextUtils.isEmpty(associateObj.toString())) {
				item.setText(associateObj.toString());
			} else if (!StringUtils.isEmpty(itemStr)) {
				item.setText(itemStr);
			} else {
				item.setText("");
			}

			String str = item.getText().toString();
			if (flag.equals("label")) {

				if (!StringUtils.isEmpty(str)) {
					if (list.get(position).getOrder_name()
							.equals("tbuynumber")) {
						// Only a label row for tbuynumber with non-empty text is coloured.
						// Characters from index 0 up to the index returned by StringUtils.getPos
						// are drawn red.
						int pos = StringUtils.getPos(str);
						SpannableStringBuilder builder = new SpannableStringBuilder(
								str);
						ForegroundColorSpan redSpan = new ForegroundColorSpan(
								context.getResources().getColor(R.color.red));
						builder.setSpan(redSpan, 0, pos,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
						item.setText(builder);
					}
				}
			}
		}

		return view;

	}

	public boolean isHaveAccountType() {
		return isHaveAccountType;
	}

	public String getmAccountTypeInput() {
		return mAccountTypeInput;
	}

}
