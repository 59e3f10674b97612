/*
 * Shows one team member's details and a paged list of commission entries tied to that member.
 * onCreate reads a MyTeamEntity from the intent, fills the name, level and masked phone fields,
 * wires the RecyclerView and pull-to-refresh, and requests the first page at once. sendData asks
 * TeamDetailsPresenter for the page in pageNum, keyed by the member's id. integralCommissionList
 * applies each response, replacing rows after a refresh and appending them otherwise. pageNum,
 * isRefresh and isEnd are shared by the refresh listener, onLoadMoreRequested and the result
 * callback.
 */
package com.ixrebex.drinkretail.view.kt

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.inex.DistributionIncomeContract
import com.ixrebex.drinkretail.mvp.presenter.TeamDetailsPresenter
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.decoration.MyItemDecoration
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.fragment.inex.DistributionIncomeRyAdapter
import com.ixrebex.drinkretail.view.entity.MyTeamEntity
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

class TeamDetails : BaseKt(), DistributionIncomeContract.view,BaseQuickAdapter.RequestLoadMoreListener  {
    private val mPresenter = TeamDetailsPresenter(this, this)

    var mRootView: View? = null
    var entity : MyTeamEntity? = null
    var adapter : DistributionIncomeRyAdapter? = null
    /**
     * Set only from a successful response; when true, load-more shows the end footer and sends
     * nothing.
     */
    var isEnd : Boolean = false
    /**
     * Tells the result callback whether the pending response belongs to a pull-to-refresh; it is
     * cleared there whether or not the request succeeds.
     */
    var isRefresh : Boolean = false
    var dataList : MutableList<DistributionIncomeEntity> = mutableListOf()
    var pageNum : Int = 1
    /**
     * Cleared by the first successful response; onCreate checks it before the first request.
     */
    var isFirst : Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.kt_teamdetails
    }

    override fun initViews() {

    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        // The launching intent must carry a MyTeamEntity under "entity"; the !! reads below throw
        // if it is absent.
        entity = this.intent.getParcelableExtra("entity")
        findViewById<TextView>(R.id.teamDetailsNameTv).setText(entity!!.uname)
        findViewById<TextView>(R.id.teamDetailsLevelTv).setText(entity!!.levelName)
        // Masks the middle of the number: characters 1 to 3 and 8 to 11 stay, with four asterisks
        // between them, so an 11-character number keeps 7 of its characters visible. The number
        // needs at least 11 characters, or substring throws.
        if(!StringUtils.isNUll(entity!!.phonenum)){
            var s1 = entity!!.phonenum.substring(0, 3)
            var s3 = entity!!.phonenum.substring(7, 11)
            findViewById<TextView>(R.id.teamDetailsPhoneTv).setText(s1 + "****" + s3)
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.teamDetailsRecyclerView).setLayoutManager(linearLayoutManager)

        adapter = DistributionIncomeRyAdapter(this, R.layout.item_inex, dataList)
        findViewById<RecyclerView>(R.id.teamDetailsRecyclerView).adapter = adapter
        val myItemDecoration = MyItemDecoration(this, LinearLayoutManager.VERTICAL)
        myItemDecoration.setDrawable(this.resources.getDrawable(R.drawable.recycler_divider))
        findViewById<RecyclerView>(R.id.teamDetailsRecyclerView).addItemDecoration(myItemDecoration)
        // With a preload number of 10, the adapter calls onLoadMoreRequested once the list is
        // scrolled within ten rows of its end.
        adapter!!.setOnLoadMoreListener(this,findViewById<RecyclerView>(R.id.teamDetailsRecyclerView))
        adapter!!.setPreLoadNumber(10)

        findViewById<SwipeRefreshLayout>(R.id.teamDetailsSwipeRefreshLayout).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A refresh starts again from page 1; the rows shown are replaced only if the
                // response succeeds.
                pageNum = 1
                isRefresh = true
                sendData();
            }
        })
        // isFirst is still true during creation, so the first page is always requested here.
        if(isFirst){
            sendData()
        }
    }

    fun addListener(){
        findViewById<RelativeLayout>(R.id.teamDetailsBackBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    fun sendData(){
        var param = JSONObject()
        param["pageSize"] = MyApplication.pageSize
        param["pageNum"] = pageNum
        // The member's id selects whose commission entries are listed; it is sent as text.
        param["receiveid"] = entity!!.id.toString()
        this.mPresenter.integralCommissionList(param)
    }

    /**
     * pageNum is raised before the request; a failed response steps it back in
     * integralCommissionList.
     */
    override fun onLoadMoreRequested() {
        if (isEnd) {
            adapter!!.loadMoreEnd()
        } else {
            pageNum++
            sendData()
        }
    }

    /**
     * A failed refresh stops the spinner and keeps paging after the rows shown. A failed page
     * load steps pageNum back, never below 1, so the next load-more requests the same page again.
     */
    override fun integralCommissionList(
        bool: Boolean,
        isEnds: Boolean,
        data: MutableList<DistributionIncomeEntity>
    ) {
        if(!bool){
            if(isRefresh){
                findViewById<SwipeRefreshLayout>(R.id.teamDetailsSwipeRefreshLayout).isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            }else if(!isRefresh){
                adapter!!.loadMoreFail()
                if(pageNum>1){
                    pageNum--
                }
            }
            return
        }
        // Only a successful response reaches here and updates isEnd and isFirst.
        isEnd = isEnds
        isFirst = false

        if(isRefresh){
            findViewById<SwipeRefreshLayout>(R.id.teamDetailsSwipeRefreshLayout).isRefreshing = false
            isRefresh = false
            // dataList now refers to the response list given to the adapter; e.g. a refresh
            // returning 20 rows shows just those 20, and the next load-more requests page 2.
            dataList = data
            adapter!!.setNewData(dataList)
            adapter!!.loadMoreComplete()
        } else if (!isRefresh){
            // On the last page the end footer is shown as the rows are appended, and isEnd then
            // keeps onLoadMoreRequested from sending again.
            if(isEnds) {
                adapter!!.loadMoreEnd()
                adapter!!.addData(data)
            }else{
                adapter!!.loadMoreComplete()
                adapter!!.addData(data)
            }
            if(!bool){
                adapter!!.loadMoreFail()
            }
        }

    }
}
