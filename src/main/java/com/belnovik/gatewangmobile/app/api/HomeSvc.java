/*
 * Loads home-screen data: category product lists, hot search keywords, the update check and the
 * about text. Each method opens an EShopDBHelper, loads a fixed URL through the two-argument
 * LoadData and closes the helper in finally. The two list methods return parsed lists that are
 * empty when there is no JSON, while GetUpdate and GetAboutUs return the whole APIResult with its
 * data field filled in.
 */
package com.belnovik.gatewangmobile.app.api;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.ApkUpdateModel;
import com.belnovik.gatewangmobile.app.bean.HomeCategory;
import com.belnovik.gatewangmobile.app.bean.SearchKeyword;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSvc {
	/**
	 * 获取首页分类
	 */
	public static List<HomeCategory> GetHomeCategory(AppContext appContext) {
		EShopDBHelper<ArrayList<HomeCategory>> dbHelper = new EShopDBHelper<ArrayList<HomeCategory>>(appContext);
		try {
			// No query parameters are added, so the URL goes to LoadData as written.
			String url =  "http://api.eshop.example/api/main/GetHomeCatProList";
			APIResult<ArrayList<HomeCategory>> result = dbHelper.LoadData(appContext, url);
			ArrayList<HomeCategory> lstObj = new ArrayList<HomeCategory>();
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = HomeCategory.parseList(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}

	}
	
	/**
	 * 获取热门搜索关键字
	 * 
	 * @param appContext
	 * @param count 获取条数
	 */
	public static ArrayList<SearchKeyword> GetSearchKeyword(AppContext appContext,int count) {
		EShopDBHelper<ArrayList<SearchKeyword>> dbHelper = new EShopDBHelper<ArrayList<SearchKeyword>>(appContext);
		try {
			String url = "http://api.eshop.example/api/main/GetSearchKeyword";
			HashMap<String,Object> params = new HashMap<String,Object>();
			// count travels as a query parameter; a count of 8 gives .../GetSearchKeyword?count=8.
			params.put("count", count);
			url= ApiClient.makeGetUrl(url, params);
			APIResult<ArrayList<SearchKeyword>> result = dbHelper.LoadData(appContext, url);
			ArrayList<SearchKeyword> lstObj = new ArrayList<SearchKeyword>();
			// A null or empty payload skips SearchKeyword.parseLst and returns the empty list.
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = SearchKeyword.parseLst(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}

	}	
	
	/**
	 * 检查是否有新版本
	 * @param appContext
	 */
	public static APIResult<ApkUpdateModel> GetUpdate(AppContext appContext){
		EShopDBHelper<ApkUpdateModel> dbHelper = new EShopDBHelper<ApkUpdateModel>(appContext);
		try {
			String url = "http://api.eshop.example/api/Main/GetUpdate";
			APIResult<ApkUpdateModel> result = dbHelper.LoadData(appContext, url);
			// The parsed model becomes the result's data, while the rest of the result comes
			// unchanged from LoadData.
			ApkUpdateModel lstObj = ApkUpdateModel.parse(result.getJsonData());
			result.setData(lstObj);
			return result;
		} finally {
			dbHelper.close();
		}
	}
	
	/**
	 * 关于我们
	 */
	public static APIResult<String> GetAboutUs(AppContext appContext) {
		EShopDBHelper<String> dbHelper = new EShopDBHelper<String>(appContext);
		try {
			String url = "http://api.eshop.example/api/Main/GetAbout";
			APIResult<String> result = dbHelper.LoadData(appContext, url);
			// The raw JSON string becomes the data as-is, with no parsing.
			result.setData(result.getJsonData());
			return result;
		} finally {
			dbHelper.close();
		}
	 
	}

}
