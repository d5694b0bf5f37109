/*
 * An activity whose window content is a SlidingMenu created in onCreate. The setContentView
 * overloads put views into the menu's content frame instead of the window, and the
 * setBehindContentView overloads fill its menu frame. toggle, showContent and showMenu forward to
 * the same SlidingMenu, and the secondary menu maps to the only menu. Subclasses must call
 * super.onCreate before any setContentView, because the menu is null until then.
 */
package com.ellevia.main.a77zuche.component.slidingmenu.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ellevia.main.a77zuche.component.slidingmenu.lib.SlidingMenu;

/**
 * 带侧滑菜单的界面: 窗口内容为SlidingMenu, setContentView设置其内容层, setBehindContentView设置其菜单层.
 */
public class SlidingActivity extends Activity implements SlidingActivityBase {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
        // The super call makes the SlidingMenu the window content; calling this class's override
        // instead would route it into the menu's own content frame.
        super.setContentView(mSlidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against the menu with attach set to false gives the root its layout params
        // without adding it, and those params are passed on.
        View view = getLayoutInflater().inflate(layoutResID, mSlidingMenu, false);
        setContentView(view, view.getLayoutParams());
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The FrameLayout params constructor used here copies width and height from the given
        // params.
        mSlidingMenu.setContent(view, new SlidingMenu.LayoutParams(params));
    }

    @Override
    public void setBehindContentView(View view) {
        setBehindContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Same conversion as for the content: width and height are copied into FrameLayout params
        // for the menu frame.
        mSlidingMenu.setMenu(view, new SlidingMenu.LayoutParams(layoutParams));
    }

    @Override
    public void setBehindContentView(int id) {
        // Inflated the same way as in setContentView(int), so the layout's root params carry over.
        View view = getLayoutInflater().inflate(id, mSlidingMenu, false);
        setBehindContentView(view, view.getLayoutParams());
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /**
     * 只有一个菜单: 显示它
     */
    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showMenu();
    }

    /**
     * 内容层不含ActionBar, 它不随菜单滑动
     */
    @Override
    public void setSlidingActionBarEnabled(boolean enable) {
    }
}
