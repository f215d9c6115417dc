/*
 * Parses a JSON array of product comments into ProductComment objects, each holding the comment
 * text, the commenter's name and head image URL, and a display time string.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评论
 */
public class ProductComment
{
	private String CommentContent;
	private String MemberName;
	private String MemberHeadUrl;
	/**
	 * Filled from the JSON key "DisplayTime", not "CommentTime", and kept as text without parsing
	 * a date.
	 */
	private String CommentTime;

	public String getCommentContent()
	{
		return CommentContent;
	}

	public void setCommentContent(String commentContent)
	{
		CommentContent = commentContent;
	}

	public String getMemberName()
	{
		return MemberName;
	}

	public void setMemberName(String memberName)
	{
		MemberName = memberName;
	}

	public String getMemberHeadUrl()
	{
		return MemberHeadUrl;
	}

	public void setMemberHeadUrl(String memberHeadUrl)
	{
		MemberHeadUrl = memberHeadUrl;
	}

	public String getCommentTime()
	{
		return CommentTime;
	}

	public void setCommentTime(String commentTime)
	{
		CommentTime = commentTime;
	}

	
	/**
	 * Null input returns an empty list. Any JSONException stops the loop, and the comments read
	 * before it are kept.
	 */
	public static ArrayList<ProductComment> parseLst(String json)
	{
		ArrayList<ProductComment> lstObj = new ArrayList<ProductComment>();
		if ("" != json && null != json)
		{
			try
			{
				JSONArray jsonArray = new JSONArray(json);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++)
				{
					// All four keys must be present; one missing key drops this comment and every
					// one after it.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ProductComment obj = new ProductComment();
					obj.CommentContent = jsonObject.getString("CommentContent");
					obj.MemberName = jsonObject.getString("MemberName");
					obj.MemberHeadUrl = jsonObject.getString("MemberHeadUrl");
					obj.CommentTime = jsonObject.getString("DisplayTime");
					lstObj.add(obj);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return lstObj;
	}

}
