/*
 * Loads location records from the location API, either the children of a parent id or a single
 * record by id, through a per-call EShopDBHelper closed in finally. Unlike the other services it
 * returns beans directly instead of an APIResult, so callers see no code or message.
 */
package com.belnovik.gatewangmobile.app.api;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Location;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LocationSvc {

	public static ArrayList<Location> getList(AppContext appContext,long pid){
		EShopDBHelper<ArrayList<Location>> dbHelper = new EShopDBHelper<ArrayList<Location>>(appContext);
		ArrayList<Location> lstObj;
		try {
			String url="http://api.hotelapp.example/api/Location/GetList";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("pid", pid);
			url = ApiClient.makeGetUrl(url, params);
			APIResult<ArrayList<Location>> result= dbHelper.LoadData(appContext, url);
			lstObj=new ArrayList<Location>();
			// When the reply's JSON text is null or empty, the method returns an empty list rather
			// than null.
			if(result.getJsonData()!=null&&result.getJsonData().length()>0){
				lstObj=Location.parseLst(result.getJsonData());
			}
		}finally {
			dbHelper.close();
		}
		return lstObj;
	}
	
	public static Location getById(AppContext appContext,long id){
		Location obj=null;
		// An id of 0 returns null at once, with no helper or request; a reply with null or empty
		// JSON text also yields null.
		if(id==0){
			return obj;
		}
		
		EShopDBHelper<Location> dbHelper = new EShopDBHelper<Location>(appContext);
		try {
			String url="http://api.hotelapp.example/api/Location/GetById";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("id", id);
			url = ApiClient.makeGetUrl(url, params);
			APIResult<Location> result= dbHelper.LoadData(appContext, url);
			if(result.getJsonData()!=null&&result.getJsonData().length()>0){
				obj=Location.parse(result.getJsonData());
			}
		}finally {
			dbHelper.close();
		}
		return obj;
	}
	
}
