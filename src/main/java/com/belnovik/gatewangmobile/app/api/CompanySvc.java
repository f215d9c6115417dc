/*
 * Loads one shop by id through EShopDBHelper, returning null for id 0 or when no JSON comes back;
 * the helper is closed in a finally block even if loading or parsing fails.
 */
package com.belnovik.gatewangmobile.app.api;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Company;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.HashMap;
import java.util.Map;

public class CompanySvc {
	/**
	 * 获取单个店铺
	 */
	public static Company GetById(AppContext appContext, long id) {
		// Id 0 returns null before any helper is created or URL built.
		if (id == 0) {
			return null;
		}
		EShopDBHelper<Company> dbHelper = new EShopDBHelper<Company>(appContext);
		try {
			String url = "http://api.eshop.example/api/Company/GetById";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("id", id);
			url = ApiClient.makeGetUrl(url, params);
			APIResult<Company> result = dbHelper.LoadData(appContext,url);
			Company obj = null;
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				obj = Company.parse(result.getJsonData());
			}
			return obj;
		} finally {
			dbHelper.close();
		}
	}	
}
