/*
 * Loads the game list from the server and shows it in a sectioned list, where a letter bar jumps
 * to each letter's rows. A search box also shows prefix matches in a popup. Picking a game from
 * either the list or the popup returns it to the caller under "gameInfo" with RESULT_OK. gameList
 * is shared between the network callback and the search filter: until the response arrives it is
 * an empty list, so searching finds nothing. The adapter stays null until then too, which is why
 * the letter bar checks for it.
 */
package com.jalnotro.convenientmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.GameAdapter;
import com.jalnotro.convenientmobile.adapter.GameSearchAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;
import com.jalnotro.convenientmobile.entity.GameInfoEntitys;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DisplayUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.BoreLetterBar;
import com.jalnotro.convenientmobile.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class GameListActivity extends BaseActivity {

	private PinnedSectionListView lv;
	/**
	 * Starts as an empty list so that the search filter can iterate over it before the server
	 * responds; the response then replaces it.
	 */
	private List<GameInfoEntity> gameList = new ArrayList<GameInfoEntity>();
	/**
	 * Holds at most five hot games, cut from the server's hot list.
	 */
	private List<GameInfoEntity> hotList;
	private GameAdapter adapter;
	private BoreLetterBar lb;
	private TextView tv_overlay;
	private LinearLayout ll_game_search;
	private EditText et_game_search;
	private PopupWindow popupWindow;
	private ListView historyView;
	private ImageView iv_clear;
	private ArrayList<GameInfoEntity> historyList;
	private GameSearchAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gamelist);

		initView();

		loadGames();
	}

	/**
	 * The progress dialog is shown before the request and dismissed in both the success and the
	 * error callback.
	 */
	private void loadGames() {

		progressDialog.show();

		B2CHttpRequest.gameList(new B2CListener<GameInfoEntitys>() {

			@Override
			public void onResponse(GameInfoEntitys response) {

				gameList = response.getGame_list();

				// 获取前五个热门游戏名称
				List<GameInfoEntity> hot_list = response.getHot_list();
				// With 8 hot games the first five are copied into a new list; with 3, the server's
				// list is used as it is.
				int size = hot_list.size();
				if (size < 5) {
					hotList = hot_list;
				} else {
					hotList = new ArrayList<GameInfoEntity>();
					for (int i = 0; i < 5; i++) {
						hotList.add(hot_list.get(i));
					}
				}

				// The adapter is only built here, so before a successful response the list view
				// has no adapter.
				adapter = new GameAdapter(GameListActivity.this, gameList,
						hotList);
				lv.setAdapter(adapter);

				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();

				ToastUtils.showToast(GameListActivity.this,
						ResponseConstants.getErrorInfo(error));
			}
		});

	}

	private void initView() {
		initBackTitle("选择游戏");
		ll_game_search = (LinearLayout) findViewById(R.id.ll_game_search);
		et_game_search = (EditText) findViewById(R.id.et_game_search);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_game_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the clear icon only while the box is focused and non-empty; the text
				// watcher below computes the same condition, so the icon follows both focus and
				// text changes.
				iv_clear.setVisibility(hasFocus
						&& et_game_search.getText().toString().length() > 0 ? View.VISIBLE
						: View.GONE);
			}
		});
		et_game_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				iv_clear.setVisibility(et_game_search.hasFocus()
						&& et_game_search.getText().toString().length() > 0 ? View.VISIBLE
						: View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {
				// The popup is built on the first text change rather than in onCreate, so the
				// search bar's width is read at that point.
				if (popupWindow == null) {
					initHistoryPop();
				}
				// Matching is a case-insensitive prefix test on the brand name: typing "ab"
				// matches "ABC" but not "XAB".
				if (s.length() > 0) {
					// The same list instance is cleared and refilled on every change; the popup
					// adapter was built around this same list.
					historyList.clear();

					for (GameInfoEntity gameInfo : gameList) {
						if (gameInfo.getBrandName().toUpperCase()
								.startsWith(s.toString().toUpperCase())) {
							historyList.add(gameInfo);
						}
					}

					// 有匹配的游戏时显示PopupWindow
					if (historyList != null && historyList.size() > 0) {
						if (!popupWindow.isShowing()) {
							// The popup sits horizontally centred, pushed down by the search bar's
							// bottom plus its height plus 28dp, which is converted to pixels.
							popupWindow.showAtLocation(ll_game_search,
									Gravity.TOP | Gravity.CENTER_HORIZONTAL, 1, ll_game_search.getBottom()
											+ ll_game_search.getHeight()
											+ DisplayUtils.dp2px(
													GameListActivity.this, 28));
						}

						historyAdapter.setList(historyList, s.toString());
					} else {
						popupWindow.dismiss();
					}
				} else {
					// An empty box, including after the clear icon sets the text to "", always
					// dismisses the popup.
					popupWindow.dismiss();
				}
			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_game_search.setText("");
			}
		});

		lv = (PinnedSectionListView) findViewById(R.id.lv_contacts);
		lv.setShadowVisible(false);
		lb = (BoreLetterBar) findViewById(R.id.lb_contacts);
		tv_overlay = (TextView) findViewById(R.id.tv_overlay);

		lb.setOnLetterChangedListener(new BoreLetterBar.OnLetterChangedListener() {
			@Override
			public void onLetterSelected(String s) {
				if (TextUtils.isEmpty(s)) {
					tv_overlay.setVisibility(View.GONE);
				} else {
					tv_overlay.setVisibility(View.VISIBLE);
					tv_overlay.setText(s);
					// -1 means no row for this letter (or no list loaded), and the list stays where it is.
					int position = adapter == null ? -1 : adapter.getLetterPosition(s);
					if (position != -1) {
						lv.setSelection(position);
					}
				}
			}
		});

		// 选中游戏,直接将游戏返回
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Only rows whose item is a GameInfoEntity return a result; any other row object
				// is ignored.
				Object item = adapter.getItem(position);
				if (item instanceof GameInfoEntity) {
					GameInfoEntity gameInfo = (GameInfoEntity) item;
					setGameResult(gameInfo);
				}
			}
		});
	}

	/**
	 * Shared by the main list and the search popup, so both return the game in the same way.
	 */
	private void setGameResult(GameInfoEntity gameInfo) {
		Intent intent = new Intent();
		intent.putExtra("gameInfo", gameInfo);
		GameListActivity.this.setResult(Activity.RESULT_OK, intent);

		GameListActivity.this.finish();
	}

	private void initHistoryPop() {
		View contentView = View.inflate(this, R.layout.pop_history, null);
		historyView = (ListView) contentView
				.findViewById(R.id.history_listview);

		// The popup list is made 2 pixels narrower than the search bar.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ll_game_search.getWidth() - 2, FrameLayout.LayoutParams.WRAP_CONTENT);
		historyView.setLayoutParams(params);

		historyList = new ArrayList<>();
		historyAdapter = new GameSearchAdapter(this, historyList);
		historyAdapter.setOnItemClickListener(new GameSearchAdapter.OnMyItemClickListener() {
			@Override
			public void onItemClick(int position) {
				popupWindow.dismiss();

				// The position indexes historyList, which holds the matches from the last text
				// change.
				GameInfoEntity gameInfo = historyList.get(position);

				// 返回游戏
				setGameResult(gameInfo);
			}
		});
		historyView.setAdapter(historyAdapter);

		// The popup is created non-focusable so the search box keeps focus and typing can continue
		// while the matches are shown.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_shadow));
	}

}
