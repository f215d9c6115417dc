/*
 * Sends the member-side requests to the shop server: login, member info, cart, delivery addresses
 * and site messages. Reads go through EShopDBHelper.LoadData, whose APIResult carries JsonData
 * text that the bean classes parse, and the helper is closed in finally each time. Writes build a
 * JSON body or a query map, send it with ApiClient and fill an APIResult with parse. Login and
 * PostMsg return Code 1 at once when offline, and most write paths turn an exception into Code 1
 * with a check-network message instead of throwing.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.AppException;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.CartCompany;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.MemAddr;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.bean.PagedMessagerie;
import com.belnovik.gatewangmobile.app.bean.URLs;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberSvc {

	/**
	 * 会员登录，登录成功后响应头带回会话标识
	 */
	public static APIResult<Member> Login(AppContext appContext, String account, String pwd) {
		APIResult<Member> result = new APIResult<Member>();
		// Checked before any request, so an offline device gets Code 1 without a network call.
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		// An exception from building the body, the post, the reply parse or Member.parse all lands
		// in the catch below and is reported as a network problem.
		try {
			JSONObject json = new JSONObject();
			json.put("UserName", account);
			json.put("Password", pwd);
			HttpResult httpResult = ApiClient.http_post(appContext, URLs.LOGIN, json, "");
			result.parse(httpResult);
			result.setData(Member.parse(result.getJsonData()));
		} catch (Exception e) {
			Log.e("Login", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}

	/**
	 * 当前会员信息
	 */
	public static APIResult<Member> MyInfo(AppContext appContext) {
		EShopDBHelper<Member> dbHelper = new EShopDBHelper<Member>(appContext);
		// There is no catch here, so an exception from LoadData or Member.parse reaches the caller
		// after the helper is closed in finally.
		APIResult<Member> result = null;
		try {
			result = dbHelper.LoadData(appContext, URLs.GET_MEMBER_MYINFO);
			result.setData(Member.parse(result.getJsonData()));
		} finally {
			dbHelper.close();
		}
		return result;
	}

	/**
	 * 购物车，按店铺分组
	 */
	public static ArrayList<CartCompany> GetCarts(AppContext appContext) {
		EShopDBHelper<ArrayList<CartCompany>> dbHelper = new EShopDBHelper<ArrayList<CartCompany>>(appContext);
		try {
			APIResult<ArrayList<CartCompany>> result = dbHelper.LoadData(appContext, URLs.GET_MEMBER_GETCARTS);
			// Starts empty, so a missing or empty JsonData gives an empty list instead of null.
			ArrayList<CartCompany> lstObj = new ArrayList<CartCompany>();
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = CartCompany.parseLst(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 加入购物车
	 */
	public static APIResult<Integer> AddToCart(AppContext appContext, long productId, int quantity) {
		APIResult<Integer> result = new APIResult<Integer>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// Sent as query parameters on a GET request, not as a JSON body.
			params.put("productId", productId);
			params.put("quantity", quantity);
			HttpResult httpResult = ApiClient.http_get(appContext, URLs.GET_MEMBER_ADDTOCART, params, "");
			result.parse(httpResult);
		} catch (Exception e) {
			Log.e("AddToCart", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}

	/**
	 * 删除购物车商品
	 * 
	 * @param cartIds 购物车明细ID，以逗号分隔
	 */
	public static APIResult<Integer> RemoveCart(AppContext appContext, String cartIds) {
		APIResult<Integer> result = new APIResult<Integer>();
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			// The comma-separated IDs go through as one string value, e.g. "12,15".
			params.put("ids", cartIds);
			HttpResult httpResult = ApiClient.http_get(appContext, URLs.GET_MEMBER_CART_REMOVE, params, "");
			result.parse(httpResult);
		} catch (Exception e) {
			Log.e("RemoveCart", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}

	/**
	 * 会员的所有收货地址
	 */
	public static ArrayList<MemAddr> GetMemAddrs(AppContext appContext) {
		EShopDBHelper<ArrayList<MemAddr>> dbHelper = new EShopDBHelper<ArrayList<MemAddr>>(appContext);
		try {
			APIResult<ArrayList<MemAddr>> result = dbHelper.LoadData(appContext, URLs.GET_MEMBER_ADDR_LIST);
			ArrayList<MemAddr> lstObj = new ArrayList<MemAddr>();
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				lstObj = MemAddr.parseLst(result.getJsonData());
			}
			return lstObj;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 默认收货地址，没有时返回null
	 */
	public static MemAddr GetMemAddrDefault(AppContext appContext) {
		EShopDBHelper<MemAddr> dbHelper = new EShopDBHelper<MemAddr>(appContext);
		try {
			APIResult<MemAddr> result = dbHelper.LoadData(appContext, URLs.GET_MEMBER_ADDR_DEFAULT);
			// Stays null when JsonData is missing or empty, which the caller has to handle.
			MemAddr obj = null;
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				obj = MemAddr.parse(result.getJsonData());
			}
			return obj;
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 保存收货地址，返回新地址的ID
	 */
	public static APIResult<Long> SaveMemAddr(AppContext appContext, MemAddr addr) throws AppException {
		APIResult<Long> result = new APIResult<Long>();
		try {
			JSONObject json = new JSONObject();
			json.put("Address", addr.getAddress());
			json.put("CityId", addr.getCityId());
			json.put("CityName", addr.getCityName());
			json.put("Contact", addr.getContact());
			json.put("DistrictId", addr.getDistrictId());
			json.put("DistrictName", addr.getDistrictName());
			json.put("IsDefault", addr.isDefault());
			json.put("Phone", addr.getPhone());
			json.put("ProvinceId", addr.getProvinceId());
			json.put("ProvinceName", addr.getProvinceName());
			HttpResult httpResult = ApiClient.http_post(appContext, URLs.POST_MEMBER_ADDR_SAVE, json, "");
			result.parse(httpResult);
			// JsonData holds the new ID as plain text, e.g. "42" becomes 42L; with no JsonData,
			// Data stays null.
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				result.setData(Long.parseLong(result.getJsonData()));
			}
		} catch (JSONException e) {
			Log.e("SaveMemAddr", e.toString());
			result.setCode(1);
			result.setMsg("数据解析错误！");
		}
		return result;
	}

	/**
	 * 分页获取站内信
	 */
	public static PagedMessagerie GetLstMsg(AppContext appContext, int pageSize, int pageIndex, boolean forceFlush) {
		EShopDBHelper<PagedMessagerie> dbHelper = new EShopDBHelper<PagedMessagerie>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			// The page parameters are folded into the URL, so each page number gives a different
			// URL to LoadData.
			String url = ApiClient.makeGetUrl(URLs.GET_MEMBER_PAGED_MSG, params);
			// forceFlush is passed on to LoadData; the other reads in this file use its
			// two-argument form.
			APIResult<PagedMessagerie> result = dbHelper.LoadData(appContext, url, forceFlush);
			return PagedMessagerie.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 站内信设为已读
	 */
	public static APIResult<Integer> PostMsgRead(AppContext appContext, long id) {
		return PostMsg(appContext, URLs.POST_MEMBER_MSG_READ, id);
	}

	/**
	 * 删除站内信
	 */
	public static APIResult<Integer> PostMsgDelete(AppContext appContext, long id) {
		return PostMsg(appContext, URLs.POST_MEMBER_MSG_DELETE, id);
	}

	/**
	 * Used for both marking a message read and deleting it: each call posts a body holding only
	 * the message Id.
	 */
	private static APIResult<Integer> PostMsg(AppContext appContext, String url, long id) {
		APIResult<Integer> result = new APIResult<Integer>();
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("Id", id);
			HttpResult httpResult = ApiClient.http_post(appContext, url, json, "");
			result.parse(httpResult);
		} catch (Exception e) {
			Log.e("PostMsg", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}
}
