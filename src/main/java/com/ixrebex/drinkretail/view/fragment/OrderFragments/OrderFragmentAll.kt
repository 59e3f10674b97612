/*
 * Shows a paged, pull-to-refresh list of orders. sendData sends pageSize, pageNum and the user id
 * to OrderAllPresenter, which reports back through orderResult. A pull-to-refresh resets pageNum
 * to 1 and sets isRefresh, so the reply replaces the list. A load-more increments pageNum first,
 * so the reply is appended. On failure, a refresh stops the spinner and recomputes pageNum, while
 * a load-more shows the failure footer and steps pageNum back.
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
import com.ixrebex.drinkretail.mvp.contract.order.OrderAllContract
import com.ixrebex.drinkretail.mvp.presenter.order.OrderAllPresenter
import com.ixrebex.drinkretail.view.adapter.fragment.order.OrderAllRyAdapter
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.MainKt

class OrderFragmentAll(var mContext: MainKt) : Fragment(), OrderAllContract.view,
    BaseQuickAdapter.RequestLoadMoreListener {


    override fun initViews() {

    }

    var mRootView: View? = null
    var orderAllRyAdapter: OrderAllRyAdapter? = null
    /**
     * isRefresh marks the pending request as a refresh, which tells orderResult whether to replace
     * the rows or append them.
     */
    var isRefresh = false
    var dataList: MutableList<OrderEntity> = ArrayList()
    /**
     * pageNum is the page most recently requested, and it starts at 1.
     */
    var pageNum = 1
    var isEnd = false
    /**
     * isFirst stays true until the first successful result, so onResume keeps requesting until one
     * load succeeds.
     */
    var isFirst = true

    /**
     * The presenter is built together with the fragment, using the constructor's mContext, and
     * reports its results back to this fragment.
     */
    private val mPresenter: OrderAllPresenter = OrderAllPresenter(this, mContext)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_orderall, null)
        }
        // The root view is reused, so detach it from any previous parent
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.orderAllRecyclerView).layoutManager = layoutManager
        orderAllRyAdapter = OrderAllRyAdapter(mContext, R.layout.item_order, dataList)
        requireView().findViewById<RecyclerView>(R.id.orderAllRecyclerView).adapter = orderAllRyAdapter
        orderAllRyAdapter!!.setOnLoadMoreListener(this, requireView().findViewById(R.id.orderAllRecyclerView))
        // The adapter asks for more data when 10 items remain before the end of the list.
        orderAllRyAdapter!!.setPreLoadNumber(10)
        requireView().findViewById<SwipeRefreshLayout>(R.id.orderAllSwipeRefreshLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A refresh always starts again from page 1.
                pageNum = 1
                isRefresh = true
                sendData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            sendData()
        }
    }

    /**
     * The request needs MyApplication.userinfo to be set, and if it is null the !! throws.
     */
    fun sendData() {
        val param = JSONObject()
        param["pageSize"] = MyApplication.pageSize
        param["pageNum"] = pageNum
        param["uid"] = MyApplication.userinfo!!.id

        mPresenter.order(param)
    }


    /**
     * bool reports whether the request succeeded, and isEnd reports whether the server has no
     * further pages.
     */
    override fun orderResult(bool: Boolean, isEnd: Boolean, data: MutableList<OrderEntity>) {
        if (!bool) {
            if (isRefresh) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.orderAllSwipeRefreshLayout).isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(orderAllRyAdapter!!.data.size)
            } else if (!isRefresh) {
                orderAllRyAdapter!!.loadMoreFail()
                if (pageNum > 1) {
                    // This undoes the increment made in onLoadMoreRequested, so a retry asks for
                    // the same page again. pageNum never drops below 1.
                    pageNum--
                }
            }
            return
        }

        this.isEnd = isEnd
        isFirst = false
        if (isRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.orderAllSwipeRefreshLayout).isRefreshing = false
            isRefresh = false

            // The returned page becomes the whole list. For example, after three pages have
            // loaded, a refresh leaves only page 1 shown, with pageNum at 1.
            dataList = data
            orderAllRyAdapter!!.setNewData(dataList)
            orderAllRyAdapter!!.loadMoreComplete()

        } else if (!isRefresh) {
            if (isEnd) {
                // The last page is still appended after the end footer is shown.
                orderAllRyAdapter!!.loadMoreEnd()
                orderAllRyAdapter!!.addData(data)
            } else {
                orderAllRyAdapter!!.loadMoreComplete()
                orderAllRyAdapter!!.addData(data)
            }

            if (!bool) {
                orderAllRyAdapter!!.loadMoreFail()
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Once the end has been reached, no request is sent and only the end footer is shown
        // again.
        if (isEnd) {
            orderAllRyAdapter!!.loadMoreEnd()
        } else {
            // pageNum moves ahead before the request goes out, and orderResult rolls it back if
            // the load fails.
            pageNum++
            sendData()
        }
    }
}
