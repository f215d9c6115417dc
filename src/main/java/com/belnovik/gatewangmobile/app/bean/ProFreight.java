/*
 * Parses a JSON array of product id and freight amount pairs into ProFreight objects. parseList
 * loops over the elements and delegates each one to the private parse.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProFreight
{
	private long ProductId ;
	private double Freight;
	public long getProductId()
	{
		return ProductId;
	}
	public void setProductId(long productId)
	{
		ProductId = productId;
	}
	public double getFreight()
	{
		return Freight;
	}
	public void setFreight(double freight)
	{
		Freight = freight;
	}
	/**
	 * No null guard: any failure, including null input, is caught and printed, and the list built
	 * so far is returned, so it can be empty or truncated.
	 */
	public static ArrayList<ProFreight> parseList(String json)
	{
		ArrayList<ProFreight> lstObj = new ArrayList<ProFreight>();
		try
		{
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++)
			{
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				ProFreight obj = parse(jsonObj);
				lstObj.add(obj);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return lstObj;
	}

	/**
	 * Both keys are required; a missing one throws JSONException to parseList, which stops adding
	 * further items.
	 */
	private static ProFreight parse(JSONObject jsonObj) throws JSONException
	{
		ProFreight obj = new ProFreight();
		obj.ProductId=jsonObj.getLong("ProductId");
		obj.Freight=jsonObj.getDouble("Freight");
		return obj;
	}
}
