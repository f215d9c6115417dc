package com.belnovik.gatewangmobile.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员收货地址
 */
public class MemAddr {
	private long Id;
	private String Contact;
	private String Phone;
	private long ProvinceId;
	private String ProvinceName;
	private long CityId;
	private String CityName;
	private long DistrictId;
	private String DistrictName;
	private String Address;
	private boolean IsDefault;

	public long getId() {
		return Id;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public long getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(long provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public long getCityId() {
		return CityId;
	}

	public void setCityId(long cityId) {
		CityId = cityId;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public long getDistrictId() {
		return DistrictId;
	}

	public void setDistrictId(long districtId) {
		DistrictId = districtId;
	}

	public String getDistrictName() {
		return DistrictName;
	}

	public void setDistrictName(String districtName) {
		DistrictName = districtName;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public boolean isDefault() {
		return IsDefault;
	}

	public void setIsDefault(boolean isDefault) {
		IsDefault = isDefault;
	}

	/**
	 * 联系人和电话，用于显示
	 */
	public String getContactAndPhone() {
		return Contact + " " + Phone;
	}

	/**
	 * 省、市、区，用于显示
	 */
	public String getLocation() {
		return ProvinceName + " " + CityName + " " + DistrictName;
	}

	public static ArrayList<MemAddr> parseLst(String json) {
		ArrayList<MemAddr> lstObj = new ArrayList<MemAddr>();
		if ("" != json && null != json) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				int count = jsonArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					MemAddr obj = parse(jsonObject);
					lstObj.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lstObj;
	}

	private static MemAddr parse(JSONObject jsonObject) throws JSONException {
		MemAddr obj = new MemAddr();
		obj.Id = jsonObject.getLong("Id");
		obj.Contact = jsonObject.getString("Contact");
		obj.Phone = jsonObject.getString("Phone");
		obj.ProvinceId = jsonObject.getLong("ProvinceId");
		obj.ProvinceName = jsonObject.getString("ProvinceName");
		obj.CityId = jsonObject.getLong("CityId");
		obj.CityName = jsonObject.getString("CityName");
		obj.DistrictId = jsonObject.getLong("DistrictId");
		obj.DistrictName = jsonObject.getString("DistrictName");
		obj.Address = jsonObject.getString("Address");
		obj.IsDefault = jsonObject.getBoolean("IsDefault");
		return obj;
	}

	/**
	 * 解析失败时返回null（没有默认地址）
	 */
	public static MemAddr parse(String json) {
		MemAddr obj = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			obj = parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
