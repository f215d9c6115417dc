/*
 * Turns a JSON array of categories into HomeCategory objects, each holding its name and a product
 * list built by HomeProduct.parseLst; the getters and setters only expose those two values.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页分类___模型实体
 */
public class HomeCategory {
	
	private String CatName;
	private ArrayList<HomeProduct> LstProduct;
	
	public String getCatName() {
		return CatName;
	}
	public void setCatName(String catName) {
		CatName = catName;
	}
	public ArrayList<HomeProduct> getLstProduct() {
		return LstProduct;
	}
	public void setLstProduct(ArrayList<HomeProduct> lstProduct) {
		LstProduct = lstProduct;
	}
	
	/**
	 * json 转 对象
	 * @param jsonStr
	 */
	public static ArrayList<HomeCategory> parseList(String jsonStr){
		ArrayList<HomeCategory> lstcat = new ArrayList<HomeCategory>();
		// A null string skips parsing and the method returns an empty list.
		if(""!=jsonStr&&null!=jsonStr){
			try {
				JSONArray jsonArray = new JSONArray(jsonStr);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					HomeCategory cat = new HomeCategory();
					cat.CatName = jsonObj.getString("CatName");
					String lstProJson = jsonObj.getString("LstProduct");
					// The nested product array is fetched as text and parsed a second time by
					// HomeProduct.parseLst.
					cat.LstProduct = HomeProduct.parseLst(lstProJson);
					
					lstcat.add(cat);
				}
			} catch (JSONException e) {
				// A JSONException ends the loop, but categories already added are kept, so a bad
				// third entry yields a list of two.
				e.printStackTrace();
			}
		}
		
		return lstcat;
	}
	
	

}
