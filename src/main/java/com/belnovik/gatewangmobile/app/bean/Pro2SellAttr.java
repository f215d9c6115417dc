/*
 * Parses a JSON array of id triples into Pro2SellAttr objects, each tying a product id to a
 * selling attribute id and one of its value ids.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品销售属性映射表
 */
public class Pro2SellAttr
{
	private long ProductId;
	private long SellAttrId ;
	private long SellAttrValueId ;
	
	public long getProductId()
	{
		return ProductId;
	}
	public void setProductId(long productId)
	{
		ProductId = productId;
	}
	public long getSellAttrId()
	{
		return SellAttrId;
	}
	public void setSellAttrId(long sellAttrId)
	{
		SellAttrId = sellAttrId;
	}
	public long getSellAttrValueId()
	{
		return SellAttrValueId;
	}
	public void setSellAttrValueId(long sellAttrValueId)
	{
		SellAttrValueId = sellAttrValueId;
	}
	
	public static ArrayList<Pro2SellAttr> parseLst(String json)
	{
		ArrayList<Pro2SellAttr> list = new ArrayList<Pro2SellAttr>();
		// Null input returns an empty list, never null.
		if(""!=json && null!=json){
			try
			{
				// Each element must be an object with all three numeric keys. If element i fails,
				// the loop stops there and the list keeps elements 0 to i-1. Example: a bad third
				// element leaves two entries.
				JSONArray jsonArray = new JSONArray(json);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Pro2SellAttr obj = new Pro2SellAttr();
					obj.ProductId =jsonObject.getLong("ProductId");
					obj.SellAttrId =jsonObject.getLong("SellAttrId");
					obj.SellAttrValueId =jsonObject.getLong("SellAttrValueId");
					list.add(obj);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();			
			}
		}
		return list;
	}
	
}
