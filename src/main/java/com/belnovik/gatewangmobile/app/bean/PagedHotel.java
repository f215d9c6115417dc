/*
 * One page of hotel results: four paging counters plus the hotels on the page. parse reads the
 * counters first, then takes the "LstHotel" value as text and hands it to HotelBrief.parseLst to
 * build the list.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagedHotel implements IPaged {
	/**
	 * Reading PagedHotel.CurrentPageIndex through the IPaged type yields the interface's 0. Use
	 * the getters to reach these per-object values.
	 */
	private int CurrentPageIndex;

	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	private ArrayList<HotelBrief> LstHotel;

	public int getCurrentPageIndex() {
		return CurrentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		CurrentPageIndex = currentPageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getTotalItemCount() {
		return TotalItemCount;
	}

	public void setTotalItemCount(int totalItemCount) {
		TotalItemCount = totalItemCount;
	}

	public int getTotalPageCount() {
		return TotalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		TotalPageCount = totalPageCount;
	}

	public ArrayList<HotelBrief> getLstHotel() {
		return LstHotel;
	}

	public void setLstHotel(ArrayList<HotelBrief> lstHotel) {
		LstHotel = lstHotel;
	}

	/**
	 * Always returns an object. A JSONException leaves the fields set before it: if
	 * "TotalPageCount" is missing, the first three counters are filled but LstHotel stays null, so
	 * getLstHotel can return null.
	 */
	public static PagedHotel parse(String json){
		PagedHotel paged = new PagedHotel();
		if("" != json && json != null){
			try {
				JSONObject jsonPro=new JSONObject(json);
				paged.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				paged.PageSize=jsonPro.getInt("PageSize");
				paged.TotalItemCount =jsonPro.getInt("TotalItemCount");
				paged.TotalPageCount =jsonPro.getInt("TotalPageCount");
				// getString returns the array's JSON text, which HotelBrief.parseLst parses a
				// second time into objects.
				String jsonList=jsonPro.getString("LstHotel");
				paged.LstHotel=HotelBrief.parseLst(jsonList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paged;
	}

}
