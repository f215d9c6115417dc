package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店城市
 */
public class HotelCity {
	private long CityId;
	private String CityName;

	public long getCityId() {
		return CityId;
	}

	public void setCityId(long cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public static ArrayList<HotelCity> parseLst(String json) {
		ArrayList<HotelCity> lstObj = new ArrayList<HotelCity>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HotelCity obj = new HotelCity();
					obj.CityId = jsonObject.getLong("CityId");
					obj.CityName = jsonObject.getString("CityName");
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
