/*
 * Registers accounts and runs a phone-code sign-up against the server's account endpoints, turning
 * each HTTP reply into an APIResult. PostRegister sends a JSON body through ApiClient.http_post,
 * while GetPhoneCode and GetRegisterTwo send query parameters through ApiClient.http_get. All
 * three report failure by setting code 1 and a message instead of throwing.
 */
package com.belnovik.gatewangmobile.app.api;

import android.util.Log;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.HttpResult;
import com.belnovik.gatewangmobile.app.bean.Member;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountSvc {
	
	/*
	 * <p>Title: PostRegister</p>  
	 * <p>Description: 注册账号</p>  
	*/ 
	public static APIResult<Member> PostRegister(AppContext appContext, String userName, String pwd, String refMemId){
		
		APIResult<Member> result = new APIResult<Member>();
		
		// Only PostRegister checks connectivity first; with no network it returns code 1 and makes
		// no request.
		if (!appContext.isNetworkConnected()) {
			result.setCode(1);
			result.setMsg("请检查网络!");
		}
		else{
			String urlPath = "https://api.eshop.example/api/Account/PostRegister";
			try {
				JSONObject params = new JSONObject();
				params.put("UserName", userName);
				params.put("Password", pwd);
				params.put("RefMemberId", refMemId);
				HttpResult http_res = ApiClient.http_post(appContext, urlPath, params, "");
				// The reply is parsed into the result before Member.parse reads its JSON data, so
				// this order must stay; an exception from the request or from either parse lands
				// in the catch below and becomes code 1.
				result.parse(http_res);
				Member member = Member.parse(result.getJsonData());
				result.setData(member);
			} catch (Exception e) {
				e.printStackTrace();
				result.setCode(1);
				result.setMsg("请检查网络!");
			}			
		}			
		return result;
	}
	
	/**
	 * 获取注册用的验证码
	 * @param appContext
	 * @param phoneNumber 注册用的手机号
	 */
	public static APIResult<Integer> GetPhoneCode(AppContext appContext, String phoneNumber){
		APIResult<Integer> result = new APIResult<Integer>();
		try{
			String urlPath = "https://api.eshop.example/api/Account/GetPhoneCode";
			Map<String, Object> params=new HashMap<String, Object>();			
			params.put("phone", phoneNumber);
			HttpResult http_res = ApiClient.http_get(appContext, urlPath, params, "");
			// An exception here, including a network failure that outlasts ApiClient's retries,
			// becomes code 1 with a send-failure message.
			result.parse(http_res);
		}
		catch (Exception e){
			Log.e("GetPhoneCode", e.toString());
			e.printStackTrace();
			result.setCode(1);
			result.setMsg("发送验证码失败！");
		}		
		return result;
	}
	
	/**
	 * 根据手机号和验证码注册
	 * @param appContext
	 * @param phoneNumber 手机号
	 * @param code 验证码
	 * @param locationId
	 */
	public static APIResult<Integer> GetRegisterTwo(AppContext appContext, String phoneNumber, String code, long locationId){
		APIResult<Integer> result = new APIResult<Integer>();
		try{
			String urlPath = "https://api.eshop.example/api/Account/GetRegisterTwo";
			Map<String, Object> params=new HashMap<String, Object>();			
			params.put("phone", phoneNumber);
			params.put("code", code);
			// The location id goes out as the locId query parameter beside phone and code.
			params.put("locId", locationId);		
			HttpResult http_res = ApiClient.http_get(appContext, urlPath, params, "");
			result.parse(http_res);
		}
		catch (Exception e){
			Log.e("GetRegisterTwo", e.toString());
			e.printStackTrace();
			result.setCode(1);
			result.setMsg("注册失败！");
		}		
		return result;
	}
}
