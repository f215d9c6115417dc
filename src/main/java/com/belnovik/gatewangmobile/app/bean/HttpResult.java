package com.belnovik.gatewangmobile.app.bean;

/**
 * 一次HTTP请求的原始结果：响应正文和响应头E-Tag
 */
public class HttpResult {
	private String Json;
	private String ETag;

	public String getJson() {
		return Json;
	}

	public void setJson(String json) {
		Json = json;
	}

	public String getETag() {
		return ETag;
	}

	public void setETag(String eTag) {
		ETag = eTag;
	}
}
