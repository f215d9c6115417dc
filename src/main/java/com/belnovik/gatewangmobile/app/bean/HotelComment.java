/*
 * Holds one guest comment on a hotel room and parses a JSON array of them into a list, each
 * element needing all six keys; HotelDetail's parse feeds it the text of its LstComments array.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店房间点评集合实体
 */
public class HotelComment {
	
	private String UserName;
	private String UserHeadUrl;
	private String RoomName;
	private double CommentScore;
	/*评价内容*/
	private String CommentContext;
	/**
	 * Kept as the raw text from JSON; no date parsing is done here.
	 */
	private String CommentTime;
	
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getUserHeadUrl() {
		return UserHeadUrl;
	}
	public void setUserHeadUrl(String userHeadUrl) {
		UserHeadUrl = userHeadUrl;
	}
	public String getRoomName() {
		return RoomName;
	}
	public void setRoomName(String roomName) {
		RoomName = roomName;
	}
	public double getCommentScore() {
		return CommentScore;
	}
	public void setCommentScore(double commentScore) {
		CommentScore = commentScore;
	}
	public String getCommentContext() {
		return CommentContext;
	}
	public void setCommentContext(String commentContext) {
		CommentContext = commentContext;
	}
	public String getCommentTime() {
		return CommentTime;
	}
	public void setCommentTime(String commentTime) {
		CommentTime = commentTime;
	}
	
	public static ArrayList<HotelComment> parseLst(String json){
		ArrayList<HotelComment> lstObj = new ArrayList<HotelComment>();
		// A null string skips parsing and the method yields an empty list.
		if(""!=json&&null!=json){
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HotelComment obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				// A JSONException, from bad JSON or a missing key, stops the loop; comments parsed
				// before it are still returned, so an array of five whose third lacks RoomName
				// gives a list of two.
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	
	/**
	 * Reads all six keys, whose names match the field names exactly.
	 */
	private static HotelComment parse(JSONObject json)throws JSONException{
		HotelComment obj =new HotelComment();
		obj.CommentContext=json.getString("CommentContext");
		obj.CommentScore=json.getDouble("CommentScore");
		obj.CommentTime=json.getString("CommentTime");
		obj.UserHeadUrl=json.getString("UserHeadUrl");
		obj.RoomName=json.getString("RoomName");
		obj.UserName=json.getString("UserName");
		return obj;
	}

}
