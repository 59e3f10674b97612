/*
 * Hosts three offline team tabs in a ViewPager, one fragment per label in areaArray, with a count
 * beside each tab title. Tapping a title and swiping between pages both go through
 * changeTitileState to highlight the current title, and myTeamUnderline follows the pager.
 * onCreate sends the user's id to the presenter. findListResult matches the returned map keys
 * against the areaArray labels to fill the three counts. Fragments, labels and title views all
 * share the indexes 0 to 2.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.OfflineServiceTeamContract
import com.ixrebex.drinkretail.mvp.presenter.OfflineServiceTeamPresenter
import com.ixrebex.drinkretail.view.BaseFragmentKt
import com.ixrebex.drinkretail.view.adapter.InExAdapter
import com.ixrebex.drinkretail.view.fragment.team.FragmentOfflineTeam2Details
import com.ixrebex.drinkretail.view.fragment.team.FragmentOfflineTeam3Details
import com.ixrebex.drinkretail.view.fragment.team.FragmentOfflineTeamDetails
import kotlinx.android.synthetic.main.kt_offlineserviceteam.*

/**
 * 线下服务团队
 */
class OfflineServiceTeamKt : BaseFragmentKt(), OfflineServiceTeamContract.view {

    // Keys that match no label are ignored, and labels missing from the map keep their previous
    // count text. For example, {"市级": 5} sets offlineTitle2Num to "(5)".
    override fun findListResult(isSuccess: Boolean, data: Map<String, Int>) {
        for (item in data) {
            if (item.key.equals(areaArray[0])) {
                offlineTitleNum.text = "(${item.value})"
            }
            if (item.key.equals(areaArray[1])) {
                offlineTitle2Num.text = "(${item.value})"
            }
            if (item.key.equals(areaArray[2])) {
                offlineTitle3Num.text = "(${item.value})"
            }
        }
    }

    private val mPresenter = OfflineServiceTeamPresenter(this, this)
    override fun getMPresenter(): OfflineServiceTeamPresenter {
        return mPresenter
    }

    var fragment: FragmentOfflineTeamDetails? = null
    var fragment2: FragmentOfflineTeam2Details? = null
    var fragment3: FragmentOfflineTeam3Details? = null
    // The array order fixes the page index, which changeTitileState and the title click handlers
    // rely on.
    var fragments: Array<Fragment>? = null
    // Each label is passed to its fragment and also compared with the keys in findListResult, so
    // reordering it moves both the pages and the counts.
    var areaArray = arrayOf("省级", "市级", "区县级")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.white)
        addListener()
        fragment = FragmentOfflineTeamDetails(this, areaArray[0])
        fragment2 = FragmentOfflineTeam2Details(this, areaArray[1])
        fragment3 = FragmentOfflineTeam3Details(this, areaArray[2])
        // The fragments are created just above, so the !! cannot fail here.
        fragments = arrayOf(fragment!!, fragment2!!, fragment3!!)
        offLineTeamViewPager.adapter = InExAdapter(supportFragmentManager, fragments!!)
        offLineTeamViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the highlighted title in step with swipes.
            override fun onPageSelected(position: Int) {
                changeTitileState(position)
            }
        })
        // Highlights the first title explicitly, because the listener is not called for the page
        // shown at start.
        changeTitileState(0)
        myTeamUnderline.setViewPager(offLineTeamViewPager)
        val jsonObject = JSONObject()
        // MyApplication.userinfo must already be set when this screen opens, or the !! throws.
        jsonObject["id"] = MyApplication.userinfo!!.id
        mPresenter.findList(jsonObject)
    }

    fun addListener() {
        offlineStBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        offlineTitleLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Highlights the title at once; setting currentItem then also fires onPageSelected
                // if the page actually changes.
                changeTitileState(0)
                offLineTeamViewPager.currentItem = 0
            }
        })
        offlineTitleLayout2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeTitileState(1)
                offLineTeamViewPager.currentItem = 1
            }
        })
        offlineTitleLayout3.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeTitileState(2)
                offLineTeamViewPager.currentItem = 2
            }
        })
    }

    /**
     * 改变标题
     */
    fun changeTitileState(position: Int) {
        // All three titles are first reset to the normal colour and non-bold, then only the
        // selected one is restyled; a position outside 0 to 2 leaves every title unhighlighted.
        val paint = offlineTitle.paint
        offlineTitle.setTextColor(resources.getColor(R.color.logoTvColor))
        paint.isFakeBoldText = false

        val paint2 = offlineTitle2.paint
        offlineTitle2.setTextColor(resources.getColor(R.color.logoTvColor))
        paint2.isFakeBoldText = false

        val paint3 = offlineTitle3.paint
        offlineTitle3.setTextColor(resources.getColor(R.color.logoTvColor))
        paint3.isFakeBoldText = false

        when (position) {
            0 -> {
                offlineTitle.setTextColor(resources.getColor(R.color.viewpagerTitleColor))
                paint.isFakeBoldText = true
            }
            1 -> {
                offlineTitle2.setTextColor(resources.getColor(R.color.viewpagerTitleColor))
                paint2.isFakeBoldText = true
            }
            2 -> {
                offlineTitle3.setTextColor(resources.getColor(R.color.viewpagerTitleColor))
                paint3.isFakeBoldText = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_offlineserviceteam
    }

    override fun initViews() {

    }

}
