package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按店铺分组的购物车
 */
public class CartCompany {
	private long CompanyId;
	private String CompanyName;
	private ArrayList<CartProduct> LstProduct;

	public long getCompanyId() {
		return CompanyId;
	}

	public void setCompanyId(long companyId) {
		CompanyId = companyId;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public ArrayList<CartProduct> getLstProduct() {
		return LstProduct;
	}

	public void setLstProduct(ArrayList<CartProduct> lstProduct) {
		LstProduct = lstProduct;
	}

	public static ArrayList<CartCompany> parseLst(String json) {
		ArrayList<CartCompany> lstObj = new ArrayList<CartCompany>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CartCompany obj = new CartCompany();
					obj.CompanyId = jsonObject.getLong("CompanyId");
					obj.CompanyName = jsonObject.getString("CompanyName");
					obj.LstProduct = CartProduct.parseLst(jsonObject.getString("LstProduct"));
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
}
