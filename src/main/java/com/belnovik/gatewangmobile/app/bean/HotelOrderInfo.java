package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单列表的一行
 */
public class HotelOrderInfo {
	private long Id;
	private String RoomImg;
	private String HotelName;
	private String DisplayTime;
	private String RoomName;
	private double TotalPrice;
	private int Status;
	private String StatusName;

	public long getId() {
		return Id;
	}

	public String getRoomImg() {
		return RoomImg;
	}

	public String getHotelName() {
		return HotelName;
	}

	public String getDisplayTime() {
		return DisplayTime;
	}

	public String getRoomName() {
		return RoomName;
	}

	public double getTotalPrice() {
		return TotalPrice;
	}

	/**
	 * 1未付款，3已关闭，6已完成
	 */
	public int getStatus() {
		return Status;
	}

	public String getStatusName() {
		return StatusName;
	}

	public static ArrayList<HotelOrderInfo> parseLst(String json) {
		ArrayList<HotelOrderInfo> lstObj = new ArrayList<HotelOrderInfo>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HotelOrderInfo obj = new HotelOrderInfo();
					obj.Id = jsonObject.getLong("Id");
					obj.RoomImg = jsonObject.getString("RoomImg");
					obj.HotelName = jsonObject.getString("HotelName");
					obj.DisplayTime = jsonObject.getString("DisplayTime");
					obj.RoomName = jsonObject.getString("RoomName");
					obj.TotalPrice = jsonObject.getDouble("TotalPrice");
					obj.Status = jsonObject.getInt("Status");
					obj.StatusName = jsonObject.getString("StatusName");
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
