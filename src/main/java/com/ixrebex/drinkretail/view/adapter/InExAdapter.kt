/*
 * Feeds pager pages from a fragment array: page n is fragments[n], and the page count is the
 * array's size.
 */
package com.ixrebex.drinkretail.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class InExAdapter(
    fm: FragmentManager,
    var fragments: Array<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
