package com.belnovik.gatewangmobile.app.bean;

/**
 * Unlike the other beans here, this class has no parse method. Every field is filled through its
 * setters, and fields never set stay null or 0.
 */
public class TbCache {
	private int Id;
	private String MKey;
	private String MValue;
	private long ExpDate;
	private String ETag;
	/**
	 * @return the id
	 */
	public int getId() {
		return Id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		Id = id;
	}
	/**
	 * @return the mKey
	 */
	public String getMKey() {
		return MKey;
	}
	/**
	 * @param mKey the mKey to set
	 */
	public void setMKey(String mKey) {
		MKey = mKey;
	}
	/**
	 * @return the mValue
	 */
	public String getMValue() {
		return MValue;
	}
	/**
	 * @param mValue the mValue to set
	 */
	public void setMValue(String mValue) {
		MValue = mValue;
	}
	/**
	 * @return the expDate
	 */
	public long getExpDate() {
		return ExpDate;
	}
	/**
	 * @param expDate the expDate to set
	 */
	public void setExpDate(long expDate) {
		ExpDate = expDate;
	}
	/**
	 * @return the eTag
	 */
	public String getETag() {
		return ETag;
	}
	/**
	 * @param eTag the eTag to set
	 */
	public void setETag(String eTag) {
		ETag = eTag;
	}
}
