/*
 * Turns error codes from server responses into the Chinese messages shown to the user, and defines
 * the codes and messages for success, server errors, no network and timeouts. getErrorInfo(String)
 * wraps a bare code in a B2CError whose fallback message is RESPONSE_ERROR, then passes it to
 * getErrorInfo(B2CError). That method builds a code-to-message table, looks the code up, and falls
 * back first to the error's own message and then to a fixed "system busy" text.
 */
package com.jalnotro.convenientmobile.constants;

import android.text.TextUtils;

import com.jalnotro.convenientmobile.http.B2CError;

import java.util.HashMap;

public class ResponseConstants
{
    /**
     * "0" has no entry in the table, so getErrorInfo returns the error's own message for it.
     */
    public static final String SUCCESS = "0";

    /**
     * 服务器异常,请稍后再试
     */
    public static final String RESPONSE_ERROR_CODE = "4";
    public static final String RESPONSE_ERROR = "服务器异常,请稍后再试";

    /**
     * 当前网络不可用,请检查您的网络设置
     */
    public static final String NET_ERROR = "当前网络不可用,请检查您的网络设置";
    /**
     * Codes 119 and 120 have no table entries, so a lookup returns whatever message the B2CError
     * carries; through the String overload that is RESPONSE_ERROR.
     */
    public static final String NET_ERROR_CODE = "119";

    /**
     * 连接超时,请稍后再试
     */
    public static final String E_TIMEOUT_ERROR = "连接超时,请稍后再试";
    public static final String E_TIMEOUT_ERROR_CODE = "120";

    public static String getErrorInfo(String errorCode)
    {
        // RESPONSE_ERROR is non-empty, so on this path the final busy-text fallback is never
        // reached. For example, "7" gives the wrong username or password message, while an unknown
        // "999" gives RESPONSE_ERROR.
        return getErrorInfo(new B2CError(errorCode, RESPONSE_ERROR, null));
    }

    public static String getErrorInfo(B2CError error)
    {
        // The table is rebuilt on each call because the entry for 4001 depends on the error passed
        // in.
        HashMap<String, String> result = new HashMap<String, String>();
        // 公共错误
        result.put("1", "签名错误");
        result.put("2", "会员账号不存在");
        result.put("3", "参数错误");
        result.put("4", "系统繁忙，请稍后重试！");
        result.put("5", "订单生成失败或订单支付失败");
        result.put("6", "post重复请求");
        result.put("7", "用户名或密码错误");
        result.put("9", "失败");
        result.put("21", "会员在b2c中不存在");

        // 支付错误码
        result.put("101", "付款方账户已冻结或者已注销");
        result.put("102", "付款方账户余额不足");
        result.put("103", "支付密码不正确");
        result.put("104", "支付密码未设置");
        result.put("105", "支付密码错误次数超过上限，请次日再进行支付");
        result.put("106", "该订单不能重复支付");
        result.put("107", "支付密码已经设置，不能重复设置");

        // 业务下单错误码
        result.put("301", "一次只能传一个号码或者号码错误");
        result.put("302", "该游戏没有游戏充值参数，无法进行充值");
        result.put("303", "商品没有库存或者没有可销售的商品");
        result.put("304", "保险商品无法供货");

        // 订单取消码
        result.put("311", "订单已经交易不能取消");
        result.put("312", "该订单已经取消，无法取消");
        // 商品充值卡错误码
        result.put("501", "充值商品不存在");
        result.put("502", "该用户短时间内多次购买统购买同一产品");
        result.put("503", "商品库存不足");
        result.put("504", "没有可充的账户或账户错误等");

        // 支付网关错误码
        result.put("1002", "支付金额和下订单支付总额不等");

        // QQ充值
        result.put("3001", "一次QQ币充值数量不能大于500");
        result.put("3002", "每天同一个QQ号码充QQ币的总数量不能超过5000");
        result.put("3003", "订单中有重复数据");
        result.put("3004", "订单中乘客信息不存");
        result.put("3005", "订单未支付");
        result.put("3006", "订单信息正在完善，不能处理");
        result.put("3010", "订单未确认");
        result.put("3011", "订单不存在");
        result.put("3012", "不能申请退单或订单已完成结算不能退单");
        result.put("3013", "该订单正在交易，不能退单或该订单退单申请中不能再次申请");
        result.put("3014", "该订单取消交易，无法退单");
        result.put("3015", "该订单已经有退单正在处理不能退单");
        result.put("3016", "该订单已经退差价给客户，不能重复退差价或该退单已经退款给客户，不能重复退款");
        result.put("3017", "该订单暂时还不能退差价或该退票订单暂时还不能退款");
        result.put("3018", "请先领取购票差价，再退票");
        result.put("3020", "短信验证码输错次数过多");
        result.put("3111", "乘客不能大于5人");
        result.put("3112", "乘客信息没有填写");
        result.put("3113", "乘客票类型不对如成人票、儿童票等不能为空");
        result.put("3114", "乘客姓名不能为空");
        result.put("3115", "证件类型不能为空");
        result.put("3116", "证件号码不能为空");
        result.put("3117", "出生日期格式不对");
        result.put("3118", "出生日期不能为空");
        result.put("3119", "出生日期不能为空");
        result.put("3120", "由于火车票价格调整，该票价无效");

        result.put("3201", "未付款订单每日不得超过5笔");
        result.put("3202", "未付款金额每日不得超过1000元");

        // 使用服务端返回的错误信息
        result.put("4001", error.getErrorMsg());

        // 会员代码
        result.put("7001", "会员在会员中心（支付啦）账号已被停用");
        result.put("7002", "账号不可用");
        result.put("7003", "账户需要完善资料");
        result.put("7004", "账号正在审核过程中");
        result.put("7005", "账号审核不通过");
        result.put("7006", "账号没有进行实名认证");
        result.put("7007", "账号实名认证正在申请中");
        result.put("7008", "账号实名认证审核未通过");

        result.put("8001", "该IMEI已经被使用");
        result.put("8002", "该会员不能在该一体机上使用，请使用第一台激活机器使用");
        // 版本号
        result.put("9527", "版本号不存在");
        // 商品错误码
        result.put("10001", "优惠券不能使用");

        // HashMap accepts a null key, so a null code returns null and goes on to the fallbacks.
        String errorInfo = result.get(error.getErrorCode());

        // TextUtils.isEmpty treats null and "" alike, so a missing entry and an empty one both
        // fall back.
        if (TextUtils.isEmpty(errorInfo))
        {
            errorInfo = error.getErrorMsg();
        }

        if (TextUtils.isEmpty(errorInfo))
        {
            errorInfo = "系统繁忙，请稍后重试。";
        }

        return errorInfo;
    }
}
