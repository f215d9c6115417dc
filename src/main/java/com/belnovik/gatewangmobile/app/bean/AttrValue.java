package com.belnovik.gatewangmobile.app.bean;

/**
 * 选中的销售属性：属性ID和属性值ID
 */
public class AttrValue {
	public long AttrId;
	public long ValueId;
}
