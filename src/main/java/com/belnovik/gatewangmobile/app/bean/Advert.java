/*
 * Turns a JSON array into Advert records, each with content, a click target and a target type.
 * parseList builds the list through the private parse. A price text is kept only when the object
 * has ProductPrice, and ProductPrice itself stays 0 until setProductPrice is called on that
 * advert.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位内容：图片地址或文字，点击目标
 */
public class Advert {
	private long Id;
	private String Name;
	private String MatterContent;
	private String Target;
	private int TargetType;
	private double ProductPrice;
	/**
	 * 商品广告才带的价格文本（JSON键ProductPrice），由setProductPrice换算
	 */
	private String strProductPrice;

	public long getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	/**
	 * 图片广告为图片地址，文字广告为文字内容
	 */
	public String getMatterContent() {
		return MatterContent;
	}

	/**
	 * 按TargetType：商品ID、分类ID或网址
	 */
	public String getTarget() {
		return Target;
	}

	public int getTargetType() {
		return TargetType;
	}

	public double getProductPrice() {
		return ProductPrice;
	}

	/**
	 * 由广告带的价格文本换算商品价格，没有价格文本时保持0
	 */
	public void setProductPrice() {
		// E.g. the text "19.90" gives 19.9; text that is not a number throws
		// NumberFormatException.
		if (strProductPrice != null && strProductPrice.length() > 0) {
			ProductPrice = Double.parseDouble(strProductPrice);
		}
	}

	public static ArrayList<Advert> parseList(String json) {
		ArrayList<Advert> lstObj = new ArrayList<Advert>();
		// With null input nothing is parsed and the empty list is returned.
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Advert obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}

	/**
	 * Id, Name, MatterContent, Target and TargetType are required; a missing one throws
	 * JSONException back into parseList.
	 */
	private static Advert parse(JSONObject jsonObject) throws JSONException {
		Advert obj = new Advert();
		obj.Id = jsonObject.getLong("Id");
		obj.Name = jsonObject.getString("Name");
		obj.MatterContent = jsonObject.getString("MatterContent");
		obj.Target = jsonObject.getString("Target");
		obj.TargetType = jsonObject.getInt("TargetType");
		// Only adverts of the home product lists carry a price.
		if (jsonObject.has("ProductPrice")) {
			obj.strProductPrice = jsonObject.getString("ProductPrice");
		}
		return obj;
	}
}
