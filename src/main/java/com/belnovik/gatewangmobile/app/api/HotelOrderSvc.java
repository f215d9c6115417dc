/*
 * Static wrappers over the hotel-order web API, each returning an APIResult whose typed data the
 * caller reads. The read calls (identity types, pay setup, order list and order detail) build a
 * GET URL with ApiClient.makeGetUrl. They fetch it through a fresh EShopDBHelper that is closed in
 * finally, then parse the JSON text into the bean. The write calls (confirm, pay, cancel, refund
 * and comment) check connectivity, post a JSONObject body with ApiClient.http_post, and report any
 * exception as code 1 with a message instead of throwing. The methods share no state; GetPayInit
 * and PayOrder both take a code string, which PayOrder sends as OrderCode.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HotelOrderConfirmModel;
import com.belnovik.gatewangmobile.app.bean.HotelOrderDetails;
import com.belnovik.gatewangmobile.app.bean.HotelOrderPayInit;
import com.belnovik.gatewangmobile.app.bean.HotelOrderPerson;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.PagedHotelOrder;
import com.belnovik.gatewangmobile.app.bean.PaperType;
import com.belnovik.gatewangmobile.app.common.EShopDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelOrderSvc {

	/**
	 * Loads the list of identity-document types for the guest form; there is no catch, so a
	 * failure from LoadData or PaperType.parseLst reaches the caller, but the helper is still
	 * closed by the finally block.
	 */
	public static APIResult<ArrayList<PaperType>> GetIdentityType(AppContext appContext){
		EShopDBHelper<ArrayList<PaperType>> dbHelper = new EShopDBHelper<ArrayList<PaperType>>(appContext);
    	APIResult<ArrayList<PaperType>> result= null;
    	try {
			String url="http://api.hotelapp.example/api/HotelOrder/GetIdentityType";
			result= dbHelper.LoadData(appContext, url);
			// LoadData leaves the reply as JSON text, so the typed list is filled in here;
			// result's declared type only matches its data after this line.
			result.setData(PaperType.parseLst(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
    	return result;
	}
	
	/**
	 * Sends the booking model as the body of a PostConfrimOrder call; the result's data is the raw
	 * JSON text of the reply, left unparsed for the caller.
	 */
	public static APIResult<String> ConfirmOrder(AppContext appContext,HotelOrderConfirmModel model){
		APIResult<String> result=new APIResult<String>();
    	// The connectivity check comes before any JSON is built, so an offline device gets code 1
    	// and the offline message without a request; the catch below also uses code 1 but with a
    	// different message.
    	if(appContext.isNetworkConnected()==false){
    		result.setCode(1);
    		result.setMsg("请先联网！");
    		return result;
    	}
    	
    	try {
	    	String url="https://api.hotelapp.example/api/HotelOrder/PostConfrimOrder";
	    	JSONObject json=new JSONObject();
	    	json.put("RoomId", model.getRoomId());
	    	json.put("RoomCount", model.getRoomCount());
	    	json.put("StartDate", model.getStartDate());
	    	json.put("EndDate", model.getEndDate());
	    	json.put("MinCheckInTime", model.getMinCheckInTime());
	    	json.put("MaxCheckInTime", model.getMaxCheckInTime());
	    	json.put("Contact", model.getContact());
	    	json.put("Phone", model.getPhone());
	    	json.put("PersonCount", model.getPersonCount());
			JSONArray arrJson=new JSONArray();
			// Each guest becomes one object in LstPersons, carrying both the identity type and its
			// display name; an empty person list still sends an empty array.
			for (HotelOrderPerson item : model.getLstPersons()) {
				JSONObject param=new JSONObject();
				param.put("Name", item.getName());
				param.put("IdentityType", item.getIdentityType());
				param.put("IdentityTypeName", item.getIdentityTypeName());
				param.put("IdentityCode", item.getIdentityCode());
				arrJson.put(param);
			}
			json.put("LstPersons", arrJson);
	    	
			// The fourth argument is passed as an empty string here and in every other post call
			// in this file.
			HttpResult httpResult= ApiClient.http_post(appContext, url, json,"");
			result.parse(httpResult);
			result.setData(result.getJsonData());
    	} catch (Exception e) {
    		Log.e("ConfirmOrder", e.toString());
    		result.setCode(1);
    		result.setMsg("请检查网络!");
		}
    	return result;
	}
	
	/**
	 * Fetches payment setup for one order, with code sent as the only query parameter; as with the
	 * other reads, exceptions are not caught here.
	 */
	public static APIResult<HotelOrderPayInit> GetPayInit(AppContext appContext,String code){
		EShopDBHelper<HotelOrderPayInit> dbHelper = new EShopDBHelper<HotelOrderPayInit>(appContext);
    	APIResult<HotelOrderPayInit> result= null;
    	try {
			String url="http://api.hotelapp.example/api/HotelOrder/GetPayInit";
	    	Map<String, Object> params=new HashMap<String, Object>();
	    	params.put("code", code);
	    	url = ApiClient.makeGetUrl(url, params);
			result= dbHelper.LoadData(appContext, url);
			result.setData(HotelOrderPayInit.parse(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
    	return result;
	}

	/**
	 * Posts a payment for the order code; only code and message are filled, since no data is set
	 * on the result.
	 */
	public static APIResult<Integer> PayOrder(AppContext appContext,String code,boolean isLottery,String password){
		APIResult<Integer> result=new APIResult<Integer>();
    	if(appContext.isNetworkConnected()==false){
    		result.setCode(1);
    		result.setMsg("请先联网！");
    		return result;
    	}
    	
    	try {
	    	String url="https://api.hotelapp.example/api/HotelOrder/PostPayOrder";
	    	JSONObject json=new JSONObject();
	    	json.put("OrderCode", code);
	    	// Sent as a JSON boolean, so the server sees true or false rather than 1 or 0.
	    	json.put("IsLottery", isLottery);
	    	json.put("Password", password);
			HttpResult httpResult= ApiClient.http_post(appContext, url, json,"");
			result.parse(httpResult);
    	} catch (Exception e) {
    		Log.e("PayOrder", e.toString());
    		result.setCode(1);
    		result.setMsg("请检查网络!");
		}
    	return result;
	}

	/**
	 * Pages through the user's orders filtered by status; status, pageIndex and pageSize all go
	 * into the query, and PagedHotelOrder.parse builds the page from the reply.
	 */
	public static APIResult<PagedHotelOrder> GetList(AppContext appContext,int status,int pageIndex,int pageSize){
		EShopDBHelper<PagedHotelOrder> dbHelper = new EShopDBHelper<PagedHotelOrder>(appContext);
		APIResult<PagedHotelOrder> result=null;
		try {
			String url="http://api.hotelapp.example/api/HotelOrder/GetList";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("status", status);
			params.put("pageIndex", pageIndex);
			params.put("pageSize", pageSize);
			url= ApiClient.makeGetUrl(url, params);
	    	result= dbHelper.LoadData(appContext, url);
			result.setData(PagedHotelOrder.parse(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
		return result;
	}
	
	/**
	 * Loads one order by its numeric id and parses the reply into HotelOrderDetails.
	 */
	public static APIResult<HotelOrderDetails> GetDetail(AppContext appContext,long id){
		EShopDBHelper<HotelOrderDetails> dbHelper = new EShopDBHelper<HotelOrderDetails>(appContext);
		APIResult<HotelOrderDetails> result=null;
		try {
			String url="http://api.hotelapp.example/api/HotelOrder/GetDetail";
			Map<String, Object> params=new HashMap<String, Object>();
			params.put("id", id);
			url= ApiClient.makeGetUrl(url, params);
	    	result= dbHelper.LoadData(appContext, url);
			result.setData(HotelOrderDetails.parse(result.getJsonData()));
		}finally {
			dbHelper.close();
		}
		return result;
	}
	
	/**
	 * Cancel, refund and comment share one shape: check connectivity, post the order Id, then
	 * parse the reply as the order's details.
	 */
	public static APIResult<HotelOrderDetails> CancelOrder(AppContext appContext,long id){
		APIResult<HotelOrderDetails> result=new APIResult<HotelOrderDetails>();
    	if(appContext.isNetworkConnected()==false){
    		result.setCode(1);
    		result.setMsg("请先联网！");
    		return result;
    	}
    	
    	try {
	    	String url="http://api.hotelapp.example/api/HotelOrder/PostCancel";
	    	JSONObject json=new JSONObject();
	    	json.put("Id", id);
			HttpResult httpResult= ApiClient.http_post(appContext, url, json,"");
			result.parse(httpResult);
			result.setData(HotelOrderDetails.parse(result.getJsonData()));
    	} catch (Exception e) {
    		Log.e("CancelOrder", e.toString());
    		result.setCode(1);
    		result.setMsg("请检查网络!");
		}
    	return result;
	}

	/**
	 * Same flow as CancelOrder, posted to PostRefund with only the order Id in the body.
	 */
	public static APIResult<HotelOrderDetails> RefundOrder(AppContext appContext,long id){
		APIResult<HotelOrderDetails> result=new APIResult<HotelOrderDetails>();
    	if(appContext.isNetworkConnected()==false){
    		result.setCode(1);
    		result.setMsg("请先联网！");
    		return result;
    	}
    	
    	try {
	    	String url="http://api.hotelapp.example/api/HotelOrder/PostRefund";
	    	JSONObject json=new JSONObject();
	    	json.put("Id", id);
			HttpResult httpResult= ApiClient.http_post(appContext, url, json,"");
			result.parse(httpResult);
			result.setData(HotelOrderDetails.parse(result.getJsonData()));
    	} catch (Exception e) {
    		Log.e("RefundOrder", e.toString());
    		result.setCode(1);
    		result.setMsg("请检查网络!");
		}
    	return result;
	}
	
	
	/**
	 * Besides the Id, the body carries the float score and the free-text content; the reply is
	 * parsed as the order's details.
	 */
	public static APIResult<HotelOrderDetails> CommentOrder(AppContext appContext,long id,float score,String content){
		APIResult<HotelOrderDetails> result=new APIResult<HotelOrderDetails>();
    	if(appContext.isNetworkConnected()==false){
    		result.setCode(1);
    		result.setMsg("请先联网！");
    		return result;
    	}
    	
    	try {
	    	String url="http://api.hotelapp.example/api/HotelOrder/PostComment";
	    	JSONObject json=new JSONObject();
	    	json.put("Id", id);
	    	json.put("Score", score);
	    	json.put("Content", content);
			HttpResult httpResult= ApiClient.http_post(appContext, url, json,"");
			result.parse(httpResult);
			result.setData(HotelOrderDetails.parse(result.getJsonData()));
    	} catch (Exception e) {
    		Log.e("CommentOrder", e.toString());
    		result.setCode(1);
    		result.setMsg("请检查网络!");
		}
    	return result;
	}
	
}
