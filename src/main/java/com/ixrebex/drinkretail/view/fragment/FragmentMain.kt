/*
 * Runs the app's home screen: each time it resumes, it reloads a header image and asks
 * MainPresenter for posters, purchasable goods, exchange goods and a notice. The presenter answers
 * through the MainContract.view callbacks below, which fill a banner, two recycler adapters and a
 * scrolling marquee. The inflated root view is cached and reused when the view is rebuilt, and the
 * last notice text is kept so it can be shown again on resume.
 */
package com.ixrebex.drinkretail.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.net.UrlManager
import com.ixrebex.drinkretail.mvp.contract.MainContract
import com.ixrebex.drinkretail.mvp.presenter.MainPresenter
import com.ixrebex.drinkretail.utils.GlideImageLoader
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.adapter.MainGoodsRyAdapter
import com.ixrebex.drinkretail.view.adapter.RewardsPointRyAdapter
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.entity.PosterEntity
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.widget.MarqueeTextView
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

/**
 * The host MainKt comes in through the constructor, and init builds the presenter with this
 * fragment as its view, so the presenter exists before any lifecycle callback runs.
 */
class FragmentMain(mContext: MainKt) : Fragment(), MainContract.view {
    var mRootView: View? = null
    var mContext: MainKt
    var goodsAdapter: MainGoodsRyAdapter? = null
    var rewardsAdapter: RewardsPointRyAdapter? = null
    private val mPresenter: MainPresenter
    /**
     * Resolved through UrlManager.url once, when the fragment is built, then loaded again on every
     * onResume.
     */
    var posterUrl: String = UrlManager.url("http://203.0.113.10/data/file/home.jpg")
    /**
     * Holds the last notice received; while it is empty the marquee stays hidden.
     */
    var noticeStr: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated only the first time, so later calls hand back the same View with
        // its state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main, null)
        }
        // A reused root view can still be attached to its previous container, and it must be
        // detached before it is returned so it can be added again.
        val mViewGroup: ViewGroup? = mRootView?.getParent() as? ViewGroup
        if (mViewGroup != null) {
            mViewGroup.removeView(mRootView)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the status bar color on the host activity's window, not just on this fragment's
        // area.
        mContext.getWindow().setStatusBarColor(resources.getColor(R.color.btnBGColor))
        addListener()

        val linearLayoutManager2 = LinearLayoutManager(mContext)
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL)
        // Both adapters are created here, before onResume sends requests; goodsResult and
        // exchangeResult use them with !!, so they depend on this running first.
        val mainGoodsRecyclerView: RecyclerView = requireView().findViewById(R.id.mainGoodsRecyclerView)
        mainGoodsRecyclerView.setLayoutManager(linearLayoutManager2)
        //创建adapter
        goodsAdapter = MainGoodsRyAdapter(mContext)
        mainGoodsRecyclerView.setAdapter(goodsAdapter)
        rewardsAdapter = RewardsPointRyAdapter(mContext)
        requireView().findViewById<RecyclerView>(R.id.mainRewardsRecyclerView).setAdapter(rewardsAdapter)
    }

    private fun createTextView(programName: String, color: Int, size: Float): RelativeLayout {
        val relativeLayout: RelativeLayout =
            LayoutInflater.from(mContext).inflate(R.layout.layout_tv, null) as RelativeLayout
        val tvContent: TextView = relativeLayout.findViewById(R.id.noticeTv)
        tvContent.setText(programName)
        tvContent.setFocusable(false)
        tvContent.setFocusableInTouchMode(false)
        return relativeLayout
    }

    override fun initViews() {

    }

    fun addListener() {

    }

    /**
     * The banner is set up and started from images, and a click at index i opens data[i].url, so
     * both lists must have the same order and length.
     */
    override fun posterResult(bool: Boolean, data: MutableList<PosterEntity>, images: MutableList<String>) {
        //设置图片加载器
        requireView().findViewById<Banner>(R.id.banner)?.setImageLoader(GlideImageLoader())
        //设置图片集合
        requireView().findViewById<Banner>(R.id.banner)?.setImages(images)
        //设置banner动画效果
        requireView().findViewById<Banner>(R.id.banner)?.setBannerAnimation(Transformer.Default)
        //设置自动轮播
        requireView().findViewById<Banner>(R.id.banner)?.isAutoPlay(true)
        //设置轮播时间
        requireView().findViewById<Banner>(R.id.banner)?.setDelayTime(3000)
        //设置指示器样式
        requireView().findViewById<Banner>(R.id.banner)?.setBannerStyle(1)
        //设置指示器位置（当banner模式中有指示器时）
        requireView().findViewById<Banner>(R.id.banner)?.setIndicatorGravity(6)
        //启动banner
        requireView().findViewById<Banner>(R.id.banner)?.start()

        requireView().findViewById<Banner>(R.id.banner)?.setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(i: Int) {
                try {
                    // A null or bad URL, an index out of range, or no app to handle the intent all
                    // fall into the empty catch, so the click does nothing.
                    var content_url: Uri? = Uri.parse(data.get(i).url)
                    val viewIntent = Intent(Intent.ACTION_VIEW, content_url)
                    mContext.startActivity(viewIntent)
                }catch (e:Exception){

                }
            }
        })
    }

    /**
     * Replaces the whole goods list with the presenter's result; the bool flag is not read.
     */
    override fun goodsResult(bool: Boolean, data: MutableList<GoodsEntity>) {
        goodsAdapter!!.setData(data)
    }

    override fun exchangeResult(bool: Boolean, data: MutableList<GoodsEntity>) {
        rewardsAdapter!!.setData(data)
    }

    /**
     * Stores the notice so later resumes can show it at once, before the new request returns.
     */
    override fun systemConfigFindList(str: String) {
        noticeStr = str
        showMarquee()
    }

    override fun getMPresenter(): MainPresenter {
        return mPresenter
    }

    init {
        this.mContext = mContext
        mPresenter = MainPresenter(this, mContext)
    }

    override fun onResume() {
        super.onResume()
        //加载图片
        Glide.with(this)
            .load(posterUrl)
            .error(resources.getDrawable(R.mipmap.icon_loadimgerror))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(requireView().findViewById<ImageView>(R.id.mainDetailsImg))
        // Hidden first; showMarquee makes it visible again only if a notice from an earlier
        // response is stored.
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee)
            .setVisibility(View.GONE)
        showMarquee()

        // Each list request asks for page 1 with up to 200 items; the goods and exchange requests
        // also send status "1".
        var reqObj = JSONObject()
        reqObj["pageNum"] = 1
        reqObj["pageSize"] = 200
        reqObj["type"] = "poster"
        getMPresenter().posterData(reqObj)

        var reqObj2 = JSONObject()
        reqObj2["pageNum"] = 1
        reqObj2["pageSize"] = 200
        reqObj2["type"] = "buy"
        reqObj2["status"] ="1"
        getMPresenter().goodsData(reqObj2)

        var reqObj3 = JSONObject()
        reqObj3["pageNum"] = 1
        reqObj3["pageSize"] = 200
        reqObj3["type"] = "exchange"
        reqObj3["status"] ="1"
        getMPresenter().exchangeData(reqObj3)

        var reqObj4 = JSONObject()
        // Asks for config entries named "notice"; the result comes back as a string through
        // systemConfigFindList.
        reqObj4["cname"] = "notice"
        getMPresenter().systemConfigFindList(reqObj4)
    }

    /**
     * Returns early when StringUtils.isNUll reports the notice empty, which leaves the marquee
     * hidden. Otherwise the view is shown, focused, given its text and then started.
     */
    fun showMarquee() {
        if(StringUtils.isNUll(noticeStr)){
            return
        }
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee).setVisibility(View.VISIBLE)
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee).setFocusable(true)
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee).requestFocus()
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee).setText(noticeStr)
        requireView().findViewById<MarqueeTextView>(R.id.tv_marquee).startScroll()
    }
}
