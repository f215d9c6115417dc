/*
 * Holds one product shown on the home page and builds it from JSON: parseLst walks an array and
 * parse(String) reads a single object, and both hand each JSON object to the private parse, which
 * fills all seven fields.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeProduct {

	private String Name;
	private long Id;
	private String ImgUrl;
	private double Price;
	private long CompanyId;
	/*库存量*/
	private int Stock;
	/*已售数量*/
	private long SalesVolume;
	
	public void setName(String name){
		this.Name=name;
	} 
	public void setId(long id){
		this.Id=id;
	}
	public void setImgUrl(String ImgUrl){
		this.ImgUrl=ImgUrl;
	}
	public void setPrice(double Price){
		this.Price=Price;
	}
	
	
	public String getName() {
		return Name;
	}
	public long getId() {
		return Id;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public double getPrice() {
		return Price;
	}
	
	public long getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(long CompanyId){
		this.CompanyId=CompanyId;
	}
	/**
	 * @return the stock
	 */
	public int getStock() {
		return Stock;
	}
	/**
	 * @param Stock the stock to set
	 */
	public void setStock(int Stock) {
		this.Stock = Stock;
	}
	
	/**
	 * @return the salesVolume
	 */
	public long getSalesVolume() {
		return SalesVolume;
	}
	/**
	 * @param salesVolume the salesVolume to set
	 */
	public void setSalesVolume(long salesVolume) {
		SalesVolume = salesVolume;
	}
	/**
	 * @param json
	 */
	public static ArrayList<HomeProduct> parseLst(String json){
		ArrayList<HomeProduct> lstProduct = new ArrayList<HomeProduct>();
		// A null string skips parsing and the method returns an empty list.
		if(""!=json&&null!=json){
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HomeProduct pro=parse(jsonObject);
					lstProduct.add(pro);
				}
			} catch (JSONException e) {
				// On a JSONException the loop stops, and the products parsed before the bad entry
				// stay in the returned list.
				e.printStackTrace();
			}
		}
		return lstProduct;
	}
	
	/**
	 * Every key is required: if any of the seven is absent or of the wrong type, a getter throws
	 * JSONException and no product is built for this object.
	 */
	private static HomeProduct parse(JSONObject jsonObject)throws JSONException{
		HomeProduct pro=new HomeProduct();
		pro.Id=jsonObject.getLong("Id");
		pro.Name=jsonObject.getString("Name");
		pro.ImgUrl=jsonObject.getString("ImgUrl");
		pro.Price=jsonObject.getDouble("Price");
		pro.CompanyId=jsonObject.getLong("CompanyId");
		pro.Stock=jsonObject.getInt("Stock");
		pro.SalesVolume=jsonObject.getLong("SalesVolume");
		return pro;
	}
	
	public static HomeProduct parse(String json){
		// Starts as null, so the caller gets null whenever the string is not a JSON object
		// carrying all seven keys.
		HomeProduct pro=null;
		try {
			JSONObject jsonPro=new JSONObject(json);
			pro=parse(jsonPro);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pro;
		
	}

}
