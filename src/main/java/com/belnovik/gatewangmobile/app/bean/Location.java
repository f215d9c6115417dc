/*
 * Represents one node of a location tree (id, parent id, name, sort index, depth and tree path)
 * and parses it from JSON, either singly or as an array. Both public parsers delegate the field
 * reading to the private parse(JSONObject), so the six required keys are defined in one place.
 */
package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Location {
	private long Id;
	private long PId;
	private String Name;
	private int SortIndex;
	private int Depth;
	private String TreePath;
	/**
	 * Values that Depth takes for the three tree levels: province 1, city 2, district 3.
	 */
	public static final int Depth_Province = 1;
	public static final int Depth_City = 2;
	public static final int Depth_District = 3;
	public static final long LOCATION_CHINA_ID = 1;

	public long getId() {
		return Id;
	}

	public void setId(long id) {
		Id = id;
	}

	public long getPId() {
		return PId;
	}

	public void setPId(long pId) {
		PId = pId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(int sortIndex) {
		SortIndex = sortIndex;
	}

	public int getDepth() {
		return Depth;
	}

	public void setDepth(int depth) {
		Depth = depth;
	}

	public String getTreePath() {
		return TreePath;
	}

	public void setTreePath(String treePath) {
		TreePath = treePath;
	}

	/**
	 * Null or empty input gives an empty list. A missing key or a non-object element stops the
	 * loop, and the locations already added stay in the result.
	 */
	public static ArrayList<Location> parseLst(String json) {
		ArrayList<Location> lstObj = new ArrayList<Location>();
		if ("" != json && json != null) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Location obj = parse(jsonObject);
					lstObj.add(obj);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}

	/**
	 * All six keys must be present, or the JSONException reaches the calling parser.
	 */
	private static Location parse(JSONObject jsonObject)
			throws JSONException {
		Location obj = new Location();
		obj.Depth = jsonObject.getInt("Depth");
		obj.Id = jsonObject.getLong("Id");
		obj.Name = jsonObject.getString("Name");
		obj.PId = jsonObject.getLong("PId");
		obj.SortIndex = jsonObject.getInt("SortIndex");
		obj.TreePath = jsonObject.getString("TreePath");
		return obj;
	}

	/**
	 * obj is replaced only after the private parse returns. On null, empty or malformed input, or
	 * a missing key, the caller therefore gets a fresh Location with zero ids and depth and null
	 * strings, never a half-filled one.
	 */
	public static Location parse(String json) {
		Location obj = new Location();
		if ("" != json && json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				obj = parse(jsonObject);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
