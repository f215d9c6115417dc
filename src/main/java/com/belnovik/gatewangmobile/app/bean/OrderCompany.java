/*
 * Groups the products ordered from one company, together with a remark, as one entry of an
 * OrderModel. LstProduct stays null until setLstProduct is called.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

public class OrderCompany {
	private long CompanyId;
	private String Remark;
	private ArrayList<OrderProduct> LstProduct;
	public long getCompanyId() {
		return CompanyId;
	}
	public void setCompanyId(long companyId) {
		CompanyId = companyId;
	}
	public String getRemark() {
		return Remark;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public ArrayList<OrderProduct> getLstProduct() {
		return LstProduct;
	}
	public void setLstProduct(ArrayList<OrderProduct> lstProduct) {
		LstProduct = lstProduct;
	}
	
}
