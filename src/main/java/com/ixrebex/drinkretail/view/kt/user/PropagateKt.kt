/*
 * Lists paged promotion items in a RecyclerView with pull-to-refresh and load-more at the bottom.
 * Both gestures go through sendData, which builds a page request from pageNum and hands it to
 * PropagatePresenter. The presenter answers through propagateResult, which either replaces the
 * list after a refresh or appends a page, and updates the adapter's load-more state. pageNum,
 * isRefresh and isEnd are shared by these callbacks, so each must be set before sendData is
 * called.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.PropagateContract
import com.ixrebex.drinkretail.mvp.presenter.PropagatePresenter
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.PropagandaRyAdapter
import com.ixrebex.drinkretail.view.entity.PropagateEntity

class PropagateKt : BaseKt(), PropagateContract.view, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 1-based page to request; it moves forward before a load-more request and back after a failed
     * one.
     */
    var pageNum = 1
    var dataList = mutableListOf<PropagateEntity>()
    /**
     * Set from the last successful response; once it is true, load-more requests stop without
     * asking the server.
     */
    var isEnd = false
    /**
     * Tells propagateResult whether the pending response belongs to a refresh, so that it replaces
     * the list rather than appending to it.
     */
    var isRefresh = false//是否下拉刷新
    var adapter: PropagandaRyAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        val manager = LinearLayoutManager(this)
        manager.orientation = (LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.propagandaRecyclerView).layoutManager = manager
        adapter = PropagandaRyAdapter(this@PropagateKt, R.layout.item_propagate, dataList)
        findViewById<RecyclerView>(R.id.propagandaRecyclerView).adapter = adapter
        adapter!!.setOnLoadMoreListener(this@PropagateKt, findViewById<RecyclerView>(R.id.propagandaRecyclerView))
        // Load-more fires once the list is scrolled to within 10 items of its end.
        adapter!!.setPreLoadNumber(10)
        findViewById<SwipeRefreshLayout>(R.id.propagandaRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh restarts at page 1 and marks the response so that it replaces the
                // list.
                pageNum = 1
                isRefresh = true
                sendData()
            }
        })

        sendData()
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_propagate
    }

    private val mPresenter = PropagatePresenter(this, this)
    override fun getMPresenter(): PropagatePresenter {
        return mPresenter
    }

    fun addListener() {
        findViewById<RelativeLayout>(R.id.propagandaBackBtn).setOnClickListener {
            finish()
        }
    }

    fun sendData() {
        val json = JSONObject()
        json["pageNum"] = pageNum
        json["pageSize"] = MyApplication.pageSize
        json["type"] = "source"
        mPresenter.propagateData(json)
    }

    override fun propagateResult(bool: Boolean, isEnd: Boolean, data: MutableList<PropagateEntity>) {
        if (bool) {
            this.isEnd = isEnd
            if (isRefresh) {
                findViewById<SwipeRefreshLayout>(R.id.propagandaRefreshLayout).isRefreshing = false
                isRefresh = false
                // The fetched page becomes the whole list and drops every page loaded before the
                // refresh.
                dataList = data
                adapter!!.setNewData(dataList)
                adapter!!.loadMoreComplete()
            } else if (!isRefresh) {
                if (isEnd) {
                    // The final page is still appended after the footer is switched to its end
                    // state.
                    adapter!!.loadMoreEnd()
                    adapter!!.addData(data)
                } else {
                    adapter!!.loadMoreComplete()
                    adapter!!.addData(data)
                }

                if(!bool){
                    adapter!!.loadMoreFail()
                }
            }
        } else if (!bool) {
            if (isRefresh) {
                findViewById<SwipeRefreshLayout>(R.id.propagandaRefreshLayout).isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            } else if (!isRefresh) {
                // After a failed load-more, pageNum steps back so the next attempt asks for the
                // same page again: 3 returns to 2, and it never goes below 1.
                adapter!!.loadMoreFail()
                if (pageNum > 1) {
                    pageNum -= 1
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        if (isEnd) {
            adapter!!.loadMoreEnd()
        } else {
            // With 2 pages loaded, pageNum becomes 3 and page 3 is requested.
            pageNum += 1
            sendData()
        }
    }
}
