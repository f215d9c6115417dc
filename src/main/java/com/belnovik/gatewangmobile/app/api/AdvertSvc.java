/*
 * Fetches advertisement lists for named ad slots on the home and hotel screens. Each public
 * wrapper pairs one slot code constant with a fixed item count and hands both to
 * GetAdvertListByCode. That method builds the query URL, loads it through EShopDBHelper and parses
 * the JSON into Advert objects. The four product-list wrappers also call setProductPrice on every
 * returned item before handing the list back.
 */
package com.belnovik.gatewangmobile.app.api;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdvertSvc {

	/**
	 * Slot codes are sent verbatim as the code query parameter, so each value must match a slot
	 * code the server knows.
	 */
	public static final String ADVERT_GAI_APP_HOTEL_SLID = "gai_app_hotel_sild_1";// 首页轮播广告APP酒店


	public static final String ADVERT_GAI_APP_HOME_SLID_1 = "gai_app_home_sild_1";// 首页轮播广告APP1

	public static final String ADVERT_GAI_APP_HOME_SLID_2 = "gai_app_home_sild_2";// 首页轮播广告APP2

	public static final String ADVERT_GAI_APP_HOME_SLID_3 = "gai_app_home_sild_3";// 首页轮播广告APP3

	public static final String ADVERT_GAI_APP_HOME_SLID_4 = "gai_app_home_sild_4";// 首页轮播广告APP4

	
	public static final String ADVERT_GAI_APP_HOME_ROLL_IMG = "gai_app_home_roll_img";

	
	public static final String ADVERT_GAI_APP_HOME_ROLL_TXT = "gai_app_home_roll_txt";

	
	public static final String ADVERT_GAI_APP_HOME_CATEGORY = "gai_app_home_category";

	
	public static final String ADVERT_GAI_APP_HOME_PRODUCTLST_1 = "gai_app_home_productLst_1";

	public static final String ADVERT_GAI_APP_HOME_PRODUCTLST_2 = "gai_app_home_productLst_2";

	public static final String ADVERT_GAI_APP_HOME_PRODUCTLST_3 = "gai_app_home_productLst_3";

	public static final String ADVERT_GAI_APP_HOME_PRODUCTLST_4 = "gai_app_home_productLst_4";

	// 首页轮播广告APP
	public static ArrayList<Advert> GetHomeSlid1(AppContext appContext, boolean refresh) {
		// Slide slots ask for at most 5 adverts; the other three home slides and the hotel slide
		// use the same count.
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_SLID_1, 5, refresh);
	}

	// 首页轮播广告APP2
	public static ArrayList<Advert> GetHomeSlid2(AppContext appContext, boolean refresh) {
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_SLID_2, 5, refresh);
	}

	// 首页轮播广告APP3
	public static ArrayList<Advert> GetHomeSlid3(AppContext appContext, boolean refresh) {
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_SLID_3, 5, refresh);
	}

	// 首页轮播广告APP4
	public static ArrayList<Advert> GetHomeSlid4(AppContext appContext, boolean refresh) {
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_SLID_4, 5, refresh);
	}


	// 首页美图秀场广告
	public static ArrayList<Advert> GetHomeRollImg(AppContext appContext, boolean refresh) {
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_ROLL_IMG, 5, refresh);
	}

	// 首页滚动文字广告
	public static ArrayList<Advert> GetHomeRollTxt(AppContext appContext, boolean refresh) {
		// The rolling text slot asks for 10 entries, twice the count of the image slots.
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_ROLL_TXT, 10, refresh);
	}

	/*
	 * 首页分类图标广告
	 */
	public static ArrayList<Advert> GetHomeCategory(AppContext appContext, boolean refresh) {
		// This slot asks for 14 category icons.
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_CATEGORY, 14, refresh);
	}


	/**
	 * 贵销爆款
	 */
	public static ArrayList<Advert> GetHomeProductLst1(AppContext appContext, boolean refresh) {
		// Product-list slots ask for 9 adverts, and setProductPrice is called on each item before
		// the list is returned.
		ArrayList<Advert> lst = GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_PRODUCTLST_1, 9, refresh);
		for (Advert item : lst) {
			item.setProductPrice();
		}
		return lst;
	}

	/**
	 * 最新上架
	 */
	public static ArrayList<Advert> GetHomeProductLst2(AppContext appContext, boolean refresh) {
		// Same 9-item request and price step as the first product list, for the second slot.
		ArrayList<Advert> lst = GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_PRODUCTLST_2, 9, refresh);
		for (Advert item : lst) {
			item.setProductPrice();
		}
		return lst;
	}

	/**
	 * 热卖商品
	 */
	public static ArrayList<Advert> GetHomeProductLst3(AppContext appContext, boolean refresh) {
		// Same pattern for the third product-list slot.
		ArrayList<Advert> lst = GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_PRODUCTLST_3, 9, refresh);
		for (Advert item : lst) {
			item.setProductPrice();
		}
		return lst;
	}

	/**
	 * 清仓特卖
	 */
	public static ArrayList<Advert> GetHomeProductLst4(AppContext appContext, boolean refresh) {
		// Same pattern for the fourth product-list slot.
		ArrayList<Advert> lst = GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOME_PRODUCTLST_4, 9, refresh);
		for (Advert item : lst) {
			item.setProductPrice();
		}
		return lst;
	}


	/**
	 * 酒店首页轮播广告APP1
	 */
	public static ArrayList<Advert> GetHotelHomeSlid(AppContext appContext, boolean refresh) {
		return GetAdvertListByCode(appContext, ADVERT_GAI_APP_HOTEL_SLID, 5, refresh);
	}


	
	
	
	/**
	 * 公共方法 获取广告列表
	 * 
	 * @param appContext
	 * @param code 广告编号
	 * @param count 记录数
	 * 
	 */
	public static ArrayList<Advert> GetAdvertListByCode(AppContext appContext, String code,int count, boolean refresh) {
		// A helper is opened on each call and closed in the finally block, so it is released even
		// when loading or parsing throws.
		EShopDBHelper<ArrayList<Advert>> dbHelper = new EShopDBHelper<ArrayList<Advert>>(appContext);
		try {
			String url = "http://api.eshop.example/api/Advert/GetListByCode";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("code", code);
			params.put("count", count);
			// Example: code gai_app_home_sild_1 with count 5 gives a URL like
			// .../GetListByCode?code=gai_app_home_sild_1&count=5, with the pair order set by the
			// HashMap's key set.
			url= ApiClient.makeGetUrl(url, params);
			
			// The refresh flag is passed straight to LoadData; this is the only place in the class
			// that uses it.
			APIResult<ArrayList<Advert>> result = dbHelper.LoadData(appContext,url, refresh);
			ArrayList<Advert> lstObj = new ArrayList<Advert>();
			// A null or empty JSON payload yields an empty list, and Advert.parseList is not
			// called.
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = Advert.parseList(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}
	}

}
