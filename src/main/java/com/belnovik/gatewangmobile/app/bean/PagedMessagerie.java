/*
 * Builds one page of Messagerie items from a JSON paging response, together with the paging
 * counters that came with it. parse is the only method that fills the object from text; the
 * getters and setters just hold values. parse reads the four counters in order and then passes the
 * "LstMsg" text to Messagerie.parseLst, so a failure partway keeps whatever was assigned before
 * it.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedMessagerie implements IPaged
{
	private int CurrentPageIndex;
	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	/**
	 * Stays null until parse completes its last step or setLstMsg is called, so callers must check
	 * it before iterating.
	 */
	private ArrayList<Messagerie> LstMsg;
	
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

	public ArrayList<Messagerie> getLstMsg()
	{
		return LstMsg;
	}

	public void setLstMsg(ArrayList<Messagerie> lstMsg)
	{
		LstMsg = lstMsg;
	}

	/**
	 * Always returns an object, never null; with null input the counters stay 0 and LstMsg stays
	 * null.
	 */
	public static PagedMessagerie parse(String json)
	{
		PagedMessagerie paged = new PagedMessagerie();
		if ("" != json && null != json)
		{
			try
			{
				// Any JSONException is caught below and only printed. Example: if "TotalPageCount"
				// is missing, CurrentPageIndex, PageSize and TotalItemCount are already set,
				// getInt throws, and LstMsg stays null.
				JSONObject jsonPro = new JSONObject(json);
				paged.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				paged.PageSize = jsonPro.getInt("PageSize");
				paged.TotalItemCount = jsonPro.getInt("TotalItemCount");
				paged.TotalPageCount = jsonPro.getInt("TotalPageCount");
				String jsonList = jsonPro.getString("LstMsg");
				paged.LstMsg = Messagerie.parseLst(jsonList);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return paged;
	}
}
