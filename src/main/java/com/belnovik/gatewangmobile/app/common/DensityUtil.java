package com.belnovik.gatewangmobile.app.common;

import android.content.Context;

/**
 * dp与px转换
 */
public class DensityUtil {
	private float scale;

	public DensityUtil(Context context) {
		scale = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dp转为px
	 * 
	 * @param dpValue
	 * @return
	 */
	public int dip2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}
}
