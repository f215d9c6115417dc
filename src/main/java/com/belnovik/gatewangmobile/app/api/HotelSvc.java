/*
 * Static wrappers for the hotel search API. City, hot-area and brand lists supply filter choices,
 * GetList pages through hotels using those ids, GetScoreRange returns integer score bounds and
 * GetDetail loads one hotel. Each call builds a GET URL, loads it through a fresh EShopDBHelper
 * closed in finally, and parses the JSON text into the result's data. GetScoreRange is the only
 * method that catches an exception; the others let failures reach the caller.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelBrand;
import com.belnovik.gatewangmobile.app.bean.HotelCity;
import com.belnovik.gatewangmobile.app.bean.HotelDetail;
import com.belnovik.gatewangmobile.app.bean.HotelHotAddr;
import com.belnovik.gatewangmobile.app.bean.PagedHotel;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HotelSvc {

	/**
	 * Takes no parameters, so the URL is used as is without makeGetUrl.
	 */
	public static APIResult<ArrayList<HotelCity>> GetCityList(AppContext appContext){
		EShopDBHelper<ArrayList<HotelCity>> dbHelper = new EShopDBHelper<ArrayList<HotelCity>>(appContext);
    	APIResult<ArrayList<HotelCity>> result= null;
    	try {
			String url="http://api.hotelapp.example/api/Hotel/GetCityList";
			result= dbHelper.LoadData(appContext, url);
			result.setData(HotelCity.parseLst(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
    	return result;
	}
	
	/**
	 * Hot areas are scoped to one city, so cityId is the only query parameter.
	 */
	public static APIResult<ArrayList<HotelHotAddr>> GetHotAddrList(AppContext appContext,long cityId){
		EShopDBHelper<ArrayList<HotelHotAddr>> dbHelper = new EShopDBHelper<ArrayList<HotelHotAddr>>(appContext);
    	APIResult<ArrayList<HotelHotAddr>> result= null;
    	try {
			String url="http://api.hotelapp.example/api/Hotel/GetHotAddrList";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("cityId", cityId);
	    	url= ApiClient.makeGetUrl(url, params);
			result= dbHelper.LoadData(appContext, url);
			result.setData(HotelHotAddr.parseLst(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
    	return result;
	}
	
	public static APIResult<ArrayList<HotelBrand>> GetBrandList(AppContext appContext){
		EShopDBHelper<ArrayList<HotelBrand>> dbHelper = new EShopDBHelper<ArrayList<HotelBrand>>(appContext);
    	APIResult<ArrayList<HotelBrand>> result= null;
    	try {
			String url="http://api.hotelapp.example/api/Hotel/GetBrandList";
			result= dbHelper.LoadData(appContext, url);
			result.setData(HotelBrand.parseLst(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
    	return result;
	}
	
	/**
	 * The brand, hot-area and order arguments go out under the short keys b, h and o, while the
	 * other parameters keep their own names.
	 */
	public static APIResult<PagedHotel> GetList(AppContext appContext,long cityId,long minp,long maxp,long brandId,long hotAddrId,int order,String q,int pageIndex,int pageSize){
		EShopDBHelper<PagedHotel> dbHelper = new EShopDBHelper<PagedHotel>(appContext);
		APIResult<PagedHotel> result=null;
		try {
			String url="http://api.hotelapp.example/api/Hotel/GetList";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("cityId", cityId);
			params.put("minp", minp);
			params.put("maxp", maxp);
			params.put("b", brandId);
			params.put("h", hotAddrId);
			params.put("o", order);
			// q is sent only when it is non-null and non-empty: q="spa" adds q=spa to the query,
			// while null or "" leaves the key out entirely.
			if(q != null && !q.equals("")){
				params.put("q", q);				
			}
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			url= ApiClient.makeGetUrl(url, params);
	    	result= dbHelper.LoadData(appContext, url);
			result.setData(PagedHotel.parse(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
		return result;
	}
	
	/**
	 * Unfiltered listing for one city: passes -1 for both price bounds, 0 for brand, hot area and
	 * order, and an empty query that the full overload then omits.
	 */
	public static APIResult<PagedHotel> GetList(AppContext appContext,long cityId,int pageIndex,int pageSize){
		return GetList( appContext, cityId, -1, -1, 0, 0, 0, "", pageIndex, pageSize);
	}	
	
	/**
	 * Unlike the other loads here, the reply is a plain JSON array of integers, parsed inline
	 * rather than by a bean class.
	 */
	public static APIResult<ArrayList<Integer>> GetScoreRange(AppContext appContext){
		EShopDBHelper<ArrayList<Integer>> dbHelper = new EShopDBHelper<ArrayList<Integer>>(appContext);
		APIResult<ArrayList<Integer>> result= new APIResult<ArrayList<Integer>>();
		try {
			String url="http://api.hotelapp.example/api/Hotel/GetScoreRange";
	    	result= dbHelper.LoadData(appContext, url);
	    	ArrayList<Integer> lstRange=new ArrayList<Integer>();
	    	// A reply such as [1,3,5] yields the list 1, 3, 5 in the same order; a non-integer
	    	// element throws JSONException.
	    	JSONArray jsonArray=new JSONArray(result.getJsonData());
	    	final int len=jsonArray.length();
	    	for (int i = 0; i < len; i++) {
	    		lstRange.add(jsonArray.getInt(i));
			}
	    	result.setData(lstRange);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("", e.toString());
			result.setMsg("json解析错误！"+e.getMessage());
			result.setCode(1);
		}
		finally {
			dbHelper.close();
		}
		return result;				
	}
	
	/**
	 * Loads one hotel by id and parses the reply into HotelDetail.
	 */
	public static APIResult<HotelDetail> GetDetail(AppContext appContext,long id){
		EShopDBHelper<HotelDetail> dbHelper = new EShopDBHelper<HotelDetail>(appContext);
		APIResult<HotelDetail> result=null;
		try {
			String url="http://api.hotelapp.example/api/Hotel/GetDetail";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("id", id);
			url= ApiClient.makeGetUrl(url, params);
	    	result= dbHelper.LoadData(appContext, url);
			result.setData(HotelDetail.parse(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
		return result;
	}
}
