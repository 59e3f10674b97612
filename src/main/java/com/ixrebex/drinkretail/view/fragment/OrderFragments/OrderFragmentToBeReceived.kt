/*
 * Shows the orders with status "delivered" for the user in MyApplication.userinfo as a paged list.
 * The list loads on the first resume, reloads page one on pull-to-refresh and appends further
 * pages as the user scrolls. sendData builds each request from pageNum and hands it to the
 * presenter. orderResult then either replaces the adapter's rows after a refresh or appends them
 * after a load-more. The refresh listener and onLoadMoreRequested set pageNum and isRefresh before
 * a request, and orderResult reads and resets them together with isEnd and isFirst.
 */
package com.ixrebex.drinkretail.view.fragment.OrderFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.order.OrderReceivedContract
import com.ixrebex.drinkretail.mvp.presenter.order.OrderReceivedPresenter
import com.ixrebex.drinkretail.view.adapter.fragment.order.OrderReceivedRyAdapter
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.MainKt
import kotlinx.android.synthetic.main.fragment_orderreceived.*

class OrderFragmentToBeReceived(  var mContext: MainKt) :
    Fragment(), OrderReceivedContract.view,
    BaseQuickAdapter.RequestLoadMoreListener  {
    var orderReceivedRyAdapter: OrderReceivedRyAdapter? = null
    // Starts empty and is the list the adapter is built with; a successful refresh swaps the
    // fetched page in here and in the adapter.
    var dataList: List<OrderEntity> = mutableListOf()
    var mRootView: View? = null
    private val mPresenter = OrderReceivedPresenter(this, mContext)
    override fun getMPresenter(): OrderReceivedPresenter {
        return mPresenter
    }

    // Copied from the last successful result; while true, onLoadMoreRequested sends nothing and
    // only re-marks the list as finished.
    var isEnd = false
    var isRefresh = false
     // The 1-based page that sendData asks for. It is bumped before a load-more and dropped by one
     // if that load fails.
     var pageNum = 1
    // Stays true until some request succeeds, so each onResume retries the first load until one
    // works.
    var isFirst = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse the cached root view, detaching it from any previous parent
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_orderreceived, null)
        }
        val viewGroup = mRootView?.parent as? ViewGroup
        viewGroup?.removeView(mRootView)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        orderReceivedRecyclerView.layoutManager = mLayoutManager

        orderReceivedRyAdapter =
            OrderReceivedRyAdapter(mContext, R.layout.item_order, dataList)
        orderReceivedRecyclerView.adapter = orderReceivedRyAdapter
        orderReceivedRyAdapter!!.setOnLoadMoreListener(this, orderReceivedRecyclerView)
        // With 10, the adapter asks for the next page while 10 rows are still below the visible
        // ones, before the user reaches the bottom.
        orderReceivedRyAdapter!!.setPreLoadNumber(10)

        // A pull resets to page 1 and flags the request, so orderResult replaces the list instead
        // of appending to it.
        orderReceivedSwipeRefreshLayout.setOnRefreshListener {
            pageNum = 1
            isRefresh = true
            sendData()
        }
    }

    // Reads pageNum at call time, so callers set it first; the non-null assertion on userinfo
    // means a user must be present.
    fun sendData(){
        val maps = JSONObject()
        maps["pageSize"] = MyApplication.pageSize
        maps["pageNum"] = pageNum
        maps["uid"] = MyApplication.userinfo!!.id
        maps["status"] = "delivered"
        mPresenter.order(maps)
    }

    override fun orderResult(bool: Boolean, isEnd: Boolean, data: List<OrderEntity>) {
        if (!bool){
            if (isRefresh){
                orderReceivedSwipeRefreshLayout.isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(orderReceivedRyAdapter!!.data.size)
            }else{
                if (!isRefresh){
                    orderReceivedRyAdapter!!.loadMoreFail()
                    // Undoes the increment from onLoadMoreRequested, so a failed page 3 leaves
                    // pageNum at 2 and the next scroll asks for 3 again; it never goes below 1.
                    if (pageNum > 1){
                        pageNum--
                    }
                }
            }
            return
        }
        this.isEnd = isEnd
        isFirst = false
        // A refreshed page replaces every row, and loadMoreComplete re-arms the load-more footer
        // for the new list.
        if (isRefresh){
            orderReceivedSwipeRefreshLayout.isRefreshing = false
            isRefresh = false
            dataList = data
            orderReceivedRyAdapter!!.setNewData(dataList)
            orderReceivedRyAdapter!!.loadMoreComplete()
        }else{
            if (!isRefresh){
                // On the last page the footer is switched to its end state so no further load-more
                // is triggered; otherwise it is reset for the next scroll.
                if (isEnd){
                    orderReceivedRyAdapter!!.loadMoreEnd()
                    orderReceivedRyAdapter!!.addData(data)
                }else{
                    orderReceivedRyAdapter!!.loadMoreComplete()
                    orderReceivedRyAdapter!!.addData(data)
                }
                if (!bool){
                    orderReceivedRyAdapter!!.loadMoreFail()
                }
            }

        }
    }

    // If no end has been reported, moves for example from page 2 to 3 and requests it.
    override fun onLoadMoreRequested() {
        if (isEnd){
            orderReceivedRyAdapter!!.loadMoreEnd()
        }else{
            pageNum++
            sendData()
        }
    }

    override fun initViews() {

    }

    override fun onResume() {
        super.onResume()
        if (isFirst){
            sendData()
        }
    }



}
