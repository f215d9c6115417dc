package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ProductOrderInfoDetail 
 */
public class ProductOrderInfoDetail {
	
	/**
	 * Full view of one order, with its product lines held in LstProduct; built by parse from a
	 * single JSON object.
	 */
	private long Id;
	private String DisplayTime;
	private double TotalPrice;
	private int Quantity;
	private String CompanyName;
	private String OrderCode;
	private String Remark;
	private int Status;
	private String StatusName;
	private String Address;
	private String Contact;
	private String Phone;
	private String ShippingComName;
	private String ShippingCode;
	private double ReturnPrice;
	private ArrayList<ProductOrderItem> LstProduct;
	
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
	 * @return the companyName
	 */
	public String getCompanyName() {
		return CompanyName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	/**
	 * @return the orderCode
	 */
	public String getOrderCode() {
		return OrderCode;
	}
	/**
	 * @param orderCode the orderCode to set
	 */
	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return Remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		Remark = remark;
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
	 * @return the address
	 */
	public String getAddress() {
		return Address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		Address = address;
	}
	/**
	 * @return the contact
	 */
	public String getContact() {
		return Contact;
	}
	/**
	 * @param contact the contact to set
	 */
	public void setContact(String contact) {
		Contact = contact;
	}
	/**
	 * @return the phone
	 */
	public String getPhone() {
		return Phone;
	}
	/**
	 * @param phone the phone to set
	 */
	public void setPhone(String phone) {
		Phone = phone;
	}
	/**
	 * @return the shippingComName
	 */
	public String getShippingComName() {
		return ShippingComName;
	}
	/**
	 * @param shippingComName the shippingComName to set
	 */
	public void setShippingComName(String shippingComName) {
		ShippingComName = shippingComName;
	}
	/**
	 * @return the shippingCode
	 */
	public String getShippingCode() {
		return ShippingCode;
	}
	/**
	 * @param shippingCode the shippingCode to set
	 */
	public void setShippingCode(String shippingCode) {
		ShippingCode = shippingCode;
	}
	/**
	 * @return the returnPrice
	 */
	public double getReturnPrice() {
		return ReturnPrice;
	}
	/**
	 * @param returnPrice the returnPrice to set
	 */
	public void setReturnPrice(double returnPrice) {
		ReturnPrice = returnPrice;
	}
	/**
	 * @return the lstProduct
	 */
	public ArrayList<ProductOrderItem> getLstProduct() {
		return LstProduct;
	}
	/**
	 * @param lstProduct the lstProduct to set
	 */
	public void setLstProduct(ArrayList<ProductOrderItem> lstProduct) {
		LstProduct = lstProduct;
	}
	/**
	 * Always returns an object, never null. For null input every field keeps its default: 0 for
	 * numbers, null for strings and for LstProduct. Keys are required and read in the order below.
	 * The first missing or mistyped one throws, the error is only printed, and every field after
	 * it keeps its default, so callers can get a partly filled object with no signal.
	 */
	public static ProductOrderInfoDetail parse(String json) {
		ProductOrderInfoDetail obj=new ProductOrderInfoDetail();
		if(""!=json&&null!=json)
		{
			try{
				JSONObject jsonObj=new JSONObject(json);
				obj.CompanyName=jsonObj.getString("CompanyName");
				obj.DisplayTime=jsonObj.getString("DisplayTime");
				obj.Id=jsonObj.getLong("Id");
				obj.OrderCode=jsonObj.getString("OrderCode");
				obj.Quantity=jsonObj.getInt("Quantity");
				obj.Remark=jsonObj.getString("Remark");
				obj.TotalPrice=jsonObj.getDouble("TotalPrice");
				
				obj.Address=jsonObj.getString("Address");
				obj.Contact=jsonObj.getString("Contact");
				obj.Phone=jsonObj.getString("Phone");
				// ReturnPrice is required too; an order without it stops parsing before
				// ShippingCode, ShippingComName, Status, StatusName and LstProduct are set.
				obj.ReturnPrice=jsonObj.getDouble("ReturnPrice");
				obj.ShippingCode=jsonObj.getString("ShippingCode");
				obj.ShippingComName=jsonObj.getString("ShippingComName");
				
				obj.Status=jsonObj.getInt("Status");
				obj.StatusName=jsonObj.getString("StatusName");
				
				// The nested product list is taken from its key as a string and handed to
				// ProductOrderItem.parseLst. That method catches its own errors, so bad items
				// never undo the order fields above. LstProduct then holds whatever items parsed.
				String jsonList=jsonObj.getString("LstProduct");
				obj.LstProduct=ProductOrderItem.parseLst(jsonList);
				
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return obj;
	}
	
}
