package com.belnovik.gatewangmobile.app.common;

/**
 * 会员积分通用计算
 *
 */
public class MemberPointUtils {

	/**
	 * 通过付款金额，换算成等价积分数
	 * 
	 * @param totalAmount
	 *            付款金额
	 * @param exchangeRatio
	 *            积分兑换比例
	 * @return
	 */
	public static int GetPoint(double totalAmount, double exchangeRatio) {
		// Casting truncates toward zero: 99.9 / 10 gives 9. A ratio of zero gives a double
		// infinity, which the cast turns into Integer.MAX_VALUE.
		return (int) (totalAmount / exchangeRatio);
	}

}
