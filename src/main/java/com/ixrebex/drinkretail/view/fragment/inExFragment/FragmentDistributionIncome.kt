/*
 * Shows a paged, pull-to-refresh list of distribution income rows for the signed-in user, loaded
 * through DistributionIncomePresenter. Requests start from three places: onResume for the first
 * load, the adapter's load-more callback as the list nears its end, and a swipe that resets to
 * page 1. All three go through sendData with the current pageNum. integralCommissionList then
 * replaces the rows after a refresh or appends them otherwise; on failure it moves pageNum back so
 * the same page can be asked for again. The root view is kept across view recreations, so
 * onViewCreated can run again on the same views.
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
import com.ixrebex.drinkretail.mvp.contract.inex.DistributionIncomeContract
import com.ixrebex.drinkretail.mvp.presenter.inex.DistributionIncomePresenter
import com.ixrebex.drinkretail.utils.decoration.MyItemDecoration
import com.ixrebex.drinkretail.view.adapter.fragment.inex.DistributionIncomeRyAdapter
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

/**
 * Paged list backed by integralCommissionList.
 * pageNum, isRefresh and isEnd decide which page is requested and whether a response replaces or
 * extends the list.
 */
class FragmentDistributionIncome(var mContext: Context) : Fragment(),DistributionIncomeContract.view,
    BaseQuickAdapter.RequestLoadMoreListener{

    var adapter: DistributionIncomeRyAdapter?=null
    /**
     * Set only from a successful response; once true, load-more calls just mark the list as ended
     * and send nothing.
     */
    var isEnd = false
    var isRefresh = false
    var mRootView:View?=null
    var dataList:MutableList<DistributionIncomeEntity> = mutableListOf()
    /**
     * Page of the latest request, starting at 1; load-more raises it before sending and a failed
     * load-more lowers it again.
     */
    var pageNum:Int = 1
    /**
     * Stays true until some request succeeds, so each onResume before then sends another request.
     */
    var isFirst = true


    private val mPresenter = DistributionIncomePresenter(this,mContext)
    override fun getMPresenter(): DistributionIncomePresenter {
        return mPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated only once and with no parent, so later calls hand back the same view tree.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.fragment_distributionincome,null)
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
        requireView().findViewById<RecyclerView>(R.id.distributionIncomeRecyclerView).layoutManager = lm
        //创建adapter
        adapter = DistributionIncomeRyAdapter(mContext,R.layout.item_inex,dataList)
        //设置适配器
        requireView().findViewById<RecyclerView>(R.id.distributionIncomeRecyclerView).adapter = adapter
        //添加分割线
        val divider = MyItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.recycler_divider))
        // The root view is kept, so its list keeps the divider it was given the first time.
        if (requireView().findViewById<RecyclerView>(R.id.distributionIncomeRecyclerView).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.distributionIncomeRecyclerView)
                .addItemDecoration(divider)
        //设置加载更多参数
        adapter!!.setOnLoadMoreListener(this,requireView().findViewById<RecyclerView>(R.id.distributionIncomeRecyclerView))
        //设置预加载数目
        adapter!!.setPreLoadNumber(10)

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.distributionIncomeSwipeRefreshLayout)
            .setOnRefreshListener {
                // Starting again from 1 lets a successful refresh replace every row; the next
                // load-more then asks for page 2.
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
        // The forced non-null user info throws if no user is stored; the user id goes under
        // receiveid for this list.
        jsonObject["receiveid"] = MyApplication.userinfo!!.id
        getMPresenter().integralCommissionList(jsonObject)
    }

    override fun onLoadMoreRequested(){
        if(isEnd) {
            adapter!!.loadMoreEnd()
        }else {
            // For example, pageNum 2 becomes 3 and page 3 is requested; if that fails it drops
            // back to 2, so the next load-more asks for 3 again.
            pageNum++
            this.sendData()
        }
    }

    override fun integralCommissionList(
        isSuccess: Boolean,
        isEnd: Boolean,
        data: MutableList<DistributionIncomeEntity>
    ) {
        if(!isSuccess){//数据请求失败
            if (isRefresh) {//当前为下拉刷新
                requireView().findViewById<SwipeRefreshLayout>(R.id.distributionIncomeSwipeRefreshLayout).isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            } else if(!isRefresh){
                adapter!!.loadMoreFail()
                // The guard keeps pageNum from going below the first page.
                if (pageNum > 1) pageNum--
            }
            return
        }
        // A failed request returns before this point, so only a successful response can end
        // paging.
        this.isEnd = isEnd
        isFirst = false
        if(isRefresh){//当前为下拉刷新
            requireView().findViewById<SwipeRefreshLayout>(R.id.distributionIncomeSwipeRefreshLayout).isRefreshing = false
            isRefresh = false
            // Keeping the response as dataList means a later onViewCreated builds its new adapter
            // on these rows.
            dataList = data
            adapter!!.setNewData(dataList)
            adapter!!.loadMoreComplete()
        }else if(!isRefresh){
            // The last page's rows are still appended; loadMoreEnd only stops further load-more
            // requests.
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

    override fun onResume() {
        super.onResume()
        // Runs on every resume until the first success clears isFirst, which retries a failed
        // first load.
        if(isFirst)sendData()
    }
}
