/*
 * Holds the login reply: user and member IDs and names, a user type, a submit frequency and a push
 * flag. Every getter and setter replaces null or empty input with a default: "0" for the two IDs
 * and "" for the rest. So no getter ever returns null, even for a field that was never set.
 */
package com.brinevan.order.data;

import android.text.TextUtils;

public class LoginResponseData extends BaseData{

	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 用户真实姓名
	 */
	private String name;
	
	/**
	 * 会员ID
	 */
	private String memberId;
	
	/**
	 * 会员名称
	 */
	private String memberName;
	
	/**
	 * 用户类型（收货/卸货0/装货 1）
	 */
	private String type;
	
	/**
	 * 下载上传频次
	 */
	private String submitFrec;
	
	private String isPush;

	public String getIsPush() {
		// TextUtils.isEmpty is true for both null and a zero-length string, so either case of a
		// missing push flag reads as "".
		if (!TextUtils.isEmpty(isPush)) {
			return isPush;
		} else {
			return "";
		}
	}

	public String getUserId() {
		if (!TextUtils.isEmpty(userId)) {
			return userId;
		} else {
			// The IDs fall back to "0" rather than "". For example, a null userId reads as "0", so
			// callers always get a value that looks numeric.
			return "0";
		}
	}

	public String getMemberId() {
		if (!TextUtils.isEmpty(memberId)) {
			return memberId;
		} else {
			return "0";
		}
	}
	
	public String getName() {
		if (!TextUtils.isEmpty(name)) {
			return name;
		} else {
			return "";
		}
	}

	public String getMemberName() {
		if (!TextUtils.isEmpty(memberName)) {
			return memberName;
		} else {
			return "";
		}
	}

	public String getType() {
		if (!TextUtils.isEmpty(type)) {
			return type;
		} else {
			return "";
		}
	}

	public String getSubmitFrec() {
		if (!TextUtils.isEmpty(submitFrec)) {
			return submitFrec;
		} else {
			return "";
		}
	}

	public void setIsPush(String isPush) {
		if (!TextUtils.isEmpty(isPush)) {
			this.isPush = isPush;
		} else {
			this.isPush = "";
		}
	}

	public void setUserId(String userId) {
		// Setters store the same defaults the getters give, so an empty incoming ID is stored as
		// "0". A later getUserId returns "0" whether the setter or the getter applied the default.
		if (!TextUtils.isEmpty(userId)) {
			this.userId = userId;
		} else {
			this.userId = "0";
		}
	}

	public void setMemberId(String memberId) {
		if (!TextUtils.isEmpty(memberId)) {
			this.memberId = memberId;
		} else {
			this.memberId = "0";
		}
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		} else {
			this.name = "";
		}
	}

	public void setMemberName(String memberName) {
		if (!TextUtils.isEmpty(memberName)) {
			this.memberName = memberName;
		} else {
			this.memberName = "";
		}
	}

	public void setType(String type) {
		if (!TextUtils.isEmpty(type)) {
			this.type = type;
		} else {
			this.type = "";
		}
	}

	public void setSubmitFrec(String submitFrec) {
		if (!TextUtils.isEmpty(submitFrec)) {
			this.submitFrec = submitFrec;
		} else {
			this.submitFrec = "";
		}
	}

}
