/*
 * Shows a two-tab order screen in which a ViewPager holds a to-be-delivered page and a
 * to-be-received page, and a row of two title TextViews plus an underline indicator tracks the
 * page that is shown. The layout is inflated once and cached in mRootView. onViewCreated builds
 * the child fragments, the pager adapter and the listeners each time the view is attached. Tab
 * clicks and page swipes both go through changeTitileState, so the title styling always matches
 * the current page index.
 */
package com.ixrebex.drinkretail.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bnr.knowledge.views.pageindicators.UnderlinePageIndicatorView
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.adapter.OrderAdapter
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentToBeDelivered
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentToBeReceived
import com.ixrebex.drinkretail.view.kt.MainKt

/**
 * mContext is the hosting MainKt: its window gets the status-bar colour, and it is handed to both
 * child fragments.
 */
class FragmentOrder(var mContext: MainKt) : Fragment() {

    var deliveredFragment: OrderFragmentToBeDelivered? = null
    var receivedFragment: OrderFragmentToBeReceived? = null
    var mRootView: View? = null
    private var fragments: Array<Fragment>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is inflated only on the first call, and later calls return the same View
        // object.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_order, null)
        }
        // The root view is reused, so detach it from any previous parent
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The status bar is set to white every time this view is created.
        mContext.window.statusBarColor = resources.getColor(R.color.white)

        addListener()
        // New child fragments replace the old references on every onViewCreated. Their order in
        // the array makes page 0 the to-be-delivered page and page 1 the to-be-received page, and
        // the tab listeners and changeTitileState depend on those indices.
        deliveredFragment = OrderFragmentToBeDelivered(mContext)
        receivedFragment = OrderFragmentToBeReceived(mContext)
        fragments = arrayOf(deliveredFragment!!, receivedFragment!!)

        // childFragmentManager is used because the pages are nested inside this fragment.
        requireView().findViewById<ViewPager>(R.id.orderViewPager).adapter = OrderAdapter(childFragmentManager, fragments!!)
        requireView().findViewById<ViewPager>(R.id.orderViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Swiping between pages keeps the title styling in step with the selected page.
                changeTitileState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // Page 0 is styled as selected before any selection event has fired.
        changeTitileState(0)
        // Linking the indicator to the pager makes the underline follow scrolling and selection.
        requireView().findViewById<UnderlinePageIndicatorView>(R.id.orderUnderline).setViewPager(requireView().findViewById(R.id.orderViewPager))
    }

    fun addListener(){
        requireView().findViewById<TextView>(R.id.orderDelivered).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Styling is set directly here because setCurrentItem raises no onPageSelected
                // when the page is already current.
                changeTitileState(0)
                requireView().findViewById<ViewPager>(R.id.orderViewPager).setCurrentItem(0)
            }
        })

        requireView().findViewById<TextView>(R.id.orderReceived).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeTitileState(1)
                requireView().findViewById<ViewPager>(R.id.orderViewPager).setCurrentItem(1)
            }
        })
    }
    /**
     * Resets both titles to orderTypeNColor without bold, then gives the title at position
     * orderTypeSColor and fake bold. For example, position 1 leaves orderDelivered plain and makes
     * orderReceived highlighted and bold. Any position other than 0 or 1 leaves both titles plain.
     */
    fun changeTitileState(position: Int){
        val orderDelivered = requireView().findViewById<TextView>(R.id.orderDelivered).paint
        requireView().findViewById<TextView>(R.id.orderDelivered).setTextColor(resources.getColor(R.color.orderTypeNColor))
        orderDelivered.isFakeBoldText = false
        val orderReceived = requireView().findViewById<TextView>(R.id.orderReceived).paint
        requireView().findViewById<TextView>(R.id.orderReceived).setTextColor(resources.getColor(R.color.orderTypeNColor))
        orderReceived.isFakeBoldText = false
        when(position){
            0->{
                requireView().findViewById<TextView>(R.id.orderDelivered).setTextColor(resources.getColor(R.color.orderTypeSColor))
                orderDelivered.isFakeBoldText = true
            }
            1->{
                requireView().findViewById<TextView>(R.id.orderReceived).setTextColor(resources.getColor(R.color.orderTypeSColor))
                orderReceived.isFakeBoldText = true
            }
            else->{

            }
        }
    }
}
