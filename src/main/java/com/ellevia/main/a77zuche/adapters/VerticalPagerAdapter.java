/*
 * Builds guide pages for a ViewPager from two string arrays loaded once in the constructor, one
 * page per title, each with its text and a page counter.
 */
package com.ellevia.main.a77zuche.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevia.main.a77zuche.R;

/**
 * 引导页: 每页一个步骤(标题与说明来自 guide_titles / guide_texts)
 */
public class VerticalPagerAdapter extends PagerAdapter {

    private Context mContext;
    private String[] titles;
    private String[] texts;

    public VerticalPagerAdapter(Context context) {
        this.mContext = context;
        titles = context.getResources().getStringArray(R.array.guide_titles);
        texts = context.getResources().getStringArray(R.array.guide_texts);
    }

    @Override
    public int getCount() {
        // The count follows titles only, so guide_texts must be at least as long or
        // instantiateItem throws ArrayIndexOutOfBoundsException.
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The counter is 1-based: position 0 with three titles reads "1/3".
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_guide_page, container, false);
        ((TextView) page.findViewById(R.id.tv_guide_title)).setText(titles[position]);
        ((TextView) page.findViewById(R.id.tv_guide_text)).setText(texts[position]);
        ((TextView) page.findViewById(R.id.tv_guide_page)).setText((position + 1) + "/" + titles.length);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
