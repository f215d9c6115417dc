/*
 * Hosts five tab activities in a TabHost, drives them from a bottom RadioGroup, and shows a
 * six-item quick action grid when the menu key is pressed. Each tab's label string doubles as its
 * tag, so the RadioGroup listener switches tabs by name. The shopping cart and user center tabs
 * are gated on AppContext.isLogin: without a login they open Login and move the radio selection
 * back to home. onCreate runs initView before initTabHost because the tab listener is attached to
 * the RadioGroup found in initView.
 */
package com.belnovik.gatewangmobile.app.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnovik.gatewangmobile.app.AppContext;
import com.belnovik.gatewangmobile.app.R;
import com.belnovik.gatewangmobile.app.common.UIHelper;
import com.belnovik.gatewangmobile.app.update.DownloadManager;
import com.belnovik.gatewangmobile.app.widget.CustomToast;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;

/**
 * 应用程序Activity（要求继承TabActivity）
 * 
 */
public class Main extends TabActivity {

	private AppContext mAppContext = null;
	private QuickActionWidget mMenuGrid = null;
	public TabHost mTabHost = null;
	private TextView mTabMsg = null;

	/**
	 * Filled from string resources in onCreate before any tab is added; each value is used both as
	 * a tab tag and as its visible label.
	 */
	private String mTabName_Home = "";
	private String mTabName_Hotel = "";
	private String mTabName_Search = "";
	private String mTabName_ShoppingCart = "";
	private String mTabName_UCenter = "";
	private RadioGroup mRadioGroup = null;// 底部导航条

	/**
	 * Positions in the quick action grid, which must follow the order of the addQuickAction calls
	 * in initQuickActionGrid; for example, index 3 is the update item, added fourth.
	 */
	public static final int QUICKACTION_LOGIN_OR_LOGOUT = 0;
	public static final int QUICKACTION_UCENTER = 1;
	public static final int QUICKACTION_ABOUT = 2;
	public static final int QUICKACTION_UPDATE = 3;
	public static final int QUICKACTION_CLEAN_CACHE = 4;
	public static final int QUICKACTION_EXIT = 5;

