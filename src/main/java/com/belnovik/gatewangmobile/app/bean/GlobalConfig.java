package com.belnovik.gatewangmobile.app.bean;

/**
 * 全局配置常量类
 */
public final class GlobalConfig {
	//app apk目录
	public static final String apkDir="/mnt/sdcard/";
	
	//更新的Apk文件名称
	public static final String apkFileName = "GatewangMobile.apk";

	//默认版本升级间隔天数
	public static final int defaultMinUpdateDay = 1;
}
