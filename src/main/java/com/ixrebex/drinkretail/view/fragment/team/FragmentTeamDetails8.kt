/*
 * Displays a vertical list of team entries filtered by title and the logged-in user's id, fetched
 * again on every resume. The root layout is inflated once and cached across view recreations.
 * onViewCreated installs a new MyTeamRyAdapter each time. The request goes through
 * MyTeamDetailsPresenter8, and its reply arrives in findListResult, which loads the rows into the
 * adapter.
 */
package com.ixrebex.drinkretail.view.fragment.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.MyTeamDetailsContract
import com.ixrebex.drinkretail.mvp.presenter.MyTeamDetailsPresenter8
import com.ixrebex.drinkretail.view.adapter.MyTeamRyAdapter
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

class FragmentTeamDetails8(var mContext: Context, var title: String):Fragment(),MyTeamDetailsContract.view{
    var mRootView: View? = null
    var isFirst: Boolean = true
    private val mPresenter: MyTeamDetailsPresenter8 = MyTeamDetailsPresenter8(this,mContext)
    var adpter: MyTeamRyAdapter? = null
    override fun initViews() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is kept between view recreations, so below it is detached from a previous
        // parent before being returned; a View that still has a parent cannot be added to another
        // container.
        if (mRootView ==null){
            mRootView = inflater.inflate(R.layout.fragment_teamdetails,null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager =  LinearLayoutManager(mContext)
        //设置滚动方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView).layoutManager = layoutManager
        //设置adapter
        adpter = MyTeamRyAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView).adapter = adpter
    }

    fun sendData(){
        val json = JSONObject()
        json["title"] = title
        // If MyApplication.userinfo has not been filled in by resume time, this !! throws.
        json["id"] = MyApplication.userinfo!!.id
        mPresenter.findList(json)
    }

    override fun findListResult(bool: Boolean, data: MutableList<OfflineTeamEntity>) {
        isFirst = false
        // adpter is set in onViewCreated, ahead of the onResume request, and never cleared, so it
        // is non-null when results come back.
        adpter!!.setData(data)
    }

    override fun onResume() {
        super.onResume()
        sendData()
    }

}
