package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 销售属性的一个值：文字，或属性类型为图片时的图片地址
 */
public class SellAttrValue {
	private long Id;
	private String Value;

	public long getId() {
		return Id;
	}

	public String getValue() {
		return Value;
	}

	public static ArrayList<SellAttrValue> parseLst(String json) {
		ArrayList<SellAttrValue> lstObj = new ArrayList<SellAttrValue>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					SellAttrValue obj = new SellAttrValue();
					obj.Id = jsonObject.getLong("Id");
					obj.Value = jsonObject.getString("Value");
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
