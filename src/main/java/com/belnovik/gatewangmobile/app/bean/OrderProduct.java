/*
 * One ordered product line (product id, carry mode and quantity). It is filled only through
 * setters and lives in an OrderCompany's product list.
 */
package com.belnovik.gatewangmobile.app.bean;

public class OrderProduct {
	private long ProductId;
	private int CarryMode;
	private int Quantity;
	public long getProductId() {
		return ProductId;
	}
	public void setProductId(long productId) {
		ProductId = productId;
	}
	public int getCarryMode() {
		return CarryMode;
	}
	public void setCarryMode(int carryMode) {
		CarryMode = carryMode;
	}
	public int getQuantity() {
		return Quantity;
	}
	public void setQuantity(int quantity) {
		Quantity = quantity;
	}
	
}
