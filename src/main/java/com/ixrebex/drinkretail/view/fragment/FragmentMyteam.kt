/*
 * Shows a team screen: eight detail pages in a ViewPager under a scrollable row of clickable
 * titles, with a count beside each title that is refreshed from the presenter every time the
 * fragment resumes. onViewCreated builds the pages and the title views. It fills four parallel
 * lists whose indexes match titleArry and the fragments array. changeTitileState highlights one
 * index, and findListResult writes counts by matching result keys to the title labels. Both rely
 * on onViewCreated having filled those lists first.
 */
package com.ixrebex.drinkretail.view.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.MyTeamContract
import com.ixrebex.drinkretail.mvp.presenter.MyTeamPresenter
import com.ixrebex.drinkretail.utils.DensityUtil
import com.ixrebex.drinkretail.utils.tree.RecyclerViewActivity
import com.ixrebex.drinkretail.view.adapter.InExAdapter
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails2
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails3
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails4
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails5
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails6
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails7
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails8
import com.ixrebex.drinkretail.view.kt.MainKt

//我的团队
class FragmentMyteam(var mContext:MainKt): Fragment(),MyTeamContract.view,BaseQuickAdapter.RequestLoadMoreListener {

    var mRootView: View? = null

    /**
     * Built at construction with the host activity; the answer to findList comes back through
     * findListResult.
     */
    private val mPresenter: MyTeamPresenter = MyTeamPresenter(this,mContext)

    override fun initViews() {

    }

