/*
 * Turns a JSON array of the people on a hotel order into HotelOrderPerson objects. parseLst parses
 * the array text and hands each element object to parse, which reads the four fields by their JSON
 * keys.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelOrderPerson {
	private String Name;
	private int IdentityType;
	private String IdentityCode;
	private String IdentityTypeName;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getIdentityType() {
		return IdentityType;
	}
	public void setIdentityType(int identityType) {
		IdentityType = identityType;
	}
	public String getIdentityTypeName() {
		return IdentityTypeName;
	}
	public void setIdentityTypeName(String identityTypeName) {
		IdentityTypeName = identityTypeName;
	}
	public String getIdentityCode() {
		return IdentityCode;
	}
	public void setIdentityCode(String identityCode) {
		IdentityCode = identityCode;
	}
	/**
	 * Null or empty input, or text that is not a JSON array, gives an empty list. A JSONException
	 * stops the loop but keeps the elements already added, so a three-element array whose third
	 * item lacks "Name" yields a list of two people.
	 */
	public static ArrayList<HotelOrderPerson> parseLst(String json){
		ArrayList<HotelOrderPerson> lstObj = new ArrayList<HotelOrderPerson>();
		if("" != json && json != null){
			try {
				JSONArray jsonArray=new JSONArray(json);
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject= jsonArray.getJSONObject(i);
					HotelOrderPerson obj = parse(jsonObject);
					lstObj.add(obj);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	/**
	 * Every key is required, because getInt and getString throw on a missing key. That exception
	 * propagates to parseLst and ends the whole remaining list.
	 */
	private static HotelOrderPerson parse(JSONObject jsonObject) throws JSONException{
		HotelOrderPerson obj = new HotelOrderPerson();
		obj.IdentityType=jsonObject.getInt("IdentityType");
		obj.Name=jsonObject.getString("Name");
		obj.IdentityCode=jsonObject.getString("IdentityCode");
		obj.IdentityTypeName=jsonObject.getString("IdentityTypeName");
		return obj;
	}
}
