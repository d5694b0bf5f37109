package com.ellevia.main.a77zuche.component.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.ellevia.main.a77zuche.component.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	/**
	 * 设置菜单层（后方）显示的view
	 *
	 * @param view
	 */

	void setBehindContentView(View view);

	/**
	 * 设置菜单层（后方）显示的view
	 *
	 * @param view
	 * @param layoutParam 布局样式.
	 */

	void setBehindContentView(View view, ViewGroup.LayoutParams layoutParam);

	/**
	 * 设置菜单层（后方）显示的布局
	 *
	 * @param id
	 */

	void setBehindContentView(int id);

	/**
	 * 获取SlidingMenu
	 *
	 */
	SlidingMenu getSlidingMenu();

	/**
	 * 切换菜单的显示与隐藏
	 *
	 */

	void toggle();

	/**
	 * 显示内容层
	 *
	 */

	void showContent();

	/**
	 * 显示菜单
	 *
	 */

	void showMenu();

	/**
	 * 显示第二菜单
	 *
	 */

	void showSecondaryMenu();

	/**
	 * 设置ActionBar是否随菜单滑动
	 *
	 * @param enable
	 */

	void setSlidingActionBarEnabled(boolean enable);
}
