/*
 * Holds the summary of one hotel for list views and builds lists of them from a JSON array; the
 * private parse reads six required keys and, when present, a nested room list passed as text to
 * HotelRoomBrief.parseLst.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店简要信息实体
 */
public class HotelBrief {
	
	
	private long Id;
	private String Name;
	private double CommentScore;
	private String Address;
	private double MinPrice;
	private String ImgUrl;
	/**
	 * Left null when the JSON has no LstRooms key, so readers of getLstRooms must handle null as
	 * well as an empty list.
	 */
	private ArrayList<HotelRoomBrief> LstRooms;
	
	public ArrayList<HotelRoomBrief> getLstRooms() {
		return LstRooms;
	}
	public void setLstRooms(ArrayList<HotelRoomBrief> lstRooms) {
		LstRooms = lstRooms;
	}
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public double getCommentScore() {
		return CommentScore;
	}
	public void setCommentScore(double commentScore) {
		CommentScore = commentScore;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public double getMinPrice() {
		return MinPrice;
	}
	public void setMinPrice(double minPrice) {
		MinPrice = minPrice;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	
	public static ArrayList<HotelBrief> parseLst(String json){
		ArrayList<HotelBrief> lstObj = new ArrayList<HotelBrief>();
		// A null string skips parsing and gives an empty list; a JSONException midway through the
		// array keeps the hotels parsed before it.
		if(""!=json&&null!=json){
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HotelBrief obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	
	private static HotelBrief parse(JSONObject jsonObject)throws JSONException{
		HotelBrief obj=new HotelBrief();
		obj.Address=jsonObject.getString("Address");
		obj.CommentScore=jsonObject.getDouble("CommentScore");
		obj.Id=jsonObject.getLong("Id");
		obj.ImgUrl=jsonObject.getString("ImgUrl");
		obj.MinPrice=jsonObject.getDouble("MinPrice"); 
		obj.Name=jsonObject.getString("Name");
		// LstRooms is the only optional key here; a missing Address, Name or any other of the six
		// throws and ends parseLst's loop at this hotel.
		if(jsonObject.has("LstRooms")){
			String jsonRooms=jsonObject.getString("LstRooms");
			obj.LstRooms=HotelRoomBrief.parseLst(jsonRooms);
		}
		return obj;
	}
}
