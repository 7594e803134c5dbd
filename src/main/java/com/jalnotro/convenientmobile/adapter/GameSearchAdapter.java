package com.jalnotro.convenientmobile.adapter;

import android.content.Context;

import com.jalnotro.convenientmobile.activity.HistorySelectAdapter;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;

import java.util.List;

/**
 * Rows of the game search popup: the games whose brand name starts with the typed text, the
 * matching part shown in blue. A tap reports the row's index in the list the adapter holds.
 */
public class GameSearchAdapter extends HistorySelectAdapter {

	public GameSearchAdapter(Context context, List<GameInfoEntity> list) {
		super(context, list);
	}

	@Override
	protected String getText(int position) {
		return ((GameInfoEntity) getItem(position)).getBrandName();
	}
}
