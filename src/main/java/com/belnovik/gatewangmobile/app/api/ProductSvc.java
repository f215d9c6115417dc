/*
 * Sends the product requests to the shop server: search, one product, detail, selling attributes,
 * comments, top sellers, carry modes and freight. Each read builds a query map, turns it into a
 * URL with ApiClient.makeGetUrl, loads it through EShopDBHelper and hands JsonData to the matching
 * bean parser, closing the helper in finally. Only getProFreight posts: it sends a one-item array
 * and keeps the first result.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.PagedProComment;
import com.belnovik.gatewangmobile.app.bean.PagedProduct;
import com.belnovik.gatewangmobile.app.bean.ProCarryMode;
import com.belnovik.gatewangmobile.app.bean.ProFreight;
import com.belnovik.gatewangmobile.app.bean.ProFreightComputeModel;
import com.belnovik.gatewangmobile.app.bean.ProSellAttrs;
import com.belnovik.gatewangmobile.app.bean.ProductDetail;
import com.belnovik.gatewangmobile.app.bean.URLs;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductSvc {

	/**
	 * 搜索商品
	 * 
	 * @param keyword 关键字，为空时不传
	 * @param orderBy 排序：""默认，Sv_do销量降序，Pr_up价格升序，Pr_do价格降序
	 * @param catId 分类ID，0为全部
	 */
	public static PagedProduct search(AppContext appContext, String keyword, String orderBy, long catId, int pageSize, int pageIndex) {
		EShopDBHelper<PagedProduct> dbHelper = new EShopDBHelper<PagedProduct>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// An empty or null keyword leaves q out of the URL, so the search uses only category
			// and sort.
			if (keyword != null && !keyword.equals("")) {
				params.put("q", keyword);
			}
			// o is sent every time, even as "" for the default order.
			params.put("o", orderBy);
			params.put("catId", catId);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_SEARCH, params);
			APIResult<PagedProduct> result = dbHelper.LoadData(appContext, url);
			return PagedProduct.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 根据ID获取商品，没有时返回null
	 */
	public static HomeProduct GetById(AppContext appContext, long proId) {
		EShopDBHelper<HomeProduct> dbHelper = new EShopDBHelper<HomeProduct>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", proId);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_BY_ID, params);
			APIResult<HomeProduct> result = dbHelper.LoadData(appContext, url);
			HomeProduct obj = null;
			// Returns null for a missing or empty JsonData, while GetDetailById hands JsonData to
			// its parser without that check.
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				obj = HomeProduct.parse(result.getJsonData());
			}
			return obj;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 商品详情
	 */
	public static ProductDetail GetDetailById(AppContext appContext, long id) {
		EShopDBHelper<ProductDetail> dbHelper = new EShopDBHelper<ProductDetail>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_Detail_BY_ID, params);
			APIResult<ProductDetail> result = dbHelper.LoadData(appContext, url);
			// An exception from LoadData or ProductDetail.parse reaches the caller after close.
			return ProductDetail.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 商品的销售属性及各属性组合对应的商品
	 */
	public static ProSellAttrs GetProSellAttrs(AppContext appContext, long id) {
		EShopDBHelper<ProSellAttrs> dbHelper = new EShopDBHelper<ProSellAttrs>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_SELL_ATTRS, params);
			APIResult<ProSellAttrs> result = dbHelper.LoadData(appContext, url);
			return ProSellAttrs.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 分页获取商品评价
	 */
	public static PagedProComment GetProComments(AppContext appContext, long id, int pageIndex, int pageSize) {
		EShopDBHelper<PagedProComment> dbHelper = new EShopDBHelper<PagedProComment>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			// This method takes pageIndex before pageSize, the reverse of search and the order
			// list.
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_COMMENTS, params);
			APIResult<PagedProComment> result = dbHelper.LoadData(appContext, url);
			return PagedProComment.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 热卖商品排行
	 */
	public static ArrayList<HomeProduct> getSalesTopList(AppContext appContext) {
		EShopDBHelper<ArrayList<HomeProduct>> dbHelper = new EShopDBHelper<ArrayList<HomeProduct>>(appContext);
		try {
			// There are no parameters, so the fixed URL constant is loaded directly.
			APIResult<ArrayList<HomeProduct>> result = dbHelper.LoadData(appContext, URLs.GET_SALES_TOP_PRODUCT_LIST);
			ArrayList<HomeProduct> lstObj = new ArrayList<HomeProduct>();
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = HomeProduct.parseLst(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 商品的运送方式
	 * 
	 * @param productIds 商品ID，以逗号分隔
	 */
	public static ArrayList<ProCarryMode> getProCarryModes(AppContext appContext, String productIds) {
		EShopDBHelper<ArrayList<ProCarryMode>> dbHelper = new EShopDBHelper<ArrayList<ProCarryMode>>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The comma-separated IDs, e.g. "3,8", go through as one ids value.
			params.put("ids", productIds);
			String url = ApiClient.makeGetUrl(URLs.GET_PRODUCT_CARRYMODE, params);
			APIResult<ArrayList<ProCarryMode>> result = dbHelper.LoadData(appContext, url);
			return ProCarryMode.parseList(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 计算运费：提交一个计算项的数组，取返回数组的第一项
	 */
	public static APIResult<ProFreight> getProFreight(AppContext appContext, ProFreightComputeModel model) {
		APIResult<ProFreight> result = new APIResult<ProFreight>();
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("ProductId", model.getProductId());
			json.put("Quantity", model.getQuantity());
			json.put("AddressId", model.getAddressId());
			json.put("CarryMode", model.getCarryMode());
			// The endpoint takes an array of items to compute; only one is sent here, so only the
			// first freight returned is used.
			JSONArray arrJson = new JSONArray();
			arrJson.put(json);
			HttpResult httpResult = ApiClient.http_post(appContext, URLs.POST_PRODUCT_FREIGHT, arrJson, "");
			result.parse(httpResult);
			ArrayList<ProFreight> lstFreight = ProFreight.parseList(result.getJsonData());
			// With an empty list Data stays null, even when Code reports success.
			if (lstFreight.size() > 0) {
				result.setData(lstFreight.get(0));
			}
		} catch (Exception e) {
			Log.e("getProFreight", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}
}
