/*
 * Static UI helpers: toasts, intents that open the app's screens, an exit confirmation dialog,
 * cache clearing, and a dispatcher that opens whatever an advert points at. A product advert is
 * resolved on a background thread and the result comes back through a static Handler that reads
 * the shared static fields holding the progress dialog, application context and activity.
 * showAdvert and showProductAsync set those fields before the thread is started, and each new call
 * overwrites them, so the result is always shown against the most recent caller's dialog and
 * activity.
 */
package com.belnovik.gatewangmobile.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.AppManager;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.api.ProductSvc;
import com.belnovik.gatewangmobile.app.bean.Advert;
import com.belnovik.gatewangmobile.app.bean.HomeProduct;
import com.belnovik.gatewangmobile.app.ui.AdvertWebView;
import com.belnovik.gatewangmobile.app.ui.CategoryList;
import com.belnovik.gatewangmobile.app.ui.CategoryProductList;
import com.belnovik.gatewangmobile.app.ui.Login;
import com.belnovik.gatewangmobile.app.ui.Main;
import com.belnovik.gatewangmobile.app.ui.ProductInfo;
import com.belnovik.gatewangmobile.app.ui.Setting;
import com.belnovik.gatewangmobile.app.ui.TabGroupActivity;
import com.belnovik.gatewangmobile.app.ui.UserCenter;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickAction;

public class UIHelper {
	/**
	 * Two separate code sets with overlapping values 1 to 4, so a variable must only ever hold
	 * codes from one set.
	 */
	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	public final static int LISTVIEW_ACTION_INIT = 0x01;
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	/**
	 * Shared between showProductAsync and the Handler; each call replaces them, and the last
	 * activity stays referenced until the next call.
	 */
	private static ProgressDialog mProgressDialog = null;// 提示框
	private static Thread mTrdGetProduct = null;
	private static AppContext mAppContext = null;
	private static Activity mActivity = null;

