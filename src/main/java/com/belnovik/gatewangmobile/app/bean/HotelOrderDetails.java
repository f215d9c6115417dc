/*
 * Holds the full detail of one hotel order: hotel and room, contact, stay dates and counts,
 * guests, status, prices, payment, refund and comment. parse(String) reads a JSON object through
 * the private parse, which requires all 28 keys it reads and builds the guest list with
 * HotelOrderPerson.parseLst. getLatestCancelTime is the one getter that converts, turning the
 * stored text into a Date through DateUtils.
 */
package com.belnovik.gatewangmobile.app.bean;

import com.belnovik.gatewangmobile.app.common.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 酒店订单详情数据模型
 */
public class HotelOrderDetails {
	
	private long Id;
	
	private String RoomImg;
	/*酒店名称*/
	private String HotelName;
	/*房间名称*/
	private String RoomName;
	
	/*酒店地址*/
	private String HotelAddress;
	
	/*单价*/
	private double UnitPrice;
	
	/*联系人*/
	private String LinkName;
	/*联系人电话*/
	private String LinkPhone;
	/*入住日期*/
	private String StartDate;
	/*退房日期*/
	private String EndDate;
	/*入住天数*/
	private int StayCount;
	
	/**
	 * An int here, while HotelOrderConfirmModel holds its room count as a short.
	 */
	private int RoomCount;
	
	private ArrayList<HotelOrderPerson> LstPersons;
	/*最晚入住时间*/
	private String MaxCheckInTime;
	/*最晚取消时间*/
	private String LatestCancelTime;
	
	/**
	 * Status is the numeric code and StatusName its display text, both copied as sent; nothing
	 * here maps one to the other.
	 */
	private int Status;
	
	private String StatusName;
	
	private String CreateTime;
	
	private String OrderCode;
	
	private double TotalPrice;
	
	private long ReturnScore;
	
	private String PayTime;
	
	private double PayedPrice;
	
	private double UnPayPrice;
	
	/**
	 * Held as a string, unlike the double price fields, and returned exactly as received.
	 */
	private String RefundMoney;
	
	private double CommentScore;
	
	private String CommentContent;
	
	/**
	 * Exposed through isIsComment and filled from the JSON boolean IsComment.
	 */
	private boolean IsComment;
	
	/**
	 * LatestCancelTime has no String getter or setter; its JSON text is reachable only as the Date
	 * that DateUtils.StrToDate makes from it, so the server's format must be one that method
	 * accepts.
	 */
	public Date getLatestCancelTime(){
		return DateUtils.StrToDate(LatestCancelTime);
	}
	
