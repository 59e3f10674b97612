/*
 * Builds the user's profile ("me") screen inside the MainKt host: it shows the cached user's
 * status, name, points, invite number, offline centre and level, and opens other screens when
 * their rows are tapped. The root view is inflated once and reused across view recreations, and
 * click listeners are attached on each onViewCreated. On every resume it sends the user id to
 * UserPresenter, whose userDetailResult callback redraws the fields from
 * MyApplication.getUserinfo(). Logging out clears the saved password and finishes the activities
 * before showing LoginKt.
 */
package com.ixrebex.drinkretail.view.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.UserContract
import com.ixrebex.drinkretail.mvp.presenter.UserPresenter
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.view.kt.IncomeAndExpenditureDetails
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.TeamPerformanceKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsStoreKt
import com.ixrebex.drinkretail.view.kt.user.AboutKt
import com.ixrebex.drinkretail.view.kt.user.CertificationKt
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt
import com.ixrebex.drinkretail.view.kt.user.OfflineServiceTeamKt
import com.ixrebex.drinkretail.view.kt.user.PopularizeKt
import com.ixrebex.drinkretail.view.kt.user.PropagateKt
import com.ixrebex.drinkretail.view.kt.user.WithDrawKt
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import com.ixrebex.drinkretail.view.kt.userinfo.ResetPwdKt
import com.itheima.roundedimageview.RoundedImageView

/**
 * The host activity comes in through the constructor and is used as the Context for every Intent,
 * for Glide and for the presenter.
 */
class FragmentMe(var mContext: MainKt): Fragment(), UserContract.view{
    var mRootView: View? = null
    /**
     * Three address names, sent in order as the pShip, cShip and tShip extras when certification
     * is opened; they hold whatever values they have at tap time.
     */
    var addrArry = arrayListOf("", "", "")
    /**
     * Three codes matching addrArry slots; here they are only written to the log.
     */
    var addrCodeArry = arrayListOf("", "","")
    override fun initViews() {

    }

    override fun dismissProgressDialog() {
        // Both dialog methods delegate to the UserContract.view default implementations, needed
        // because Fragment and the interface are both supertypes.
        super<UserContract.view>.dismissProgressDialog()
    }

    override fun showProgressDialog() {
        super<UserContract.view>.showProgressDialog()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating only on the first call keeps the same view tree, and its field values, across
        // later onCreateView calls.
        if (mRootView == null) {

            // With a null parent, the layout's root layout params are not applied from a
            // container.
            mRootView = inflater.inflate(R.layout.fragment_me, null)
        }
        (mRootView?.parent as? ViewGroup)?.removeView(mRootView)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Recolours the host window's status bar each time this view is created.
        mContext.window.statusBarColor = resources.getColor(R.color.btnBGColor)
        // Listeners go on after the view exists because addListener and setUserInfo both use
        // requireView(), which throws if no view is present.
        addListener()
        Glide.with(mContext)
            .load("")
            .error(mContext.resources.getDrawable(R.color.white)) // 设置错误图片

            .into(requireView().findViewById<RoundedImageView>(R.id.myHeadImg))
        // Draws from whatever user info is cached now; onResume later requests fresh data.
        setUserInfo()
    }

