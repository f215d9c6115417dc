/*
 * Settings screen built from the preferences XML and placed inside a custom page layout with its
 * own back button. onCreate moves the preference ListView into the setting_content container, then
 * initView wires a single click listener to the five preferences, which dispatches by comparing
 * the clicked Preference with each field. The account entry's title switches between login and
 * logout from AppContext.isLogin, refreshed on each onResume and after every account click.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.update.DownloadManager;

public class Setting extends PreferenceActivity {

	Preference prefAccount;
	Preference prefMyinfo;
	Preference prefCache;
	Preference prefAbout;
	Preference prefUpdate;
	SharedPreferences mPreferences;

	/** 全局变量 */
	private AppContext mAppContext = null;
	/** 返回按钮 */
	private ImageButton mBtnBack = null;
	private View.OnClickListener mListenerBack = null;
	/** 设置项点击 */
	private Preference.OnPreferenceClickListener mListenerPref = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		ListView currListView = getListView();

		// Zero is a transparent color, so the page layout's background shows behind the list, and
		// a zero cache color hint stops the list painting a solid color while scrolling.
		currListView.setBackgroundColor(0);
		currListView.setCacheColorHint(0);
		((ViewGroup) currListView.getParent()).removeView(currListView);

		// The list was detached from its default parent just before, because a view can be added
		// to the setting_content container only when it has no parent.
		ViewGroup currViewGroup = (ViewGroup) getLayoutInflater().inflate(
				R.layout.page_setting, null);
		((ViewGroup) currViewGroup.findViewById(R.id.setting_content))
				.addView(currListView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(currViewGroup);

		mAppContext = (AppContext) getApplication();
		// 初始化界面
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 初始化事件
		initListener();
		// 后退按钮
		mBtnBack = (ImageButton) this.findViewById(R.id.preference_back);
		mBtnBack.setOnClickListener(mListenerBack);
		// 设置项
		prefAccount = findPreference("account");
		prefMyinfo = findPreference("myinfo");
		prefCache = findPreference("cache");
		prefAbout = findPreference("about");
		prefUpdate = findPreference("update");
		// Each of the five keys must exist in R.xml.preferences, since the listener is set on
		// every lookup result.
		for (Preference pref : new Preference[] { prefAccount, prefMyinfo,
				prefCache, prefAbout, prefUpdate }) {
			pref.setOnPreferenceClickListener(mListenerPref);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing in onResume updates the account title when this screen comes back from a
		// login or user-center screen.
		showLoginOrLogout();
	}

	/**
	 * 显示登录还是注销
	 */
	private void showLoginOrLogout() {
		prefAccount.setTitle(mAppContext.isLogin() ? R.string.main_menu_logout
				: R.string.main_menu_login);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		// 返回
		mListenerBack = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		// 设置项
		mListenerPref = new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				// Identity comparison works because the fields hold the same Preference objects
				// looked up in initView.
				if (preference == prefAccount) {
					// 登录或者注销
					UIHelper.loginOrLogout(Setting.this);
					// The title is refreshed right after the account action, and onResume
					// refreshes it again when another screen returns.
					showLoginOrLogout();
				} else if (preference == prefMyinfo) {
					UIHelper.showUserCenter(Setting.this);
				} else if (preference == prefCache) {
					UIHelper.clearAppCache(Setting.this);
				} else if (preference == prefAbout) {
					startActivity(new Intent(Setting.this, AboutUs.class));
					UIHelper.setInOrOutAnim(Setting.this);
				} else if (preference == prefUpdate) {
					new DownloadManager(mAppContext, Setting.this, true)
							.checkDownloadAsync();
				}
				// Returning true marks every click as handled.
				return true;
			}
		};
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 点击返回按钮，关闭页面。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish() runs first, and the key is still passed on to the default handling below.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
