/*
 * Acts as the on-screen side of an app update download. onDownloadPrepare creates a fixed file on
 * external storage and shows a dialog with a progress bar and a cancel button; onChangeProgress
 * updates the bar and percent text, and onCancel reports whether cancel was pressed. onCompleted
 * closes the dialog and, on success, opens the package at the constructor's path in the installer.
 * The installer is launched only after the package name and signing certificates match the running
 * app, and after the date, version name and version code are saved in shared preferences.
 */
package com.belnovik.gatewangmobile.app.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.UIHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 下载安装包并执行安装操作。
 */
public class DownloadInstall implements DownloadCallback {
    private Context mContext = null;
    private String mApkPath = null;
    private String mApkVersion = null;
    /**
     * Version code written to shared preferences together with mApkVersion when installation
     * starts.
     */
    private long mApkCode = 0;
    
    private LayoutInflater mInflater = null;
    private TextView mTvProgress = null;
    private ProgressBar mPbProgress = null;
    private AlertDialog mAdDownload = null;
    
    /**
     * Set by the dialog's cancel button and returned by onCancel; it is never reset to false.
     */
    private boolean mIsCancelDownload = false;
    
    /**
     * 构造&初始化
     * @param context 上下文
     * @param apkPath 安装包下载路径
     * @param apkVersion 安装包版本
     * @param apkCode 安装包版本号
     */
    public DownloadInstall(Context context, String apkPath, String apkVersion, long apkCode) {
    	this.mContext = context;
    	this.mApkPath = apkPath;
    	this.mApkVersion = apkVersion;
    	this.mApkCode = apkCode;
    	
    	mInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * 准备下载：创建安装包文件并显示下载进度对话框。
     */
	@Override
	public void onDownloadPrepare() {
		// The file is created and the dialog shown only when isSdCardMounted returns true;
		// otherwise mTvProgress and mPbProgress stay null, and onChangeProgress would throw if
		// called.
		if (IntentUtil.isSdCardMounted(mContext) == true) {
			// A fixed path, separate from mApkPath, which installApk opens.
			File apkFile = new File("/mnt/sdcard/GatewangMobile.apk"); 
	        if(!apkFile.exists()) { 
	        	try {
					// A failure here is only printed; the dialog is still shown.
					apkFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				} 
	        } 
	        
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("正在更新产品");
			View v = mInflater.inflate(R.layout.uc_update_app, null);
			mTvProgress = (TextView) v.findViewById(R.id.progressCount_text);
			mTvProgress.setText("进度：0");
			
			mPbProgress = (ProgressBar) v.findViewById(R.id.progressbar);
			builder.setView(v);
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Only sets the flag; the download stops only if its caller checks onCancel.
					mIsCancelDownload = true;
				}
			});
	        mAdDownload = builder.create();
	        mAdDownload.show();
		}
	}

	@Override
	public void onChangeProgress(int nProgress) {
		mPbProgress.setProgress(nProgress);
		// The value is shown as a percent, e.g. 42 gives "进度：42%".
		mTvProgress.setText("进度：" + nProgress + "%");
	}

	@Override
	public void onCompleted(boolean bResult, String errMsg) {
		// Null when onDownloadPrepare skipped the dialog because storage was not mounted.
		if (mAdDownload != null)
			mAdDownload.dismiss();
		if (bResult) {
			installApk();
		} else {
			UIHelper.Toast(mContext, errMsg);
		}
	}
	
	@Override
	public boolean onCancel() {
		return mIsCancelDownload;
	}
	
	/**
	 * 升级成功，将安装包等信息进行缓存。
	 */
	private void alreadyUpdateSuccess() {
    	// The update date is stored in yyyy-MM-dd form; commit writes the preferences before
    	// returning.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SharedPreferences sharedPreference = mContext.getSharedPreferences(DownloadManager.UpdateShared.SETTING_UPDATE_APK_INFO, Context.MODE_PRIVATE);
        sharedPreference.edit().putString(DownloadManager.UpdateShared.UPDATE_DATE, sdf.format(new Date()))
                .putString(DownloadManager.UpdateShared.APK_VERSION, mApkVersion)
                .putLong(DownloadManager.UpdateShared.APK_VERCODE, mApkCode)
                .commit();
    }

	/**
	 * 安装应用。
	 */
	private void installApk() {
		// When the file is missing nothing happens: no toast, no saved preferences, no installer.
		File file = new File(mApkPath);
		if (file.exists()) {
			// Checked before the preferences are written, so a failed check records nothing.
			if (!isSignedAsThisApp(file)) {
				UIHelper.Toast(mContext, "安装包校验失败。");
				return;
			}
			// 升级成功，将安装包等信息进行缓存。
			alreadyUpdateSuccess();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The installer is started with ACTION_VIEW, a file URI and the Android package MIME
			// type.
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * 检查安装包的包名与签名是否与当前应用一致。
	 */
	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an archive that cannot be parsed, carries no signatures, or names a different
		// package.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same length and equal Signature bytes at each position, so
			// the certificates must match one for one in the same order.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the running app's own package info cannot be found, the archive is treated as not
			// matching.
			return false;
		}
	}
}
