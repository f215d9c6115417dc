/*
 * Turns a JSON paging response into counters and a list of ProductComment. parse sets the four
 * counters one after another, then passes the "LstComment" text to ProductComment.parseLst. That
 * method catches its own errors and returns the comments it read, so one bad comment shortens the
 * list without failing this parse.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of product comments plus the paging counters sent with it.
 */
public class PagedProComment implements IPaged
{
	private int CurrentPageIndex;
	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	/**
	 * Left null if the input is null or parse fails before its last assignment.
	 */
	private ArrayList<ProductComment> LstComment;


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

	public ArrayList<ProductComment> getLstComment()
	{
		return LstComment;
	}
	
	public void setLstComment(ArrayList<ProductComment> lstcomment)
	{
		LstComment = lstcomment;
	}

	public static PagedProComment parse(String json)
	{
		PagedProComment paged = new PagedProComment();
		// Null input skips parsing, and the returned object keeps counters of 0 and a null list.
		if ("" != json && null != json)
		{
			try
			{
				// A missing or non-numeric counter throws JSONException here. It is only printed,
				// so fields assigned before the failure keep their values and the rest keep
				// defaults.
				JSONObject jsonPro = new JSONObject(json);
				paged.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				paged.PageSize = jsonPro.getInt("PageSize");
				paged.TotalItemCount = jsonPro.getInt("TotalItemCount");
				paged.TotalPageCount = jsonPro.getInt("TotalPageCount");
				// The list is read as text and parsed a second time as a JSON array inside
				// ProductComment.parseLst.
				String jsonList = jsonPro.getString("LstComment");
				paged.LstComment = ProductComment.parseLst(jsonList);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return paged;
	}


}