    override fun onLoadMoreRequested() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once and then reused on later onCreateView calls. Passing a
        // null parent means the container's layout params are not applied.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_myteam, null)
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView
    }

    var fragment:FragmentTeamDetails ?=null
    var fragment2:FragmentTeamDetails2 ?=null
    var fragment3:FragmentTeamDetails3 ?=null
    var fragment4:FragmentTeamDetails4 ?=null
    var fragment5:FragmentTeamDetails5 ?=null
    var fragment6:FragmentTeamDetails6 ?=null
    var fragment7:FragmentTeamDetails7 ?=null
    var fragment8:FragmentTeamDetails8 ?=null

    var fragments:Array<Fragment> ? =null

    /**
     * Each label's position sets the tab index, and its fragment gets the label too.
     * findListResult compares result keys to these exact strings.
     */
    var titleArry=arrayOf("直属商家","未激活","经销商","社区代理","区县代理","市级代理","省级代理","大区代理")
    /**
     * Needs MyApplication.userinfo to be set, because the !! throws if it is null.
     */
    fun sendData(){
        var obj= JSONObject()
        obj.put("id",MyApplication.userinfo!!.id)
        mPresenter.findList(obj)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mContext.window.setStatusBarColor(resources.getColor(R.color.white))

        fragment= FragmentTeamDetails(mContext,titleArry[0])
        fragment2= FragmentTeamDetails2(mContext,titleArry[1])
        fragment3= FragmentTeamDetails3(mContext,titleArry[2])
        fragment4= FragmentTeamDetails4(mContext,titleArry[3])
        fragment5= FragmentTeamDetails5(mContext,titleArry[4])
        fragment6= FragmentTeamDetails6(mContext,titleArry[5])
        fragment7= FragmentTeamDetails7(mContext,titleArry[6])
        fragment8= FragmentTeamDetails8(mContext,titleArry[7])

        // Array order is the page order, so page i belongs to titleArry[i] and to entry i of every
        // title list.
        fragments = arrayOf(
            fragment!!,
            fragment2!!,
            fragment3!!,
            fragment4!!,
            fragment5!!,
            fragment6!!,
            fragment7!!,
            fragment8!!)


        //viewpager标题
        var length=titleArry.size
        for (i in 0 until length){
            var layout=LayoutInflater.from(mContext).inflate(R.layout.title_myteam,null) as RelativeLayout
            // Each title is a third of the display width, so three fit on screen at once. For
            // example, a width of 1080 gives 360 px. If the width is not known yet, 100 px is
            // used.
            var w=if (MyApplication.displayWidth>0)MyApplication.displayWidth/3 else 100
            // The title height is 40dp converted to pixels.
            layout.layoutParams=ViewGroup.LayoutParams(w,DensityUtil.dip2px(mContext,40f).toInt())
            var titleTv=layout.findViewById<View>(R.id.titleTv) as TextView
            var lineView=layout.findViewById<View>(R.id.titleLine) as View
            var titleNumTv=layout.findViewById<View>(R.id.titleNumTv) as TextView
            titleTv.text=titleArry[i]
            // Shown as a placeholder until findListResult delivers the real count.
            titleNumTv.text="(0)"
            tvArray.add(titleTv)
            numTvArray.add(titleNumTv)
            lineArray.add(lineView)
            layoutArray.add(layout)
            this.view!!.findViewById<LinearLayout>(R.id.myTeamTitleLayout).addView(layout)
        }

        // Each listener keeps its own index. A click highlights the title and moves the pager, and
        // that page change also calls onPageSelected.
        for (index in 0..layoutArray.size-1){
            layoutArray[index].setOnClickListener {
                changeTitileState(index)
                this.view!!.findViewById<ViewPager>(R.id.myTeamViewPager).currentItem=(index)
            }
        }

        //viewpager
        this.view!!.findViewById<ViewPager>(R.id.myTeamViewPager).adapter=InExAdapter(childFragmentManager,fragments!!)
        this.view!!.findViewById<ViewPager>(R.id.myTeamViewPager).addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                changeTitileState(position)
                // This is the title's horizontal centre. The scroll puts it in the middle of the
                // screen. For example, x=720 and width=360 give 900, so with a display width of
                // 1080 it scrolls to 360.
                var currentX=layoutArray[position].x+layoutArray[position].width/2
                this@FragmentMyteam.view!!.findViewById<HorizontalScrollView>(R.id.myTeamHorizontalScrollView).scrollTo((currentX-MyApplication.displayWidth/2).toInt(),0)
            }

        })

        //默认一个选中状态
        changeTitileState(0)
        // Opens the tree view activity from the host activity.
        this.view!!.findViewById<View>(R.id.myTeamTreeBtn).setOnClickListener { mContext.startActivity(Intent(mContext, RecyclerViewActivity::class.java)) }
    }

    /**
     * These lists are filled in tab order by onViewCreated, so index i in each list refers to the
     * same title.
     */
    var tvArray= ArrayList<TextView>()
    var numTvArray= ArrayList<TextView>()
    var lineArray= ArrayList<View>()
    var layoutArray= ArrayList<RelativeLayout>()

    /**
     * Each map key is checked against every label. Keys that match no label are ignored, and
     * success is not checked. For example, the entry ("经销商", 5) matches index 2, so that title
     * shows "(5)".
     */
    override fun findListResult(success: Boolean, map: MutableMap<String, Int>) {
        for (m in map){
            var l=titleArry.size
            for (i in 0 until l){
                if (titleArry[i]==m.key){
                    numTvArray[i].text="(${m.value})"
                }
            }
        }
    }



    //title状态
    fun changeTitileState(position: Int){
        // Every title is reset to its plain colour and regular weight with no underline, and then
        // only the chosen one is highlighted. The position must be a valid index.
        for (i in 0..tvArray.size-1){
            lineArray[i].visibility=View.GONE
            val tp=tvArray[i].getPaint()
            tvArray[i].setTextColor(resources.getColor(R.color.logoTvColor))
            tp.setFakeBoldText(false)
        }
        lineArray[position].visibility=View.VISIBLE
        tvArray[position].setTextColor(resources.getColor(R.color.viewpagerTitleColor))
        val tp=tvArray[position].getPaint()
        tp.setFakeBoldText(true)
    }



    interface  ItemClickListener{
        fun click(id:Int)
    }

    /**
     * Counts are fetched again on every resume. That happens after onViewCreated, so the title
     * lists are already filled.
     */
    override fun onResume() {
        super.onResume()
        sendData()
    }




}
