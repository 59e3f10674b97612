/*
 * Hosts a three-page ViewPager of income and expenditure fragments, with a row of three tab labels
 * above it that tracks the visible page. Page order comes from the fragments array built in
 * onCreate: index 0 is recharge/withdrawal, 1 is company issued and 2 is distribution income. Both
 * label clicks and swipes pass that index to changeTitileState. onCreate wires the click listeners
 * and the adapter, then highlights page 0, and binds the underline indicator to the pager last.
 */
package com.ixrebex.drinkretail.view.kt

import android.os.Bundle
import android.text.TextPaint
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseFragmentKt
import com.ixrebex.drinkretail.view.adapter.InExAdapter
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentCompanyIssued
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentDistributionIncome
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentRechargeWithDrawal
import kotlinx.android.synthetic.main.kt_incomeandexpendituredetails.*

class IncomeAndExpenditureDetails : BaseFragmentKt() {
    var rwdFragment: FragmentRechargeWithDrawal? = null
    var ciFragment: FragmentCompanyIssued? = null
    var diFragment: FragmentDistributionIncome? = null

    // Array order is the page index used by the adapter, the label click handlers and
    // changeTitileState, so reordering it without changing those indices pairs labels with the
    // wrong pages.
    private var fragments :Array<Fragment>? = null
    override fun getLayoutId(): Int {
        return R.layout.kt_incomeandexpendituredetails
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setStatusBarColor(resources.getColor(R.color.white))
        addListener()
        diFragment = FragmentDistributionIncome(this@IncomeAndExpenditureDetails)
        ciFragment = FragmentCompanyIssued(this@IncomeAndExpenditureDetails)
        rwdFragment = FragmentRechargeWithDrawal(this@IncomeAndExpenditureDetails)
        fragments = arrayOf(rwdFragment!!, ciFragment!!, diFragment!!)
        inExDetailsViewPager.adapter = InExAdapter(supportFragmentManager, fragments!!)
        inExDetailsViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted label in step when the page changes by swiping, not only
                // by a label click.
                changeTitileState(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The pager opens on page 0 without calling onPageSelected for that first page, so the
        // first label is highlighted explicitly here.
        changeTitileState(0)
        inExDetailsUnderline.setViewPager(inExDetailsViewPager)
    }

    fun addListener() {
        inExDetailsBackBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        inExDetailsRechargeWithDrawal.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Styling is applied at once, and setCurrentItem also calls onPageSelected if the
                // page actually changes, so changeTitileState may run twice for one click. This is
                // harmless because it resets every label first.
                changeTitileState(0)
                inExDetailsViewPager.setCurrentItem(0)
            }
        })

        inExDetailscCompanyIssued.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeTitileState(1)
                inExDetailsViewPager.setCurrentItem(1)
            }
        })

        inExDetailsDistributionIncome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeTitileState(2)
                inExDetailsViewPager.setCurrentItem(2)
            }
        })
    }

    // Resets all three labels to the normal colour without bold, then gives only the label for
    // position the selected colour and fake bold. For example, position 1 leaves labels 0 and 2
    // plain and styles the company-issued label. A position outside 0..2 leaves every label plain.
    fun changeTitileState(position: Int) {
        val rwdPaint :TextPaint = inExDetailsRechargeWithDrawal.paint
        inExDetailsRechargeWithDrawal.setTextColor(resources.getColor(R.color.orderTypeNColor))
        rwdPaint.isFakeBoldText = false
        val ciPint :TextPaint = inExDetailscCompanyIssued.paint
        inExDetailscCompanyIssued.setTextColor(resources.getColor(R.color.orderTypeNColor))
        ciPint.isFakeBoldText = false
        val dIPaint :TextPaint = inExDetailsDistributionIncome.paint
        inExDetailsDistributionIncome.setTextColor(resources.getColor(R.color.orderTypeNColor))
        dIPaint.isFakeBoldText = false
        when(position) {
            0->{
                inExDetailsRechargeWithDrawal.setTextColor(resources.getColor(R.color.orderTypeSColor))
                rwdPaint.isFakeBoldText = true
            }
            1->{
                inExDetailscCompanyIssued.setTextColor(resources.getColor(R.color.orderTypeSColor))
                ciPint.isFakeBoldText = true
            }
            2->{
                inExDetailsDistributionIncome.setTextColor(resources.getColor(R.color.orderTypeSColor))
                dIPaint.isFakeBoldText = true
            }
        }
    }
}
