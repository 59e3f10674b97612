/*
 * Shows the completed orders of the user in MyApplication.userinfo as a paged list with
 * pull-to-refresh and load-more. The first fetch comes from onResume, a swipe restarts from page
 * 1, and onLoadMoreRequested asks for the next page. All three go through sendData to the
 * presenter, whose answer arrives in orderResult. isRefresh decides whether that answer replaces
 * or appends rows, and pageNum is rolled back or recomputed when a request fails. orderResult
 * needs onViewCreated to have run, because it reaches the adapter and the view.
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
import com.ixrebex.drinkretail.mvp.contract.order.OrderDoneContract
import com.ixrebex.drinkretail.mvp.presenter.order.OrderDonePresenter
import com.ixrebex.drinkretail.view.adapter.fragment.order.OrderDoneRyAdapter
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.MainKt
import java.util.ArrayList

class OrderFragmentDone(var mContext: MainKt) : Fragment(), OrderDoneContract.view, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Taken from the last successful result; while it is true, load-more requests only show the
     * end footer and fetch nothing.
     */
    var isEnd = false
    /**
     * True from a swipe until its answer arrives, so that orderResult replaces the rows instead of
     * appending them.
     */
    var isRefresh = false

    var mRootView: View? = null

    var orderDoneRyAdapter: OrderDoneRyAdapter? = null
    var dataList: List<OrderEntity> = ArrayList<OrderEntity>()
    var pageNum = 1;
    /**
     * Cleared only by a successful result, so onResume repeats the first fetch on every resume
     * until one succeeds.
     */
    var isFirst = true


    override fun initViews() {

    }

    /**
     * Built during construction from mContext, before any view exists; it answers through
     * orderResult on this fragment.
     */
    private val mPresenter: OrderDonePresenter = OrderDonePresenter(this, mContext)

    override fun getMPresenter(): OrderDonePresenter {
        return mPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root is inflated once and reused when the view is recreated. Before it is returned,
        // it is detached from any earlier parent, because adding a view that already has a parent
        // throws.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_orderdone, null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        val mProductRyView = requireView().findViewById<RecyclerView>(R.id.orderDoneRecyclerView)
        mProductRyView.layoutManager = manager


        orderDoneRyAdapter = OrderDoneRyAdapter(mContext, R.layout.item_order, dataList)
        requireView().findViewById<RecyclerView>(R.id.orderDoneRecyclerView)
                .adapter = orderDoneRyAdapter
        orderDoneRyAdapter!!.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.orderDoneRecyclerView))
        // The adapter asks for the next page once the list is scrolled to within 10 rows of its
        // end.
        orderDoneRyAdapter!!.setPreLoadNumber(10)


        requireView().findViewById<SwipeRefreshLayout>(R.id.orderDoneSwipeRefreshLayout).setOnRefreshListener {
            pageNum = 1;
            isRefresh = true
            sendData()
        }
    }

    fun sendData() {
        val params = JSONObject()
        params["pageSize"] = MyApplication.pageSize
        params["pageNum"] = pageNum
        params["uid"] = MyApplication.userinfo!!.id
        params["status"] = "completed"
        mPresenter.order(params)
    }

    override fun orderResult(
            success: Boolean,
            isEnd: Boolean,
            data: List<OrderEntity>
    ) {
        if (!success) {
            if (isRefresh) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.orderDoneSwipeRefreshLayout).isRefreshing =
                        false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(orderDoneRyAdapter!!.data.size)
            } else if (!isRefresh) {

                orderDoneRyAdapter!!.loadMoreFail()
                // Undoes the increment from onLoadMoreRequested, so that a retry asks for the same
                // page. For example, 3 falls back to 2 and the next request is for 3 again; page 1
                // is never lowered.
                if (pageNum > 1) {

                    pageNum = pageNum - 1
                }
            }
            return
        }
        this.isEnd = isEnd
        isFirst = false
        // The first fetch from onResume has isRefresh false, so it takes the append branch below.
        if (isRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.orderDoneSwipeRefreshLayout).isRefreshing =
                    false
            isRefresh = false
            dataList = data
            orderDoneRyAdapter!!.setNewData(dataList)
            orderDoneRyAdapter!!.loadMoreComplete()
        } else if (!isRefresh) {
            // loadMoreEnd marks the list as finished, while loadMoreComplete lets the adapter call
            // onLoadMoreRequested again.
            if (isEnd) {
                orderDoneRyAdapter!!.loadMoreEnd()
                orderDoneRyAdapter!!.addData(data)
            } else {
                orderDoneRyAdapter!!.loadMoreComplete()
                orderDoneRyAdapter!!.addData(data)
            }
            if (!success) {
                orderDoneRyAdapter!!.loadMoreFail()
            }
        }
    }

    override fun onLoadMoreRequested() {
        if (isEnd) {
            orderDoneRyAdapter!!.loadMoreEnd()
        } else {
            // pageNum goes up before the request is sent. For example, after page 2 is shown this
            // asks for page 3, and a failed answer sets it back to 2.
            pageNum = pageNum + 1
            sendData()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            sendData()
        }
    }


}