	private QuickActionWidget.OnQuickActionClickListener mQuickActionListener = new QuickActionWidget.OnQuickActionClickListener() {
		public void onQuickActionClicked(QuickActionWidget widget, int position) {

			switch (position) {
			case QUICKACTION_LOGIN_OR_LOGOUT:
				// 登录或者注销
				boolean isLogout = UIHelper.loginOrLogout(Main.this);
				// 注销后切回首页
				if (isLogout) {
					// Checking a radio button fires the RadioGroup listener, and that listener is
					// what actually switches the TabHost to home.
					mRadioGroup.check(R.id.main_tab_home);
				}
				break;
			case QUICKACTION_UCENTER:
				// 用户中心
				mRadioGroup.check(R.id.main_tab_ucenter);
				break;
			case QUICKACTION_ABOUT:
				// 关于我们
				showAboutUs();
				break;
			case QUICKACTION_UPDATE:
				// 检查更新
				checkUpdateAsync();
				break;
			case QUICKACTION_CLEAN_CACHE:
				// 清除缓存
				UIHelper.clearAppCache(Main.this);
				break;
			case QUICKACTION_EXIT:
				// 退出程序
				UIHelper.Exit(Main.this);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化View
		setContentView(R.layout.page_main);
		mAppContext = (AppContext) getApplication();

		mTabName_Home = getString(R.string.id_tab_home);
		mTabName_Hotel = getString(R.string.id_tab_hotel);
		mTabName_Search = getString(R.string.id_tab_search);
		mTabName_ShoppingCart = getString(R.string.id_tab_shoppingcart);
		mTabName_UCenter = getString(R.string.id_tab_ucenter);

		// No connection only produces an error toast; the tabs are still built.
		if (!mAppContext.isNetworkConnected()) {
			UIHelper.Toast(this, getString(R.string.network_not_connected),
					CustomToast.MSG_TYPE_ERROR);
		}

		initView();
		initTabHost();
		initQuickActionGrid();
	}

	private void initView() {
		mTabMsg = (TextView) findViewById(R.id.main_tab_new_message);
		mRadioGroup = (RadioGroup) findViewById(R.id.main_tab_group);
	}

	private void initTabHost() {
		// 1.初始化
		mTabHost = getTabHost();

		// 2.添加tab
		addTab(mTabName_Home, TabHome.class);
		addTab(mTabName_Hotel, TabHotel.class);
		addTab(mTabName_Search, TabSearch.class);
		addTab(mTabName_ShoppingCart, TabShoppingCart.class);
		addTab(mTabName_UCenter, TabUCenter.class);

		// 所有tab加完后在进行tab切换调整显示选中的tab
		mTabHost.setCurrentTab(0);

		addTabClickListener();
	}

	private void addTabClickListener() {
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						switch (checkedId) {
						case R.id.main_tab_home:
							mTabHost.setCurrentTabByTag(mTabName_Home);
							break;
						case R.id.main_tab_hotel:
							mTabHost.setCurrentTabByTag(mTabName_Hotel);
							break;
						case R.id.main_tab_search:
							mTabHost.setCurrentTabByTag(mTabName_Search);
							break;
						case R.id.main_tab_shoppingcar:
								// Calling group.check for home from inside this listener re-enters
								// it with main_tab_home, which selects the home tab, so the radio
								// bar and the visible tab stay in step while Login opens.
								if (mAppContext.isLogin()) {
									mTabHost.setCurrentTabByTag(mTabName_ShoppingCart);
								} else {
									doLogin();
									group.check(R.id.main_tab_home);
								}
							break;
						case R.id.main_tab_ucenter:
								if (mAppContext.isLogin()) {
									mTabHost.setCurrentTabByTag(mTabName_UCenter);
								} else {
									doLogin();
									group.check(R.id.main_tab_home);
								}
							break;
						default:
							mTabHost.setCurrentTabByTag(mTabName_Home);
							break;
						}
					}
				});
	}

	/**
	 * 添加一个tab页
	 * 
	 * @param labelId
	 * @param activityObj
	 */
	private TabHost.TabSpec addTab(String labelId, Class<?> activityObj) {
		// The tag given here is what setCurrentTabByTag matches; with a null class no content is
		// set on the spec.
		TabHost.TabSpec spec = mTabHost.newTabSpec(labelId); // 参数是一个任意标志字符串id
		spec.setIndicator(labelId);// 设置tab上显示文本

		// 设置本tab页的内容物,可以是view也可以是intent。
		if (activityObj != null) {
			Intent intent = new Intent(this, activityObj);
			spec.setContent(intent);
		}

		mTabHost.addTab(spec);
		return spec;
	}

	private void initQuickActionGrid() {
		mMenuGrid = new QuickActionGrid(this);
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_login, R.string.main_menu_login));
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_myinfo, R.string.main_menu_myinfo));
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_about, R.string.main_menu_about));
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_update, R.string.main_menu_update));
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_clean_cache, R.string.main_menu_clean_cache));
		mMenuGrid.addQuickAction(new MyQuickAction(this,
				R.drawable.ic_menu_exit, R.string.main_menu_exit));
		mMenuGrid.setOnQuickActionClickListener(mQuickActionListener);
	}

	/**
	 * 检查应用程序更新
	 */
	private void checkUpdateAsync() {
		try {
			DownloadManager downManager = new DownloadManager(mAppContext, this,
					true);
			downManager.checkDownloadAsync();
		} catch (Exception e) {
			// A failure while starting the update check is only logged and the menu action ends
			// quietly.
			Log.e("home", e.toString());
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-up events pass straight through, so the menu key opens the grid once per press, on
		// key-down.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			return super.dispatchKeyEvent(event);
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			// 显示或隐藏快捷菜单
			UIHelper.showSettingLoginOrLogout(this,
					mMenuGrid.getQuickAction(QUICKACTION_LOGIN_OR_LOGOUT));
			View anchor = new TextView(this);
			mMenuGrid.show(anchor, true);
		}
		return super.dispatchKeyEvent(event);
	}

	private void doLogin() {
		Intent intent = new Intent(this, Login.class);
		// These flags bring an existing Login instance to the front instead of stacking another
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		UIHelper.setInOrOutAnim(this);
	}

	/**
	 * 跳转到关于我们页
	 */
	private void showAboutUs() {
		Intent intent = new Intent(Main.this, AboutUs.class);
		startActivity(intent);
		UIHelper.setInOrOutAnim(Main.this);
	}

	public void doSearch() {
		// Goes through the RadioGroup rather than the TabHost so the bar and the tab change
		// together.
		mRadioGroup.check(R.id.main_tab_search);
	}

	public void setMsgCount(int count) {
		// A positive count shows the badge with the number, so 3 shows "3"; zero or a negative
		// count removes the badge from layout with GONE.
		if (count > 0) {
			mTabMsg.setVisibility(View.VISIBLE);
			mTabMsg.setText("" + count);
		} else {
			mTabMsg.setVisibility(View.GONE);
		}
	}
}
