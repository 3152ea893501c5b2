package com.galvodex.hiim;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器定义有关的常量值
 */
public class RespCode {

	/**
	 * 支付宝支付结果值
	 */
	public static final int ALI_CANCEL = 6001; // 支付取消
	/**
	 * These codes come back from the Alipay SDK, not from this app's server.
	 */
	public static final int ALI_PAYING = 8000; // 支付结果确认中
	public static final int ALI_PAY_RESULT_ANKNOW = 6004; // 未知原因支付结果未知
	public static final int ALI_NETWORK_CONNECTIONS_FALSE = 6002; // 网络连接出错
	public static final int ALI_PAY_OK = 9000; // 支付成功
	public static final int ALI_FAIL = 4000; // 支付失败

	/**
	 * 服务器返回的一些基本值
	 */
	public static final int ALI_REPEAT_REQUEST = 5000; // 重复请求

	/**
	 * Red-packet biz types 21 to 24 line up with the bizetype21 to bizetype24 labels in
	 * getBizTypeContent.
	 */
	public static final int RED_RP_RECV = 22; // 红包抢
	public static final int RED_FINISH = 3301; // 红包已抢完
	public static final int RED_NO_FRIEND = 3302; // 该红包您不在接收范围
	public static final int RED_NO_GROUP_MEMBER = 3303; // 该红包您不在接收范围
	public static final int RED_OUT_TIME = 3304; // 红包已过期

	/**
	 * Refund types 4 and 5 match the bizetype4 and bizetype5 labels.
	 */
	public static final int RED_REFUND_PART = 4; // 退款类型 部分退款
	public static final int RED_REFUND_FULL = 5; // 退款类型 全额退款
	public static final int RED_RP_RETURN = 23; // 红包退款 退款
	public static final int RED_RP_SEND = 21; // 发红包红包订单
	public static final int RED_RP_TIMER = 24; // 定时红包
	/**
	 * Red-packet target types are strings, unlike the int codes, and must be compared as text.
	 */
	public static final String RED_RP_TYPE_GROUP = "2"; // 普通群红包
	public static final String RED_RP_TYPE_MOVE = "3"; // 动态
	public static final String RED_RP_TYPE_PERSON = "1"; // 个人红包

	public static final int RED_ACCOUNT_FROZE = 1104; // 帐号冻结 客服
	/**
	 * RED_OK is 0. The 11xx values nearby are error codes, not biz types.
	 */
	public static final int RED_OK = 0; // 成功
	public static final int RED_PAY = 3; // 支付
	public static final int RED_PWD_ERROR = 1103; // 密码错误
	public static final int RED_RECHARGE = 1; // 充值
	public static final int RED_WITHDRAW = 2; // 提现
	public static final int RED_REWARD_RECV = 32; // 打赏 收到
	public static final int RED_REWARD_SEND = 31; // 打赏 发出
	public static final int RED_TRANSFER_OUT = 11; // 转账 转出
	public static final int RED_TRANSFER_IN = 12; // 转账 转入

	public static final int RED_MANY_PWD_ERROR = 1106; // 多次密码错误 客服
	public static final int RED_INSUFFICIENT_BALANCE = 1105; // 账户余额不足
	public static final int SYSTEM_ERROR = 1100; // 系统繁忙
	public static final int REQUEST_ILLEGAL = 1101; // 请求参数非法
	public static final int NUMBER_REPEAT = 1102; // 数据重复
	/**
	 * These flags and the channels below reuse small values such as 1 and 2, so each constant
	 * means something only within its own group.
	 */
	public static final int SDK_PAY_FLAG = 1; // 支付宝支付标识
	public static final int SDK_AUTH_FLAG = 2; // 支付宝验证标识
	public static final int TXN_CHANNEL_ALIPAY = 2;// 支付流水 支付渠道 支付宝
	public static final int TXN_CHANNEL_BALANCE = 1;// 支付流水 支付渠道 余额

	/**
	 * Keys are "bizetype" plus a biz-type code, so RED_TRANSFER_OUT (11) looks up "bizetype11".
	 * Each call builds a new map, and codes not listed return null.
	 */
	public static Map<String, String> getBizTypeContent() {

		Map<String, String> content = new HashMap<String, String>();
		content.put("bizetype1", "充值");
		content.put("bizetype2", "提现");
		content.put("bizetype3", "支付");
		content.put("bizetype4", "部分退款");
		content.put("bizetype5", "全额退款");
		content.put("bizetype11", "转账（转出）");
		content.put("bizetype12", "转账（转入）");
		content.put("bizetype21", "红包（发出）");
		content.put("bizetype22", "红包（收到）");
		content.put("bizetype23", "红包（退回）");
		content.put("bizetype24", "红包（定时发出）");
		content.put("bizetype31", "打赏（发出）");
		content.put("bizetype32", "打赏（收到）");

		return content;
	}

}
