/*
 * Runs the certification screen's server calls through CertificationModle and sends the outcomes
 * back to the screen. Certification and upload results reach the contract view only on success,
 * and failures show toasts. The area lookup has three levels, chosen by flag 0, 1 or 2. Each
 * level's list is written onto the screen's fields and pushed into its popup. While the next level
 * is still empty, the code calls findArea with the first entry's code, so one province load
 * cascades through city to town.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.util.Log
import android.view.View
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.CertificationContract
import com.ixrebex.drinkretail.net.CertificationModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.view.kt.user.CertificationKt

/**
 * 认证管理presenter
 */
class CertificationPresenter(view: CertificationKt) : IPresenter<CertificationContract.view>(view), CertificationContract.presenter {
    /**
     * Keeps the concrete screen so the code can read and write its area fields and use it as the
     * toast context. Contract callbacks go through mView.get() instead, and they are skipped when
     * that returns null.
     */
    var view: CertificationKt  =  view

    override fun certification(parameter: JSONObject,btn:View) {
        CertificationModle.certification(parameter,view,btn) { success, resultClass ->
            try {
                if (success) {
                    mView.get()?.certificationResult(resultClass)
                }else{
                    // Failure shows the server's msg text, while an exception thrown inside the
                    // callback shows a fixed failure toast.
                    ToastUtil.ToastCenter(view, resultClass.msg)
                }
            } catch (e: Exception) {
                ToastUtil.ToastCenter(view, "修改失败！")
            }
        }
    }

    override fun uploadFile(parameter: JSONObject) {
        CertificationModle.uploadFile(parameter,view) { success, resultClass ->
            try {
                Log.d("saveFile", "返回码：" + resultClass.code)
                if(!success){
                    ToastUtil.ToastCenter(view, resultClass.msg)
                    return@uploadFile
                }
                // Both branches toast success, but the result reaches the view only when data is
                // non-null.
                if (resultClass.data!=null){
                    ToastUtil.ToastCenter(view, "图片上传成功！")
                    mView.get()?.uploadFileResult(resultClass)
                }else{
                    ToastUtil.ToastCenter(view, "图片上传成功！")
                    return@uploadFile
                }
            } catch (e: Exception) {
                // This also catches exceptions thrown by the view's uploadFileResult.
                ToastUtil.ToastCenter(view, "图片上传失败！")
            }
        }
    }

    override fun serviceFindArea(parameter: JSONObject,flag :Int) {
        CertificationModle.serviceFindArea(parameter,view) { success, resultClass ->
            Log.d("serviceFindArea", " ")
            // A failed lookup returns without a toast or a view callback.
            if (!success)
                return@serviceFindArea
            // Any exception in parsing or in updating the screen is swallowed, which leaves the
            // earlier lists in place.
            try {
                if (resultClass.data != null) {
                    // Serializing data back to JSON text gives a JSONArray whatever concrete type
                    // data has.
                    var areaJsonArray: JSONArray? = JSONArray.parseArray(JSON.toJSON(resultClass.data).toString())
                    var dataList: ArrayList<AreaEntity> = ArrayList()
                    var strList: ArrayList<String> = ArrayList()
                    if(areaJsonArray != null){
                        // When size is 0 the range is empty, so both lists stay empty.
                        for ( i in   0..(areaJsonArray.size-1)) {
                            // An element that is not a JSONObject throws here, and that abandons
                            // the whole update.
                            val areaObj = areaJsonArray.get(i) as JSONObject
                            var item = AreaEntity("","","")
                            item.parentCode = DataUtils.getData(areaObj,"parentCode")
                            item.cname = DataUtils.getData(areaObj,"cname")
                            // strList matches dataList index for index, so popup position i refers
                            // to dataList[i].
                            strList.add(DataUtils.getData(areaObj,"cname"))
                            item.code = DataUtils.getData(areaObj,"code")
                            Log.d("serviceFindArea", item.code +" "+item.parentCode  +" "+item.cname)
                            dataList.add(item)
                        }
                    }

                    when(flag){
                        0  ->{
                                view.provinceData = dataList
                                view.provinceStrData = strList
                                view.mPopWindow!!.setProvinceData(view.provinceStrData,view.provinceInterface)
                                // The chain runs only while cityData is empty. On the first
                                // province load, findArea(1, provinceData[0].code) fetches the
                                // cities, and the city result then fetches the towns the same way.
                                if( view.cityData.size <=0 && view.provinceData.size>0){
                                    view.findArea(1,view.provinceData[0].code)
                                }
                                if(strList.size>0){
                                    view.provinceAdd = view.provinceData[0].cname
                                    Log.d("toCertificationKt", view.provinceAdd+"  flag ")
                                }
                            }
                        1  ->{
                            view.cityData = dataList
                            view.cityStrData = strList
                            view.mPopWindow!!.setCityData(view.cityStrData,view.cityAreaInterface)
                            if(view.townData.size<=0 && view.cityData.size>0){
                                view.findArea(2,view.cityData[0].code)
                            }
                            if(strList.size>0){
                                view.cityAdd = view.cityData[0].cname
                            }
                        }
                        2  ->{
                            view.townData = dataList
                            view.townStrData  = strList
                            view.mPopWindow!!.setTownData(view.townStrData,view.townAreaInterface)
                            if(strList.size>0){
                                // The first town becomes the chosen areaCode, and its name is
                                // shown in the address text.
                                view.areaCode = view.townData[0].code
                                view.townAdd  =  view.townData[0].cname
                                view.findViewById<TextView>(R.id.certificationAddressRightTv).text = view.townAdd
                            }
                        }
                    }
                    // This is called for any flag, even one outside 0–2 and even with empty lists.
                    mView.get()?.serviceFindAreaResult(flag,dataList,strList)
                }
            } catch (e: Exception) {

            }
        }
    }
}
