/*
 * Groups the three lists returned with a product's selling attributes: the attributes themselves,
 * the product-to-attribute-value mapping rows and the products involved. parse fills them in that
 * order from one JSON object, each list given as text to its own parseLst.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProSellAttrs
{
	private ArrayList<SellAttr> LstSellAttr;
	private ArrayList<Pro2SellAttr> LstPro2SellAttr;
	private ArrayList<HomeProduct> LstProduct;

	/**
	 * All three lists start empty, so getters return non-null lists unless parse or a setter
	 * assigns null.
	 */
	public ProSellAttrs()
	{
		LstPro2SellAttr = new ArrayList<Pro2SellAttr>();
		LstProduct = new ArrayList<HomeProduct>();
		LstSellAttr = new ArrayList<SellAttr>();
	}

	public ArrayList<SellAttr> getLstSellAttr()
	{
		return LstSellAttr;
	}

	public void setLstSellAttr(ArrayList<SellAttr> lstSellAttr)
	{
		LstSellAttr = lstSellAttr;
	}

	public ArrayList<Pro2SellAttr> getLstPro2SellAttr()
	{
		return LstPro2SellAttr;
	}

	public void setLstPro2SellAttr(ArrayList<Pro2SellAttr> lstPro2SellAttr)
	{
		LstPro2SellAttr = lstPro2SellAttr;
	}

	public ArrayList<HomeProduct> getLstProduct()
	{
		return LstProduct;
	}

	public void setLstProduct(ArrayList<HomeProduct> lstProduct)
	{
		LstProduct = lstProduct;
	}

	/**
	 * Null input returns the object with its three empty lists.
	 */
	public static ProSellAttrs parse(String json)
	{
		ProSellAttrs obj = new ProSellAttrs();
		if ("" != json && null != json)
		{
			try
			{
				// Steps run in order, and a JSONException skips the rest. Example: if "LstProduct"
				// is missing, the first two lists are filled and LstProduct stays the empty list
				// from the constructor.
				JSONObject jsonPro = new JSONObject(json);
				String sellAttrJson = jsonPro.getString("LstSellAttr");
				obj.LstSellAttr = SellAttr.parseLst(sellAttrJson);

				String pro2AttrJson = jsonPro.getString("LstPro2SellAttr");
				obj.LstPro2SellAttr = Pro2SellAttr.parseLst(pro2AttrJson);

				String proLstJson = jsonPro.getString("LstProduct");
				obj.LstProduct = HomeProduct.parseLst(proLstJson);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return obj;
	}
}
