package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ProductOrderInfo 
 */
public class ProductOrderInfo {
	/**
	 * Filter codes for requesting an order list. They are a separate numbering from the
	 * Order_Status_ values below, which also start at 0, so 2 means Delivering as a filter but
	 * Payed as an order status.
	 */
	public static final int Get_Order_Status_All = 0;
	public static final int Get_Order_Status_Unpay = 1;
	public static final int Get_Order_Status_Delivering = 2;
	
	/**
	 * Values that Status holds after parsing. StatusName is read from its own key and is never
	 * derived from Status in this class.
	 */
	public static final int Order_Status_None = 0;
	public static final int Order_Status_Unpay = 1;
	public static final int Order_Status_Payed = 2;
	public static final int Order_Status_Closed = 3;
	public static final int Order_Status_Refunding = 4;
	public static final int Order_Status_RefundFailed = 5;
	public static final int Order_Status_WaitingDeliver = 6;
	public static final int Order_Status_Delivering = 7;
	public static final int Order_Status_RePurcharsing = 8;
	public static final int Order_Status_RePurcharseAgree = 9;
	public static final int Order_Status_RePurcharseFailed = 10;
	public static final int Order_Status_UnComment = 11;
	public static final int Order_Status_Commented = 12;
	
	

	private long Id;
	private String ProductImgUrl;
	private String ProductName;
	private String DisplayTime;
	private double TotalPrice;
	private int Quantity;
	private int Status;
	private String StatusName;
	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		Id = id;
	}
	/**
	 * @return the productImgUrl
	 */
	public String getProductImgUrl() {
		return ProductImgUrl;
	}
	/**
	 * @param productImgUrl the productImgUrl to set
	 */
	public void setProductImgUrl(String productImgUrl) {
		ProductImgUrl = productImgUrl;
	}
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return ProductName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		ProductName = productName;
	}
	/**
	 * @return the displayTime
	 */
	public String getDisplayTime() {
		return DisplayTime;
	}
	/**
	 * @param displayTime the displayTime to set
	 */
	public void setDisplayTime(String displayTime) {
		DisplayTime = displayTime;
	}
	/**
	 * @return the totalPrice
	 */
	public double getTotalPrice() {
		return TotalPrice;
	}
	/**
	 * @param totalPrice the totalPrice to set
	 */
	public void setTotalPrice(double totalPrice) {
		TotalPrice = totalPrice;
	}
	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return Quantity;
	}
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return Status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		Status = status;
	}
	/**
	 * @return the statusName
	 */
	public String getStatusName() {
		return StatusName;
	}
	/**
	 * @param statusName the statusName to set
	 */
	public void setStatusName(String statusName) {
		StatusName = statusName;
	}
	/**
	 * Builds one ProductOrderInfo per element of a JSON array. Null input returns an empty list
	 * without parsing. Every key read below is required: a missing or mistyped key throws, the
	 * loop stops, and the orders parsed before it are returned, so the list can be shorter than
	 * the array with no error reported.
	 */
	public static ArrayList<ProductOrderInfo> parseLst(String json) {
		ArrayList<ProductOrderInfo> lstObj = new ArrayList<ProductOrderInfo>();
		if(""!=json&&null!=json)
		{
			try {
				JSONArray jsonArray=new JSONArray(json);
				int Len=jsonArray.length();
				for(int i=0;i<Len;i++)
				{
					JSONObject jsonObj=jsonArray.getJSONObject(i);
					ProductOrderInfo obj=new ProductOrderInfo();
					obj.DisplayTime=jsonObj.getString("DisplayTime");
					obj.Id=jsonObj.getLong("Id");
					obj.ProductImgUrl=jsonObj.getString("ProductImgUrl");
					obj.ProductName=jsonObj.getString("ProductName");
					obj.Quantity=jsonObj.getInt("Quantity");
					obj.TotalPrice=jsonObj.getDouble("TotalPrice");
					obj.Status=jsonObj.getInt("Status");
					obj.StatusName=jsonObj.getString("StatusName");
					// Added only after all eight fields are read, so a half-filled order never
					// enters the list.
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
