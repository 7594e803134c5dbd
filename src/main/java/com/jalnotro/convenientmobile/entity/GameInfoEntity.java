/*
 * Describes one game brand: its id, name, logo, image address, company name and a flag marking a
 * shared name. The toneless pinyin of the brand name is worked out on first request and kept in
 * brandSimpleName.
 */
package com.jalnotro.convenientmobile.entity;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

import java.io.Serializable;

public class GameInfoEntity implements Serializable{
	
	private String brand_id;
	
	private boolean haveSameName=false;
	
	private  String brandSimpleName;
	
	public boolean isHaveSameName() {
		return haveSameName;
	}

	public void setHaveSameName(boolean haveSameName) {
		this.haveSameName = haveSameName;
	}

	/**
	 * 品牌名的拼音（无声调），首次调用时生成
	 */
	public  String  getBrandSimpleName(){
		// Converts again whenever the cached value is null or empty. setBrandName does not reset
		// the cache, so after a rename the earlier pinyin is still returned.
		if(TextUtils.isEmpty(brandSimpleName)){
			// An empty separator runs the syllables of a multi-character name together into one
			// string.
			brandSimpleName=PinyinHelper.convertToPinyinString(brand_name, "",PinyinFormat.WITHOUT_TONE);
		}
		return brandSimpleName;
	}

	/**
	 * 公司名称
	 */
	private String company_name;
	
	/**
	 * 图片地址
	 */
	private String image_url;
	
	private String brand_name;
	
	private String brand_logo;
	
	public String getCompanyName(){
		return company_name;
	}
	public void setCompanyName(String companyName){
		this.company_name =companyName;
	}
	public String getBrandId() {
		return brand_id;
	}
	public void setBrandId(String brandId) {
		this.brand_id = brandId;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getBrandName() {
		return brand_name;
	}
	public void setBrandName(String brandName) {
		this.brand_name = brandName;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	
	
}
