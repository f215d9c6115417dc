package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车中的一条商品：购物车明细ID、商品、数量
 */
public class CartProduct {
	private long Id;
	private HomeProduct Product;
	private int Quantity;

	/**
	 * 购物车明细ID（删除购物车商品时使用）
	 */
	public long getId() {
		return Id;
	}

	public HomeProduct getProduct() {
		return Product;
	}

	public void setProduct(HomeProduct product) {
		Product = product;
	}

	public int getQuantity() {
		return Quantity;
	}

	public void setQuantity(int quantity) {
		Quantity = quantity;
	}

	public static ArrayList<CartProduct> parseLst(String json) {
		ArrayList<CartProduct> lstObj = new ArrayList<CartProduct>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					CartProduct obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}

	private static CartProduct parse(JSONObject jsonObject) throws JSONException {
		CartProduct obj = new CartProduct();
		obj.Id = jsonObject.getLong("Id");
		obj.Quantity = jsonObject.getInt("Quantity");
		obj.Product = HomeProduct.parse(jsonObject.getString("Product"));
		return obj;
	}
}
