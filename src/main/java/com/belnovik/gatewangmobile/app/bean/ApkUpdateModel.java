package com.belnovik.gatewangmobile.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器上最新版本的安装包信息
 */
public class ApkUpdateModel {
	private int ApkCode;
	private String ApkVersion;
	private String ApkSize;
	private String ApkLog;
	private String ApkDownloadUrl;

	/**
	 * 版本号（versionCode）
	 */
	public int getApkCode() {
		return ApkCode;
	}

	/**
	 * 版本名称（versionName）
	 */
	public String getApkVersion() {
		return ApkVersion;
	}

	public String getApkSize() {
		return ApkSize;
	}

	/**
	 * 更新日志
	 */
	public String getApkLog() {
		return ApkLog;
	}

	public String getApkDownloadUrl() {
		return ApkDownloadUrl;
	}

	/**
	 * 没有数据或解析失败时返回null
	 */
	public static ApkUpdateModel parse(String json) {
		ApkUpdateModel obj = null;
		if ("" != json && null != json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				ApkUpdateModel model = new ApkUpdateModel();
				model.ApkCode = jsonObject.getInt("ApkCode");
				model.ApkVersion = jsonObject.getString("ApkVersion");
				model.ApkSize = jsonObject.getString("ApkSize");
				model.ApkLog = jsonObject.getString("ApkLog");
				model.ApkDownloadUrl = jsonObject.getString("ApkDownloadUrl");
				obj = model;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