	// 显示商品信息
	private static Handler mHdrShowProductDetail = new Handler() {
		public void handleMessage(Message msg) {
			// A lookup whose dialog the user has cancelled with back opens nothing.
			if (!mProgressDialog.isShowing())
				return;
			// hide rather than dismiss, so the caller's dialog can be shown again for the next
			// lookup.
			mProgressDialog.hide();

			HomeProduct proInfo = (HomeProduct) msg.obj;
			// A null result or id 0 counts as no product; the message then depends on whether the
			// network is up.
			if (proInfo == null || proInfo.getId() == 0) {
				if (!mAppContext.isNetworkConnected())
					UIHelper.Toast(mAppContext, "没有连接网络，无法查看商品详情！");
				else
					UIHelper.Toast(mAppContext, "该商品已经下架！");
			} else {
				UIHelper.showProductDetail(mActivity, proInfo.getId(),proInfo.getCompanyId());
			}
		}
	};

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, String msg, int time) {
		Toast.makeText(cont, msg, time).show();
	}

	/**
	 * 发送App异常崩溃报告
	 * 
	 * @param cont
	 * @param crashReport
	 */
	public static void sendAppCrashReport(final Context cont,
			final String crashReport) {

	}

	/**
	 * 自定义Toast
	 * 
	 * @param context
	 * @param msg
	 * @param msgType
	 * @param viewtime
	 */
	public static void Toast(Context context, String msg, int msgType,
			int viewtime) {
		new CustomToast(context).show(msg, msgType, viewtime);
	}

	public static void Toast(Context context, String msg, int msgType) {
		// Default display time 1000, passed on to CustomToast, and MSG_TYPE_INFO when no type is
		// given.
		Toast(context, msg, msgType, 1000);
	}

	public static void Toast(Context context, String msg) {
		Toast(context, msg, CustomToast.MSG_TYPE_INFO);
	}

	/**
	 * 在设置页面显示登录还是注销
	 * 
	 * @param activity
	 * @param qa
	 */
	public static void showSettingLoginOrLogout(Activity activity,
			QuickAction qa) {
		AppContext ac = (AppContext) activity.getApplicationContext();
		// The menu entry offers logout when logged in and login otherwise.
		if (ac.isLogin()) {
			qa.setIcon(MyQuickAction.buildDrawable(activity,
					R.drawable.ic_menu_logout));
			qa.setTitle(activity.getString(R.string.main_menu_logout));
		} else {
			qa.setIcon(MyQuickAction.buildDrawable(activity,
					R.drawable.ic_menu_login));
			qa.setTitle(activity.getString(R.string.main_menu_login));
		}
	}

	/**
	 * 退出程序
	 * 
	 * @param cont
	 */
	public static void Exit(final Context cont) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cont);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_menu_surelogout);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the positive button exits; the negative one just closes the dialog.
						AppManager.getAppManager().AppExit(cont);
					}
				});
		builder.setNegativeButton(R.string.cancle,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * 结束activity
	 * 
	 * @return
	 */
	public static View.OnClickListener finish(final Activity activity) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 登录或注销
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean loginOrLogout(Activity activity) {
		// Returns true when the user was logged out now, false when the login page was opened and
		// login has not happened yet.
		AppContext ac = (AppContext) activity.getApplication();
		if (ac.isLogin()) {
			ac.Logout();
			Toast(activity, "已退出登录");
			return true;
		} else {
			showLoginPage(activity);
			return false;
		}
	}

	/**
	 * 显示登录页面
	 * 
	 * @param cont
	 */
	public static void showLoginPage(Context cont) {
		try {
			Intent intent = new Intent(cont, Login.class);
			// LOGINTYPE is 1 from Main and 2 from Setting; any other context gets
			// FLAG_ACTIVITY_NEW_TASK, which startActivity needs when the context is not an
			// Activity.
			if (cont instanceof Main)
				intent.putExtra("LOGINTYPE", 1);
			else if (cont instanceof Setting)
				intent.putExtra("LOGINTYPE", 2);
			else
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			cont.startActivity(intent);
		} catch (Exception e) {
			Log.e("login", e.getMessage());
		}
	}

	public static void showCategoryPage(Context cont, long pCatId) {
		try {
			Intent intent = new Intent(cont, CategoryList.class);
			intent.putExtra("PID", pCatId);
			cont.startActivity(intent);
		} catch (Exception e) {
			Log.e("ShowCategory", e.getMessage());
		}
	}

	/**
	 * 显示用户中心
	 * 
	 * @param cont
	 */
	public static void showUserCenter(Context cont) {
		AppContext ac = (AppContext) cont.getApplicationContext();
		// Without a login the user is sent to the login page instead of the user centre.
		if (!ac.isLogin()) {
			showLoginPage(cont);
		} else {
			Intent intent = new Intent(cont, UserCenter.class);
			cont.startActivity(intent);
		}
	}

	/**
	 * 显示设置
	 * 
	 * @param cont
	 */
	public static void showSetting(Activity cont) {
		Intent intent = new Intent(cont, Setting.class);
		cont.startActivity(intent);
	}

	/**
	 * 显示商品详情
	 * 
	 * @param cont
	 */
	public static void showProductDetail(Activity cont, long proId,long companyId) {
		Intent intent = new Intent(cont, ProductInfo.class);
		// REORDER_TO_FRONT brings an existing ProductInfo forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("ID", proId);
		intent.putExtra("CID", companyId);
		
		// Inside a TabGroupActivity the page opens as a child of the group so it stays within the
		// tab.
		if (cont instanceof TabGroupActivity) {
			TabGroupActivity parentActivity = (TabGroupActivity) cont;
			parentActivity.startChildActivity(
					R.string.id_activity_product_info, intent);
		} else
			cont.startActivity(intent);
	}

	public static void clearAppCache(Activity activity) {
		// The type argument has no effect here, since only ClearData is called.
		EShopDBHelper<Boolean> dbHelper = new EShopDBHelper<Boolean>(
				activity.getApplicationContext());
		if (dbHelper.ClearData()) {
			Toast(activity.getApplicationContext(), "清除缓存成功", CustomToast.MSG_TYPE_SUCC);
		} else {
			Toast(activity.getApplicationContext(), "清除缓存失败", CustomToast.MSG_TYPE_ERROR);
		}
	}

	public static void setInOrOutAnim(Activity activity) {
		// overridePendingTransition only affects the transition started just before it, so this
		// must be called right after startActivity.
		activity.overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
	}

	/**
	 * 显示广告
	 * 
	 * @param appContext
	 * @param activity
	 * @param progressDlg
	 * @param advert
	 */
	public static void showAdvert(AppContext appContext, Activity activity,
			ProgressDialog progressDlg, Advert advert) {
		// The shared fields are set for every target type, not only for product adverts.
		mProgressDialog = progressDlg;
		mAppContext = appContext;
		mActivity = activity;

		// For types 1 and 2 the target must be a decimal id; Long.parseLong throws
		// NumberFormatException otherwise. Any other type treats the target as a URL for the web
		// view.
		if (advert.getTargetType() == 1) {
			long proId = Long.parseLong(advert.getTarget());
			showProductAsync(appContext, activity, mProgressDialog, proId);

		} else if (advert.getTargetType() == 2) {
			long catId = Long.parseLong(advert.getTarget());
			showCategoryProductList(activity, catId);

		} else {
			Intent intent = new Intent(activity, AdvertWebView.class);
			intent.putExtra("URL", advert.getTarget());
			intent.putExtra("Title", advert.getName());
			activity.startActivity(intent);
			setInOrOutAnim(activity);
		}
	}

	/**
	 * 显示分类商品列表
	 * 
	 * @param activity
	 * @param catId
	 */
	public static void showCategoryProductList(Activity activity, long catId) {
		Intent intent = new Intent(activity, CategoryProductList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("catId", catId);
		activity.startActivity(intent);
	}

	/**
	 * 显示商品详情
	 * 
	 * @param activity
	 * @param proId
	 */
	public static void showProductAsync(AppContext appContext,
			Activity activity, ProgressDialog pDialog, long proId) {
		mAppContext = appContext;
		mActivity = activity;
		mProgressDialog = pDialog;
		// The dialog is shown first because the Handler drops any result that arrives once the
		// dialog is no longer showing.
		mProgressDialog.show();
		try {
			// Any earlier lookup is interrupted before a new one starts, and an interrupted
			// thread does not post its result.
			if (mTrdGetProduct != null) {
				// interrupt only sets a flag; the earlier thread still finishes its GetById call
				// and is stopped from posting by the isInterrupted check.
				mTrdGetProduct.interrupt();
				mTrdGetProduct = null;
			}
			mTrdGetProduct = new Thread() {
				public void run() {
					// Runs off the UI thread, so the blocking service call does not stall the
					// screen.
					HomeProduct proInfo = ProductSvc.GetById(mAppContext,
							proId);

					Message msg = new Message();
					msg.obj = proInfo;
					if (!isInterrupted()) {
						// The Handler then takes the product over to its own thread and shows it
						// there.
						mHdrShowProductDetail.sendMessage(msg);
					}
				}
			};
			mTrdGetProduct.start();
		} catch (Exception e) {
			// Covers failures while creating or starting the thread; the dialog is cancelled so it
			// does not stay on screen.
			mProgressDialog.cancel();
			Toast(mAppContext, "获取商品广告信息出错，请稍后重试。", CustomToast.MSG_TYPE_ERROR);
		}
	}
}
