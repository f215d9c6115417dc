package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: ProductOrderItem 
 */
public class ProductOrderItem {
	/**
	 * One product line within an order, carrying both the purchase terms and the comment fields
	 * for that product.
	 */
	private String ProductImgUrl;
	private String ProductName;
	private double Price;
	private int Quantity;
	private double Freight;
	private int FreightPaymentType;
	private String FreightPaymentTypeName;
	private int CarryMode;
	private String CarryModeName;
	private long ProductId;
	/**
	 * All comment fields are read with required getters, so every item must carry them even before
	 * any comment exists. The shown code treats no value as meaning no comment.
	 */
	private int CommentDeliver;
	private int CommentDescrip;
	private String CommentContent;
	private int CommentService;
	private long CommentId;
	
	public long getCommentId() {
		return CommentId;
	}
	public void setCommentId(long commentId) {
		CommentId = commentId;
	}
	/**
	 * @return the commentDescrip
	 */
	public int getCommentDescrip() {
		return CommentDescrip;
	}
	/**
	 * @param commentDescrip the commentDescrip to set
	 */
	public void setCommentDescrip(int commentDescrip) {
		CommentDescrip = commentDescrip;
	}
	/**
	 * @return the commentService
	 */
	public int getCommentService() {
		return CommentService;
	}
	/**
	 * @param commentService the commentService to set
	 */
	public void setCommentService(int commentService) {
		CommentService = commentService;
	}
	/**
	 * @return the commentDeliver
	 */
	public int getCommentDeliver() {
		return CommentDeliver;
	}
	/**
	 * @param commentDeliver the commentDeliver to set
	 */
	public void setCommentDeliver(int commentDeliver) {
		CommentDeliver = commentDeliver;
	}
	/**
	 * @return the commentContent
	 */
	public String getCommentContent() {
		return CommentContent;
	}
	/**
	 * @param commentContent the commentContent to set
	 */
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	/**
	 * @return the productId
	 */
	public long getProductId() {
		return ProductId;
	}
	/**
	 * @param productId the productId to set
	 */
	public void setProductId(long productId) {
		ProductId = productId;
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
	 * @return the price
	 */
	public double getPrice() {
		return Price;
	}
	/**
	 * @param price the price to set
	 */
	public void setPrice(double price) {
		Price = price;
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
	 * @return the freightPaymentType
	 */
	public int getFreightPaymentType() {
		return FreightPaymentType;
	}
	/**
	 * @param freightPaymentType the freightPaymentType to set
	 */
	public void setFreightPaymentType(int freightPaymentType) {
		FreightPaymentType = freightPaymentType;
	}
	/**
	 * @return the freightPaymentTypeName
	 */
	public String getFreightPaymentTypeName() {
		return FreightPaymentTypeName;
	}
	/**
	 * @param freightPaymentTypeName the freightPaymentTypeName to set
	 */
	public void setFreightPaymentTypeName(String freightPaymentTypeName) {
		FreightPaymentTypeName = freightPaymentTypeName;
	}
	/**
	 * @return the carryMode
	 */
	public int getCarryMode() {
		return CarryMode;
	}
	/**
	 * @param carryMode the carryMode to set
	 */
	public void setCarryMode(int carryMode) {
		CarryMode = carryMode;
	}
	/**
	 * @return the carryModeName
	 */
	public String getCarryModeName() {
		return CarryModeName;
	}
	/**
	 * @param carryModeName the carryModeName to set
	 */
	public void setCarryModeName(String carryModeName) {
		CarryModeName = carryModeName;
	}
	/**
	 * @return the freight
	 */
	public double getFreight() {
		return Freight;
	}
	/**
	 * @param freight the freight to set
	 */
	public void setFreight(double freight) {
		Freight = freight;
	}
	/**
	 * Same pattern as ProductOrderInfo.parseLst. Null input gives an empty list, every key is
	 * required, and the first failing element ends parsing while earlier items are kept. This
	 * method never throws, so ProductOrderInfoDetail.parse keeps its order fields even when items
	 * fail.
	 */
	public static ArrayList<ProductOrderItem> parseLst(String json) {
		ArrayList<ProductOrderItem> lstObj = new ArrayList<ProductOrderItem>();
		if(""!=json&&null!=json)
		{
			try {
				JSONArray jsonArray=new JSONArray(json);
				int Len=jsonArray.length();
				for(int i=0;i<Len;i++)
				{
					JSONObject jsonObj=jsonArray.getJSONObject(i);
					ProductOrderItem obj=new ProductOrderItem();
					obj.CarryMode=jsonObj.getInt("CarryMode");
					obj.CarryModeName=jsonObj.getString("CarryModeName");
					obj.Freight=jsonObj.getDouble("Freight");
					obj.FreightPaymentType=jsonObj.getInt("FreightPaymentType");
					obj.FreightPaymentTypeName=jsonObj.getString("FreightPaymentTypeName");
					obj.Price=jsonObj.getDouble("Price");
					obj.ProductId=jsonObj.getLong("ProductId");
					obj.ProductImgUrl=jsonObj.getString("ProductImgUrl");
					obj.ProductName=jsonObj.getString("ProductName");
					obj.Quantity=jsonObj.getInt("Quantity");
					
					// The five comment keys are read after the ten product keys. A missing comment
					// key drops this item and every item after it, even when its product data was
					// complete.
					obj.CommentContent=jsonObj.getString("CommentContent");
					obj.CommentDeliver=jsonObj.getInt("CommentDeliver");
					obj.CommentDescrip=jsonObj.getInt("CommentDescrip");
					obj.CommentId=jsonObj.getLong("CommentId");
					obj.CommentService=jsonObj.getInt("CommentService");
					
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
