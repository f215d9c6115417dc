/*
 * Reads a JSON paging response into counters plus a list of ProductOrderInfo, using the same order
 * of steps as the other paged types. Counters are read first, then the "LstOrder" text goes to
 * ProductOrderInfo.parseLst, so a failure in any counter stops parsing before the list is read.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedProductOrder implements IPaged
{
	private int CurrentPageIndex;
	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	/**
	 * Remains null for null input or when parsing fails before the last step.
	 */
	private ArrayList<ProductOrderInfo> LstOrder;
	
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

	public ArrayList<ProductOrderInfo> getLstOrder()
	{
		return LstOrder;
	}

	public void setLstOrder(ArrayList<ProductOrderInfo> lstOrder)
	{
		LstOrder = lstOrder;
	}

	/**
	 * Returns a fresh object even on failure, so callers cannot tell a failed parse from an empty
	 * page except by the null list.
	 */
	public static PagedProductOrder parse(String json)
	{
		PagedProductOrder pagedObj = new PagedProductOrder();
		if ("" != json && null != json)
		{
			try
			{
				// A JSONException from any getter jumps to the catch, which only prints it; fields
				// already assigned stay set.
				JSONObject jsonPro = new JSONObject(json);
				pagedObj.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				pagedObj.PageSize = jsonPro.getInt("PageSize");
				pagedObj.TotalItemCount = jsonPro.getInt("TotalItemCount");
				pagedObj.TotalPageCount = jsonPro.getInt("TotalPageCount");
				String jsonList = jsonPro.getString("LstOrder");
				pagedObj.LstOrder = ProductOrderInfo.parseLst(jsonList);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return pagedObj;
	}
}
