package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证件类型
 */
public class PaperType {
	private String Name;
	private int IdentityType;

	public String getName() {
		return Name;
	}

	public int getIdentityType() {
		return IdentityType;
	}

	public static ArrayList<PaperType> parseLst(String json) {
		ArrayList<PaperType> lstObj = new ArrayList<PaperType>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					PaperType obj = new PaperType();
					obj.Name = jsonObject.getString("Name");
					obj.IdentityType = jsonObject.getInt("IdentityType");
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
