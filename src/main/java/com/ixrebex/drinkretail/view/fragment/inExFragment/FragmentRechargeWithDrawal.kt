/*
 * Shows a paged, pull-to-refresh list of recharge and withdrawal records for the signed-in user,
 * loaded through RechargeWithDrawalPresenter. onResume sends the first request. The adapter's
 * load-more callback raises pageNum and sends the next page, and a swipe resets pageNum to 1 and
 * marks the request as a refresh. integralCashList uses isRefresh to choose between replacing and
 * appending the rows. It resets the refresh spinner in both cases and, on failure, moves pageNum
 * back. The cached root view survives view recreation, so the list setup in onViewCreated can run
 * again on the same views.
 */
package com.ixrebex.drinkretail.view.fragment.inExFragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.inex.RechargeWithDrawalContract
import com.ixrebex.drinkretail.mvp.presenter.inex.RechargeWithDrawalPresenter
import com.ixrebex.drinkretail.utils.decoration.MyItemDecoration
import com.ixrebex.drinkretail.view.adapter.fragment.inex.RechargeWithDrawalRyAdapter
import com.ixrebex.drinkretail.view.entity.TransFormEntity

class FragmentRechargeWithDrawal(var mContext: Context) : Fragment(), RechargeWithDrawalContract.view,
    BaseQuickAdapter.RequestLoadMoreListener{
    var adapter: RechargeWithDrawalRyAdapter?=null
    /**
     * Copied from the last successful response; while true, load-more sends nothing.
     */
    var isEnd = false
    /**
     * Set only by the swipe listener and cleared by the next response, success or failure.
     */
    var isRefresh = false
    var mRootView:View?=null
    var dataList:MutableList<TransFormEntity> = mutableListOf()
    /**
     * Page of the request in flight or last sent; 1 for the first load and for each refresh.
     */
    var pageNum:Int = 1
    /**
     * Cleared by the first successful response, after which resuming no longer reloads.
     */
    var isFirst = true


    private val mPresenter = RechargeWithDrawalPresenter(this,mContext)
    override fun getMPresenter(): RechargeWithDrawalPresenter {
        return mPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(mRootView==null){
            // Inflating without a parent lets the same view be returned on every later call.
            mRootView = inflater.inflate(R.layout.fragment_rechargewithdrawal,null)
        }
        //缓存的rootView需要判断是否已经被加过parent,如果有parent需要从parent删除
        val p = mRootView?.parent
        if (p is ViewGroup) {
            p.removeView(mRootView)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //创建线性布局
        var lm = LinearLayoutManager(mContext)
        lm.orientation = LinearLayoutManager.VERTICAL
        // The RecyclerView is looked up again for each step; each lookup finds the same list in
        // the cached root.
        requireView().findViewById<RecyclerView>(R.id.rechargeWithDrawalRecyclerView).layoutManager = lm
        //创建adapter
        adapter = RechargeWithDrawalRyAdapter(mContext,R.layout.item_inex,dataList)
        //设置适配器
        requireView().findViewById<RecyclerView>(R.id.rechargeWithDrawalRecyclerView).adapter = adapter
        //添加分割线
        val divider = MyItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.recycler_divider))
        // The root view is kept, so its list keeps the divider it was given the first time.
        if (requireView().findViewById<RecyclerView>(R.id.rechargeWithDrawalRecyclerView).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.rechargeWithDrawalRecyclerView)
                .addItemDecoration(divider)
        //设置加载更多参数
        adapter!!.setOnLoadMoreListener(this,requireView().findViewById<RecyclerView>(R.id.rechargeWithDrawalRecyclerView))
        //设置预加载数目
        adapter!!.setPreLoadNumber(10)

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.rechargeWithDrawalSwipeRefreshLayout)
            .setOnRefreshListener {
                pageNum = 1
                isRefresh = true
                this.sendData()
            }
    }

    override fun initViews() {
    }

    fun sendData() {
        var jsonObject = JSONObject()
        jsonObject["pageSize"] = MyApplication.pageSize
        jsonObject["pageNum"] = pageNum
        // Sends the user id under uid, and throws if userinfo is null because of the forced
        // unwrap.
        jsonObject["uid"] = MyApplication.userinfo!!.id
        getMPresenter().integralCashList(jsonObject)
    }

    override fun integralCashList(
        isSuccess: Boolean,
        isEnd: Boolean,
        data: MutableList<TransFormEntity>
    ) {
        if(!isSuccess){//数据请求失败
            if (isRefresh) {//当前为下拉刷新
                requireView().findViewById<SwipeRefreshLayout>(R.id.rechargeWithDrawalSwipeRefreshLayout).isRefreshing = false
                // Clearing the flag here means the next response is treated as a load-more, not a
                // refresh.
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            } else if(!isRefresh){
                adapter!!.loadMoreFail()
                // With pageNum 4 and a failed request, it becomes 3, so the next load-more
                // requests page 4 again; at 1 it stays 1.
                if (pageNum > 1) pageNum--
            }
            return
        }
        this.isEnd = isEnd
        isFirst = false
        if(isRefresh){//当前为下拉刷新
            requireView().findViewById<SwipeRefreshLayout>(R.id.rechargeWithDrawalSwipeRefreshLayout).isRefreshing = false
            isRefresh = false
            // After a refresh, the view's list is the response itself, so rows added earlier by
            // load-more are dropped.
            dataList = data
            adapter!!.setNewData(dataList)
            adapter!!.loadMoreComplete()
        }else if(!isRefresh){
            // isEnd here is the parameter from this response; the field was already updated from
            // it above.
            if (isEnd) {
                adapter!!.loadMoreEnd()
                adapter!!.addData(data)
            } else {
                adapter!!.loadMoreComplete()
                adapter!!.addData(data)
            }
            if(!isSuccess) {
                adapter!!.loadMoreFail()
            }
        }
    }

    override fun onLoadMoreRequested(){
        // The footer is set to its end state again and pageNum stays as it is.
        if(isEnd) {
            adapter!!.loadMoreEnd()
        }else {
            pageNum++
            this.sendData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Before any success, every return to this fragment repeats the request for the current
        // pageNum.
        if(isFirst)sendData()
    }
}
