/*
 * couponList has no initializer, so it stays null when the reply lacks that key. Each entry's
 * amount, state and validity are text that CouponAdapter shows as is.
 */
package com.brinevan.order.data;

import java.util.ArrayList;

/**
 * The signed-in customer's coupons from myCoupon.
 */
public class CouponData extends BaseData {

	private ArrayList<coupon> couponList;

	public ArrayList<CouponData.coupon> getCouponList() {
		return couponList;
	}

	public class coupon {

		// 优惠金额
		private String amount;
		// 使用状态
		private String state;
		// 有效期
		private String validity;

		public String getAmount() {
			return amount;
		}

		public String getState() {
			return state;
		}

		public String getValidity() {
			return validity;
		}
	}

}
