/*
 * Turns a JSON array text into a list of keyword records. parseLst walks the array in order and
 * hands each element to the private parse, which reads one object into a new SearchKeyword.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: SearchKeyword 
 */
public class SearchKeyword {
	private String Keyword;
	private int ProCount;
	private int SearchCount;
	/**
	 * @return the keyword
	 */
	public String getKeyword() {
		return Keyword;
	}
	/**
	 * @param keyword the keyword to set
	 */
	public void setKeyword(String keyword) {
		Keyword = keyword;
	}
	/**
	 * @return the proCount
	 */
	public int getProCount() {
		return ProCount;
	}
	/**
	 * @param proCount the proCount to set
	 */
	public void setProCount(int proCount) {
		ProCount = proCount;
	}
	/**
	 * @return the searchCount
	 */
	public int getSearchCount() {
		return SearchCount;
	}
	/**
	 * @param searchCount the searchCount to set
	 */
	public void setSearchCount(int searchCount) {
		SearchCount = searchCount;
	}
	
	public static ArrayList<SearchKeyword> parseLst(String json) {
		ArrayList<SearchKeyword> lstObj = new ArrayList<SearchKeyword>();
		// A null argument skips parsing and returns an empty list. If parsing throws
		// JSONException, for example on malformed text or an element without "Keyword", the loop
		// stops, and only the elements read before that point are in the list.
		if(""!=json&&null!=json)
		{
			try {
				JSONArray jsonArray=new JSONArray(json);
				int Len=jsonArray.length();
				for(int i=0;i<Len;i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					SearchKeyword obj=parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}
	private static SearchKeyword parse(JSONObject jsonObject) throws JSONException
	{
		SearchKeyword obj=new SearchKeyword();
		obj.Keyword=jsonObject.getString("Keyword");
		// optInt yields 0 when a count is absent or not numeric, whereas getString throws for a
		// missing keyword.
		obj.ProCount=jsonObject.optInt("ProCount");
		obj.SearchCount=jsonObject.optInt("SearchCount");
		return obj;
	}
}
