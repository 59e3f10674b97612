/*
 * Shows a vertical list of OfflineTeamEntity rows for one title through MyTeamRyAdapter. The root
 * view is inflated once and reused, and onViewCreated gives it a new layout manager and adapter
 * each time. On every onResume, sendData sends the title and the current user's id to
 * MyTeamDetailsPresenter.findList, whose answer arrives in findListResult and goes to the adapter.
 */
package com.ixrebex.drinkretail.view.fragment.team

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.MyTeamDetailsContract
import com.ixrebex.drinkretail.mvp.presenter.MyTeamDetailsPresenter
import com.ixrebex.drinkretail.view.adapter.MyTeamRyAdapter
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

class FragmentTeamDetails(var mContext: Context, var title: String) : Fragment(), MyTeamDetailsContract.view {
    var mRootView: View? = null
    var isFirst = true
    /**
     * Built during construction with this fragment as its view, so it exists before any lifecycle
     * callback runs.
     */
    private val mPresenter = MyTeamDetailsPresenter(this, mContext)
    override fun getMPresenter(): MyTeamDetailsPresenter {
        return mPresenter
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, and only on the first call; later calls return the same view
        // tree.
        if (mRootView == null) mRootView = inflater
                .inflate(R.layout.fragment_teamdetails, null)
        // A cached root view may still be attached to a previous container
        val parent = mRootView!!.parent
        if (parent is ViewGroup) {
            parent.removeView(mRootView)
        }
        return mRootView!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView).layoutManager = layoutManager
        // A new adapter is made per view creation; adpter holds the latest one, which
        // findListResult fills.
        adpter = MyTeamRyAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView).adapter = adpter
    }

    var adpter: MyTeamRyAdapter? = null
    fun sendData() {
        val jsonObject = JSONObject()
        jsonObject["title"] = title
        // The `!!` on userinfo throws if no user is set.
        jsonObject["id"] = MyApplication.userinfo!!.id
        mPresenter.findList(jsonObject)
    }

    /**
     * The bool flag is ignored; isFirst is reset and data is handed to the adapter in adpter.
     */
    override fun findListResult(bool: Boolean, data: MutableList<OfflineTeamEntity>) {
        isFirst=true
        adpter!!.setData(data)
    }

    /**
     * Refetches on every resume, so coming back to this fragment reloads the list; onViewCreated
     * has already set adpter by this point.
     */
    override fun onResume() {
        super.onResume()
        sendData()
    }

    override fun initViews() {}

}
