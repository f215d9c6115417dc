/*
 * Holds one hotel room's summary (id, name, bed and breakfast text, return score, price, room
 * count and image) and builds lists of them from a JSON array. parseLst parses the array text and
 * passes each element object to parse, collecting the results in array order.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelRoomBrief {
	private long Id;
	private String Name;
	private String BedType;
	private String BreakfastType;
	private long ReturnScore;
	private double Price;
	private int RoomCount;
	private String RoomImg;
	public String getRoomImg() {
		return RoomImg;
	}
	public void setRoomImg(String roomImg) {
		RoomImg = roomImg;
	}
	public int getRoomCount() {
		return RoomCount;
	}
	public void setRoomCount(int roomCount) {
		RoomCount = roomCount;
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
	public String getBedType() {
		return BedType;
	}
	public void setBedType(String bedType) {
		BedType = bedType;
	}
	public String getBreakfastType() {
		return BreakfastType;
	}
	public void setBreakfastType(String breakfastType) {
		BreakfastType = breakfastType;
	}
	public long getReturnScore() {
		return ReturnScore;
	}
	public void setReturnScore(long returnScore) {
		ReturnScore = returnScore;
	}
	public double getPrice() {
		return Price;
	}
	public void setPrice(double price) {
		Price = price;
	}
	/**
	 * Null or empty input, or text that is not a JSON array, gives an empty list. A failure on
	 * element i ends the loop, so the result holds elements 0 to i-1 and nothing after.
	 */
	public static ArrayList<HotelRoomBrief> parseLst(String json){
		ArrayList<HotelRoomBrief> lstObj = new ArrayList<HotelRoomBrief>();
		if("" != json && json != null){
			try {
				JSONArray jsonArray=new JSONArray(json);
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject= jsonArray.getJSONObject(i);
					HotelRoomBrief obj = parse(jsonObject);
					lstObj.add(obj);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	/**
	 * Each of the eight keys must be present with a value convertible to the field's type, or a
	 * JSONException goes up to parseLst and stops the list there.
	 */
	private static HotelRoomBrief parse(JSONObject json) throws JSONException{
		HotelRoomBrief obj = new HotelRoomBrief();
		obj.BedType=json.getString("BedType");
		// The breakfast text is read from the key spelled "BreadfastType", so the incoming JSON
		// must use that exact spelling for this field to be filled.
		obj.BreakfastType=json.getString("BreadfastType");
		obj.Id=json.getLong("Id");
		obj.Name=json.getString("Name");
		obj.Price=json.getDouble("Price");
		obj.ReturnScore=json.getLong("ReturnScore");
		obj.RoomCount=json.getInt("RoomCount");
		obj.RoomImg=json.getString("RoomImg");
		return obj;
	}
}
