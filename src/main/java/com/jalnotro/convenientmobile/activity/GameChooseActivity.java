/*
 * A generic picker screen that reads a "type" string and a serializable "datas" list from the
 * launching intent and shows one name per entry in a list. Tapping an entry returns that entry to
 * the caller under "data" with RESULT_OK, so the screen is meant to be started for a result. The
 * same type string is checked again in initView, onItemClick and every adapter method to pick
 * which of the eight list fields to use. Because of this, the list that initView fills and the
 * branch those methods take always agree.
 */
package com.jalnotro.convenientmobile.activity;

import android.app.Activity;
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
import com.jalnotro.convenientmobile.entity.GameChargeType;
import com.jalnotro.convenientmobile.entity.GameGood;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.utils.TitleBuilder;

import java.util.ArrayList;

public class GameChooseActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Decides which list field is in use; initView assigns at most one of the list fields below,
	 * and the rest stay null.
	 */
	private String type;
	private String order_name;
	private ListView lv_choose_game;
	private ArrayList<GameChargeType> chargeTypes;
	private ArrayList<GameGood> goods;
	private GameChooseAdapter gca;
	private ArrayList<GameUIInfoEntity.ChargeType> chargeTypeList;
	private ArrayList<GameUIInfoEntity.GameArea> gameAreaList;
	private ArrayList<GameUIInfoEntity.GameServ> gameServList;
	private ArrayList<GameUIInfoEntity.Role> roleList;
	private ArrayList<GameUIInfoEntity.Choosegem> choosegemList;
	private ArrayList<String> buyNumList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_game);
		initView();
	}

	/**
	 * The list has to be assigned before setAdapter, because the adapter reads it as soon as the
	 * ListView asks for its count.
	 */
	private void initView() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		order_name = intent.getStringExtra("order_name");
		TitleBuilder tb = new TitleBuilder(this).setLeftImage(R.drawable.back)
				.setLeftOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lv_choose_game = (ListView) findViewById(R.id.lv_choose_game);
		// Each known type casts the same "datas" extra to its own element type; an unknown type
		// leaves every list null, and the adapter then reports zero rows.
		if ("category".equals(type)) {
			chargeTypes = (ArrayList<GameChargeType>) intent
					.getSerializableExtra("datas");
		} else if ("product".equals(type)) {
			goods = (ArrayList<GameGood>) intent.getSerializableExtra("datas");
		} else if ("chargetype".equals(type)) {
			chargeTypeList = (ArrayList<GameUIInfoEntity.ChargeType>) intent
					.getSerializableExtra("datas");
		} else if ("gamearea".equals(type)) {
			gameAreaList = (ArrayList<GameUIInfoEntity.GameArea>) intent
					.getSerializableExtra("datas");
		} else if ("gamesrv".equals(type)) {
			gameServList = (ArrayList<GameUIInfoEntity.GameServ>) intent
					.getSerializableExtra("datas");
		} else if ("accounttype".equals(type)) {
			roleList = (ArrayList<GameUIInfoEntity.Role>) intent.getSerializableExtra("datas");
		} else if ("choosegem".equals(type)) {
			choosegemList = (ArrayList<GameUIInfoEntity.Choosegem>) intent
					.getSerializableExtra("datas");
		} else if ("buynumber".equals(type)) {
			buyNumList = (ArrayList<String>) intent
					.getSerializableExtra("datas");
		}
		// The caller-supplied "order_name" extra becomes the screen title.
		tb.setTitleText(order_name);
		tb.build();
		lv_choose_game.setAdapter(new GameChooseAdapter());
		lv_choose_game.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes the active list directly, because getView draws row N from
		// element N of that same list.
		Intent intent = new Intent();
		if ("category".equals(type)) {
			intent.putExtra("data", chargeTypes.get(position));
		}
		if ("product".equals(type)) {
			intent.putExtra("data", goods.get(position));
		}
		if ("chargetype".equals(type)) {
			intent.putExtra("data", chargeTypeList.get(position));
		}
		if ("gamearea".equals(type)) {
			intent.putExtra("data", gameAreaList.get(position));
		}
		if ("gamesrv".equals(type)) {
			intent.putExtra("data", gameServList.get(position));
		}
		if ("accounttype".equals(type)) {
			intent.putExtra("data", roleList.get(position));
		}
		if ("choosegem".equals(type)) {
			intent.putExtra("data", choosegemList.get(position));
		}
		if ("buynumber".equals(type)) {
			intent.putExtra("data", buyNumList.get(position));
		}
		// The result is set before finish() so the calling screen receives the chosen entry.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	class GameChooseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns the size of whichever list the type selects, or 0 for an unrecognised type,
			// which leaves the screen as an empty list.
			return "category".equals(type) ? chargeTypes.size() : ("product"
					.equals(type) ? goods.size() : ("chargetype".equals(type) ? chargeTypeList
					.size() : ("gamearea".equals(type) ? gameAreaList.size()
					: ("gamesrv".equals(type) ? gameServList.size()
							: ("accounttype".equals(type) ? roleList.size()
									: ("choosegem".equals(type) ? choosegemList
											.size()
									: ("buynumber".equals(type) ? buyNumList
											.size() : 0)))))));
		}

		@Override
		public Object getItem(int position) {
			// Uses the same type branching as getCount, so it returns null when the type is
			// unrecognised.
			return "category".equals(type) ? chargeTypes.get(position) : ("product"
					.equals(type) ? goods.get(position) : ("chargetype"
					.equals(type) ? chargeTypeList.get(position) : ("gamearea"
					.equals(type) ? gameAreaList.get(position) : ("gamesrv"
					.equals(type) ? gameServList.get(position) : ("accounttype"
					.equals(type) ? roleList.get(position) : ("choosegem"
					.equals(type) ? choosegemList.get(position) : ("buynumber"
					.equals(type) ? buyNumList.get(position) : null)))))));
		}

		@Override
		public long getItemId(int position) {
			// Rows have no ids of their own, so the position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is a freshly inflated layout holding a single text view that shows the
			// entry's display name.
			View view = View.inflate(GameChooseActivity.this,
					R.layout.inflater_game, null);
			TextView tv_inflater_game = (TextView) view
					.findViewById(R.id.tv_inflater_game);
			// Defaults to an empty label. Each type reads its own name getter, while "buynumber"
			// entries are plain strings shown as they are.
			String strName = "";
			if ("category".equals(type)) {
				strName = chargeTypes.get(position).getIs_cardspwdname();
			} else if ("product".equals(type)) {
				strName = goods.get(position).getGoods_name();
			} else if ("chargetype".equals(type)) {
				strName = chargeTypeList.get(position).getCharge_type_name();
			} else if ("gamearea".equals(type)) {
				strName = gameAreaList.get(position).getGameAreaName();
			} else if ("gamesrv".equals(type)) {
				strName = gameServList.get(position).getGameServName();
			} else if ("accounttype".equals(type)) {
				strName = roleList.get(position).getAccountTypeName();
			} else if ("choosegem".equals(type)) {
				strName = choosegemList.get(position).getChoosegemName();
			} else if ("buynumber".equals(type)) {
				strName = buyNumList.get(position);
			}
			tv_inflater_game.setText(strName);
			return view;
		}
	}

}
