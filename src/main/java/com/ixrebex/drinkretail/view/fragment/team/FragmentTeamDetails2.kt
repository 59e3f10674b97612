/*
 * Shows one titled team list as a vertical RecyclerView fed by MyTeamDetailsPresenter2.
 * onCreateView inflates the layout once and reuses it, onViewCreated attaches a fresh
 * MyTeamRyAdapter, and onResume calls sendData. sendData sends the title and the current user's id
 * to the presenter, which answers through findListResult. findListResult hands the rows to the
 * adapter, so that adapter must already exist when the answer arrives.
 */
package com.ixrebex.drinkretail.view.fragment.team

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.MyTeamDetailsContract
import com.ixrebex.drinkretail.mvp.presenter.MyTeamDetailsPresenter2
import com.ixrebex.drinkretail.view.adapter.MyTeamRyAdapter
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

import kotlinx.android.synthetic.main.fragment_teamdetails.*

@SuppressLint("ValidFragment")
class FragmentTeamDetails2(context: Context, title: String) : Fragment(), MyTeamDetailsContract.view {
    // Built during construction from the constructor's context, so the presenter exists before any
    // lifecycle callback runs.
    private val mPresenter: MyTeamDetailsPresenter2 = MyTeamDetailsPresenter2(this, context)

    var mRootView: View? = null
    var adpter: MyTeamRyAdapter? = null
    var mContext: Context = context
    var title = title
    // Starts true and becomes false once the first result is delivered.
    var isFirst = true

    override fun showToast(text: String, context: Context, time: Int) {
        // Fragment has no showToast, so this super call reaches the default body declared in
        // MyTeamDetailsContract.view.
        super.showToast(text, context, time)
    }

    override fun showProgressDialog() {
        super.showProgressDialog()
    }

    override fun dismissProgressDialog() {
        super.dismissProgressDialog()
    }

    override fun initViews() {

    }

    @Nullable
    override fun onCreateView(
        inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?
    ): View? {
        // Inflated only on the first call; later calls reuse the same view tree, which is inflated
        // without a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_teamdetails, null)
        }
        // A reused view may still be attached to its previous container, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        val parent = mRootView?.parent as? ViewGroup
        parent?.removeView(mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        teamdetailsRecyclerView.layoutManager = layoutManager
        // A new adapter is created on each view creation, so rows show up only after the next
        // findListResult.
        adpter = MyTeamRyAdapter(mContext)
        teamdetailsRecyclerView.adapter = adpter
    }

    fun sendData() {
        var json = JSONObject()
        json["title"] = title
        // Requires MyApplication.userinfo to be set; when it is null the !! throws
        // NullPointerException.
        json["id"] = MyApplication.userinfo!!.id
        mPresenter.findList(json)
    }

    //传递数据
    override fun findListResult(bool: Boolean, data: MutableList<OfflineTeamEntity>) {
        isFirst = false
        // Relies on onViewCreated having set the adapter; the lifecycle runs it before onResume,
        // which starts the request.
        adpter!!.setData(data)
    }

    override fun onResume() {
        super.onResume()
        // The list is requested again on every resume.
        sendData()
    }
}
