/*
 * Loads product categories from the server through EShopDBHelper, either the child categories of a
 * parent id as a list or one category by its id. Both methods build a GET URL with
 * ApiClient.makeGetUrl, call LoadData without a refresh flag and close the helper in a finally
 * block.
 */
package com.belnovik.gatewangmobile.app.api;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Category;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CategorySvc {
	/**
	 * 根据id获取子类别
	 */
	public static ArrayList<Category> GetByPid(AppContext appContext, long id) {
        EShopDBHelper<ArrayList<Category>> dbHelper = new EShopDBHelper<ArrayList<Category>>(appContext);
        try {
			String url = "http://api.eshop.example/api/Category/GetListByPId";
			Map<String,Object> params = new HashMap<String,Object>();
			// The parent id goes out as pid; a null or empty payload yields an empty list.
			params.put("pid", id);
			url= ApiClient.makeGetUrl(url, params);
			APIResult<ArrayList<Category>> result = dbHelper.LoadData(appContext,url);
			ArrayList<Category> lstCat = new ArrayList<Category>();
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstCat = Category.parseList(result.getJsonData());
			}
			return lstCat;
        } finally {
			dbHelper.close();
        }
	}
	/**
	 * 获取单个分类项
	 */
	public static Category GetById(AppContext appContext, long catId) {
		// Id 0 returns null before any helper is opened or request made.
		if (catId == 0) {
			return null;
		}
		EShopDBHelper<Category> dbHelper = new EShopDBHelper<Category>(appContext);
        try {
			String url = "http://api.eshop.example/api/Category/GetById";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("catId", catId);
			url = ApiClient.makeGetUrl(url, params);
			APIResult<Category> result = dbHelper.LoadData(appContext,url);
            // Stays null when the payload is null or empty, so callers get null both for id 0 and
            // when there is no data.
            Category cat = null;
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				cat = Category.parse(result.getJsonData());
			}
			return cat;
        } finally {
			dbHelper.close();
        }
	}

}
