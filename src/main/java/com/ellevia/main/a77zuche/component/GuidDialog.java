/*
 * Dialog with the GuidDialog style that shows guide pages in a vertical ViewPager fed by
 * VerticalPagerAdapter. It sizes the pager to a fixed 300 by 530 dp box.
 */
package com.ellevia.main.a77zuche.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.RelativeLayout;

import com.ellevia.main.a77zuche.R;
import com.ellevia.main.a77zuche.adapters.VerticalPagerAdapter;
import com.ellevia.main.a77zuche.utils.DensityUtil;

import me.kaelaela.verticalviewpager.VerticalViewPager;

/**
 * app引导界面
 */
public class GuidDialog extends Dialog {
    private Context mContext;

    public GuidDialog(@NonNull Context context) {
        super(context, R.style.GuidDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid_dialog);
        VerticalViewPager viewPager = (VerticalViewPager) findViewById(R.id.vertical_viewpager);
        VerticalPagerAdapter verticalPagerAdapter;
        //设置viewpager加载的视图
        verticalPagerAdapter = new VerticalPagerAdapter(mContext);
        viewPager.setAdapter(verticalPagerAdapter);
        // The cast requires the pager's parent in activity_guid_dialog to be a RelativeLayout, or
        // a ClassCastException is thrown. The dp sizes are converted to pixels by
        // DensityUtil.dip2px for the current screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(getContext(),300);
        layoutParams.height = DensityUtil.dip2px(getContext(),530);
        viewPager.setLayoutParams(layoutParams);
    }
}
