/*
 * Main screen that keeps four fragments (main, order, my team, me) in one container and switches
 * between them from a bottom navigation bar. It uses hide/show transactions, so a fragment keeps
 * its state once it has been added. lastfragment holds the visible index. The navigation listener
 * compares it with the tapped item, sets the status bar colour, calls switchFragment and then
 * updates it. As the LevelContract view, each onResume requests user levels while MyApplication
 * has none cached, records the display size once, and requests the current user's details.
 */
package com.ixrebex.drinkretail.view.kt

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.LevelContract
import com.ixrebex.drinkretail.mvp.presenter.LevelPresenter
import com.ixrebex.drinkretail.view.BaseFragmentKt
import com.ixrebex.drinkretail.view.fragment.FragmentMain
import com.ixrebex.drinkretail.view.fragment.FragmentMe
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam
import com.ixrebex.drinkretail.view.fragment.FragmentOrder
import kotlinx.android.synthetic.main.kt_main.*

class MainKt : BaseFragmentKt() ,LevelContract.view{
    override fun initViews() {
    }
    private val mPresenter = LevelPresenter(this,this)
    var mainFragment :FragmentMain ?=null
    private var orderFragemnt :FragmentOrder ?=null
    private var myteamFragemnt :FragmentMyteam ?=null
    private var meFragment :FragmentMe ?=null
    // Indices 0..3 here must match the lastfragment values used by the navigation branches and
    // switchFragment.
    private var fragments :Array<Fragment> ? = null
    /*****记录上一个fragment的位置*/
    private var lastfragment :Int = 0
    // Holds the most recently created instance, set in onCreate and cleared when it is destroyed.
    // Each new instance replaces it.
    companion object {
        var mainKt :MainKt ?=null
    }
    override fun getMPresenter(): LevelPresenter? {
        return mPresenter
    }
    override fun getLayoutId(): Int {
        return R.layout.kt_main
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainKt = this
        initView()
    }

    fun  initView(){
        mainFragment = FragmentMain(this)
        meFragment = FragmentMe(this)
        orderFragemnt = FragmentOrder(this)
        myteamFragemnt = FragmentMyteam(this)
        fragments = arrayOf(mainFragment!!,orderFragemnt!!,myteamFragemnt!!,meFragment!!)
        // Only the main fragment is placed with replace. The others are added on their first
        // selection by switchFragment, on top of it in the same container.
        supportFragmentManager.beginTransaction().replace(R.id.frameLayout, mainFragment!!).show(mainFragment!!).commit()
        var colorStates : ColorStateList = resources.getColorStateList(R.color.bnav_setting_btn_text_selector)
        mainNavigation.setItemTextColor(colorStates)
        // 图标显示原本颜色，不着色
        mainNavigation?.itemIconTintList = null
        mainNavigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
    }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_main ->{
                // Tapping the tab that is already shown does nothing, but it still returns true so
                // the item stays selected.
                if(lastfragment != 0) {
                    // The main and me tabs use btnBGColor for the status bar, while the order and
                    // my team tabs use white.
                    window.setStatusBarColor(resources.getColor(R.color.btnBGColor))
                    switchFragment(lastfragment,0)
                    lastfragment = 0
                }

                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_order ->{
                if(lastfragment != 1) {
                    window.setStatusBarColor(resources.getColor(R.color.white))
                    switchFragment(lastfragment,1)
                    lastfragment = 1
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_myteam ->{
                if(lastfragment != 2) {
                        window.setStatusBarColor(resources.getColor(R.color.white))
                        switchFragment(lastfragment,2)
                        lastfragment = 2
                }
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_me ->{
                if(lastfragment != 3) {
                    window.setStatusBarColor(resources.getColor(R.color.btnBGColor))
                    switchFragment(lastfragment,3)
                    lastfragment = 3
                }

                return@OnNavigationItemSelectedListener true
            }
        }
        // An unrecognised item id returns false, so the bar does not mark that item as selected.
        false
    }
    // The parameter lastfragment shadows the field, so the caller must update the field after this
    // call, as the listener does. For example, going from 0 to 2 for the first time hides fragment
    // 0, then adds and shows fragment 2 in a single transaction.
    private fun switchFragment(lastfragment: Int, index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(fragments!![lastfragment])//隐藏上个Fragment
        Log.d("MainKt","switchFragment="+lastfragment +" "+ index)
        if (fragments!![index].isAdded() == false) {
            transaction.add(R.id.frameLayout, fragments!![index])
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, but the change is lost if the activity is later restored from that state.
        transaction.show(fragments!![index]).commitAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Level data lives in MyApplication and is shared, so it is requested only while that list
        // is empty.
        if(MyApplication.levelData.size <=0){
            mPresenter.allUserLevel(JSONObject())
        }

        // The display size is read only while the stored height is not positive, and is then
        // shared through MyApplication.
        if(MyApplication.displayHeight <=0){
            var wM = getSystemService(Context.WINDOW_SERVICE) as WindowManager
            MyApplication.displayHeight = wM.defaultDisplay.height
            MyApplication.displayWidth = wM.defaultDisplay.width
        }
        var loginParam = JSONObject()
        // userinfo is dereferenced with !!, so a logged-in user must be set before this screen
        // resumes. User details are requested again on every resume.
        loginParam.put("id",MyApplication.userinfo!!.id)
        mPresenter.getUserDetail(loginParam)
    }

    override fun onDestroy() {
        // Clears the shared reference only if it still points here, so a newer instance that has
        // already replaced it keeps its entry.
        if (mainKt == this) mainKt = null
        super.onDestroy()
    }

    override fun allUserLevelResult(success: Boolean) {
    }

}
