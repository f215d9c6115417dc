package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店热门地址（商圈）
 */
public class HotelHotAddr {
	private long Id;
	private String Name;

	public long getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public static ArrayList<HotelHotAddr> parseLst(String json) {
		ArrayList<HotelHotAddr> lstObj = new ArrayList<HotelHotAddr>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HotelHotAddr obj = new HotelHotAddr();
					obj.Id = jsonObject.getLong("Id");
					obj.Name = jsonObject.getString("Name");
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
