/*
 * Parses a JSON array describing, per product, how freight is paid, a default freight amount and a
 * dictionary of carry modes keyed by integer. parseList walks the array and calls the private
 * parse for each element, which throws on the first missing or malformed field. parseList catches
 * that error and returns the items already built, so a failure truncates the list rather than
 * emptying it.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProCarryMode
{
	private long ProductId;
	/**
	 * Raw code from the JSON; the FreightPaymentType_ constants below give names to the values 0,
	 * 1 and 2.
	 */
	private int FreightPaymentType;
	private String FreightPaymentTypeName;
	/**
	 * Keys come from the JSON object's names converted to int, values are the strings stored under
	 * them; empty when the source object has no keys.
	 */
	private HashMap<Integer, String> DictCarryMode;
	/**
	 * Boxed, so it is null until parse or the setter assigns it; unboxing it before then throws.
	 */
	private Double DefaultFreight;
	public static final int FreightPaymentType_SellerBear=0;//卖家承担运费 0
	public static final int FreightPaymentType_CashOnDelivery=1;//货到付款 1
	public static final int FreightPaymentType_CarryModel=2;//根据运送方式付运费 2
	public long getProductId()
	{
		return ProductId;
	}

	public void setProductId(long productId)
	{
		ProductId = productId;
	}

	public int getFreightPaymentType()
	{
		return FreightPaymentType;
	}

	public void setFreightPaymentType(int freightPaymentType)
	{
		FreightPaymentType = freightPaymentType;
	}

	public String getFreightPaymentTypeName()
	{
		return FreightPaymentTypeName;
	}

	public void setFreightPaymentTypeName(String freightPaymentTypeName)
	{
		FreightPaymentTypeName = freightPaymentTypeName;
	}

	public HashMap<Integer, String> getDictCarryMode()
	{
		return DictCarryMode;
	}

	public void setDictCarryMode(HashMap<Integer, String> dictCarryMode)
	{
		DictCarryMode = dictCarryMode;
	}

	public Double getDefaultFreight()
	{
		return DefaultFreight;
	}

	public void setDefaultFreight(Double defaultFreight)
	{
		DefaultFreight = defaultFreight;
	}

	/**
	 * There is no null check on json; a null or unparsable input ends up in one of the catch
	 * blocks and yields an empty list.
	 */
	public static ArrayList<ProCarryMode> parseList(String json)
	{
		ArrayList<ProCarryMode> lstObj = new ArrayList<ProCarryMode>();
		try
		{
			JSONArray jsonArray = new JSONArray(json);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++)
			{
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// parse throws instead of catching, so one bad element stops the loop. Example: if
				// element 2 of 4 fails, the list returns with elements 0 and 1 only.
				ProCarryMode obj = parse(jsonObj);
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
	 * Throws JSONException if any of the five keys is missing or a carry-mode key is not numeric.
	 */
	private static ProCarryMode parse(JSONObject jsonObj) throws JSONException
	{
		ProCarryMode obj = new ProCarryMode();
		obj.ProductId=jsonObj.getLong("ProductId");
		obj.FreightPaymentType=jsonObj.getInt("FreightPaymentType");
		obj.FreightPaymentTypeName=jsonObj.getString("FreightPaymentTypeName");
		obj.DefaultFreight=jsonObj.getDouble("DefaultFreight");
		// DictCarryMode arrives as text and is parsed again as a JSON object.
		String jsonCarryMode=jsonObj.getString("DictCarryMode");
		JSONObject jsonCarryObj=new JSONObject(jsonCarryMode);
		obj.DictCarryMode=new HashMap<Integer, String>();
		// names() returns null for an empty JSONObject, so this check keeps length() from being
		// called on null.
		if(0!=jsonCarryObj.length())
		{
			int length=jsonCarryObj.names().length();
			for (int i = 0; i < length; i++)
			{
			
				// Each key is read as an int and paired with its string value. Example: {"3":"x"}
				// puts 3 -> "x". A key such as "a" makes getInt throw and aborts the whole
				// product.
				obj.DictCarryMode.put(jsonCarryObj.names().getInt(i), jsonCarryObj.getString((jsonCarryObj.names().getString(i))));
			}
		}
		return obj;
	}
	

}
