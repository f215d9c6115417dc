/*
 * Hosts a stack of child activities inside one tab through LocalActivityManager, with mIdList
 * holding their ids in display order. startChildActivity starts or resumes a child and moves its
 * id to the top. finishFromChild drops a finished child and shows the one below it, or finishes
 * the whole group when the root child finishes. Results of activities started by the group go to
 * the current child when it implements OnTabActivityResultListener.
 */
package com.belnovik.gatewangmobile.app.ui;

import java.util.ArrayList;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

/**
 * 每个Tab中运行的ActivityGroup：子页面按id入栈显示，子页面结束时返回上一个子页面；
 * 子页面通过本Group启动的页面的返回结果转交给实现了OnTabActivityResultListener的当前子页面。
 */
public class TabGroupActivity extends ActivityGroup {

	// 子页面id栈，最后一个为当前显示的子页面
	private ArrayList<String> mIdList = new ArrayList<String>();

	/**
	 * 启动子页面，以字符串资源的内容为子页面id
	 * 
	 * @param resId
	 *            字符串资源id
	 * @param intent
	 */
	public void startChildActivity(int resId, Intent intent) {
		startChildActivity(getString(resId), intent);
	}

	/**
	 * 启动子页面并显示
	 * 
	 * @param id
	 *            子页面id
	 * @param intent
	 */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		// A null window means nothing was shown, so the stack and the content stay unchanged.
		if (window != null) {
			// 已在栈中的子页面移到栈顶
			mIdList.remove(id);
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	/**
	 * 子页面结束：从栈中移除并显示上一个子页面；根页面结束时结束本Group
	 */
	@Override
	public void finishFromChild(Activity child) {
		// 子页面正在销毁（如本Group结束时）而再次调用finish，不再处理
		if (child.isFinishing()) {
			return;
		}
		LocalActivityManager manager = getLocalActivityManager();
		String childId = null;
		// Reverse lookup from activity to id; each id occurs once in the list because
		// startChildActivity removes an id before adding it.
		for (String id : mIdList) {
			if (manager.getActivity(id) == child) {
				childId = id;
			}
		}
		// 已经移出栈的子页面不再处理
		if (childId == null) {
			return;
		}
		// 根页面结束时结束本Group（随之结束Main）
		if (mIdList.indexOf(childId) == 0) {
			finish();
			return;
		}
		boolean isCurrent = childId.equals(mIdList.get(mIdList.size() - 1));
		mIdList.remove(childId);
		manager.destroyActivity(childId, true);
		// The content changes only when the top child leaves. Example: with stack [A,B,C],
		// finishing C shows B; finishing B leaves C showing with stack [A,C].
		if (isCurrent) {
			String lastId = mIdList.get(mIdList.size() - 1);
			// Starting lastId again with its own intent brings that existing child back and yields
			// its window.
			Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
			setContentView(window.getDecorView());
		}
	}

	/**
	 * 子页面通过本Group启动的页面返回结果时，转交给当前子页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity current = getLocalActivityManager().getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
	}
}
