/*
 * Drives a game top-up screen through a chain of asynchronous requests. Loading the game list
 * picks the first hot game, which triggers a charge-type query. Its first result triggers a goods
 * query, and the first good either gets a fixed price (card-password mode, type 1) or fetches a
 * dynamic form of captions (online mode, type 2). Every choice accumulates in the shared
 * choosedList entity, which is replaced when a new game is picked and is what the order submits
 * and hands to the payment screen. Sub-choices are made in GameChooseActivity and return through
 * onActivityResult, keyed by request codes 110, 121, 128 and 122–127.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.DisplayItemsAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.GameChargeType;
import com.jalnotro.convenientmobile.entity.GameChargeTypeResponse;
import com.jalnotro.convenientmobile.entity.GameGood;
import com.jalnotro.convenientmobile.entity.GameGoodsResponse;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;
import com.jalnotro.convenientmobile.entity.GameInfoEntitys;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.CaptionInfo;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.ChargeType;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.Choosegem;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.GameArea;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.GameServ;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity.Role;
import com.jalnotro.convenientmobile.entity.GameUIResponse;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏充值
 * 
 */
public class GameRechargeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Row containers; the form list, quantity row and account row are shown or hidden according to
	 * the current charge mode.
	 */
	private LinearLayout ll_select_game, ll_select_game_category,
			ll_select_game_product, ll_game_account_number, ll_listView,
			ll_select_game_num;
	private TextView tv_get_game, tv_get_game_category, tv_get_game_product,
			tv_game_pay_money;
	private EditText et_game_account_number;
	private Button btn_game_pay;
	private MyListView listView;

	/**
	 * Currently selected game; its brand id keys both the charge-type and goods queries, so those
	 * run only after it is set.
	 */
	private GameInfoEntity gameInfo;
	/**
	 * Null until the charge-type query for the current game returns, and reset to null on a new
	 * game choice; toNext and the category click treat null as "no game chosen yet".
	 */
	private ArrayList<GameChargeType> chargeTypes;
	/**
	 * Its is_cardspwd value decides between the card-password and online flows in setGameGood and
	 * queryGoods.
	 */
	private GameChargeType curChargeType;
	/**
	 * Assigned only when a goods query returns a non-empty list; null blocks the product picker.
	 */
	private ArrayList<GameGood> goods;
	private GameGood curGood;

	/**
	 * Dynamic form description for an online good, fetched per good; checkParams, refreshItem and
	 * onItemClick read its lists.
	 */
	private GameUIInfoEntity gameUIInfo;
	/**
	 * Form row tapped last, set in onItemClick and read when results 122–127 come back, so the
	 * returned value is written to the row that opened the picker.
	 */
	CaptionInfo caption;
	/**
	 * Rows shown in the form list; onItemClick indexes it by the clicked position.
	 */
	private List<CaptionInfo> captionList;

	/**
	 * Created only when the form has at least one caption; the online branch of toNext and the
	 * 122–127 result branch call into it.
	 */
	private DisplayItemsAdapter itemAdapter;
	
	/**
	 * Values of is_cardspwd: 1 marks card-password goods, 2 marks online top-up.
	 */
	public final static int TYPE_PASSWORD = 1,// 卡密
			TYPE_ONLINE = 2;// 在线
	
    /**
     * Holds every selection plus the computed total; created in the first game-list response and
     * recreated on each new game choice.
     */
    public GameUIInfoEntity choosedList;

	private List<GameInfoEntity> gameList;
	private List<GameInfoEntity> hotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_recharge);
		initView();
	}

	private void initView() {
		initBackTitle("游戏");
		ll_select_game = (LinearLayout) findViewById(R.id.ll_select_game);
		tv_get_game = (TextView) findViewById(R.id.tv_get_game);

		ll_select_game_category = (LinearLayout) findViewById(R.id.ll_select_game_category);
		tv_get_game_category = (TextView) findViewById(R.id.tv_get_game_category);

		ll_select_game_product = (LinearLayout) findViewById(R.id.ll_select_game_product);
		tv_get_game_product = (TextView) findViewById(R.id.tv_get_game_product);

		ll_select_game_num = (LinearLayout) findViewById(R.id.ll_select_game_num);

		ll_game_account_number = (LinearLayout) findViewById(R.id.ll_game_account_number);
		et_game_account_number = (EditText) findViewById(R.id.et_game_account_number);

		tv_game_pay_money = (TextView) findViewById(R.id.tv_game_pay_money);

		ll_listView = (LinearLayout) findViewById(R.id.ll_listView);

		btn_game_pay = (Button) findViewById(R.id.btn_game_pay);
		listView = (MyListView) findViewById(R.id.listView);

		listView.setOnItemClickListener(this);

		ll_select_game.setOnClickListener(this);
		ll_select_game_category.setOnClickListener(this);
		ll_select_game_product.setOnClickListener(this);
		ll_select_game_num.setOnClickListener(this);
		btn_game_pay.setOnClickListener(this);

		// Blanks the price display before anything is loaded; loadGames then starts the request
		// chain.
		StringUtils.price2Change(this, "", tv_game_pay_money);
		loadGames();
	}

	/**
	 * 加载游戏列表
	 */
	private void loadGames() {
		// The progress dialog is dismissed in both callbacks.
		progressDialog.show();
		B2CHttpRequest.gameList(
				new B2CListener<GameInfoEntitys>() {

					@Override
					public void onResponse(GameInfoEntitys response) {
						progressDialog.dismiss();
						// The selection state is created here, on the first successful response.
						choosedList = new GameUIInfoEntity();
						gameList = response.getGame_list();
						hotList = response.getHot_list();
						// Only the hot list supplies a default game; when it is empty nothing is
						// selected and the user has to pick through ll_select_game.
						if (hotList != null && hotList.size() != 0) {
							et_game_account_number.setText("");
							gameInfo = hotList.get(0);
							tv_get_game.setText(gameInfo.getBrandName());
							choosedList.setGameInfo(gameInfo);
							// 查询游戏充值方式
							queryChargeType();
						}
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(GameRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));
					}

				});
	}

	/**
	 * 计算单价
	 */
	private String refreshPrice() {
		String defaultStr = "";
		if (choosedList.getCurGoodsInfo() == null
				|| TextUtils.isEmpty(choosedList.getCurGoodsInfo().getPrice())) {
			return defaultStr;
		}
		BigDecimal bdPrePrice = new BigDecimal(choosedList.getCurGoodsInfo()
				.getPrice());
		BigDecimal bdCount = new BigDecimal(1);

		BigDecimal pMulPrice = bdCount.multiply(bdPrePrice);

		return pMulPrice.toString();
	}
	
	/**
	 * 跳转到下一步之前的检查
	 */
	private void toNext() {
		// 选择充值类型
		if (chargeTypes == null) {
			showToast("请先选择游戏");
			return;
		}
		// The label is written by setGameChargeType, so an empty label means no charge type was
		// applied.
		String curType = tv_get_game_category.getText().toString().trim();
		if (TextUtils.isEmpty(curType)) {
			showToast("请选择充值方式");
			return;
		} else {
			GameChargeType chargeType = choosedList.getCurCardpwd();
			// Card-password orders need no account: the quantity is set to "1" and the total to
			// one unit price.
			if (chargeType.getIs_cardspwd() == TYPE_PASSWORD) {
				choosedList.setCurSelectedNum("1");
				choosedList.setCurTotalPrice(refreshPrice());
			} else if (chargeType.getIs_cardspwd() == TYPE_ONLINE){
				
				// Online orders require every form selection to be complete before the account is
				// read.
				boolean flag = checkParams(choosedList);
				if (!flag) {
					return;
				}

				/**
				 * 设置魔兽世界游戏帐号
				 */
				if (itemAdapter.isHaveAccountType()) {
					if (!StringUtils.isEmpty(itemAdapter.getmAccountTypeInput())) {
						choosedList.setCurAccountType(itemAdapter.getmAccountTypeInput());
					}
				}

				String account = et_game_account_number.getText().toString()
						.trim();
				if (TextUtils.isEmpty(account)) {
					showToast("请输入充值账号");
					return;
				}
				choosedList.setCurAccount(account);
				// calcPrice also refreshes the displayed price as it stores the total.
				choosedList.setCurTotalPrice(calcPrice());
			}
			// Without a login, LoginActivity opens with this class name as srcActivity, and no
			// order is submitted on this path.
			if (!BaseApplication.isLogin()) {
				Intent intent = new Intent(GameRechargeActivity.this,
						LoginActivity.class);
				intent.putExtra("srcActivity",
						GameRechargeActivity.class.getName());
				startActivity(intent);
			} else {
				insertGameOrder();
			}
		}
	}

	/**
	 * 提交游戏订单
	 */
	private void insertGameOrder() {
		progressDialog.show();
		B2CHttpRequest.requestGameSubmitOrder(
				choosedList,
				new B2CListener<OrderSubmitReturn>() {

					@Override
					public void onResponse(OrderSubmitReturn response) {

						Intent intent = new Intent(GameRechargeActivity.this,
								GamePayActivity.class);
						intent.putExtra("choosedList", choosedList);
						intent.putExtra("response", response);
						startActivity(intent);
						progressDialog.dismiss();
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(GameRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));
					}
				}
			);
	}

	/**
	 * 检测是否是否该游戏为在线充值并且所需要的参数是否都选择了
	 * @param choosedList 所选游戏UI实体类
	 * @return true 代表所有为添加的参数已选择  false反之
	 */
	private boolean checkParams(GameUIInfoEntity choosedList) {
		// With no form loaded yet, because it is still pending or failed, the order is blocked.
		if (gameUIInfo == null) {
			return false;
		}
		List<CaptionInfo> captionList = gameUIInfo.getCaptionLst();
		if (captionList == null || captionList.size() == 0) {
			showToast("该游戏没有游戏充值参数，无法进行充值,请更换充值产品或者游戏再次尝试");
			return false;
		}
		// Prefix joined with the caption name of the missing row.
		String toastMsg = "请选择";
		if (choosedList.getCurGoodsInfo() == null ) {
			showToast("请选择充值产品");
			return false;
		}
		
		for (CaptionInfo captionInfo : captionList) {
			String orderName = captionInfo.getOrder_name();
			String strCaptionName = captionInfo.getCaption_name();
			String strType = captionInfo.getHtml_type();
			
			if ((strType.equals("txt")) && itemAdapter.isHaveAccountType() && (TextUtils.isEmpty(itemAdapter.getmAccountTypeInput()))) {
				showToast("请填写魔兽世界游戏帐号");
				return false;
			}

			// Rows of any other html type need no selection.
			if (!strType.equals("select") && !strType.equals("radio")) {
				continue;
			}
			
			if (orderName.equals("chargetype")) {
				if (choosedList.getCurChargeType() == null) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			} else if (orderName.equals("gamearea")) {
				if (choosedList.getCurGameArea() == null) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			} else if (orderName.equals("gamesrv")) {
				if (choosedList.getCurGameServ() == null) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			} else if (orderName.equals("accounttype")) {
				if (choosedList.getCurRole() == null) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			} else if (orderName.equals("choosegem")) {
				if (choosedList.getCurChooseGem() == null) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			} else if (orderName.equals("buynumber")) {
				// "0" is the reset value set after the form loads and after a charge-type change,
				// so it counts as not chosen.
				if (TextUtils.isEmpty(choosedList.getCurSelectedNum()) 
						|| choosedList.getCurSelectedNum()
								.equals("0")) {
					toastMsg += strCaptionName;
					showToast(toastMsg);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Needs gameInfo set. The first returned charge type is auto-applied, which cascades into
	 * queryGoods. An empty list leaves no charge type selected and starts no goods query.
	 */
	private void queryChargeType() {
		progressDialog.show();
		B2CHttpRequest.gameChargeType(gameInfo.getBrandId(),
				new B2CListener<GameChargeTypeResponse>() {

					@Override
					public void onResponse(GameChargeTypeResponse response) {
						progressDialog.dismiss();
						chargeTypes = response.getCharge_list();
						if (chargeTypes != null && chargeTypes.size() > 0) {
							setGameChargeType(chargeTypes.get(0));
						}
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(GameRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));
					}
				});
	}

	/**
	 * Updates the label, records the mode in choosedList, then reloads goods, because goods depend
	 * on both brand and mode.
	 */
	private void setGameChargeType(GameChargeType gameChargeType) {
		curChargeType = gameChargeType;
		tv_get_game_category.setText(curChargeType.getIs_cardspwdname());
		choosedList.setCurCardpwd(curChargeType);
		queryGoods();
	}

	/**
	 * The first good is stored in choosedList before setGameGood runs, because the card-password
	 * price there reads the good from choosedList. An empty list leaves goods and curGood
	 * unchanged.
	 */
	private void queryGoods() {
		progressDialog.show();
		B2CHttpRequest.gameGoods(gameInfo.getBrandId(),
				curChargeType.getIs_cardspwd(),
				new B2CListener<GameGoodsResponse>() {

					@Override
					public void onResponse(GameGoodsResponse response) {
						progressDialog.dismiss();
						ArrayList<GameGood> goods = response.getGoods_list();
						if (goods.size() > 0) {
							GameRechargeActivity.this.goods = goods;
							curGood = goods.get(0);
							choosedList.setCurGoodsInfo(curGood);
							setGameGood(goods.get(0));
						}
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(GameRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));

					}
				});
	}

	/**
	 * Card-password mode hides the form and account rows, shows the quantity row, and prices one
	 * unit. Online mode fetches the form for the good's goods_sn instead.
	 */
	private void setGameGood(GameGood gameGood) {
		tv_get_game_product.setText(gameGood.getGoods_name());
		int cardspwd = curChargeType.getIs_cardspwd();
		// 卡密形式
		if (cardspwd == TYPE_PASSWORD) {
			ll_listView.setVisibility(View.GONE);
			ll_select_game_num.setVisibility(View.VISIBLE);
			ll_game_account_number.setVisibility(View.GONE);

			if (choosedList.getCurGoodsInfo() == null
					|| StringUtils.isEmpty(choosedList.getCurGoodsInfo()
							.getPrice())) {
				return;
			}
			BigDecimal bdPrePrice = new BigDecimal(choosedList.getCurGoodsInfo()
					.getPrice());
			BigDecimal bdCount = new BigDecimal(1);

			BigDecimal pMulPrice = bdCount.multiply(bdPrePrice);

			if (pMulPrice == null || pMulPrice.floatValue() < 0) {
				return;
			}
			// String.valueOf(float) turns a price of "30" into "30.0". The stored total is passed
			// through StringUtils.stripZero first.
			String strTotalPrice = String.valueOf(pMulPrice.floatValue());
			StringUtils.price2Change(this, strTotalPrice,
					tv_game_pay_money);

			choosedList.setCurTotalPrice(StringUtils
					.stripZero(strTotalPrice));

		} else if (cardspwd == TYPE_ONLINE) {
			// 查询gamesn 在线游戏所参数
			queryGameUIs(gameGood);
		}
	}

	/**
	 * Replaces the form, copies user_name into choosedList, and builds a new adapter only when
	 * captions exist. It then defaults the charge type and resets the quantity to "0". calcPrice
	 * sees that "0" and blanks the displayed price until a quantity is picked.
	 */
	private void queryGameUIs(GameGood gameGood) {
		progressDialog.show();
		B2CHttpRequest.gameUIs(gameGood.getGoods_sn(),
				new B2CListener<GameUIResponse>() {

					@Override
					public void onResponse(GameUIResponse response) {
						gameUIInfo = response.getGameui();
						choosedList.setUser_name(gameUIInfo.getUser_name());
						captionList = gameUIInfo.getCaptionLst();
						if (captionList != null && captionList.size() >= 1) {
							itemAdapter = new DisplayItemsAdapter(
									GameRechargeActivity.this,
									captionList, gameUIInfo);
							listView.setAdapter(itemAdapter);
						}
						// Runs before the quantity reset so the defaulted charge type is in place
						// for later price and buy-number steps.
						optimizeItemShow();
						choosedList.setCurSelectedNum("0");
						// 重置价格
						calcPrice();

						ll_listView.setVisibility(View.VISIBLE);
						ll_select_game_num.setVisibility(View.GONE);
						ll_game_account_number.setVisibility(View.VISIBLE);
						progressDialog.dismiss();
					}

					@Override
					public void onErrorResponse(B2CError error) {
						progressDialog.dismiss();
						ToastUtils.showToast(GameRechargeActivity.this,
								ResponseConstants.getErrorInfo(error));

					}
				});
	}

	/**
	 * 优化item联动显示
	 */
	private void optimizeItemShow() {
		if (gameUIInfo == null) {
			return;
		}

		if (gameUIInfo.getChargeTypeList() != null) {
			// ChargeType默认为集合的第一个
			choosedList.setCurChargeType(gameUIInfo.getChargeTypeList().get(0));
			CaptionInfo captionInfo = captionContain(
					gameUIInfo.getCaptionLst(), "chargetype");
			if (captionInfo != null) {
				captionInfo.setAssociateObj(gameUIInfo.getChargeTypeList()
						.get(0));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_select_game:
			Intent intent = new Intent(this, GameListActivity.class);
			startActivityForResult(intent, 110);

			// Mode-specific rows are hidden in advance; a cancelled game pick restores them in
			// onActivityResult.
			ll_listView.setVisibility(View.GONE);
			ll_select_game_num.setVisibility(View.GONE);
			ll_game_account_number.setVisibility(View.GONE);
			break;

		case R.id.ll_select_game_category:
			if (chargeTypes == null) {
				showToast("请先选择游戏");
				return;
			}
			// Reuses the intent variable declared in the first case, which is in scope for the
			// whole switch.
			intent = new Intent(this, GameChooseActivity.class);
			intent.putExtra("type", "category");
			intent.putExtra("datas", chargeTypes);
			intent.putExtra("order_name", "充值方式");
			startActivityForResult(intent, 121);
			break;
		case R.id.ll_select_game_product:
			if (goods == null) {
				showToast("请先选择游戏");
				return;
			}
			intent = new Intent(this, GameChooseActivity.class);
			intent.putExtra("type", "product");
			intent.putExtra("datas", goods);
			intent.putExtra("order_name", "充值产品");
			startActivityForResult(intent, 128);
			break;
		case R.id.btn_game_pay:
			toNext();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel or missing data, only the game picker needs handling: the rows hidden in
		// onClick reappear according to the mode already chosen.
		if (resultCode == RESULT_CANCELED || data == null) {
			if (requestCode == 110 && choosedList != null
					&& choosedList.getCurCardpwd() != null) {
				int is_cardspwd = choosedList.getCurCardpwd().getIs_cardspwd();
				
				if (is_cardspwd == TYPE_ONLINE) {
					ll_listView.setVisibility(View.VISIBLE);
					ll_game_account_number.setVisibility(View.VISIBLE);
				} else if (is_cardspwd == TYPE_PASSWORD){
					ll_select_game_num.setVisibility(View.VISIBLE);
				}
			}
			return;
		}
		switch (requestCode) {
		// 选择游戏
		case 110:
			// A new game discards all previous selections: choosedList is replaced and the charge
			// types, goods and shown fields are cleared before the chain restarts.
			choosedList = new GameUIInfoEntity();
			chargeTypes = null;
			goods = null;
			tv_get_game_category.setText("");
			tv_get_game_product.setText("");
			StringUtils.price2Change(this, "", tv_game_pay_money);
			et_game_account_number.setText("");
			gameInfo = (GameInfoEntity) data.getSerializableExtra("gameInfo");
			tv_get_game.setText(gameInfo.getBrandName());
			choosedList.setGameInfo(gameInfo);
			queryChargeType();
			break;
		case 121:
			// 充值方式选中
			et_game_account_number.setText("");
			GameChargeType chargeType = (GameChargeType) data
					.getSerializableExtra("data");
			setGameChargeType(chargeType);
			break;
		case 128:
			// 充值产品选中
			GameGood good = (GameGood) data.getSerializableExtra("data");
			setGameGood(good);
			curGood = good;
			choosedList.setCurGoodsInfo(curGood);
			
			// In card-password mode, the picked good's raw price is shown.
			if (choosedList.getCurCardpwd().getIs_cardspwd() == TYPE_PASSWORD)  {
				StringUtils.price2Change(this, curGood.getPrice(),tv_game_pay_money);
			}
			break;
			
		case 122:
		case 123:
		case 124:
		case 125:
		case 126:
		case 127:
			// Codes 122–127 come from form rows. The value is written into the row saved in
			// caption, dependent rows are cleared, and the list is redrawn.
			Serializable dataItem =  data.getSerializableExtra("data");
			setChooseData(caption , dataItem);
			refreshItem(caption);
			itemAdapter.notifyDataSetChanged();
            break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Linear search by order_name that returns the first match or null; the list must be non-null.
	 */
	public static CaptionInfo captionContain(List<CaptionInfo> list, String name) {
		for (CaptionInfo caption : list) {
			if (caption.getOrder_name().equals(name)) {
				return caption;
			}
		}
		return null;
	}

	/**
	 * 给caption对应的item设置数据
	 * @param caption
	 * @param dataItem
	 */
	private void setChooseData(CaptionInfo caption, Object dataItem) {
		String strName = "";
		if (dataItem instanceof CaptionInfo) {
			Log.d("devlog", "GameUIInfoEntity.CaptionInfo");
		} else if (dataItem instanceof ChargeType) {
			Log.d("devlog", "GameUIInfoEntity.ChargeType");
			ChargeType tmp = (ChargeType) dataItem;
			choosedList.setCurChargeType(tmp);
			strName = tmp.getCharge_type_name();
		} else if (dataItem instanceof Choosegem) {
			Choosegem tmp = (Choosegem) dataItem;
			choosedList.setCurChooseGem(tmp);
			strName = tmp.getChoosegemName();
			Log.d("devlog", "GameUIInfoEntity.Choosegem");
		} else if (dataItem instanceof GameArea) {
			GameArea tmp = (GameArea) dataItem;
			choosedList.setCurGameArea(tmp);
			strName = tmp.getGameAreaName();
			Log.d("devlog", "GameUIInfoEntity.GameArea");
		} else if (dataItem instanceof GameServ) {
			Log.d("devlog", "GameUIInfoEntity.GameServ");
			GameServ tmp = (GameServ) dataItem;
			choosedList.setCurGameServ(tmp);
			strName = tmp.getGameServName();
		} else if (dataItem instanceof Role) {
			Log.d("devlog", "GameUIInfoEntity.Role");
			Role tmp = (Role) dataItem;
			choosedList.setCurRole(tmp);
			strName = tmp.getAccountTypeName();
		} else if (dataItem instanceof String) {
			Log.d("devlog", "String");
			String str = (String) dataItem;
			choosedList.setCurSelectedNum(str);
			strName = str;
		}
		caption.setAssociateObj(strName);
		calcPrice();
	}

	/**
	 * 刷新item当联动时
	 * @param caption
	 */
	private void refreshItem(CaptionInfo caption) {
		if (caption.getOrder_name().equals("chargetype")) {
			for (CaptionInfo captionInfo : gameUIInfo.getCaptionLst()) {
				if (captionInfo.getOrder_name().equals(
						"buynumber")) {
					captionInfo.setAssociateObj(null);
					choosedList.setCurSelectedNum("0");
				}
				if (captionInfo.getOrder_name().equals("tbuynumber")) {
					captionInfo.setAssociateObj(null);
				}
				// 不是宝石选项时 将选中的宝石列表clear
				for (int i = 0 ; i < gameUIInfo.getChargeTypeList().size(); i++) {
					if (gameUIInfo.getChargeTypeList().get(i).getChoosegemList() != null) {
						if (captionInfo.getOrder_name().equals("choosegem")) {
							captionInfo.setAssociateObj(null);
							choosedList.setChoosegemList(null);
							break;
						}
					}
				}
			}
		}

		if (caption.getOrder_name().equals("accounttype")) {
			for (CaptionInfo captionInfo : gameUIInfo.getCaptionLst()) {

				for (int i = 0 ; i < gameUIInfo.getRoleList().size(); i++) {
					if (gameUIInfo.getRoleList().get(i).getGameAreaList() != null) {
						if (captionInfo.getOrder_name().equals("gamearea")) {
							captionInfo.setAssociateObj(null);
							choosedList.setAreaLst(null);
							break;
						}
					}
				}
			}
		}
		
		if (caption.getOrder_name().equals("gamearea")) {
			for (CaptionInfo captionInfo : gameUIInfo.getCaptionLst()) {
				if (captionInfo.getOrder_name().equals("gamesrv")) {
					captionInfo.setAssociateObj(null);
					choosedList.setCurGameServ(null);
					break;
				}
			}
		}
		
		if (caption.getOrder_name().equals("buynumber")) {
			// 进行数量转换
			String strTransform = calcTransform();
			for (CaptionInfo captionInfo : gameUIInfo.getCaptionLst()) {
				if (captionInfo.getOrder_name().equals(
						"tbuynumber")) {
					captionInfo.setAssociateObj(strTransform);
					itemAdapter.notifyDataSetChanged();
					break;
				}
			}
			Log.d("devlog", "buyNumber transform = " + strTransform);
		}
		Log.d("devlog", "caption = " + caption.getCaption_name());
		calcPrice();
	}


	/**
	 * 变换数量
	 */
	private String calcTransform() {
		String strSelectedNum = choosedList.getCurSelectedNum();
		String strTransform = "";
		ChargeType chargeType = choosedList.getCurChargeType();
		if (chargeType != null) {
			List<String> tBuyList = chargeType.gettBuyList();
			List<String> buyList = chargeType.getBuyList();
			if (tBuyList == null || tBuyList.size() == 0 || buyList == null || buyList.size() == 0) {
				return strTransform + choosedList.getCurChargeType().getTbuy_number_name();
			}
			int index = -1;
			
			for (int i = 0; i < buyList.size(); i++) {
				if (strSelectedNum.equals(buyList.get(i))) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				strTransform = tBuyList.get(index);
			}
		
			strTransform += choosedList.getCurChargeType().getTbuy_number_name();
		}
		
		return strTransform;
	}
	
    /**
     * 计算总价并刷新显示
     */
    private String calcPrice() {
        if (TextUtils.isEmpty(choosedList.getCurSelectedNum()) || choosedList.getCurSelectedNum().equals("0")) {
            StringUtils.price2Change(GameRechargeActivity.this, "", tv_game_pay_money);
            return "";
        }
        BigDecimal bdTotalPrice;
        GameUIInfoEntity.ChargeType cur_charge_type = choosedList.getCurChargeType();
        if (cur_charge_type != null) {
            int flag = 0;
            if (!TextUtils.isEmpty(cur_charge_type.getXflag())) {
                // A non-numeric xflag makes Integer.valueOf throw NumberFormatException.
                flag = Integer.valueOf(cur_charge_type.getXflag());
            }
            if (flag == 1 && cur_charge_type.getCharge_type_id() != null) {
                BigDecimal bdPrice = new BigDecimal(cur_charge_type.getCharge_type_id());
                BigDecimal bdCount = new BigDecimal(cur_charge_type.getBuy_number_lis());                        //购买数量
                bdTotalPrice = bdPrice.multiply(bdCount);
                choosedList.setCurSelectedNum(cur_charge_type.getCharge_type_id());
            } else {
                if (choosedList.getCurGoodsInfo() == null ||
                        TextUtils.isEmpty(choosedList.getCurGoodsInfo().getPrice())) {
                    StringUtils.price2Change(GameRechargeActivity.this, "", tv_game_pay_money);
                    return "";
                }
                BigDecimal bdPrePrice = new BigDecimal(choosedList.getCurGoodsInfo().getPrice());
                BigDecimal bdCount = new BigDecimal(choosedList.getCurSelectedNum());
                bdTotalPrice = bdCount.multiply(bdPrePrice);
            }
        } else {
            BigDecimal bdPrePrice = new BigDecimal(choosedList.getCurGoodsInfo().getPrice());
            BigDecimal bdCount = new BigDecimal(choosedList.getCurSelectedNum());
            bdTotalPrice =  bdCount.multiply(bdPrePrice);
        }
        // A negative total is not displayed but is still stored and returned.
        if (bdTotalPrice != null && bdTotalPrice.floatValue() >= 0) {
            StringUtils.price2Change(GameRechargeActivity.this, bdTotalPrice.toString(), tv_game_pay_money);
        }
        String strTotalPrice = bdTotalPrice.toString();
        choosedList.setCurTotalPrice(strTotalPrice);
        return strTotalPrice;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
				Intent intent = new Intent(GameRechargeActivity.this,
						GameChooseActivity.class);
				int code_flag = -1;
				caption = captionList.get(position);
				String html_type = caption.getHtml_type();
				String orderName = caption.getOrder_name();
				if (html_type.equals("select") || html_type.equals("radio")) {
					if (orderName.equals("chargetype")) {
						intent.putExtra("datas", (Serializable) gameUIInfo
								.getChargeTypeList());
						code_flag = 122;
					// check游戏区域
					} else if (orderName.equals("gamearea")) {
						List<GameArea> areaList = null;
						Role role = choosedList.getCurRole();
						// If any role carries its own area list, an account type has to be chosen
						// first.
						if (gameUIInfo.getRoleList() != null && gameUIInfo.getRoleList().size() > 0) {
							for (int i = 0; i < gameUIInfo.getRoleList().size();i++) {
								if (gameUIInfo.getRoleList().get(i).getGameAreaList() != null &&  role == null) {
									showToast("请先选择账号类型");
									return;
								}
							}
						}
						
						// The chosen role's own areas take precedence over the form-wide area
						// list.
						if (role != null  && role.getGameAreaList() != null) {
							areaList = role.getGameAreaList();
						} else {
							areaList = gameUIInfo.getGameAreaList();
						}
						
						intent.putExtra("datas",
								(Serializable) areaList);
						code_flag = 123;
					// check游戏服务器
					} else if (orderName.equals("gamesrv")) {
						List<GameServ> servList = null;
						GameArea cur_game_area = choosedList.getCurGameArea();
                        // An area with an empty server list is treated the same as no area chosen.
                        if (cur_game_area == null || cur_game_area.getGameServList().size() == 0) {
                            showToast("请先选择充值区域");
                            return;
						}
                        if (cur_game_area != null) {
                            servList =  cur_game_area.getGameServList();
                        }
						intent.putExtra("datas", (Serializable) servList);
						code_flag = 124;
					// check账号类型
					} else if (orderName.equals("accounttype")) {
						intent.putExtra("datas", (Serializable) gameUIInfo.getRoleList());
						code_flag = 125;
					// check宝石选项
					} else if (orderName.equals("choosegem")) {
						List<Choosegem> choosegemList = null;
						GameUIInfoEntity.ChargeType cur_charge_type = choosedList.getCurChargeType();
						if (cur_charge_type == null || cur_charge_type.getChoosegemList() == null) {
							
							// Returns at the first charge type that has gems; if none has any, the
							// form-wide gem list is used.
							for (int i = 0 ; i < gameUIInfo.getChargeTypeList().size(); i++) {
								if (gameUIInfo.getChargeTypeList().get(i).getChoosegemList() != null) {
									GameUIInfoEntity.CaptionInfo captionInfo = captionContain(gameUIInfo.getCaptionLst(), "chargetype");
									String name = captionInfo.getCaption_name() ;
									showToast("请先选择" + name );
									return;
								}
								choosegemList = gameUIInfo.getChoosegemList();
							}
						} else {
							choosegemList = cur_charge_type.getChoosegemList();
						}
						
						intent.putExtra("datas", (Serializable) choosegemList);
						code_flag = 126;
					// check购买数量
					} else if (orderName.equals("buynumber")) {
						CaptionInfo captionInfo = captionContain(
						gameUIInfo.getCaptionLst(),
						"chargetype");
						// With a chargetype row, the user's current choice is used; without one,
						// the form's first charge type is.
						ChargeType cur_charge_type = null;
						if (captionInfo != null) {
							cur_charge_type = choosedList.getCurChargeType();
						} else {
							cur_charge_type = gameUIInfo.getChargeTypeList().get(0);
						}
						
						if (cur_charge_type == null || cur_charge_type.getBuyList() == null) {
							String chargeName = "充值类型";
							if (captionInfo != null) {
								chargeName = captionInfo.getCaption_name();
							}
							showToast("请先选择" + chargeName);
							return;
						}
						intent.putExtra("datas",
								(Serializable) cur_charge_type.getBuyList());
						code_flag = 127;
					}
					intent.putExtra("type", orderName);
					intent.putExtra("order_name", caption.getCaption_name());
					startActivityForResult(intent, code_flag);
				} 
	}
	
	/**
	 * Ends the "btn_game" analytics event when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    MobclickAgent.onEventEnd(this, "btn_game");
	}
}
