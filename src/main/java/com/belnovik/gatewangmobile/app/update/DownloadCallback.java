package com.belnovik.gatewangmobile.app.update;

/**
 * 下载文件的过程回调接口。
 */
public interface DownloadCallback {
	/**
	 * 准备下载。
	 */
	public abstract void onDownloadPrepare();
	
	/**
	 * 当前下载进度更新。
	 * @param nProgress 下载进度
	 */
	public abstract void onChangeProgress(int nProgress);
	
	/**
	 * 下载完成。
	 * @param bResult 下载结果
	 * @param errMsg 错误消息
	 */
	public abstract void onCompleted(boolean bResult, String errMsg);
	
	/**
	 * 是否取消下载。
	 * @return 是否取消下载
	 */
	public abstract boolean onCancel();
}
