/*
 * Models the form a game recharge screen is built from. It holds lists of areas, roles, servers,
 * charge types, recharge kinds and captions, the user's current choice in each, the chosen goods
 * and card denomination, and the total price. The nested types chain together: a Role holds areas,
 * a GameArea holds servers, and a ChargeType holds recharge kinds. Each choice type returns its
 * name from toString, so anything showing toString text shows that name. ChargeType reads its
 * comma-separated quantity strings as lists through formatBuyList and formatTBuy, which build a
 * new list on each call.
 */
package com.jalnotro.convenientmobile.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameUIInfoEntity implements Serializable {

	/**
	 * Java serialization of this object also writes the list and current-choice fields, so every
	 * object placed in them must be serializable or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = 8024891667207520278L;

	/**
	 * 选择区
	 */
	private List<GameArea> area_lst;
	/**
	 * 用户角色
	 */
	private List<Role> role_lst;

	/**
	 * 字段
	 */
	private List<CaptionInfo> caption_lst;

	private String save_note;

	private List<ChargeType> charge_lst;

	/**
	 * A top-level server list; GameArea also keeps its own serv_lst, so servers can be read here
	 * or per area.
	 */
	private List<GameServ> serv_lst;

	private List<Choosegem> choosegem_lst;
	
	private String user_name;

	/**
	 * 当前选中的号码
	 */
	private String curSelectedNum;
	/**
	 * 当前角色账号
	 */
	private String curAccount;
	/**
	 * 当前账号类型
	 */
	private String curAccountType;
	/**
	 * The current role and area are stored independently; nothing here checks that curGameArea is
	 * one of curRole's areas.
	 */
	private Role curRole;
	private GameArea curGameArea;
	/**
	 * 当前选中的充值方式
	 */
	private ChargeType curChargeType;
	/**
	 * 当前选中的游戏服务器
	 */
	private GameServ curGameServ;
	/**
	 * 当前选中的充值类型
	 */
	private Choosegem curChooseGem;
	/**
	 * 当前选中的商品信息
	 */
	private GameGood curGoodsInfo;
	/**
	 * 所选商品 对应的点卡面额 以及游戏币
	 */
	private GameChargeType CurCardpwd;
	/**
	 * 总计需要支付的金额
	 */
	private String curTotalPrice;
	/**
	 * 当前游戏信息
	 */
	private GameInfoEntity gameInfo;

	public GameInfoEntity getGameInfo() {
		return gameInfo;
	}

	public void setGameInfo(GameInfoEntity gameInfo) {
		this.gameInfo = gameInfo;
	}

	public String getCurSelectedNum() {
		return curSelectedNum;
	}

	public String getCurAccountType() {
		return curAccountType;
	}

	public void setCurAccountType(String curAccountType) {
		this.curAccountType = curAccountType;
	}

	public String getCurAccount() {
		return curAccount;
	}

	public void setCurAccount(String curAccount) {
		this.curAccount = curAccount;
	}

	public GameChargeType getCurCardpwd() {
		return CurCardpwd;
	}

	/**
	 * The field name starts with a capital letter, so the parameter curCardpwd does not shadow it
	 * and the assignment needs no this.
	 */
	public void setCurCardpwd(GameChargeType curCardpwd) {
		CurCardpwd = curCardpwd;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setCurSelectedNum(String curSelectedNum) {
		this.curSelectedNum = curSelectedNum;
	}

	public GameServ getCurGameServ() {
		return curGameServ;
	}

	public void setCurGameServ(GameServ curGameServ) {
		this.curGameServ = curGameServ;
	}

	public Role getCurRole() {
		return curRole;
	}

	public void setCurRole(Role curRole) {
		this.curRole = curRole;
	}

	public String getSaveNote() {
		return save_note;
	}

	public void setSaveNote(String saveNote) {
		this.save_note = saveNote;
	}

	public List<GameServ> getGameServList() {
		return serv_lst;
	}

	public void setGameServList(List<GameServ> gameServList) {
		this.serv_lst = gameServList;
	}

	public ChargeType getCurChargeType() {
		return curChargeType;
	}

	public void setCurChargeType(ChargeType curChargeType) {
		this.curChargeType = curChargeType;
	}

	public GameArea getCurGameArea() {
		return curGameArea;
	}

	public void setCurGameArea(GameArea curGameArea) {
		this.curGameArea = curGameArea;
	}

	public List<Choosegem> getChoosegemList() {
		return choosegem_lst;
	}

	public void setChoosegemList(List<Choosegem> choosegemList) {
		this.choosegem_lst = choosegemList;
	}

	public List<Role> getRoleList() {
		return role_lst;
	}

	public void setRoleList(List<Role> roleList) {
		this.role_lst = roleList;
	}

	public List<CaptionInfo> getCaptionLst() {
		return caption_lst;
	}

	public void setCaption_lst(List<CaptionInfo> captionList) {
		this.caption_lst = captionList;
	}

	public List<ChargeType> getChargeTypeList() {
		return charge_lst;
	}

	public void setChargeLst(List<ChargeType> chargeTypeList) {
		this.charge_lst = chargeTypeList;
	}

	public List<GameArea> getGameAreaList() {
		return area_lst;
	}

	public void setAreaLst(List<GameArea> gameAreaList) {
		this.area_lst = gameAreaList;
	}

	public Choosegem getCurChooseGem() {
		return curChooseGem;
	}

	public void setCurChooseGem(Choosegem curChooseGem) {
		this.curChooseGem = curChooseGem;
	}

	public GameGood getCurGoodsInfo() {
		return curGoodsInfo;
	}

	public void setCurGoodsInfo(GameGood curGoodsInfo) {
		this.curGoodsInfo = curGoodsInfo;
	}

	public String getCurTotalPrice() {
		return curTotalPrice;
	}

	public void setCurTotalPrice(String curTotalPrice) {
		this.curTotalPrice = curTotalPrice;
	}

	/**
	 * 按逗号拆分购买数量，并去掉 ".00"
	 */
	private static ArrayList<String> formatBuyList(String buy) {
		// Returns an empty list, not null, for null or empty input, so callers can iterate the
		// result directly.
		ArrayList<String> buyList = new ArrayList<String>();
		if (!TextUtils.isEmpty(buy)) {
			if (buy.contains(",")) {
				// Example: "10.00,20.00,50" gives [10, 20, 50]. The string is split again on each
				// pass, and split drops trailing empty pieces, so "10," gives only [10] while
				// ",10" keeps a leading empty entry.
				for (int i = 0; i < buy.split(",").length; i++) {
					String buyNum = buy.split(",")[i];
					
					// replace removes every occurrence, not only a trailing one, so "100.005"
					// becomes "1005".
					if(buyNum.contains(".00")){
						buyNum = buyNum.replace(".00","");
					}
					buyList.add(buyNum);
				}
			} else {
				// The single-value path follows the same rule, so "5.00" becomes "5".
				if(buy.contains(".00")){
					buy = buy.replace(".00","");
				}
				buyList.add(buy);
			}
		}
		return buyList;
	}

	/**
	 * Splits on commas like formatBuyList but keeps each piece unchanged, so "5.00,10" gives
	 * [5.00, 10]; null or empty input gives an empty list.
	 */
	private static ArrayList<String> formatTBuy(String tBuy) {
		ArrayList<String> tBuyList = new ArrayList<String>();
		if (!TextUtils.isEmpty(tBuy)) {
			if (tBuy.contains(",")) {
				for (int i = 0; i < tBuy.split(",").length; i++) {
					tBuyList.add(tBuy.split(",")[i]);
				}
			} else {
				tBuyList.add(tBuy);
			}
		}
		return tBuyList;
	}

	/**
	 * Like the other nested classes, this one implements Serializable. associateObj holds the
	 * shown choice: a String, a ChargeType or null.
	 */
	public static class CaptionInfo implements Serializable {

		private Object associateObj;
		private String caption_name;
		private String html_type;
		private String order_name;

		public String getOrder_name() {
			return order_name;
		}

		public void setOrder_name(String order_name) {
			this.order_name = order_name;
		}

		public String getCaption_name() {
			return caption_name;
		}

		public void setCaption_name(String caption_name) {
			this.caption_name = caption_name;
		}

		public String getHtml_type() {
			return html_type;
		}

		public void setHtml_type(String html_type) {
			this.html_type = html_type;
		}

		public Object getAssociateObj() {
			return associateObj;
		}

		public void setAssociateObj(Object associateObj) {
			this.associateObj = associateObj;
		}

	}

	/**
	 * One payment method. buy_number_list and tbuy_number_list hold raw comma-separated text, read
	 * as lists through getBuyList and gettBuyList or returned unchanged by their plain getters.
	 */
	public static class ChargeType implements Serializable {

		/**
		 * 支付方式名称
		 */
		private String charge_type_name;
		/**
		 * 购买数量列表名称
		 */
		private String tbuy_number_name;
		/**
		 * 充值方式id
		 */
		private String charge_type_id;
		/**
		 * 购买数量列表，以逗号分隔
		 */
		private String buy_number_list;
		/**
		 * 购买数量(也可以当做购买金额考虑)
		 */
		private String tbuy_number_list;

		private  String xflag ;
		
		public String getXflag() {
			return xflag;
		}

		public void setXflag(String xflag) {
			this.xflag = xflag;
		}

		private List<Choosegem> choosegem_lst;

		/**
		 * Only stored and returned; nothing in this class fills it.
		 */
		private String sortLetters;

		/**
		 * Returns the name so a ChargeType shows as its name wherever toString is used; the result
		 * is null if the name is unset.
		 */
		@Override
		public String toString() {
			return charge_type_name;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public List<Choosegem> getChoosegemList() {
			return choosegem_lst;
		}

		public void setChoosegemList(List<Choosegem> choosegemList) {
			this.choosegem_lst = choosegemList;
		}

		/**
		 * Builds a fresh list on every call, so changes made to the returned list are not kept.
		 */
		public List<String> gettBuyList() {
			return formatTBuy(tbuy_number_list);
		}

		/**
		 * Unlike gettBuyList, strips ".00" from each entry.
		 */
		public List<String> getBuyList() {
			return formatBuyList(buy_number_list);
		}

		public String getCharge_type_id() {
			return charge_type_id;
		}

		public void setCharge_type_id(String charge_type_id) {
			this.charge_type_id = charge_type_id;
		}

		public String getTbuy_number_list() {
			return tbuy_number_list;
		}

		public void setTbuy_number_list(String tbuy_number_list) {
			this.tbuy_number_list = tbuy_number_list;
		}

		/**
		 * The getter and setter names end in "lis" while the field is buy_number_list; both act on
		 * that field.
		 */
		public String getBuy_number_lis() {
			return buy_number_list;
		}

		public void setBuy_number_lis(String buy_number_lis) {
			this.buy_number_list = buy_number_lis;
		}

		public String getCharge_type_name() {
			return charge_type_name;
		}

		public void setCharge_type_name(String charge_type_name) {
			this.charge_type_name = charge_type_name;
		}

		public String getTbuy_number_name() {
			return tbuy_number_name;
		}

		public void setTbuy_number_name(String tbuy_number_name) {
			this.tbuy_number_name = tbuy_number_name;
		}

	}

	/**
	 * A recharge kind, held both in a ChargeType's list and in the top-level choosegem_lst;
	 * toString yields its name.
	 */
	public static class Choosegem implements Serializable {

		/**
		 * 充值方式Id
		 */
		private String choosegem_id;
		/**
		 * 充值方式名称
		 */
		private String choosegem_name;

		public Choosegem() {
		}

		@Override
		public String toString() {
			return choosegem_name;
		}

		public String getChoosegemId() {
			return choosegem_id;
		}

		public void setChoosegemId(String choosegemId) {
			this.choosegem_id = choosegemId;
		}

		public String getChoosegemName() {
			return choosegem_name;
		}

		public void setChoosegemName(String choosegemName) {
			this.choosegem_name = choosegemName;
		}

	}

	/**
	 * An area holding its own server list, the middle step of the role, area and server chain;
	 * toString gives the area name.
	 */
	public static class GameArea implements Serializable {

		private String gamearea_id;
		private String gamearea_name;

		private List<GameServ> serv_lst;

		@Override
		public String toString() {

			return gamearea_name;
		}

		public GameArea() {

		}

		public String getGameAreaId() {
			return gamearea_id;
		}

		public void setGameAreaId(String gameAreaId) {
			this.gamearea_id = gameAreaId;
		}

		public String getGameAreaName() {
			return gamearea_name;
		}

		public void setGameAreaName(String gameAreaName) {
			this.gamearea_name = gameAreaName;
		}

		public List<GameServ> getGameServList() {
			return serv_lst;
		}

		public void setGameServList(List<GameServ> gameServList) {
			this.serv_lst = gameServList;
		}
	}

	/**
	 * The last step of the role, area and server chain; toString gives the server name, or null if
	 * it is unset.
	 */
	public static class GameServ implements Serializable {

		private String gamesrv_id;
		private String gamesrv_name;

		@Override
		public String toString() {
			return gamesrv_name;
		}

		public GameServ() {
		}

		public String getGameServId() {
			return gamesrv_id;
		}

		public void setGameServId(String gameServId) {
			this.gamesrv_id = gameServId;
		}

		public String getGameServName() {
			return gamesrv_name;
		}

		public void setGameServName(String gameServName) {
			this.gamesrv_name = gameServName;
		}

	}

	/**
	 * An account type together with the areas open to it; toString gives the type name.
	 */
	public static class Role implements Serializable {

		/**
		 * 角色类型名
		 */
		private String account_type_name;
		/**
		 * 角色类型Id
		 */
		private String account_type_id;
		private List<GameArea> area_lst;

		public List<GameArea> getGameAreaList() {
			return area_lst;
		}

		public void setGameAreaList(List<GameArea> gameAreaList) {
			this.area_lst = gameAreaList;
		}

		@Override
		public String toString() {
			return account_type_name;
		}

		public String getAccountTypeId() {
			return account_type_id;
		}

		public void setAccountTypeId(String accountTypeId) {
			this.account_type_id = accountTypeId;
		}

		public String getAccountTypeName() {
			return account_type_name;
		}

		public void setAccountTypeName(String accountTypeName) {
			this.account_type_name = accountTypeName;
		}

	}

}
