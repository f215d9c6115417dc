/*
 * One page of hotel orders: four paging counters plus the orders on the page. parse reads the
 * counters in order, then passes the "LstOrder" value as text to HotelOrderInfo.parseLst. Callers
 * must read the page through the getters.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * These private fields hide IPaged's zero constants.
 */
public class PagedHotelOrder implements IPaged {
	private int CurrentPageIndex;

	private int PageSize;
	private int TotalItemCount;
	private int TotalPageCount;
	/**
	 * Null until parse gets past all four counters or setLstOrder is called.
	 */
	private ArrayList<HotelOrderInfo> LstOrder;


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

	public ArrayList<HotelOrderInfo> getLstOrder() {
		return LstOrder;
	}

	public void setLstOrder(ArrayList<HotelOrderInfo> value) {
		LstOrder = value;
	}

	/**
	 * Null or empty input returns an object with zero counters and a null LstOrder. A missing key
	 * keeps only the fields read before it; for example, a missing "PageSize" leaves only
	 * CurrentPageIndex set.
	 */
	public static PagedHotelOrder parse(String json){
		PagedHotelOrder paged = new PagedHotelOrder();
		if("" != json && json != null){
			try {
				JSONObject jsonPro=new JSONObject(json);
				paged.CurrentPageIndex = jsonPro.getInt("CurrentPageIndex");
				paged.PageSize=jsonPro.getInt("PageSize");
				paged.TotalItemCount =jsonPro.getInt("TotalItemCount");
				paged.TotalPageCount =jsonPro.getInt("TotalPageCount");
				// The array value comes back as its JSON text, and HotelOrderInfo.parseLst turns
				// that text into the list.
				String jsonList=jsonPro.getString("LstOrder");
				paged.LstOrder=HotelOrderInfo.parseLst(jsonList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paged;
	}

}
