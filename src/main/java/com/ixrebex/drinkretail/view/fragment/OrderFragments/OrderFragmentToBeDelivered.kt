/*
 * Lists the orders with status "delivering" for the user in MyApplication.userinfo, page by page,
 * with swipe-to-refresh and load-more. onResume sends the first request until one succeeds, a
 * swipe resets to page 1, and a load-more request advances pageNum. Each path calls sendData, and
 * the presenter replies through orderResult, which reads isRefresh to choose between replacing and
 * appending rows. A failed reply leaves the rows in place and corrects pageNum, so the next
 * request continues from the right page. The adapter and view used by orderResult exist only after
 * onViewCreated.
 */
package com.ixrebex.drinkretail.view.fragment.OrderFragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.order.OrderDeliverContract
import com.ixrebex.drinkretail.mvp.presenter.order.OrderDeliverPresenter
import com.ixrebex.drinkretail.view.adapter.fragment.order.OrderDeliveredRyAdapter
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.MainKt
import java.util.ArrayList

class OrderFragmentToBeDelivered(var mContext: MainKt) : Fragment(), OrderDeliverContract.view, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Copied from each successful reply; once it is set, scrolling to the bottom shows the end
     * state instead of fetching.
     */
    var isEnd = false
    /**
     * Set by the swipe listener and cleared by the reply, so one reply is treated as a refresh and
     * the rest as appends.
     */
    var isRefresh = false

    var mRootView: View? = null

    var orderDeliveredRyAdapter: OrderDeliveredRyAdapter? = null
    var dataList: List<OrderEntity> = ArrayList<OrderEntity>()
    var pageNum = 1;
    /**
     * Stays true until a reply succeeds, so a failed first load is tried again on the next
     * onResume.
     */
    var isFirst = true


    override fun initViews() {

    }

    /**
     * Created with the fragment itself, from the constructor's mContext, and not tied to the
     * view's lifecycle.
     */
    private val mPresenter: OrderDeliverPresenter = OrderDeliverPresenter(this, mContext)

    override fun getMPresenter(): OrderDeliverPresenter {
        return mPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reusing the one inflated root keeps it across view recreation. It is removed from its
        // old parent first, since a view that still has a parent cannot be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_orderdelivered, null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val mProductRyView = requireView().findViewById<RecyclerView>(R.id.orderDeliveredRecyclerView)
        mProductRyView.layoutManager = manager



        orderDeliveredRyAdapter = OrderDeliveredRyAdapter(mContext, R.layout.item_order, dataList)
        requireView().findViewById<RecyclerView>(R.id.orderDeliveredRecyclerView)
                .adapter = orderDeliveredRyAdapter
        orderDeliveredRyAdapter!!.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.orderDeliveredRecyclerView))
        // Load-more starts when 10 rows remain below the visible part of the list.
        orderDeliveredRyAdapter!!.setPreLoadNumber(10)


        requireView().findViewById<SwipeRefreshLayout>(R.id.orderDeliveredSwipeRefreshLayout).setOnRefreshListener {
            pageNum = 1;
            isRefresh = true
            sendData()
        }
    }

    fun sendData() {
        val params = JSONObject()
        params["pageSize"] = MyApplication.pageSize
        params["pageNum"] = pageNum
        // Throws if MyApplication.userinfo is null, so a user must be stored before any fetch.
        params["uid"] = MyApplication.userinfo!!.id
        params["status"] = "delivering"
        mPresenter.order(params)
    }

    override fun orderResult(
            success: Boolean,
            isEnd: Boolean,
            data: List<OrderEntity>
    ) {
        if (!success) {
            if (isRefresh) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.orderDeliveredSwipeRefreshLayout).isRefreshing =
                        false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(orderDeliveredRyAdapter!!.data.size)
            } else if (!isRefresh) {
                orderDeliveredRyAdapter!!.loadMoreFail()
                // The failed page is given back, e.g. pageNum 4 becomes 3, so the next scroll asks
                // for page 4 again; a failed first page stays at 1.
                if (pageNum > 1) {
                    pageNum = pageNum - 1
                }
            }
            return
        }
        this.isEnd = isEnd
        isFirst = false
        // A refresh reply swaps in the new list, so the rows from earlier pages are dropped and
        // pageNum stays at 1.
        if (isRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.orderDeliveredSwipeRefreshLayout).isRefreshing =
                    false
            isRefresh = false
            dataList = data
            orderDeliveredRyAdapter!!.setNewData(dataList)
            orderDeliveredRyAdapter!!.loadMoreComplete()
        } else if (!isRefresh) {
            // On the last page the rows are still added, and then no further load-more is offered.
            if (isEnd) {
                orderDeliveredRyAdapter!!.loadMoreEnd()
                orderDeliveredRyAdapter!!.addData(data)
            } else {
                orderDeliveredRyAdapter!!.loadMoreComplete()
                orderDeliveredRyAdapter!!.addData(data)
            }
            if (!success) {
                orderDeliveredRyAdapter!!.loadMoreFail()
            }
        }
    }

    override fun onLoadMoreRequested() {
        if (isEnd) {
            orderDeliveredRyAdapter!!.loadMoreEnd()
        } else {
            // Incremented before sending; orderResult lowers it again if this request fails.
            pageNum = pageNum + 1
            sendData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Until a reply has succeeded, every resume sends a request for the current pageNum.
        if (isFirst) {
            sendData()
        }
    }


}
