/*
 * Loads one level of the province, city and town area hierarchy through GoodsAddrModle, using flag
 * 0, 1 or 2 for the level. The presenter writes each level straight into fields of the GoodsAddrKt
 * view and into view.mPopWindow, and records the first entry's name as the default choice. When a
 * province or city level loads while the next level is still empty, it calls view.findArea for
 * that next level with the first entry's code. One province request can therefore cascade into
 * city and town loads before each level is also passed to serviceFindAreaResult.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.util.Log
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.GoodsAddrContract
import com.ixrebex.drinkretail.net.GoodsAddrModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.view.kt.goods.GoodsAddrKt

class GoodsAddrPresenter constructor(var view: GoodsAddrKt) : IPresenter<GoodsAddrContract.view>(view), GoodsAddrContract.presenter {
    override fun serviceFindArea(parameter: JSONObject, flag: Int) {
        GoodsAddrModle.serviceFindArea(parameter, view) { success, result ->
            Log.d("serviceFindArea"," ")
            if (!success){
                return@serviceFindArea
            }
            try {
                if (result.data == null) return@serviceFindArea

                // Here result.data must be an array at the top level; it is turned into JSON text
                // and parsed back as a JSONArray.
                val data = JSONArray.parseArray(JSON.toJSON(result.data).toString())

                val list = arrayListOf<AreaEntity>()
                // liststr holds each row's cname in the same order as list, so index i in the
                // popup strings matches list[i].
                val liststr = arrayListOf<String>()
                data?.apply {
                    for ((_, v) in data.withIndex()){
                        val json = v as JSONObject
                        val entity = AreaEntity("", "", "")
                        entity.parentCode = DataUtils.getData(json,"parentCode")
                        entity.cname = DataUtils.getData(json,"cname")
                        liststr.add(DataUtils.getData(json,"cname"))
                        entity.code = DataUtils.getData(json,"code")
                        Log.d("serviceFindArea","${entity.code} ${entity.parentCode} ${entity.cname}")
                        list.add(entity)
                    }
                }
                when(flag){
                    0 -> {
                        view.provinceData = list
                        view.provinceStrData = liststr
                        view.mPopWindow!!.setProvinceData(view.provinceStrData, view.provinceInterface)
                        // Cities are requested only while cityData is empty, so later province
                        // loads keep the city list already held. Example: provinces [A, B] with no
                        // cities call findArea(1, A.code).
                        if (view.cityData.size <= 0){
                            if (view.provinceData.size > 0 ){
                                view.findArea(1,view.provinceData.get(0).code)
                            }
                        }

                        // liststr and provinceData have the same size here, so this check also
                        // guards get(0).
                        if (liststr.size > 0 ){
                            view.provinceAdd = view.provinceData.get(0).cname
                            Log.d("toCertificationKt", "${view.provinceAdd}  flag ")
                        }
                    }
                    1 -> {
                        view.cityData = list
                        view.cityStrData = liststr
                        view.mPopWindow!!.setCityData(view.cityStrData, view.cityAreaInterface)

                        // The same cascade one level down: towns are requested for the first city
                        // only while townData is empty.
                        if (view.townData.size <= 0){
                            if (view.cityData.size > 0 ){
                                view.findArea(2,view.cityData.get(0).code)
                            }
                        }

                        if (liststr.size > 0 ){
                            view.cityAdd = view.cityData.get(0).cname
                        }
                    }
                    2 -> {
                        view.townData = list
                        view.townStrData = liststr
                        view.mPopWindow!!.setTownData(view.townStrData, view.townAreaInterface)

                        // Town is the last level, so its first entry sets view.areaCode and its
                        // name is shown in goodsAddrRightTv; no further findArea call follows.
                        if (liststr.size > 0 ) {
                            view.areaCode = view.townData.get(0).code
                            view.townAdd = view.townData.get(0).cname
                            view.findViewById<TextView>(R.id.goodsAddrRightTv).text = view.townAdd
                        }
                    }
                }
                // A flag other than 0, 1 or 2 skips every branch above, so only this callback
                // receives that data.
                getMView().get()?.serviceFindAreaResult(flag, list, liststr)
            } catch (e: Exception) {
            }
        }
    }




}
