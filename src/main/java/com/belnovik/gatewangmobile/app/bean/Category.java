package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品分类
 */
public class Category {
	private long Id;
	private String Name;
	private String ImgUrlApp;

	public long getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getImgUrlApp() {
		return ImgUrlApp;
	}

	public static ArrayList<Category> parseList(String json) {
		ArrayList<Category> lstObj = new ArrayList<Category>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Category obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}

	private static Category parse(JSONObject jsonObject) throws JSONException {
		Category obj = new Category();
		obj.Id = jsonObject.getLong("Id");
		obj.Name = jsonObject.getString("Name");
		obj.ImgUrlApp = jsonObject.getString("ImgUrlApp");
		return obj;
	}

	/**
	 * 解析失败时返回空的Category，不返回null
	 */
	public static Category parse(String json) {
		Category obj = new Category();
		if ("" != json && null != json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				obj = parse(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
