/*
 * Contract for a view that follows a ViewPager's pages, receiving its page-change callbacks and
 * letting callers set the current item.
 */
package com.ixrebex.drinkretail.utils.pageindicators;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void setCurrentItem(int item);

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
