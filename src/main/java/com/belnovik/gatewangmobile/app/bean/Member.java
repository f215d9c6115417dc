/*
 * Holds the signed-in member's profile, balances and counters, and exposes the balances as points.
 * parse fills most fields from one JSON object. The three score getters pass amountExpense,
 * amountFrozen or amountDiscount together with ratio to MemberPointUtils.GetPoint, so the points
 * depend on the ratio that parse stores. password, memberType and isRememberMe are never read by
 * parse and change only through their setters.
 */
package com.belnovik.gatewangmobile.app.bean;

import com.belnovik.gatewangmobile.app.common.MemberPointUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Member {
	private String account;
	private String username;
	private String HeadUrl;
	private String password;
	private String memberId;
	private String memberType;
	private double amountExpense;
	private double amountFrozen;
	private double amountDiscount;
	private String Address;
	private boolean isCompany;
	private boolean isRememberMe;
	private int CountLetter;
	private int CountOrder;
	private int CountCart;
	private int CountHotelOrder;
	/**
	 * 0.45 is the ratio used by the score getters until parse or setRatio replaces it.
	 */
	private double ratio = 0.45;
	public int getCountHotelOrder() {
		return CountHotelOrder;
	}

	public void setCountHotelOrder(int countHotelOrder) {
		CountHotelOrder = countHotelOrder;
	}

	public boolean isCompany() {
		return isCompany;
	}

	public void setCompany(boolean isCompany) {
		this.isCompany = isCompany;
	}

	/**
	 * Returns the same field as getMemberType; parse never fills it, so it stays null unless
	 * setMemberType was called.
	 */
	public String GetMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * The point value is recomputed on every call from the stored amount and the current ratio.
	 * Changing ratio later therefore changes what all three score getters return.
	 */
	public int getScoreExpense() {
		return MemberPointUtils.GetPoint(amountExpense,ratio);
	}

	/**
	 * The argument is stored as the raw amount, exactly like setAmountExpense. getScoreExpense
	 * then converts it through the ratio.
	 */
	public void SetScoreExpense(double score) {
		this.amountExpense = score;
	}

	public int getScoreFrozen() {
		return MemberPointUtils.GetPoint(amountFrozen,ratio);
	}

	/**
	 * Stores the raw amount behind getScoreFrozen, the same as setAmountFrozen.
	 */
	public void setScoreFrozen(double score) {
		this.amountFrozen = score;
	}

	public int getScoreDiscount() {
		return MemberPointUtils.GetPoint(amountDiscount,ratio);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	/**
	 * Always returns a Member, even on bad input. Keys are read in the order written, and a
	 * JSONException stops reading, so earlier fields keep their values. For example, if "Ratio" is
	 * missing, the id, name and three amounts are set, but ratio stays 0.45, and isCompany,
	 * Address, the counts and HeadUrl keep their defaults.
	 */
	public static Member parse(String json) {
		Member member = new Member();
		if (json != null && json != "") {
			try {
				JSONObject jsonObject = new JSONObject(json);
				member.memberId = jsonObject.getString("MemberId");
				member.username = jsonObject.getString("UserName");
				member.amountDiscount = jsonObject.getDouble("AmountDiscount");
				member.amountExpense = jsonObject.getDouble("AmountExpense");
				member.amountFrozen = jsonObject.getDouble("AmountFrozen");
				// Overwrites the 0.45 default, so points computed after parsing use the ratio sent
				// in the JSON.
				member.ratio = jsonObject.getDouble("Ratio");
				member.isCompany = jsonObject.getBoolean("IsCompany");
				member.Address=jsonObject.getString("Address");
				member.CountCart=jsonObject.getInt("CountCart");
				member.CountLetter=jsonObject.getInt("CountLetter");
				member.CountOrder=jsonObject.getInt("CountOrder");
				member.CountHotelOrder=jsonObject.getInt("CountHotelOrder");
				member.HeadUrl=jsonObject.getString("HeadUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return member;
	}

	

	public boolean isRememberMe() {
		return isRememberMe;
	}

	public void setRememberMe(boolean isRememberMe) {
		this.isRememberMe = isRememberMe;
	}

	/**
	 * Changing the ratio immediately changes the results of getScoreExpense, getScoreFrozen and
	 * getScoreDiscount.
	 */
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public double getRatio() {
		return ratio;
	}

	public double getAmountDiscount() {
		return amountDiscount;
	}

	public void setAmountDiscount(double amountDiscount) {
		this.amountDiscount = amountDiscount;
	}

	public double getAmountExpense() {
		return amountExpense;
	}

	public void setAmountExpense(double amountExpense) {
		this.amountExpense = amountExpense;
	}

	public double getAmountFrozen() {
		return amountFrozen;
	}

	public void setAmountFrozen(double amountFrozen) {
		this.amountFrozen = amountFrozen;
	}

	public int getCountOrder() {
		return CountOrder;
	}

	public void setCountOrder(int countOrder) {
		CountOrder = countOrder;
	}

	public int getCountCart() {
		return CountCart;
	}

	public void setCountCart(int countCart) {
		CountCart = countCart;
	}
	public int getCountLetter() {
		return CountLetter;
	}

	public void setCountLetter(int countLetter) {
		CountLetter = countLetter;
	}

	public String getMemberType() {
		return memberType;
	}

}
