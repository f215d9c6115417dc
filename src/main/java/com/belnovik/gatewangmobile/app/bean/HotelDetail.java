package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店详细信息
 */
public class HotelDetail {
	
	private long Id;
	private String Name;
	private ArrayList<String> LstImg;
	private String Address;
	private String LocLng;
	private String LocLat;
	private String DetailUrl;
	private double CommentScore;
	private ArrayList<HotelRoomBrief> LstRoom;
	private ArrayList<HotelComment> LstComments;
	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}
	/**
	 * @param Id the id to set
	 */
	public void setId(long Id) {
		this.Id = Id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param Name the name to set
	 */
	public void setName(String Name) {
		this.Name = Name;
	}
	/**
	 * @return the lstImg
	 */
	public ArrayList<String> getLstImg() {
		return LstImg;
	}
	/**
	 * @param LstImg the lstImg to set
	 */
	public void setLstImg(ArrayList<String> LstImg) {
		this.LstImg = LstImg;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}
	/**
	 * @param Address the address to set
	 */
	public void setAddress(String Address) {
		this.Address = Address;
	}
	/**
	 * @return the locLng
	 */
	public String getLocLng() {
		return LocLng;
	}
	/**
	 * @param LocLng the locLng to set
	 */
	public void setLocLng(String LocLng) {
		this.LocLng = LocLng;
	}
	/**
	 * @return the locLat
	 */
	public String getLocLat() {
		return LocLat;
	}
	/**
	 * @param LocLat the locLat to set
	 */
	public void setLocLat(String LocLat) {
		this.LocLat = LocLat;
	}
	/**
	 * @return the detailUrl
	 */
	public String getDetailUrl() {
		return DetailUrl;
	}
	/**
	 * @param DetailUrl the detailUrl to set
	 */
	public void setDetailUrl(String DetailUrl) {
		this.DetailUrl = DetailUrl;
	}
	/**
	 * @return the commentScore
	 */
	public double getCommentScore() {
		return CommentScore;
	}
	/**
	 * @param CommentScore the commentScore to set
	 */
	public void setCommentScore(double CommentScore) {
		this.CommentScore = CommentScore;
	}
	/**
	 * @return the lstRoom
	 */
	public ArrayList<HotelRoomBrief> getLstRoom() {
		return LstRoom;
	}
	/**
	 * @param LstRoom the lstRoom to set
	 */
	public void setLstRoom(ArrayList<HotelRoomBrief> LstRoom) {
		this.LstRoom = LstRoom;
	}
	/**
	 * @return the lstComments
	 */
	public ArrayList<HotelComment> getLstComments() {
		return LstComments;
	}
	/**
	 * @param LstComments the lstComments to set
	 */
	public void setLstComments(ArrayList<HotelComment> LstComments) {
		this.LstComments = LstComments;
	}
	/**
	 * json 转换对象实体
	 * @param json
	 */
	public static HotelDetail parse(String json){
		HotelDetail obj=new HotelDetail();
		// An object is always returned, never null; on bad input its fields keep the defaults set
		// before the failure, so a partly filled hotel is possible.
		if(""!=json&&null!=json){
			try {
				JSONObject jsonObj = new JSONObject(json);
				obj.Address=jsonObj.getString("Address");
				obj.CommentScore=jsonObj.getDouble("CommentScore");
				obj.DetailUrl=jsonObj.getString("DetailUrl");
				obj.Id=jsonObj.getLong("Id");
				obj.LocLat=jsonObj.getString("LocLat");
				obj.LocLng=jsonObj.getString("LocLng");
				obj.Name=jsonObj.getString("Name");
				
				// LstImg is required and every element is taken as a string; a missing key skips
				// LstRoom and LstComments too, leaving them null.
				String jsonList = jsonObj.getString("LstImg");
				JSONArray jsonArray=new JSONArray(jsonList);
				// Created only after the image JSON parses, so LstImg stays null if it fails.
				obj.LstImg=new ArrayList<String>();
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					obj.LstImg.add(jsonArray.getString(i));
				}
				// Room and comment lists are parsed with their own catch, so a bad nested list
				// gives an empty or partial list without failing the hotel.
				String jsonRoom = jsonObj.getString("LstRoom");
				obj.LstRoom=HotelRoomBrief.parseLst(jsonRoom);
				
				// Missing LstComments throws here and leaves LstComments null while every earlier
				// field is already set.
				String jsonComment = jsonObj.getString("LstComments");
				obj.LstComments=HotelComment.parseLst(jsonComment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
	
	
}
