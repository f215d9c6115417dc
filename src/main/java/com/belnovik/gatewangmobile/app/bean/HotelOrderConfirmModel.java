/*
 * Holds the data of a hotel booking to be confirmed: room id and count, stay dates, check-in time
 * window, contact details, head count and the guest list; it has only getters and setters and does
 * no JSON parsing.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

/**
 * 酒店订单确认模型
 */
public class HotelOrderConfirmModel {
	private long RoomId;
	/**
	 * RoomCount and PersonCount are short, so each holds at most 32767.
	 */
	private short RoomCount;
	/**
	 * Dates and check-in times are kept as strings, and no format is checked here.
	 */
	private String StartDate;
	private String EndDate;
	private String MinCheckInTime;
	private String MaxCheckInTime;
	private String Contact;
	private String Phone;
	private short PersonCount;
	/**
	 * Null until setLstPersons is called; nothing here ties its size to PersonCount.
	 */
	private ArrayList<HotelOrderPerson> LstPersons;
	
	public long getRoomId() {
		return RoomId;
	}
	public void setRoomId(long roomId) {
		RoomId = roomId;
	}
	public short getRoomCount() {
		return RoomCount;
	}
	public void setRoomCount(short roomCount) {
		RoomCount = roomCount;
	}
	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getMinCheckInTime() {
		return MinCheckInTime;
	}
	public void setMinCheckInTime(String minCheckInTime) {
		MinCheckInTime = minCheckInTime;
	}
	public String getMaxCheckInTime() {
		return MaxCheckInTime;
	}
	public void setMaxCheckInTime(String maxCheckInTime) {
		MaxCheckInTime = maxCheckInTime;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public short getPersonCount() {
		return PersonCount;
	}
	public void setPersonCount(short personCount) {
		PersonCount = personCount;
	}
	public ArrayList<HotelOrderPerson> getLstPersons() {
		return LstPersons;
	}
	public void setLstPersons(ArrayList<HotelOrderPerson> lstPersons) {
		LstPersons = lstPersons;
	}
	
	
}
