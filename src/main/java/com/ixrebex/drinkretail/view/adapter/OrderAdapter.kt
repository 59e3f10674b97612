/*
 * Feeds a ViewPager of order pages from a fixed fragment array, where page position is the array
 * index and the page count is its length.
 */
package com.ixrebex.drinkretail.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 订单pager的适配器
 */
class OrderAdapter(fm: FragmentManager,var fragments:Array<Fragment>): FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
