/*
 * A bottom popup holding three vertical lists, for province, city and town. Each list's
 * AreaAdapter is created on the first matching set*Data call, with the callback passed on that
 * call. Later calls only replace that list's data. init inflates the layout and sizes the window
 * to full width and half the display height. showPopupWindow shows it at the bottom of the parent.
 */
package com.ixrebex.drinkretail.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.interfaces.AreaInterface

/*
* 地址选择PopupWindow View
 */
class AreaPopupWindowView(context: Context) : PopupWindow(context) {


    /**
     * This is assigned in the init block before init() runs, because init() inflates the layout
     * and loads the background from it.
     */
    var mContext:Context ?= null

    var provinceRy:RecyclerView ?= null
    var provinceAdapter:AreaAdapter ?= null

    var cityRy:RecyclerView ?= null
    var cityAdapter:AreaAdapter ?= null

    var townRy:RecyclerView ?= null
    var townAdapter:AreaAdapter ?= null

    var recordingView : LinearLayout ?= null

    init {
        mContext = context

        init()

    }
    private fun init(){
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.popup_area,null)
        provinceRy = view.findViewById<RecyclerView>(R.id.provinceRecyclerView)
        cityRy = view.findViewById<RecyclerView>(R.id.cityRecyclerView)
        townRy = view.findViewById<RecyclerView>(R.id.townRecyclerView)
        // 设置弹窗背景颜色
        setBackgroundDrawable(ContextCompat.getDrawable(mContext!!, R.color.white))
        // 设置弹出窗口布局
        contentView = view
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // For example, a display height of 1920 gives 960; the check below falls back to 500 when
        // the height is zero or negative.
        height = (MyApplication.displayHeight/ 2)

        if (MyApplication.displayHeight <= 0){
            height  = 500
        }
        // 设置可触摸
        isTouchable = true
        // 不获取焦点
        isFocusable = false
        // 点击外部可退出
        isOutsideTouchable = true
        // 设置弹窗动画
        animationStyle = R.style.animBottom
    }

    /**
     * The callback is used only on the first call, when the adapter is built; later calls ignore
     * pInterface and just hand the new list to setData.
     */
    fun setProvinceData(data:List<String>,pInterface: AreaInterface){
        if (provinceAdapter == null){
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.VERTICAL
            provinceRy!!.setLayoutManager(manager)
            provinceAdapter = mContext?.let { AreaAdapter(it,pInterface) }
            provinceRy!!.adapter = provinceAdapter
        }
        provinceAdapter!!.setData(data)
    }

    /**
     * This follows the same lazy pattern as the province list; cInterface matters only on the
     * first call.
     */
    fun setCityData(data:List<String>,cInterface:AreaInterface){
        if (cityAdapter == null){
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.VERTICAL
            cityRy!!.setLayoutManager(manager)
            cityAdapter = mContext?.let { AreaAdapter(it,cInterface) }
            cityRy!!.adapter = cityAdapter
        }
        cityAdapter!!.setData(data)
    }

    /**
     * This follows the same lazy pattern; tInterface matters only on the first call.
     */
    fun setTownData(data:List<String>,tInterface:AreaInterface){
        if (townAdapter == null){
            val manager = LinearLayoutManager(mContext)
            manager.orientation = LinearLayoutManager.VERTICAL
            townRy!!.setLayoutManager(manager)
            townAdapter = mContext?.let { AreaAdapter(it,tInterface) }
            townRy!!.adapter = townAdapter
        }
        townAdapter!!.setData(data)
    }


    fun showPopupWindow(parent:View){
        // 在父布局底部显示弹出窗口
        if(!isShowing){
            showAtLocation(parent, Gravity.BOTTOM,0,0)
        }
    }


}
