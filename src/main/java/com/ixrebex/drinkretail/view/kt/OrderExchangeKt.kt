/*
 * Lists the user's exchange orders in a pull-to-refresh list that loads more pages as it scrolls.
 * onCreate wires the RecyclerView, adapter and refresh listener, and the first page is requested
 * from onResume while isFirst holds. sendData builds the paging request for
 * OrderExchangePresenter. orderResult applies each response: it replaces the rows when isRefresh
 * is set and appends them otherwise. pageNum, isRefresh and isEnd are shared by the refresh
 * listener, onLoadMoreRequested and orderResult, so each request and its result depend on the same
 * values.
 */
package com.ixrebex.drinkretail.view.kt

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.order.OrderExchangeContract
import com.ixrebex.drinkretail.mvp.presenter.order.OrderExchangePresenter
import com.ixrebex.drinkretail.utils.decoration.MyItemDecoration
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.fragment.inex.OrderExchangeRyAdapter
import com.ixrebex.drinkretail.view.entity.OrderEntity

class OrderExchangeKt : BaseKt(), OrderExchangeContract.view,BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Built with the activity itself as both arguments; the view callback orderResult receives its
     * responses.
     */
    private val mPresenter = OrderExchangePresenter(this, this)

    var activity: OrderExchangeKt? = null
    var adapter : OrderExchangeRyAdapter? = null
    /**
     * Set from the last successful response; once true, load-more shows the end footer and sends
     * no request.
     */
    var isEnd : Boolean = false
    /**
     * Marks the pending request as a pull-to-refresh; orderResult reads it to choose between
     * replacing and appending rows, then clears it.
     */
    var isRefresh : Boolean = false
    var dataList : MutableList<OrderEntity> = mutableListOf()
    /**
     * One-based page to request next; onRefresh resets it to 1 and onLoadMoreRequested raises it
     * before sending.
     */
    var pageNum : Int = 1
    /**
     * Stays true until the first successful response, so every onResume until then sends the
     * current page again.
     */
    var isFirst : Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.kt_orderexchange
    }

    override fun initViews() {
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        addListener()
        val linearLayoutManager = LinearLayoutManager(activity)
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.orderExchangeRecyclerView).setLayoutManager(linearLayoutManager)

        // The adapter starts on dataList; a successful refresh later swaps in the response list
        // through setNewData.
        adapter = activity?.let { OrderExchangeRyAdapter(it, R.layout.item_inex, dataList) }
        findViewById<RecyclerView>(R.id.orderExchangeRecyclerView).adapter = adapter
        val myItemDecoration = MyItemDecoration(this, LinearLayoutManager.VERTICAL)
        myItemDecoration.setDrawable(this.resources.getDrawable(R.drawable.recycler_divider))
        findViewById<RecyclerView>(R.id.orderExchangeRecyclerView).addItemDecoration(myItemDecoration)
        // With a preload number of 10, the adapter calls onLoadMoreRequested once the list is
        // scrolled within ten rows of its end.
        adapter!!.setOnLoadMoreListener(this,findViewById<RecyclerView>(R.id.orderExchangeRecyclerView))
        adapter!!.setPreLoadNumber(10)

        findViewById<SwipeRefreshLayout>(R.id.orderExchangeSwipeRefreshLayout).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // A refresh always restarts from page 1; the rows shown are replaced only if the
                // response succeeds.
                pageNum = 1
                isRefresh = true
                sendData()
            }
        })
    }

    fun sendData(){
        var param = JSONObject()
        // uid comes from the signed-in user info, which must be set or the !! throws.
        param["pageSize"] = MyApplication.pageSize
        param["pageNum"] = pageNum
        param["uid"] = MyApplication.userinfo!!.id
        param["productType"] = "exchange"
        this.mPresenter.order(param)
    }

    fun addListener(){
        findViewById<RelativeLayout>(R.id.orderExchangeBackBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * A failed refresh stops the spinner and keeps paging after the rows shown. A failed page
     * load steps pageNum back, so the next load-more asks for the same page again (e.g. page 3
     * fails, pageNum returns to 2, and the retry requests 3). pageNum never drops below 1.
     */
    override fun orderResult(bool: Boolean, isEnds: Boolean, data: MutableList<OrderEntity>) {
        if(!bool){
            if(isRefresh){
                findViewById<SwipeRefreshLayout>(R.id.orderExchangeSwipeRefreshLayout).isRefreshing = false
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
            findViewById<SwipeRefreshLayout>(R.id.orderExchangeSwipeRefreshLayout).isRefreshing = false
            isRefresh = false
            // dataList now refers to the response list that the adapter takes over; e.g. a refresh
            // returning 20 rows shows just those 20, and the next load-more raises pageNum from 1
            // to 2.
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

    /**
     * Called by the adapter near the end of the list; pageNum is raised before the request and
     * stepped back in orderResult if the request fails.
     */
    override fun onLoadMoreRequested() {
        if (isEnd) {
            adapter!!.loadMoreEnd()
        } else {
            pageNum++
            sendData()
        }
    }

    override fun onResume() {
        super.onResume()
        // The first page is requested here rather than in onCreate, and again on each resume until
        // a response succeeds.
        if(isFirst){
            sendData()
        }
    }
}
