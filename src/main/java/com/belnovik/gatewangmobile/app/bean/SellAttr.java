package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: SellAttr 
 */
public class SellAttr {
	/**
	 * Codes for ValueType, which is stored as parsed; values other than 0 and 1 are kept without
	 * any check.
	 */
	public static final int ValueTypeText = 0;
	public static final int ValueTypeImg = 1;
	
	private long Id;
	private String Name;
	private int ValueType;
	private ArrayList<SellAttrValue> Values;
	/**
	 * @return the id
	 */
	public long getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		Id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return Name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		Name = name;
	}
	/**
	 * @return the valueType
	 */
	public int getValueType() {
		return ValueType;
	}
	/**
	 * @param valueType the valueType to set
	 */
	public void setValueType(int valueType) {
		ValueType = valueType;
	}
	/**
	 * @return the values
	 */
	public ArrayList<SellAttrValue> getValues() {
		return Values;
	}
	/**
	 * @param values the values to set
	 */
	public void setValues(ArrayList<SellAttrValue> values) {
		Values = values;
	}
	
	/**
	 * Null input gives an empty list. A missing key stops the loop and keeps only the attributes
	 * parsed before it.
	 */
	public static ArrayList<SellAttr> parseLst(String json) {
		ArrayList<SellAttr> list=new ArrayList<SellAttr>();
		if(""!=json&&null!=json)
		{
			try
			{
				JSONArray jsonArray=new JSONArray(json);
				int len=jsonArray.length();
				for(int i=0;i<len;i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					SellAttr obj=new SellAttr();
					obj.Id=jsonObject.getLong("Id");
					obj.Name=jsonObject.getString("Name");
					obj.ValueType=jsonObject.getInt("ValueType");
					// Values is taken from its key as a string and parsed by
					// SellAttrValue.parseLst, so that method decides what Values holds for bad or
					// empty input.
					String valuesJson=jsonObject.getString("Values");
					obj.Values=SellAttrValue.parseLst(valuesJson);
					list.add(obj);
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
}
