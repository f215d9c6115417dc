/*
 * Holds app-wide state on the one Application object: the login flag, the saved member details, a
 * lazily built image loader, and one object passed from page to page. Every saved setting lives in
 * one private SharedPreferences file named by APP_CONFIG and goes through getProperty and
 * setProperty. So the flag set in onCreate, the member rebuilt by getLoginInfo and the ratio used
 * by GetScore all come from the same stored keys. saveLoginInfo and cleanLoginInfo write or remove
 * those keys as a group and set the in-memory flag to match.
 */
package com.belnovik.gatewangmobile.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnovik.gatewangmobile.app.api.ApiClient;
import com.belnovik.gatewangmobile.app.bean.Member;
import com.belnovik.gatewangmobile.app.common.MemberPointUtils;
import com.belnovik.gatewangmobile.app.common.StringUtils;

import java.util.UUID;

import net.tsz.afinal.FinalBitmap;

/**
 * 全局应用程序类：登录状态和登录会员、保存的配置项、图片加载器、页面间传递的数据
 */
public class AppContext extends Application {

	/**
	 * Name of the SharedPreferences file that every read and write in this class uses; the USER_
	 * and APP_ constants below are keys inside it.
	 */
	private static final String APP_CONFIG = "app_config";
	private static final String APP_UNIQUEID = "APP_UNIQUEID";
	private static final String USER_MEMBERID = "user.memberId";
	private static final String USER_USERNAME = "user.username";
	private static final String USER_ACCOUNT = "user.account";
	private static final String USER_PASSWORD = "user.password";
	private static final String USER_HEADURL = "user.headUrl";
	private static final String USER_RATIO = "user.ratio";
	private static final String USER_REMEMBERME = "user.isRememberMe";

	/**
	 * Kept only in memory; onCreate rebuilds it from whether a member ID is stored, and
	 * saveLoginInfo, cleanLoginInfo and Logout keep it in step with that stored ID.
	 */
	private boolean login = false; // 登录状态
	private FinalBitmap bmpManager;
	/**
	 * Holds one object at a time; a later setTagData replaces it, and nothing in this class clears
	 * it.
	 */
	private Object tagData;

	@Override
	public void onCreate() {
		super.onCreate();
		// 上次登录的会员没有注销时，仍为登录状态
		login = !StringUtils.isEmpty(getProperty(USER_MEMBERID));
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected here, and a null NetworkInfo (no
		// active network) gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 用户是否登录
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * 保存登录信息：只有记住密码时才保存密码
	 */
	public void saveLoginInfo(Member member) {
		SharedPreferences.Editor editor = getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit();
		editor.putString(USER_MEMBERID, member.getMemberId());
		editor.putString(USER_USERNAME, member.getUsername());
		editor.putString(USER_ACCOUNT, member.getAccount());
		// With remember-me off an empty string is stored, so getLoginInfo later returns "" instead
		// of the password.
		editor.putString(USER_PASSWORD, member.isRememberMe() ? member.getPassword() : "");
		editor.putString(USER_HEADURL, member.getHeadUrl());
		// Ratio and remember-me are stored as text because getProperty reads strings only;
		// getLoginInfo parses both back.
		editor.putString(USER_RATIO, String.valueOf(member.getRatio()));
		editor.putString(USER_REMEMBERME, String.valueOf(member.isRememberMe()));
		// commit writes synchronously, so the values are saved before the flag turns true.
		editor.commit();
		login = true;
	}

	/**
	 * 获取保存的登录信息，没有保存时各项为空
	 */
	public Member getLoginInfo() {
		Member member = new Member();
		member.setMemberId(getProperty(USER_MEMBERID));
		member.setUsername(getProperty(USER_USERNAME));
		member.setAccount(getProperty(USER_ACCOUNT));
		member.setPassword(getProperty(USER_PASSWORD));
		member.setHeadUrl(getProperty(USER_HEADURL));
		// parseBoolean gives false for the "" returned when nothing was saved.
		member.setRememberMe(Boolean.parseBoolean(getProperty(USER_REMEMBERME)));
		String ratio = getProperty(USER_RATIO);
		// With no saved ratio setRatio is skipped, so the Member keeps the ratio it was created
		// with.
		if (!StringUtils.isEmpty(ratio)) {
			member.setRatio(Double.parseDouble(ratio));
		}
		return member;
	}

	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		SharedPreferences.Editor editor = getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit();
		editor.remove(USER_MEMBERID);
		editor.remove(USER_USERNAME);
		editor.remove(USER_ACCOUNT);
		editor.remove(USER_PASSWORD);
		editor.remove(USER_HEADURL);
		editor.remove(USER_RATIO);
		editor.remove(USER_REMEMBERME);
		editor.commit();
		login = false;
	}

	/**
	 * 注销：清除会话标识，保留记住的账号密码
	 */
	public void Logout() {
		ApiClient.cleanHeaderValue();
		setProperty("appHeaderValue", "");
		// Only the session header and the member ID are blanked; account, password and remember-me
		// stay for the login page, and the blank ID makes the next onCreate start logged out.
		setProperty(USER_MEMBERID, "");
		login = false;
	}

	/**
	 * 全局共用的图片加载器
	 */
	public FinalBitmap getBmpManager() {
		// Built on first use from this Application context and reused after that.
		if (bmpManager == null) {
			bmpManager = FinalBitmap.create(this);
		}
		return bmpManager;
	}

	/**
	 * 金额换算为积分
	 */
	public int GetScore(double price) {
		// The ratio is read from preferences again on every call, through getRatio and
		// getLoginInfo.
		return MemberPointUtils.GetPoint(price, getRatio());
	}

	/**
	 * 积分兑换比例：登录会员的比例，没有时为默认值
	 */
	public double getRatio() {
		// Builds a whole Member from preferences just to take its ratio.
		return getLoginInfo().getRatio();
	}

	/**
	 * 页面间传递的数据（购物车到确认订单）
	 */
	public Object getTagData() {
		return tagData;
	}

	public void setTagData(Object tagData) {
		this.tagData = tagData;
	}

	/**
	 * 获取App安装包信息
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// When the package lookup fails an empty PackageInfo is returned, so callers do not get
		// null.
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	/**
	 * 获取App唯一标识，第一次调用时生成并保存
	 */
	public String getAppId() {
		String uniqueID = getProperty(APP_UNIQUEID);
		// Generated on the first call and stored, so later calls return the same ID while the
		// app's preferences are kept.
		if (StringUtils.isEmpty(uniqueID)) {
			uniqueID = UUID.randomUUID().toString();
			setProperty(APP_UNIQUEID, uniqueID);
		}
		return uniqueID;
	}

	/**
	 * 读取保存的配置项，没有时返回""
	 */
	public String getProperty(String key) {
		// A missing key comes back as "", which is why callers test the result with
		// StringUtils.isEmpty.
		return getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * 保存配置项
	 */
	public void setProperty(String key, String value) {
		// commit writes synchronously on the calling thread.
		getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
