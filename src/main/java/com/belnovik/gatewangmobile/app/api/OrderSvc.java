/*
 * Sends the order requests to the shop server: listing and viewing orders, getting the amount due,
 * confirming, paying, and after-sale actions. Reads build a GET URL with ApiClient.makeGetUrl,
 * load it through EShopDBHelper and close the helper in finally, and bean parse methods turn
 * JsonData into objects. Cancel, refund, return, sign and comment all go through PostOperate,
 * which checks the network, posts the map as JSON and parses the returned order detail. When
 * offline or on any exception, the write calls return Code 1 with a check-network message instead
 * of throwing.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.OrderCompany;
import com.belnovik.gatewangmobile.app.bean.OrderModel;
import com.belnovik.gatewangmobile.app.bean.OrderProduct;
import com.belnovik.gatewangmobile.app.bean.PagedProductOrder;
import com.belnovik.gatewangmobile.app.bean.ProductOrderInfoDetail;
import com.belnovik.gatewangmobile.app.bean.URLs;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSvc {

	/**
	 * 分页获取我的订单
	 * 
	 * @param status 订单状态：0全部，1待付款，2待收货
	 */
	public static PagedProductOrder GetMyOrders(AppContext appContext, int status, int pageSize, int pageIndex) {
		EShopDBHelper<PagedProductOrder> dbHelper = new EShopDBHelper<PagedProductOrder>(appContext);
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("status", status);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			// Status and page values become query-string parameters of the URL passed to LoadData.
			String url = ApiClient.makeGetUrl(URLs.GET_ORDER_MYORDERS, params);
			APIResult<PagedProductOrder> result = dbHelper.LoadData(appContext, url);
			return PagedProductOrder.parse(result.getJsonData());
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * 订单详情
	 */
	public static APIResult<ProductOrderInfoDetail> GetOrderDetail(AppContext appContext, long id) {
		EShopDBHelper<ProductOrderInfoDetail> dbHelper = new EShopDBHelper<ProductOrderInfoDetail>(appContext);
		APIResult<ProductOrderInfoDetail> result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			String url = ApiClient.makeGetUrl(URLs.GET_ORDER_DETAIL, params);
			// An exception from LoadData or ProductOrderInfoDetail.parse is not caught and reaches
			// the caller after close.
			result = dbHelper.LoadData(appContext, url);
			result.setData(ProductOrderInfoDetail.parse(result.getJsonData()));
		} finally {
			dbHelper.close();
		}
		return result;
	}

	/**
	 * 待支付订单的应付总额
	 * 
	 * @param codes 订单编号，多个以逗号分隔
	 */
	public static APIResult<Double> GetPayOrderTotalPrice(AppContext appContext, String codes) {
		EShopDBHelper<Double> dbHelper = new EShopDBHelper<Double>(appContext);
		APIResult<Double> result = null;
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("codes", codes);
			String url = ApiClient.makeGetUrl(URLs.GET_ORDER_PAY_TOTALPRICE, params);
			result = dbHelper.LoadData(appContext, url);
			// Defaults to 0 when JsonData is missing or empty; otherwise JsonData is plain number
			// text, e.g. "128.5" gives 128.5.
			double price = 0;
			if (result.getJsonData() != null && result.getJsonData().length() > 0) {
				price = Double.parseDouble(result.getJsonData());
			}
			// Data is set on every path that gets here, so an empty answer reads as 0 and not
			// null.
			result.setData(price);
		} finally {
			dbHelper.close();
		}
		return result;
	}

	/**
	 * 确认订单，返回生成的订单编号
	 */
	public static APIResult<String> ConfirmOrder(AppContext appContext, OrderModel model) {
		APIResult<String> result = new APIResult<String>();
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		try {
			// Builds a nested body: AddrId at the top, then one LstOrderCompany entry per company,
			// each with a Remark and a LstProduct array of ProductId, CarryMode and Quantity; e.g.
			// two shops with one product each give two company entries, each with a one-item
			// LstProduct.
			JSONObject json = new JSONObject();
			json.put("AddrId", model.getAddrId());
			JSONArray arrCompany = new JSONArray();
			for (OrderCompany company : model.getLstOrderCompany()) {
				JSONObject jsonCompany = new JSONObject();
				jsonCompany.put("CompanyId", company.getCompanyId());
				jsonCompany.put("Remark", company.getRemark());
				JSONArray arrProduct = new JSONArray();
				for (OrderProduct product : company.getLstProduct()) {
					JSONObject jsonProduct = new JSONObject();
					jsonProduct.put("ProductId", product.getProductId());
					jsonProduct.put("CarryMode", product.getCarryMode());
					jsonProduct.put("Quantity", product.getQuantity());
					arrProduct.put(jsonProduct);
				}
				jsonCompany.put("LstProduct", arrProduct);
				arrCompany.put(jsonCompany);
			}
			json.put("LstOrderCompany", arrCompany);
			HttpResult httpResult = ApiClient.http_post(appContext, URLs.POST_ORDER_CONFIRM, json, "");
			result.parse(httpResult);
			// The order code is the raw JsonData text, and it stays null when the reply has no
			// JsonData.
			result.setData(result.getJsonData());
		} catch (Exception e) {
			Log.e("ConfirmOrder", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}

	/**
	 * 支付订单
	 * 
	 * @param codes 订单编号，多个以逗号分隔
	 * @param password 支付密码
	 */
	public static APIResult<Integer> PayOrder(AppContext appContext, String codes, String password) {
		APIResult<Integer> result = new APIResult<Integer>();
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		try {
			JSONObject json = new JSONObject();
			json.put("Codes", codes);
			// The payment password travels in the JSON body next to the order codes.
			json.put("Password", password);
			HttpResult httpResult = ApiClient.http_post(appContext, URLs.POST_ORDER_PAY, json, "");
			result.parse(httpResult);
		} catch (Exception e) {
			Log.e("PayOrder", e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}

	/**
	 * 取消订单
	 */
	public static APIResult<ProductOrderInfoDetail> CancelOrder(AppContext appContext, long id) {
		// The after-sale actions differ only in the map they build and the endpoint; PostOperate
		// does the rest.
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("Id", id);
		return PostOperate(appContext, URLs.POST_ORDER_CANCEL, json, "CancelOrder");
	}

	/**
	 * 申请退款
	 */
	public static APIResult<ProductOrderInfoDetail> RefundOrder(AppContext appContext, long id, String reason) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("Id", id);
		json.put("Reason", reason);
		return PostOperate(appContext, URLs.POST_ORDER_REFUND, json, "RefundOrder");
	}

	/**
	 * 申请退货
	 * 
	 * @param freight 退货运费
	 */
	public static APIResult<ProductOrderInfoDetail> RePurcharseOrder(AppContext appContext, long id, String reason, double freight) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("Id", id);
		json.put("Reason", reason);
		json.put("Freight", freight);
		return PostOperate(appContext, URLs.POST_ORDER_REPURCHARSE, json, "RePurcharseOrder");
	}

	/**
	 * 确认收货
	 */
	public static APIResult<ProductOrderInfoDetail> SignOrder(AppContext appContext, long id) {
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("Id", id);
		return PostOperate(appContext, URLs.POST_ORDER_SIGN, json, "SignOrder");
	}

	/**
	 * 评价订单中的一个商品，评分1-5
	 */
	public static APIResult<ProductOrderInfoDetail> CommentOrder(AppContext appContext, long id, long productId, String content, int deliver, int descript, int service) {
		// The three ratings go under CommentDeliver, CommentDescrip and CommentService; nothing
		// here checks them, so the 1-5 range is left to callers and the server.
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("Id", id);
		json.put("ProductId", productId);
		json.put("CommentContent", content);
		json.put("CommentDeliver", deliver);
		json.put("CommentDescrip", descript);
		json.put("CommentService", service);
		return PostOperate(appContext, URLs.POST_ORDER_COMMENT, json, "CommentOrder");
	}

	/**
	 * 提交订单操作，返回操作后的订单详情
	 */
	private static APIResult<ProductOrderInfoDetail> PostOperate(AppContext appContext, String url, Map<String, Object> json, String tag) {
		APIResult<ProductOrderInfoDetail> result = new APIResult<ProductOrderInfoDetail>();
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
			return result;
		}

		try {
			// new JSONObject(map) turns each map entry into a top-level field, e.g.
			// {"Id":7,"Reason":"..."}.
			HttpResult httpResult = ApiClient.http_post(appContext, url, new JSONObject(json), "");
			result.parse(httpResult);
			result.setData(ProductOrderInfoDetail.parse(result.getJsonData()));
		} catch (Exception e) {
			// tag only labels the log line, so the failures of each public caller are logged under
			// its own name.
			Log.e(tag, e.toString());
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		return result;
	}
}
