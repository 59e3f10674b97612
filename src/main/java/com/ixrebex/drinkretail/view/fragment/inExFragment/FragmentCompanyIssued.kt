/*
 * Shows the user's DistributionIncomeEntity rows as a paged, divided list fetched through the
 * presenter's integralGrantList. The first load happens on the first resume, pull-to-refresh
 * reloads page one, and scrolling near the bottom appends the next page. sendData sends the
 * current pageNum and uid to the presenter. integralGrantListResult handles the answer: on failure
 * it restores the paging state, and on success it replaces the rows after a refresh or appends
 * them after a load-more. The fields pageNum, isRefresh, isEnd and isFirst carry the state between
 * the request and its result, so only one kind of request should be in flight at a time.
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
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.inex.InExCompanyIssuedContract
import com.ixrebex.drinkretail.mvp.presenter.inex.InExCompanyIssuedPresenter
import com.ixrebex.drinkretail.utils.decoration.MyItemDecoration
import com.ixrebex.drinkretail.view.adapter.fragment.inex.InExCompanyIssuedRyAdapter
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity
import kotlinx.android.synthetic.main.fragment_inexcompanyissued.*

class FragmentCompanyIssued(var mContext: Context):
    Fragment(), InExCompanyIssuedContract.view,
    BaseQuickAdapter.RequestLoadMoreListener{

    // Cleared by the first successful result; until then every onResume sends the page request
    // again.
    var isFirst = true
    var adapter: InExCompanyIssuedRyAdapter? = null
    // The rows the adapter starts with; replaced by the fetched page after a successful refresh.
    var dataList: List<DistributionIncomeEntity> = mutableListOf()
    var mRootView: View? = null
    private val mPresenter = InExCompanyIssuedPresenter(this, mContext)
    override fun getMPresenter(): InExCompanyIssuedPresenter {
        return mPresenter
    }

    // Set from each successful result; once true, scrolling to the bottom ends the footer instead
    // of requesting more.
    var isEnd = false
    var isRefresh = false
    // 1-based page number for the next request, raised by load-more and lowered again when that
    // load fails.
    var pageNum = 1
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuse the cached root view, detaching it from any previous parent
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_inexcompanyissued, null)
        }
        val viewGroup = mRootView?.parent as? ViewGroup
        viewGroup?.removeView(mRootView)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        inExCompanyIssuedRecyclerView.layoutManager = mLayoutManager
        adapter =
            InExCompanyIssuedRyAdapter(mContext, R.layout.item_inex, dataList)
        inExCompanyIssuedRecyclerView.adapter = adapter
        val itemDecoration = MyItemDecoration(mContext, DividerItemDecoration.VERTICAL)
        // The divider is rebuilt on every view creation and is used only if the list has no
        // decoration yet.
        itemDecoration.setDrawable(resources.getDrawable(R.drawable.recycler_divider))
        // The root view is kept, so its list keeps the divider it was given the first time.
        if (inExCompanyIssuedRecyclerView.itemDecorationCount == 0)
            inExCompanyIssuedRecyclerView.addItemDecoration(itemDecoration)
        adapter!!.setOnLoadMoreListener(this, inExCompanyIssuedRecyclerView)
        // Starts the next page request while 10 rows are still left below the visible ones.
        adapter!!.setPreLoadNumber(10)
        // Pull-to-refresh restarts at page 1 and marks the request, so the result replaces the
        // rows rather than extending them.
        companyIssuedSwipeRefreshLayout.setOnRefreshListener {
            pageNum = 1
            isRefresh = true
            sendData()
        }
    }

    // Uses whatever pageNum holds now, so the refresh and load-more paths set it before calling;
    // userinfo is asserted non-null.
    fun sendData(){
        val maps = JSONObject()
        maps["pageSize"] = MyApplication.pageSize
        maps["pageNum"] = pageNum
        maps["uid"] = MyApplication.userinfo!!.id
        mPresenter.integralGrantList(maps)
    }

    // The adapter calls this near the bottom; without a reported end it advances, e.g. page 1 to
    // 2, and requests that page.
    override fun onLoadMoreRequested() {
        if (isEnd){
            adapter!!.loadMoreEnd()
        }else{
            pageNum++
            sendData()
        }
    }


    override fun integralGrantListResult(
        bool: Boolean,
        isEnd: Boolean,
        data: List<DistributionIncomeEntity>
    ) {
        // A failed refresh only stops the spinner and recomputes pageNum. A failed load-more shows
        // the retry footer and steps pageNum back, so page 4 failing leaves 3 and the next scroll
        // asks for 4 again.
        if (!bool){
            if (isRefresh){
                companyIssuedSwipeRefreshLayout.isRefreshing = false
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            }else{
                if (!isRefresh){
                    adapter!!.loadMoreFail()
                    if (pageNum > 1){
                        pageNum--
                    }
                }
            }
            return
        }
        this.isEnd = isEnd
        isFirst = false
        // After a refresh the fetched page replaces all rows, and loadMoreComplete re-enables the
        // footer for the new list.
        if (isRefresh){
            companyIssuedSwipeRefreshLayout.isRefreshing = false
            isRefresh = false
            dataList = data
            adapter!!.setNewData(dataList)
            adapter!!.loadMoreComplete()
        }else{
            if (!isRefresh){
                // The last page puts the footer in its end state so no further load-more is
                // triggered; any other page resets it to wait for the next scroll.
                if (isEnd){
                    adapter!!.loadMoreEnd()
                    adapter!!.addData(data)
                }else{
                    adapter!!.loadMoreComplete()
                    adapter!!.addData(data)
                }
                if (!bool){
                    adapter!!.loadMoreFail()
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Only the first successful load stops this; after that, returning to the fragment keeps
        // the rows already shown.
        if (isFirst){
            sendData()
        }
    }

    override fun initViews() {

    }




}
