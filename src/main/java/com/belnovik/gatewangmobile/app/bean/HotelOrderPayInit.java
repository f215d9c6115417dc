/*
 * Holds the data needed to start paying an order (order code, total price, lottery score and
 * lottery price) and builds it from one JSON object through the same two-step parse as
 * HotelOrderDetails.
 */
package com.belnovik.gatewangmobile.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付初始化模型
 */
public class HotelOrderPayInit {
	
	private String OrderCode;
	private double TotalPrice;
	/**
	 * LotteryScore is an int count, while LotteryPrice is a double amount.
	 */
	private int LotteryScore;
	private double LotteryPrice;
	
	
	public double getLotteryPrice() {
		return LotteryPrice;
	}
	public void setLotteryPrice(double lotteryPrice) {
		LotteryPrice = lotteryPrice;
	}
	public String getOrderCode() {
		return OrderCode;
	}
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	public int getLotteryScore() {
		return LotteryScore;
	}
	public void setLotteryScore(int lotteryScore) {
		LotteryScore = lotteryScore;
	}
	
	public static HotelOrderPayInit parse(String json){
		HotelOrderPayInit obj=new HotelOrderPayInit();
		if(""!=json&&null!=json){
			try {
				JSONObject jsonObj=new JSONObject(json);
				// obj is replaced only when all four keys parse; otherwise the blank instance made
				// above is returned, with OrderCode null and the numbers zero, never null.
				obj=parse(jsonObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	private static HotelOrderPayInit parse(JSONObject jsonObject) throws JSONException{
		HotelOrderPayInit obj=new HotelOrderPayInit();
		obj.LotteryScore=jsonObject.getInt("LotteryScore");
		obj.OrderCode=jsonObject.getString("OrderCode");
		obj.TotalPrice=jsonObject.getDouble("TotalPrice");
		obj.LotteryPrice=jsonObject.getDouble("LotteryPrice");
		return obj;
	}

}
