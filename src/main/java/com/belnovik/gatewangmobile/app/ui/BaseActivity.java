/*
 * Base for the app's pages. It registers each page with AppManager when created and unregisters it
 * only when the page is really finishing, keeps the launching Intent in intent for subclasses, and
 * offers display-size helpers, one of which sizes a view to the full window width at a given
 * aspect ratio.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.belnovik.gatewangmobile.app.AppManager;

/**
 * 所有页面的基类：登记到AppManager（退出时统一结束），并提供窗口尺寸等公用方法。
 */
public class BaseActivity extends Activity {

	/**
	 * 页面的Intent，onCreate中取自getIntent()，页面也可另行赋值（如返回结果用的Intent）。
	 */
	protected Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so subclasses can read extras from intent as soon as super.onCreate returns.
		intent = getIntent();
		// 加入Activity栈，退出程序时统一结束
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束时从Activity栈中移除（因配置改变而重建时不能再finish）
		if (isFinishing()) {
			AppManager.getAppManager().finishActivity(this);
		}
	}

	/**
	 * 显示器宽度
	 */
	public int GetWindowWidth() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * 显示器高度
	 */
	public int GetWindowHeight() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	/**
	 * 控件宽度设为窗口宽度，高度按指定的高宽比例计算
	 * 
	 * @param v
	 *            要设置的控件
	 * @param height
	 *            控件指定高度
	 * @param width
	 *            控件指定宽度
	 */
	public void SetViewHeight(View v, int height, int width) {
		ViewGroup.LayoutParams para = v.getLayoutParams();
		para.width = GetWindowWidth();
		// Integer math. Example: window width 720 with height 300 and width 600 gives 720*300/600
		// = 360. A width of 0 throws ArithmeticException.
		para.height = para.width * height / width;
		v.setLayoutParams(para);
	}
}
