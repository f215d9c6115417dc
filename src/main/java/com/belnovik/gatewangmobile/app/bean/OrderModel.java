/*
 * Top of an order: an address id plus one OrderCompany entry per company, each holding its own
 * products. The list stays null until it is set.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

public class OrderModel {
	private long AddrId;
	private ArrayList<OrderCompany> LstOrderCompany;
	public long getAddrId() {
		return AddrId;
	}
	public void setAddrId(long addrId) {
		AddrId = addrId;
	}
	public ArrayList<OrderCompany> getLstOrderCompany() {
		return LstOrderCompany;
	}
	public void setLstOrderCompany(ArrayList<OrderCompany> lstOrderCompany) {
		LstOrderCompany = lstOrderCompany;
	}

}
