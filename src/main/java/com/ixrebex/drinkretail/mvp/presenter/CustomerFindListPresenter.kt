/*
 * Requests the customer-service contact list through CustomerFindListModle and turns the reply
 * into CustomServiceEntity rows for the view. A failed request or a reply with null data ends the
 * callback without calling the view. Otherwise the reply is read as an object whose "data" key
 * holds an array of rows. Each row is copied field by field into an entity, and the list goes to
 * customerFindListResult.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.CustomerFindListContract
import com.ixrebex.drinkretail.net.CustomerFindListModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.CustomServiceEntity
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt

class CustomerFindListPresenter constructor(var view: CustomerServiceKt, var mContext: Context)
    : IPresenter<CustomerFindListContract.view>(view), CustomerFindListContract.presenter {
    override fun customerFindList(parameter: JSONObject) {
        CustomerFindListModle.customerFindList(parameter, mContext) { success, result ->
            if (!success){
                return@customerFindList
            }
            try {
                if (result.data == null) return@customerFindList
                val list = arrayListOf<CustomServiceEntity>()

                // result.data is serialized back to JSON text and parsed again, so it can be read
                // as a JSONObject whatever type the model holds. The rows sit under its "data"
                // key.
                val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                data?.apply {
                    // The "data" value from DataUtils.getData is parsed as an array; if parseArray
                    // gives null, the loop is skipped and the view still receives an empty list.
                    val arry = JSONArray.parseArray(DataUtils.getData(data,"data"))
                    arry?.let {
                        for ((_, v) in arry.withIndex()){
                            // An element that is not a JSONObject throws here, and the empty catch
                            // below then ends the callback with no call to the view.
                            val json = v as JSONObject
                            // The entity starts with id 0 and empty strings, and each field is
                            // then set from the row key of the same name.
                            val entity = CustomServiceEntity(0, "", "", "")
                            entity.id = DataUtils.getIntData(json,"id")
                            entity.uname = DataUtils.getData(json,"uname")
                            entity.phonenum = DataUtils.getData(json,"phonenum")
                            entity.wechatCode = DataUtils.getData(json,"wechatCode")
                            list.add(entity)
                        }
                    }
                }
                // success is true on this path, because failures returned earlier.
                getMView().get()?.customerFindListResult(success, list)
            } catch (e: Exception) {
            }
        }
    }
}
