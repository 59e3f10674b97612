/*
 * Same as InExAdapter but backed by an ArrayList: page n is fragments[n], and the count is the
 * list's size.
 */
package com.ixrebex.drinkretail.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class InExListAdapter(
    fm: FragmentManager,
    var fragments: ArrayList<Fragment>
) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
