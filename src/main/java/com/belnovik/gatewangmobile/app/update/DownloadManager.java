/*
 * Checks a server for a newer APK and offers to download it. checkDownloadAsync starts a
 * background thread that tests connectivity, applies a once-a-day limit stored in a private
 * SharedPreferences file, calls HomeSvc.GetUpdate and posts the result to mHdrCheckUpdate. That
 * handler runs on the thread that built the manager and compares the server's version code with
 * the one recorded in the preferences. If they differ, it records today as checked and shows the
 * download dialog. mMustCheck marks a manual check: it shows the progress dialog and feedback
 * toasts and skips the daily limit.
 */
package com.belnovik.gatewangmobile.app.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.api.HomeSvc;
import com.belnovik.gatewangmobile.app.bean.APIResult;
import com.belnovik.gatewangmobile.app.bean.ApkUpdateModel;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadManager {
	/**
	 * Handler what codes; only CHECK_NETFAIL is sent by the code here, while result messages carry
	 * their data in obj and keep Message's default what.
	 */
	static final int CHECK_FAIL = 0;
	static final int CHECK_SUCCESS = 1;
	static final int CHECK_NOUPGRADE = 2;
	static final int CHECK_NETFAIL = 3;
	
	/**
	 * Names of the preferences file and its keys; APK_VERCODE is stored as a long although the
	 * installed version code is an int.
	 */
	public class UpdateShared {
		public static final String SETTING_UPDATE_APK_INFO = "cbt_upgrade_setting";//升级配置文件名称
		public static final String UPDATE_DATE = "updatedate";//升级日期
		public static final String CHECK_DATE = "checkdate";//检查日期
		public static final String APK_VERSION = "apkversion";//升级版本号
		public static final String APK_VERCODE = "apkvercode";//升级版本号
	}
	
	private Context mContext = null;
	private AppContext mAppContext = null;
	private ProgressDialog progressDialog = null;  //检查更新进度框
	private AlertDialog noticeDialog = null;  //新版本提示框
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //yyyy-MM-dd
	/**
	 * When true, the progress dialog and every toast are shown and the daily limit is bypassed;
	 * when false the check runs silently.
	 */
	private boolean mMustCheck = false;//是否必须检查版本更新
	
	private ApkUpdateModel mApkInfo = null;
	
	public DownloadManager(AppContext appContext, Context context, boolean mustCheck) {
		mAppContext = appContext;
		mContext = context;
		mMustCheck = mustCheck;
		
		//缺省为 STYLE_SPINNER
		progressDialog = new ProgressDialog(context) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// Back interrupts the running check so its result is never posted; super still
				// handles the key, so the dialog also closes.
				if (keyCode == KeyEvent.KEYCODE_BACK ){
					UIHelper.Toast(mAppContext, "已经取消检查更新。", CustomToast.MSG_TYPE_ALERT);
					if (mTrdGetApkInfo != null)
						mTrdGetApkInfo.interrupt();
				}
				
				return super.onKeyDown(keyCode, event);
			}
		};
		progressDialog.setMessage("请稍后，正在检查更新...");
	}
	
	//用于执行检查更新线程
	private Thread mTrdGetApkInfo = null;
	
	
	public void checkDownloadAsync() {
		try {
			if (mMustCheck)
				progressDialog.show();
			//每次new Thread前，先释放上次的线程资源
			if (mTrdGetApkInfo != null) {
				// Interrupting the old thread stops it from posting a stale result, because each
				// thread tests isInterrupted before sending.
				mTrdGetApkInfo.interrupt();
				mTrdGetApkInfo = null;
			}
			//用于执行检查更新线程
			mTrdGetApkInfo = new Thread() {
				@Override
				public void run() {
					// Without a connection only CHECK_NETFAIL is posted, with no obj, so the
					// handler just dismisses the dialog and toasts when the check is manual.
					if (IntentUtil.isConnect(mContext) == false) {
						mHdrCheckUpdate.sendEmptyMessage(CHECK_NETFAIL);
					} else {
						//每天检查一次（或手动）
						if (checkTodayUpdate() || mMustCheck) {
							APIResult<ApkUpdateModel> result = new APIResult<ApkUpdateModel>();
							try {
								result = HomeSvc.GetUpdate(mAppContext);
							} catch (Exception e) {
								// The fresh result's code becomes 1 so the handler, which acts
								// only on code 0, ignores a failed request.
								result.setCode(1);
							}
							
							Message msg = Message.obtain();
							msg.obj = result;
							
							if (!isInterrupted())
								mHdrCheckUpdate.sendMessage(msg);
						}
					}
				}
			};
			mTrdGetApkInfo.start();
		} catch (Exception e) {
			if (mMustCheck)
				UIHelper.Toast(mAppContext, "从服务器获取更新数据失败。", CustomToast.MSG_TYPE_ERROR);

			if (mTrdGetApkInfo != null)
				mTrdGetApkInfo.interrupt();
			mTrdGetApkInfo = null;
		}
	}
	
	/*
	 * 检查是否有新版本
	 */
	private Handler mHdrCheckUpdate = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, whether or not it was shown.
			if(progressDialog != null)
				progressDialog.dismiss();
			if (msg.what == CHECK_NETFAIL && mMustCheck)
				UIHelper.Toast(mAppContext, "网络连接不正常。", CustomToast.MSG_TYPE_ERROR);
			if (msg != null && msg.obj != null) {
				APIResult<ApkUpdateModel> result = (APIResult)msg.obj;
				// Any non-zero code is dropped without a toast, even for a manual check.
				if(result.getCode()==0){//获取到服务器数据
					mApkInfo = result.getData();
					if(mApkInfo == null) {
						if (mMustCheck)
							UIHelper.Toast(mAppContext, "无法获取服务器版本信息。", CustomToast.MSG_TYPE_ALERT);
					} else if (mApkInfo.getApkCode() < 1) {
						if (mMustCheck)
							UIHelper.Toast(mAppContext, "无法更新版本信息，版本号异常。", CustomToast.MSG_TYPE_ALERT);
					} else {
						try {
							if (checkApkVercode()) {
								//设置新版本检查当天不再提示
								alreadyCheckTodayUpdate();
								showNoticeDialog();
							} else {
								if (mMustCheck)
									UIHelper.Toast(mAppContext, "当前版本是最新版:" + mApkInfo.getApkVersion(), CustomToast.MSG_TYPE_ALERT);
							}
						} catch (Exception e) {
							if (mMustCheck)
								UIHelper.Toast(mAppContext, "无法检查版本号。", CustomToast.MSG_TYPE_ALERT);
						}
					}
				}
			}
		}
	};
	
	/**
	 * 提示用户升级
	 */
	private void showNoticeDialog() {
		StringBuffer sb = new StringBuffer();
		sb.append("版本号：" + mApkInfo.getApkVersion() + "\n")
		  .append("文件大小：" + mApkInfo.getApkSize() + "\n")
		  .append("更新日志：" + "\n" + mApkInfo.getApkLog());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(sb.toString());
		
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The APK is written to a fixed external-storage path; DownloadInstall gets the
				// same path plus the server's version name and code, and DownloadAsyncTask
				// receives the URL and path as its two parameters.
				String apkPath = "/mnt/sdcard/GatewangMobile.apk";
				DownloadCallback downCallback = new DownloadInstall(mContext, apkPath, mApkInfo.getApkVersion(), mApkInfo.getApkCode());
				DownloadAsyncTask request = new DownloadAsyncTask(downCallback);
				request.execute(new String[] { mApkInfo.getApkDownloadUrl(), apkPath });
				dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		noticeDialog = builder.create();
		// The window is typed as a system alert so it is not bound to mContext's activity window;
		// Android requires the overlay permission for this type.
		noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		noticeDialog.show();
	}
	
	/**
	 * 判断今天是否检查版本更新；如果当天未检查，则返回true
	 */
	private boolean checkTodayUpdate() {
		boolean blRet = true;
		
		//读取配置文件，看今天是否升级过？
		SharedPreferences sharedPreference = mContext.getSharedPreferences(UpdateShared.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		String checkDate = sharedPreference.getString(UpdateShared.CHECK_DATE, "");//检查日期,用判断每天第一次启动app时检查是否升级
		String updateDate = sharedPreference.getString(UpdateShared.UPDATE_DATE, "");//升级日期,用来是否超过一天需要检查
		
		// Both dates are empty only before the first check ever, so the installed version code is
		// saved as the baseline that checkApkVercode compares with, and true is returned.
		if ("".equals(checkDate) && "".equals(updateDate)) { //首次运行
			//首次运行即保存版本号，方便最新版和首次运行的版本比较
			int verCode = IntentUtil.getCurrentVersionCode(mContext);
			String verName = IntentUtil.getCurrentVersionName(mContext);
			String date = sdf.format(new Date()); //yyyy-MM-dd
			sharedPreference.edit().putString(UpdateShared.CHECK_DATE, date)
									.putString(UpdateShared.UPDATE_DATE, date)
									.putString(UpdateShared.APK_VERSION, verName) 
				    				.putLong(UpdateShared.APK_VERCODE, verCode).commit();
		} else {
			//超过一天才检查
			try {
				// updateDate parses to midnight, so days is whole days since then, rounded down:
				// yesterday's date at 09:00 now gives 33 hours, which is 1 day, while today's date
				// gives 0.
				long days = (new Date().getTime() - sdf.parse(updateDate).getTime()) / 1000 / 3600 / 24; //得出与升级天数
				if (days < 1) {
					blRet = false;
				} else if (checkDate.equalsIgnoreCase(sdf.format(new Date()))) { //判断是否检查过了
					blRet = false;//当天已检查
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An unparsable or empty updateDate lands here, so the automatic check is skipped.
				blRet = false;//出错就不检查
			}
		}
		
		return blRet;
	}
	
	/**
	 * 更新shared_prefs中的值，表示当天已经检查过一次升级
	 */
	private void alreadyCheckTodayUpdate() {
		String date = sdf.format(new Date()); //yyyy-MM-dd
		SharedPreferences sharedPreference = mContext.getSharedPreferences(UpdateShared.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
		sharedPreference.edit().putString(UpdateShared.CHECK_DATE, date).commit();
	}
	
	/*
	 * 判断升级服务器apk版本号与 shared_prefs 中记录的是否不一样
	 */
	private boolean checkApkVercode() {
		boolean blRet = false;
		
		try {
			SharedPreferences sharedPreference = mContext.getSharedPreferences(UpdateShared.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
			// A missing code reads as 0.
			long currVerCode = sharedPreference.getLong(UpdateShared.APK_VERCODE, 0);//升级版本号

			// True only when the server code is positive and differs from the stored one, so a
			// lower server code also counts: stored 12 with server 13 or 11 gives true, while 12
			// gives false.
			if (mApkInfo.getApkCode() <= 0) {
				;
			} else if (mApkInfo.getApkCode() == currVerCode) {
				;
			} else {
				blRet = true;
			}
		} catch (Exception e) {
		}
		
		return blRet;
	}
}
