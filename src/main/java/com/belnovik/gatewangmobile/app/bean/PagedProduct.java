/*
 * Parses a JSON paging response into its four counters and a list of HomeProduct. The list text
 * under "LstProduct" is handed to HomeProduct.parseLst only after all four counters have been
 * read, so a bad counter leaves the list unset.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedProduct implements IPaged
{
	private int CurrentPageIndex;
	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	/**
	 * Null until parse reaches its final step or setLstProduct is called.
	 */
	private ArrayList<HomeProduct> LstProduct;


	public int getCurrentPageIndex()
	{
		return CurrentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex)
	{
		CurrentPageIndex = currentPageIndex;
	}

	public int getPageSize()
	{
		return PageSize;
	}

	public void setPageSize(int pageSize)
	{
		PageSize = pageSize;
	}

	public int getTotalItemCount()
	{
		return TotalItemCount;
	}

	public void setTotalItemCount(int totalItemCount)
	{
		TotalItemCount = totalItemCount;
	}

	public int getTotalPageCount()
	{
		return TotalPageCount;
	}

	public void setTotalPageCount(int totalPageCount)
	{
		TotalPageCount = totalPageCount;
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
	 * Never returns null; for null input the result carries zero counters and a null LstProduct.
	 */
	public static PagedProduct parse(String json)
	{
		PagedProduct pagedPro = new PagedProduct();
		if ("" != json && null != json)
		{
			try
			{
				// Errors are printed and swallowed. Example: a response without "LstProduct" still
				// yields the four counters, with LstProduct left null.
				JSONObject jsonPro = new JSONObject(json);
				pagedPro.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				pagedPro.PageSize = jsonPro.getInt("PageSize");
				pagedPro.TotalItemCount = jsonPro.getInt("TotalItemCount");
				pagedPro.TotalPageCount = jsonPro.getInt("TotalPageCount");
				String jsonList = jsonPro.getString("LstProduct");
				pagedPro.LstProduct = HomeProduct.parseLst(jsonList);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return pagedPro;
	}
}
