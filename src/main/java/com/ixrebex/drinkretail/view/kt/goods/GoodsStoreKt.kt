/*
 * Lists goods of type "exchange" in a two-column grid, loaded page by page through
 * GoodsStorePresenter, with replies handled in exchangeResult. Pull-to-refresh sets pageNum to 1
 * and isRefresh, so the reply replaces the list; onLoadMoreRequested raises pageNum and its reply
 * is appended. isEnd, set from each successful reply, stops further requests, and a failed
 * load-more lowers pageNum so the same page is asked for again.
 */
package com.ixrebex.drinkretail.view.kt.goods

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.GoodsStoreContract
import com.ixrebex.drinkretail.mvp.presenter.GoodsStorePresenter
import com.ixrebex.drinkretail.utils.decoration.GridViewSpaceItemDecoration
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.GoodsStoreRyAdapter
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import kotlinx.android.synthetic.main.kt_goodsstore.*

class GoodsStoreKt : BaseKt(),GoodsStoreContract.view,BaseQuickAdapter.RequestLoadMoreListener {

    // Created with this activity as both constructor arguments; getMPresenter hands out this same
    // instance.
    private val mPresenter: GoodsStorePresenter = GoodsStorePresenter(this,this)

    override fun getMPresenter(): GoodsStorePresenter {
        return mPresenter
    }

    var dataList: MutableList<GoodsEntity> = ArrayList()
    var adapter: GoodsStoreRyAdapter? = null
    // Starts true and is cleared only by a successful reply; onCreate requests the first page
    // while it is true.
    var isFirst: Boolean = true
    var pageNum: Int = 1
    var isEnd : Boolean = false
    // True from a pull-to-refresh until its reply arrives; exchangeResult uses it to choose
    // between replacing and appending rows.
    var isRefresh : Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.kt_goodsstore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()

        //设置布局管理器
        var numColumns = 2
        var layoutManager =  GridLayoutManager(this, numColumns);
       
        layoutManager.orientation = GridLayoutManager.VERTICAL
        goodsStoreRecyclerView.layoutManager = layoutManager    
    
        goodsStoreRecyclerView.addItemDecoration(GridViewSpaceItemDecoration(this,4F))
        adapter = GoodsStoreRyAdapter(this, R.layout.item_goodsstore, dataList)
        goodsStoreRecyclerView.adapter = adapter
        
        adapter!!.setOnLoadMoreListener(this, goodsStoreRecyclerView)
        // The adapter asks for more once the list is within 10 items of its end.
        adapter!!.setPreLoadNumber(10)

    
        // 下拉刷新
        goodsStoreSwipeRefreshLayout.setOnRefreshListener {
            // Page 1 plus isRefresh makes the reply start the list over.
            pageNum = 1
            isRefresh = true
            sendData()
        }

        if(isFirst)
            sendData()
    }

    override fun initViews() {
      
    }

    fun addListener(){
        // 返回
        goodsStoreBackBtn.setOnClickListener {
            finish()
        }

    }

    fun sendData(){
        var jsonObject = JSONObject()
        jsonObject["pageSize"] = MyApplication.pageSize
        jsonObject["pageNum"] = pageNum
        jsonObject["type"] = "exchange"
        mPresenter.exchangeData(jsonObject)
    }

    // A failed refresh stops the spinner and keeps paging after the rows shown. A failed load-more
    // marks the footer as failed and rolls the page back.
    override fun exchangeResult(isSeccess: Boolean,_isEnd : Boolean, data: MutableList<GoodsEntity>) {
        if(!isSeccess){
            if(isRefresh){
                goodsStoreSwipeRefreshLayout.setRefreshing(false)
                isRefresh = false
                // The rows shown stay, so the next load-more goes on after the last page they fill.
                pageNum = MyApplication.pagesFilledBy(adapter!!.data.size)
            }else{
                if(!isRefresh){
                    adapter!!.loadMoreFail()
                    // E.g. page 3 fails, pageNum drops to 2, and the next load-more raises it back
                    // to 3; page 1 is never lowered.
                    if(pageNum > 1)
                        pageNum--
                }
            }
        }else{
            isEnd = _isEnd
            isFirst = false

            if(isRefresh){
                goodsStoreSwipeRefreshLayout.setRefreshing(false)
                isRefresh = false

                // The reply becomes the adapter's data, and the load-more footer is reset for the
                // new first page.
                dataList = data
                adapter!!.setNewData(dataList)
                adapter!!.loadMoreComplete()
            }else{
                if(!isRefresh){
                    if(isEnd){
                        // The final page is still appended after the footer is marked as ended.
                        adapter!!.loadMoreEnd()
                        adapter!!.addData(data)
                    }else{
                        adapter!!.loadMoreComplete()
                        adapter!!.addData(data)
                    }
                    if(!isSeccess)
                        adapter!!.loadMoreFail()
                }
            }
        }
    }

    override fun onLoadMoreRequested() {
        // Once the last page has arrived, no request is sent.
        if (isEnd) {
            adapter!!.loadMoreEnd()
        } else {
            pageNum++
            sendData()
        }
    }

}
