/*
 * Parses one product's detail JSON into price, name, monthly sales, average score, a detail page
 * URL and a list of image URLs. parse sets the scalar fields first and builds the image list last,
 * so an error in any scalar leaves the image list null.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail {
	/**
	 * Null until parse reaches the image step; it may also hold only part of the URLs if the array
	 * fails partway.
	 */
	private ArrayList<String> LstImgUrl;
	private double Price;
	private String Name;
	private int MonthSale;
	private double AverageScore;
	private String DetailUrl;
	
	
	
	
	
	public ArrayList<String> getLstImgUrl() {
		return LstImgUrl;
	}





	public void setLstImgUrl(ArrayList<String> lstImgUrl) {
		LstImgUrl = lstImgUrl;
	}





	public double getPrice() {
		return Price;
	}





	public void setPrice(double price) {
		Price = price;
	}





	public String getName() {
		return Name;
	}





	public void setName(String name) {
		Name = name;
	}





	public int getMonthSale() {
		return MonthSale;
	}





	public void setMonthSale(int monthSale) {
		MonthSale = monthSale;
	}





	public double getAverageScore() {
		return AverageScore;
	}





	public void setAverageScore(double averageScore) {
		AverageScore = averageScore;
	}





	public String getDetailUrl() {
		return DetailUrl;
	}





	public void setDetailUrl(String detailUrl) {
		DetailUrl = detailUrl;
	}





	/**
	 * Always returns a ProductDetail; null input leaves every number at 0 and every reference
	 * field null.
	 */
	public static ProductDetail parse(String json) {
		ProductDetail pro = new ProductDetail();
		if ("" != json && null != json) {
			try {
				JSONObject jsonPro = new JSONObject(json);
				pro.AverageScore = jsonPro.getDouble("AverageScore");
				pro.DetailUrl = jsonPro.getString("DetailUrl");
				pro.MonthSale = jsonPro.getInt("MonthSale");
				pro.Name = jsonPro.getString("Name");
				pro.Price = jsonPro.getDouble("Price");
				// The image list is read as text and parsed again as a JSON array of strings.
				String jsonList = jsonPro.getString("LstImgUrl");
				JSONArray jsonArray= new JSONArray(jsonList);
				pro.LstImgUrl=new ArrayList<String>();
				int length = jsonArray.length();
				// Items are copied in array order. If item i fails, the list keeps items 0 to i-1
				// and the exception is printed below.
				for (int i = 0; i < length; i++)
				{
					pro.LstImgUrl.add(jsonArray.getString(i));
				}
				
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return pro;
	}
	
	
}