	public long getId() {
		return Id;
	}
	public void setId(long id) {
		Id = id;
	}
	public String getRoomImg() {
		return RoomImg;
	}
	public void setRoomImg(String roomImg) {
		RoomImg = roomImg;
	}
	public String getHotelName() {
		return HotelName;
	}
	public void setHotelName(String hotelName) {
		HotelName = hotelName;
	}
	public String getRoomName() {
		return RoomName;
	}
	public void setRoomName(String roomName) {
		RoomName = roomName;
	}
	public String getHotelAddress() {
		return HotelAddress;
	}
	public void setHotelAddress(String hotelAddress) {
		HotelAddress = hotelAddress;
	}
	public double getUnitPrice() {
		return UnitPrice;
	}
	public void setUnitPrice(double unitPrice) {
		UnitPrice = unitPrice;
	}
	public String getLinkName() {
		return LinkName;
	}
	public void setLinkName(String linkName) {
		LinkName = linkName;
	}
	public String getLinkPhone() {
		return LinkPhone;
	}
	public void setLinkPhone(String linkPhone) {
		LinkPhone = linkPhone;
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
	public int getStayCount() {
		return StayCount;
	}
	public void setStayCount(int stayCount) {
		StayCount = stayCount;
	}
	public int getRoomCount() {
		return RoomCount;
	}
	public void setRoomCount(int roomCount) {
		RoomCount = roomCount;
	}
	public ArrayList<HotelOrderPerson> getLstPersons() {
		return LstPersons;
	}
	public void setLstPersons(ArrayList<HotelOrderPerson> lstPersons) {
		LstPersons = lstPersons;
	}
	public String getMaxCheckInTime() {
		return MaxCheckInTime;
	}
	public void setMaxCheckInTime(String maxCheckInTime) {
		MaxCheckInTime = maxCheckInTime;
	}
	
	public int getStatus() {
		return Status;
	}
	public void setStatus(int status) {
		Status = status;
	}
	public String getStatusName() {
		return StatusName;
	}
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getOrderCode() {
		return OrderCode;
	}
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
	public double getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	public long getReturnScore() {
		return ReturnScore;
	}
	public void setReturnScore(long returnScore) {
		ReturnScore = returnScore;
	}
	public String getPayTime() {
		return PayTime;
	}
	public void setPayTime(String payTime) {
		PayTime = payTime;
	}
	public double getPayedPrice() {
		return PayedPrice;
	}
	public void setPayedPrice(double payedPrice) {
		PayedPrice = payedPrice;
	}
	public double getUnPayPrice() {
		return UnPayPrice;
	}
	public void setUnPayPrice(double unPayPrice) {
		UnPayPrice = unPayPrice;
	}
	public String getRefundMoney() {
		return RefundMoney;
	}
	public void setRefundMoney(String refundMoney) {
		RefundMoney = refundMoney;
	}
	
	public double getCommentScore() {
		return CommentScore;
	}
	public void setCommentScore(double commentScore) {
		CommentScore = commentScore;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public boolean isIsComment() {
		return IsComment;
	}
	public void setIsComment(boolean isComment) {
		IsComment = isComment;
	}

	/**
	 * Any missing or mistyped key throws JSONException before the object is returned, so a partly
	 * filled instance never reaches the caller.
	 */
	private static HotelOrderDetails parse(JSONObject jsonObj) throws JSONException {

		HotelOrderDetails obj = new HotelOrderDetails();
		obj.CommentContent = jsonObj.getString("CommentContent");
		obj.CommentScore = jsonObj.getDouble("CommentScore");
		obj.CreateTime = jsonObj.getString("CreateTime");
		obj.EndDate = jsonObj.getString("EndDate");
		obj.HotelAddress = jsonObj.getString("HotelAddress");
		obj.HotelName = jsonObj.getString("HotelName");
		obj.Id = jsonObj.getLong("Id");
		obj.IsComment = jsonObj.getBoolean("IsComment");
		// The JSON key read is spelled "LatesCancelTime", which differs from the field name, so
		// the server data must use that exact spelling or the whole parse fails.
		obj.LatestCancelTime = jsonObj.getString("LatesCancelTime");
		obj.LinkName = jsonObj.getString("LinkName");
		obj.LinkPhone = jsonObj.getString("LinkPhone");
		// The guest array is fetched as text and parsed a second time by
		// HotelOrderPerson.parseLst.
		String jsonPersons=jsonObj.getString("LstPersons");
		obj.LstPersons =HotelOrderPerson.parseLst(jsonPersons);
		obj.MaxCheckInTime = jsonObj.getString("MaxCheckInTime");
		obj.OrderCode = jsonObj.getString("OrderCode");
		obj.PayedPrice = jsonObj.getDouble("PayedPrice");
		obj.PayTime = jsonObj.getString("PayTime");
		obj.RefundMoney = jsonObj.getString("RefundMoney");
		obj.ReturnScore = jsonObj.getLong("ReturnScore");
		obj.RoomCount = jsonObj.getInt("RoomCount");
		obj.RoomImg = jsonObj.getString("RoomImg");
		obj.RoomName = jsonObj.getString("RoomName");
		obj.StartDate = jsonObj.getString("StartDate");
		obj.Status = jsonObj.getInt("Status");
		obj.StatusName = jsonObj.getString("StatusName");
		obj.StayCount = jsonObj.getInt("StayCount");
		obj.TotalPrice = jsonObj.getDouble("TotalPrice");
		obj.UnitPrice = jsonObj.getDouble("UnitPrice");
		obj.UnPayPrice = jsonObj.getDouble("UnPayPrice");

		return obj;
	}
	
	public static HotelOrderDetails parse(String json){
		// Starts as a blank instance, so on null or bad input the caller gets an object with null
		// strings, zero numbers and false, never null; a JSON object missing only "Status" still
		// yields that blank object, not one with the other 27 fields set.
		HotelOrderDetails obj=new HotelOrderDetails();
		if(""!=json&&null!=json){
			 try {
				JSONObject jsonObject = new JSONObject(json);
				obj = HotelOrderDetails.parse(jsonObject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

}
