/*
 * Holds one server reply. parse reads Code, Msg, JsonData and CacheTimeOut from the body and takes
 * ETag from the HttpResult. Data is the typed object a service method builds from JsonData
 * afterwards. IsCache and Modified are set from outside and have no getters here.
 */
package com.belnovik.gatewangmobile.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果：{"Code":0,"Msg":"","JsonData":...,"CacheTimeOut":0}
 * Code为0表示成功，JsonData是数据部分的JSON文本，交给各实体类解析。
 */
public class APIResult<T> {
	/**
	 * Starts at 0, the success code, so a result reads as success until parse or setCode changes
	 * it.
	 */
	private int Code = 0;
	private String Msg;
	private T Data;
	private String JsonData;
	private String ETag;
	private int CacheTimeOut;
	private boolean IsCache;
	private boolean Modified;

	public int getCode() {
		return Code;
	}

	public void setCode(int code) {
		Code = code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public T getData() {
		return Data;
	}

	public void setData(T data) {
		Data = data;
	}

	public String getJsonData() {
		return JsonData;
	}

	public void setJsonData(String jsonData) {
		JsonData = jsonData;
	}

	public String getETag() {
		return ETag;
	}

	/**
	 * 缓存时间（秒），0表示不缓存
	 */
	public int getCacheTimeOut() {
		return CacheTimeOut;
	}

	public void setIsCache(boolean isCache) {
		IsCache = isCache;
	}

	public void setModified(boolean modified) {
		Modified = modified;
	}

	/**
	 * 解析响应正文；JsonData缺少或为null时保持null。ETag取自响应头。
	 */
	public void parse(HttpResult httpResult) throws JSONException {
		// getInt and getString throw JSONException when Code, Msg or CacheTimeOut is missing, so
		// those keys must be present in every body.
		JSONObject json = new JSONObject(httpResult.getJson());
		this.Code = json.getInt("Code");
		this.Msg = json.getString("Msg");
		// isNull is true both for a missing key and for a JSON null, and in both cases JsonData
		// keeps its earlier value.
		if (!json.isNull("JsonData")) {
			this.JsonData = json.getString("JsonData");
		}
		this.CacheTimeOut = json.getInt("CacheTimeOut");
		this.ETag = httpResult.getETag();
	}
}