    fun addListener() {

        requireView().findViewById<LinearLayout>(R.id.userWithDrawBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, WithDrawKt::class.java)
            mContext.startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.userInExBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, IncomeAndExpenditureDetails::class.java)
            mContext.startActivity(intent)

        }

        requireView().findViewById<LinearLayout>(R.id.userGoodsStoreBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, GoodsStoreKt::class.java)
            mContext.startActivity(intent)

        }

        requireView().findViewById<LinearLayout>(R.id.userpPropagandaBtn).setOnClickListener {
           var intent = Intent();
            intent.setClass(mContext, PropagateKt::class.java)
            mContext.startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.userCertificationBtn).setOnClickListener {
            Log.d("toCertificationKt", "${addrArry[0]} ${addrArry[1]} ${addrArry[2]}")
            Log.d("toCertificationKt", "${addrCodeArry[0]} ${addrCodeArry[1]} ${addrCodeArry[2]}")
            var intent = Intent();
            intent.putExtra("pShip", addrArry[0])
            intent.putExtra("cShip", addrArry[1])
            intent.putExtra("tShip", addrArry[2])
            intent.setClass(mContext, CertificationKt::class.java)
            mContext.startActivity(intent)

        }
        requireView().findViewById<LinearLayout>(R.id.userCustomerServiceBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, CustomerServiceKt::class.java)
            mContext.startActivity(intent)

        }

        requireView().findViewById<LinearLayout>(R.id.userPopularizeBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, PopularizeKt::class.java)
            mContext.startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.userResetPWDBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, ResetPwdKt::class.java)
            // The !! throws if no user info is cached, so this row expects a logged-in user.
            intent.putExtra("phoneNum", MyApplication.getUserinfo()!!.phonenum)

            mContext.startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.myAboutBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, AboutKt::class.java)
            mContext.startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.userTeamPerformanceBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, TeamPerformanceKt::class.java)
            mContext.startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.myOfflineTeamBtn).setOnClickListener {
            var intent = Intent();
            intent.setClass(mContext, OfflineServiceTeamKt::class.java)
            mContext.startActivity(intent)
        }

        requireView().findViewById<RelativeLayout>(R.id.myExitBtn).setOnClickListener {
            // Clearing the stored password with an empty string comes before starting login, so
            // the next LoginKt does not reuse it.
            MyApplication.getInstance()!!.savePassword("") // 重置密码

            var intent = Intent();
            intent.setClass(mContext, LoginKt::class.java)
            intent.putExtra("isShow", false)
            mContext.startActivity(intent)
            // Finishes the activities held by the application, then the host itself, so going back
            // from login does not return to this screen.
            MyApplication.getInstance()!!.finishActivity()
            mContext.finish()
        }
    }


    /**
     * Asks the presenter for the child areas under parentCode; flag is passed through unchanged so
     * the caller can tell which level the answer belongs to.
     */
    fun findArea(flag: Int, code: String) {
        var param = JSONObject()
        param["parentCode"] = code
        mPresenter.serviceFindArea(param, flag)
    }


    override fun onResume() {
        super.onResume()

        var param = JSONObject()
        // The !! throws if no user is cached. Both presenter calls get the same id map.
        param["id"] = MyApplication.getUserinfo()!!.id
        mPresenter.userDetail(param)
        mPresenter.getUserDetail(param)
    }


    /**
     * Callback for findArea results; this screen does nothing with them.
     */
    override fun serviceFindAreaResult(
        flag: Int,
        data: MutableList<AreaEntity>,
        str: MutableList<String>
    ) {

    }
    /**
     * Initialised during construction after mContext is set, so the presenter gets this fragment
     * as its view and the host as context.
     */
    private val mPresenter: UserPresenter = UserPresenter(this, mContext)
    /**
     * Fills the profile fields only when user info is cached, and every lookup goes through
     * requireView(), so it must run while the view exists.
     */
    fun setUserInfo() {
        if (MyApplication.getUserinfo() != null) {
            // Only the three listed status values change userStatusTv; any other value leaves its
            // previous text.
            when (MyApplication.getUserinfo()!!.status) { // 用户状态 枚举 未激活，冻结，正常
                "not_active" ->  requireView().findViewById<TextView>(R.id.userStatusTv).setText("未激活")
                "frozen" ->  requireView().findViewById<TextView>(R.id.userStatusTv).setText("冻结")
                "normal" ->  requireView().findViewById<TextView>(R.id.userStatusTv).setText("正常")
            }
            var userNameTv = requireView().findViewById<TextView>(R.id.userNameTv)

            userNameTv.text=MyApplication.getUserinfo()!!.uname

            val strBuyPoints = MyApplication.getUserinfo()!!.buyPoints.toString()
            requireView().findViewById<TextView>(R.id.userBuyPointsTv).text = strBuyPoints
            val strCashPoints = MyApplication.getUserinfo()!!.cashPoints.toString()
            requireView().findViewById<TextView>(R.id.userCashPointsTv).text = strCashPoints

            // The invite label is the fixed prefix plus the user id, so for example id 42 shows
            // "我的推广号:42".
            requireView().findViewById<TextView>(R.id.userInviteTv).text = "我的推广号:" + MyApplication.getUserinfo()!!.id

            // The offline-centre label is set only when StringUtils.isNUll reports false for
            // cname; otherwise it keeps its earlier text.
            if (!StringUtils.isNUll(MyApplication.getUserinfo()!!.cname)) {
                requireView().findViewById<TextView>(R.id.userOfflineNameTv).text = MyApplication.getUserinfo()!!.cname + "线下营销中心"
            }

            requireView().findViewById<TextView>(R.id.userLevelTv).text =  MyApplication.getUserinfo()!!.levelName

        }
    }

    /**
     * Redraws from the cached user info whatever the status flag is, which means a failed refresh
     * shows the old values again.
     */
    override fun userDetailResult(status: Boolean) {
        setUserInfo()
    }

}
