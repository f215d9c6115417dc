/*
 * Holds the inputs for a freight calculation (product, quantity, delivery address and carry mode)
 * as a plain settable object with no parsing or checks.
 */
package com.belnovik.gatewangmobile.app.bean;

public class ProFreightComputeModel
{
	private long ProductId;
	private int Quantity;
	private long AddressId;
	/**
	 * Stored as an int code; nothing here checks it against a known set of modes.
	 */
	private int CarryMode;
	
	public int getCarryMode()
	{
		return CarryMode;
	}
	public void setCarryMode(int carryMode)
	{
		CarryMode = carryMode;
	}
	public long getAddressId()
	{
		return AddressId;
	}
	public void setAddressId(long addressId)
	{
		AddressId = addressId;
	}
	public int getQuantity()
	{
		return Quantity;
	}
	public void setQuantity(int quantity)
	{
		Quantity = quantity;
	}
	public long getProductId()
	{
		return ProductId;
	}
	public void setProductId(long productId)
	{
		ProductId = productId;
	}

	
}
