/*
 * Validates and formats strings: regex checks for phone numbers, pay passwords and ID cards,
 * BigDecimal money formatting that feeds price2Change, byte-size formatting and version lookups
 * through PackageManager. The validators return false for null, while formatMoney and
 * formatMoneyPoint treat null or blank input as "0".
 */
package com.jalnotro.convenientmobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String checks and formatting: phone numbers, ID card numbers, pay passwords, money and file
 * sizes, plus the app's version name and code.
 */
public class StringUtils {

	/** 大陆手机号码：1开头，第二位3~9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 支付密码：6位数字 */
	private static final Pattern PAY_PSW = Pattern.compile("^\\d{6}$");
	/** 18位身份证：6位地区码，8位出生日期，3位顺序码，1位校验码 */
	private static final Pattern ID_CARD_18 = Pattern
			.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[0-9Xx]$");
	/** 15位身份证：6位地区码，6位出生日期，3位顺序码 */
	private static final Pattern ID_CARD_15 = Pattern
			.compile("^[1-9]\\d{5}\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
	/** 18位身份证前17位的加权因子 */
	private static final int[] ID_WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7,
			9, 10, 5, 8, 4, 2 };
	/** 加权和除以11的余数对应的校验码 */
	private static final char[] ID_CHECK = { '1', '0', 'X', '9', '8', '7', '6',
			'5', '4', '3', '2' };

	/**
	 * True for null, "" and strings of blanks only.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为大陆手机号码(任意运营商)，例如 "13800138000"。
	 */
	public static boolean isChinaMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * Same check as isChinaMobile; the recharge screens call it once the input has 11 characters.
	 */
	public static boolean isChinaMobile2(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 支付密码必须为6位数字。
	 */
	public static boolean isPayPsw(String psw) {
		return psw != null && PAY_PSW.matcher(psw).matches();
	}

	/**
	 * 大陆居民身份证号码：18位的校验最后一位校验码(X不区分大小写)，15位的旧号码只校验格式。
	 */
	public static boolean isIDCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// The 15-digit form is tested first and accepted on its pattern alone, so only
		// 18-character numbers reach the checksum below.
		if (ID_CARD_15.matcher(idCard).matches()) {
			return true;
		}
		if (!ID_CARD_18.matcher(idCard).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// The pattern already forces the first 17 chars to be digits, so subtracting '0' gives
			// 0 to 9. Each digit is multiplied by its weight, and the sum mod 11 picks the
			// expected last char.
			sum += (idCard.charAt(i) - '0') * ID_WEIGHT[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK[sum % 11];
	}

	/**
	 * 当前应用的版本名称(versionName)，取不到时返回空字符串。
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 当前应用的版本号(versionCode)，取不到时返回0。
	 */
	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 字节数转为可读的大小，例如 2048000 转为 "2.0MB"，512 转为 "512B"。
	 */
	public static String convertFileSize(long size) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		// Each branch divides as float and prints one decimal, so 1023 stays "1023B" while 1024
		// becomes "1.0KB".
		if (size >= gb) {
			return String.format("%.1fGB", (float) size / gb);
		} else if (size >= mb) {
			return String.format("%.1fMB", (float) size / mb);
		} else if (size >= kb) {
			return String.format("%.1fKB", (float) size / kb);
		} else {
			return size + "B";
		}
	}

	/**
	 * 金额格式化为千分位加两位小数，例如 "5" 转为 "5.00"，"12345" 转为 "12,345.00"。空值为 "0.00"。
	 */
	public static String formatMoney(String money) {
		if (isEmpty(money)) {
			money = "0";
		}
		// new BigDecimal throws NumberFormatException on non-numeric text such as "abc". HALF_UP
		// turns "2.345" into "2.35" before DecimalFormat adds the grouping.
		BigDecimal b = new BigDecimal(money.trim()).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		return new DecimalFormat("#,##0.00").format(b);
	}

	/**
	 * 金额保留两位小数(四舍五入)，例如 "29.5" 转为 "29.50"。空值为 "0.00"。
	 */
	public static String formatMoneyPoint(String money) {
		if (isEmpty(money)) {
			money = "0";
		}
		// toPlainString never prints an exponent, so "1E+3" comes out as "1000.00".
		return new BigDecimal(money.trim())
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 最后两个字符(即价格的两位小数)设为红色，例如 "29.50" 中的 "50"。null 按空字符串处理。
	 */
	public static SpannableStringBuilder LastSecondInRed(String str,
			Context context) {
		if (str == null) {
			str = "";
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
		// Math.max keeps the start from going negative, so a one-char string such as "5" is
		// coloured whole.
		int start = Math.max(0, str.length() - 2);
		builder.setSpan(new ForegroundColorSpan(context.getResources()
				.getColor(R.color.red)), start, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 把价格格式化为两位小数、后两位红色后显示到 tv 上；空价格显示 "0.00"。
	 */
	public static void price2Change(Context context, String price, TextView tv) {
		// Formatting first fixes the scale at two, so the last two chars that LastSecondInRed
		// colours are the decimal digits.
		tv.setText(LastSecondInRed(formatMoneyPoint(price), context));
	}

	/**
	 * 开头数字的结束位置，例如 "100元宝" 返回 3，不以数字开头时返回 0。
	 */
	public static int getPos(String str) {
		int pos = 0;
		// An empty string returns 0, and a null str throws here. Character.isDigit also accepts
		// non-ASCII digits.
		while (pos < str.length() && Character.isDigit(str.charAt(pos))) {
			pos++;
		}
		return pos;
	}

	/**
	 * 去掉小数末尾多余的0，例如 "10.0" 转为 "10"，"10.50" 转为 "10.5"。
	 */
	public static String stripZero(String str) {
		// toPlainString matters here: "100" strips to 1E+2 but prints as "100".
		return new BigDecimal(str).stripTrailingZeros().toPlainString();
	}

}
