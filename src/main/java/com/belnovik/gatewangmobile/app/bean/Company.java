package com.belnovik.gatewangmobile.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺信息及评分
 */
public class Company {
	private String Name;
	private String Location;
	private double CommentDescrip;
	private double CommentService;
	private double CommentDeliver;

	public String getName() {
		return Name;
	}

	public String getLocation() {
		return Location;
	}

	/**
	 * 描述相符评分
	 */
	public double getCommentDescrip() {
		return CommentDescrip;
	}

	/**
	 * 服务态度评分
	 */
	public double getCommentService() {
		return CommentService;
	}

	/**
	 * 发货速度评分
	 */
	public double getCommentDeliver() {
		return CommentDeliver;
	}

	/**
	 * 解析失败时返回空的Company，不返回null
	 */
	public static Company parse(String json) {
		Company obj = new Company();
		if ("" != json && null != json) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				obj.Name = jsonObject.getString("Name");
				obj.Location = jsonObject.getString("Location");
				obj.CommentDescrip = jsonObject.getDouble("CommentDescrip");
				obj.CommentService = jsonObject.getDouble("CommentService");
				obj.CommentDeliver = jsonObject.getDouble("CommentDeliver");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
