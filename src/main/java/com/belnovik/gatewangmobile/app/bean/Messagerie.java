/*
 * Represents one message (sender id, display time, read status, title and content). It parses
 * lists of messages from JSON and can be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must handle the same six fields in the same order, or
 * values land in the wrong fields.
 */
package com.belnovik.gatewangmobile.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Messagerie implements Parcelable{
	private long Id;
	private String SendMemId;
	private String DisplayTime;
	private int ReceiveStatus;
	private String Content;
	private String Title;
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public String getSendMemId() {
		return SendMemId;
	}
	public void setSendMemId(String sendMemId) {
		SendMemId = sendMemId;
	}
	public String getDisplayTime() {
		return DisplayTime;
	}
	public void setDisplayTime(String displayTime) {
		DisplayTime = displayTime;
	}
	public int getReceiveStatus() {
		return ReceiveStatus;
	}
	/**
	 * True only when ReceiveStatus equals ReceiveStatus_Received (1). Any other value, including
	 * codes other than 0 and 1, counts as unread.
	 */
	public boolean IsRead(){
		return ReceiveStatus == ReceiveStatus_Received;
	}
	public void setReceiveStatus(int receiveStatus) {
		ReceiveStatus = receiveStatus;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	/**
	 * Fields are read straight into each new object, so every message needs all six keys. Null or
	 * empty input gives an empty list. A missing key stops the loop, and the messages already
	 * added are kept.
	 */
	public static ArrayList<Messagerie> parseLst(String json){
		ArrayList<Messagerie> lstObj = new ArrayList<Messagerie>();
		if("" != json && json != null){
			try {
				JSONArray jsonArray=new JSONArray(json);
				int length=jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject= jsonArray.getJSONObject(i);
					Messagerie obj = new Messagerie();
					obj.Content = jsonObject.getString("Content");
					obj.DisplayTime = jsonObject.getString("DisplayTime");
					obj.Id = jsonObject.getLong("Id");
					obj.ReceiveStatus = jsonObject.getInt("ReceiveStatus");
					obj.SendMemId = jsonObject.getString("SendMemId");
					obj.Title = jsonObject.getString("Title");
					lstObj.add(obj);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	/**
	 * Values held in ReceiveStatus: 0 for not yet received and 1 for received, which IsRead treats
	 * as read.
	 */
	public static final int ReceiveStatus_UnReceived = 0;
	public static final int ReceiveStatus_Received =1;
	@Override
	public int describeContents() {
		// The parcel holds only strings and primitives with no file descriptors, so no content
		// flags are reported.
		return 0;
	}
	/**
	 * Writes in the order Content, DisplayTime, Id, ReceiveStatus, SendMemId, Title. Any
	 * reordering here must be mirrored in createFromParcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(Content);
		dest.writeString(DisplayTime);
		dest.writeLong(Id);
		dest.writeInt(ReceiveStatus);
		dest.writeString(SendMemId);
		dest.writeString(Title);
	}
	public static final Parcelable.Creator<Messagerie> CREATOR = new Parcelable.Creator<Messagerie>() { 
		
		//实现从source中创建出类的实例的功能 
		@Override 
		public Messagerie createFromParcel(Parcel source) { 
			// Reads the fields back in exactly the order writeToParcel wrote them. Parcel values
			// are positional, so the order alone decides which field each value lands in.
			Messagerie mObj = new Messagerie();
			mObj.Content=source.readString();
			mObj.DisplayTime=source.readString();
			mObj.Id= source.readLong();
			mObj.ReceiveStatus=source.readInt();
			mObj.SendMemId=source.readString();
			mObj.Title=source.readString();
			return mObj; 
		} 
		//创建指定长度的原始类型数组 
		@Override 
		public Messagerie[] newArray(int size) { 
			// Returns an empty array of the requested size for the framework to fill.
			return new Messagerie[size]; 
		} 
	}; 
}
