/*
 * PopupWindow that shows the same vertical guide pager as the dialog version. Everything is set up
 * in the constructor. The popup window takes exactly the pixel size computed for the pager, 300 by
 * 530 dp converted through DensityUtil.dip2px.
 */
package com.ellevia.main.a77zuche.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.VerticalPagerAdapter;
import com.ellevia.main.a77zuche.utils.DensityUtil;

import me.kaelaela.verticalviewpager.VerticalViewPager;

/**
 * app引导界面
 */
public class GuidPopWindow extends PopupWindow {
    private Context mContext;
    private View view;

    public GuidPopWindow(Context context) {
        mContext = context;
        view = LayoutInflater.from(mContext).inflate(R.layout.activity_guid_dialog, null);
        setOutsideTouchable(true);
        VerticalViewPager viewPager = (VerticalViewPager) view.findViewById(R.id.vertical_viewpager);
        VerticalPagerAdapter verticalPagerAdapter;
        //设置viewpager加载的视图
        verticalPagerAdapter = new VerticalPagerAdapter(mContext);
        viewPager.setAdapter(verticalPagerAdapter);
        // The cast requires the pager's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(mContext, 300);
        layoutParams.height = DensityUtil.dip2px(mContext, 530);
        viewPager.setLayoutParams(layoutParams);

        // 设置PopupWindow的View
        this.setContentView(view);

        // Reusing the pager's computed pixel sizes keeps the window exactly as large as the pager,
        // so no popup area lies outside it.
        this.setHeight(layoutParams.height);// 设置弹出窗的高度
        this.setWidth(layoutParams.width);// 设置弹出窗的宽度
        this.setFocusable(true);// 设置PopupWindow弹出窗体可点击
        // 设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.point_describe_anim);
    }
}
