/*
 * Adds one dot child per ViewPager page and keeps the current page's dot selected by listening to
 * page changes. setViewPager must come before notifyDataSetChanged, which reads the pager's
 * adapter.
 */
package com.cyvavia.sansingak.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvavia.sansingak.util.Utils;

/**
 * ViewPager의 페이지마다 점 하나, 현재 페이지의 점은 선택 상태
 */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int spacing;

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param spacing 점 사이 간격 (dp)
     */
    public void setViewPager(ViewPager pager, int spacing) {
        // Detaches from the previous pager, so only one pager drives the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        // Converted once here; a new spacing value takes effect only at the next
        // notifyDataSetChanged.
        this.spacing = (int) Utils.dipToPixel(getContext(), spacing);
        pager.addOnPageChangeListener(this);
    }

    /**
     * 페이지 수만큼 점을 다시 만든다
     */
    public void notifyDataSetChanged(int drawableRes) {
        removeAllViews();
        // A pager without an adapter gives zero dots.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(drawableRes);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Only the dots after the first get a left gap; for example, three pages give margins
            // of 0, s and s.
            params.setMargins(i == 0 ? 0 : spacing, 0, 0, 0);
            addView(dot, params);
        }
        // Marks the current page at once, since rebuilt dots start unselected.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the dot range leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
