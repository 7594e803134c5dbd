package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;
import com.jalnotro.convenientmobile.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Letter-indexed game list. The hot games come first under their own header, then every game
 * under the first letter of its pinyin name (A to Z, then "#" for the rest). Headers are String
 * items and games are GameInfoEntity items; the headers stay pinned in a PinnedSectionListView.
 */
public class GameAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

	private static final int TYPE_GAME = 0;
	private static final int TYPE_SECTION = 1;

	private static final String HOT_TITLE = "热门游戏";

	private Context context;
	/** Headers (String) and games (GameInfoEntity) in display order. */
	private List<Object> items = new ArrayList<Object>();

	public GameAdapter(Context context, List<GameInfoEntity> games,
			List<GameInfoEntity> hot) {
		this.context = context;
		markSameNames(games);

		if (hot != null && hot.size() > 0) {
			items.add(HOT_TITLE);
			items.addAll(hot);
		}

		List<GameInfoEntity> sorted = new ArrayList<GameInfoEntity>(games);
		Collections.sort(sorted, new Comparator<GameInfoEntity>() {
			@Override
			public int compare(GameInfoEntity lhs, GameInfoEntity rhs) {
				String l1 = getLetter(lhs);
				String l2 = getLetter(rhs);
				if (!l1.equals(l2)) {
					// "#" comes after Z.
					if (l1.equals("#")) {
						return 1;
					}
					if (l2.equals("#")) {
						return -1;
					}
					return l1.compareTo(l2);
				}
				return lhs.getBrandSimpleName().toUpperCase()
						.compareTo(rhs.getBrandSimpleName().toUpperCase());
			}
		});
		String letter = null;
		for (GameInfoEntity game : sorted) {
			String l = getLetter(game);
			if (!l.equals(letter)) {
				letter = l;
				items.add(letter);
			}
			items.add(game);
		}
	}

	/**
	 * Flags the games whose brand name occurs more than once, so their rows also show the company.
	 */
	private void markSameNames(List<GameInfoEntity> games) {
		Map<String, Integer> counts = new HashMap<String, Integer>();
		for (GameInfoEntity game : games) {
			Integer count = counts.get(game.getBrandName());
			counts.put(game.getBrandName(), count == null ? 1 : count + 1);
		}
		for (GameInfoEntity game : games) {
			game.setHaveSameName(counts.get(game.getBrandName()) > 1);
		}
	}

	/**
	 * Upper-case first letter of the pinyin name, or "#" when it is not A to Z.
	 */
	private String getLetter(GameInfoEntity game) {
		String simpleName = game.getBrandSimpleName();
		if (!TextUtils.isEmpty(simpleName)) {
			char c = Character.toUpperCase(simpleName.charAt(0));
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}

	/**
	 * Position of the header for letter, or -1 when no game starts with it.
	 */
	public int getLetterPosition(String letter) {
		for (int i = 0; i < items.size(); i++) {
			if (letter.equals(items.get(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * A String for a header, a GameInfoEntity for a game.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof GameInfoEntity ? TYPE_GAME
				: TYPE_SECTION;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_SECTION;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (getItemViewType(position) == TYPE_SECTION) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_letter, null);
			}
			TextView tv_letter = (TextView) convertView.findViewById(R.id.tv_letter);
			tv_letter.setText((String) item);
			return convertView;
		}

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_contact, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.item_number = (TextView) convertView
					.findViewById(R.id.item_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GameInfoEntity game = (GameInfoEntity) item;
		holder.item_name.setText(game.getBrandName());
		// The company tells apart games that share a name.
		if (game.isHaveSameName()) {
			holder.item_number.setVisibility(View.VISIBLE);
			holder.item_number.setText(game.getCompanyName());
		} else {
			holder.item_number.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView item_name;
		TextView item_number;
	}
}
