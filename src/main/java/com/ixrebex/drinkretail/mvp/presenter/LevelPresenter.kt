/*
 * Fetches the user level table and the current user's certification details through LevelModle and
 * copies the parsed fields into shared MyApplication state instead of passing them to the view.
 * Both callbacks return early on a failed request or null data. Any exception while parsing is
 * caught and dropped, so callers get no signal that a response was ignored or only partly applied.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.LevelContract
import com.ixrebex.drinkretail.net.LevelModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.LevelEntity
import com.ixrebex.drinkretail.view.kt.MainKt

/**
 * The MainKt passed in serves both as the contract view given to IPresenter and as the view field
 * kept here; mContext is handed to every LevelModle request.
 */
class LevelPresenter(var view: MainKt, var mContext: Context):
    IPresenter<LevelContract.view>(view), LevelContract.presenter  {    override fun allUserLevel(parameter: JSONObject) {
        LevelModle.allUserLevel(parameter, mContext) { success, result ->
            if (!success) {
                return@allUserLevel
            }
            try {
                if (result.data == null) {
                    return@allUserLevel
                }
                // The payload is serialized back to JSON text and reparsed so it can be read as a
                // JSONArray whatever type the model returned; a null parse result skips the loop.
                var levelArray = JSONArray.parseArray(JSON.toJSON(result.data).toString())
                if(levelArray!=null) {
                    for (index in 0 until levelArray.size) {
                        // Each element must be a JSON object; a non-object element throws, the
                        // catch below ends the loop, and entries already added stay in the list.
                        val jsonObj = levelArray[index] as JSONObject
                        // The constructor arguments are placeholders; each field is overwritten
                        // from the element on the following lines.
                        val entity = LevelEntity(0, "", "", 0, 0, 0, 0)
                        entity.id = DataUtils.getIntData(jsonObj, "id")
                        entity.levelName = DataUtils.getData(jsonObj, "levelName")
                        entity.condition = DataUtils.getData(jsonObj, "condition")
                        entity.recomNum = DataUtils.getIntData(jsonObj, "recomNum")
                        entity.saleNum = DataUtils.getIntData(jsonObj, "saleNum")
                        entity.incomPoints = DataUtils.getIntData(jsonObj, "incomPoints")
                        entity.parentId = DataUtils.getIntData(jsonObj, "parentId")
                        // Entries are appended to the shared list and nothing here clears it, so a
                        // three-level response received twice leaves six entries.
                        MyApplication.levelData.add(entity)
                    }
                }
            } catch (e: Exception) {
            }

        }
    }

    override fun getUserDetail(parameter: JSONObject) {
        LevelModle.getUserDetail(parameter, mContext) { success, result ->
            if (!success) {
                return@getUserDetail
            }
            try {
                if (result.data == null) {
                    return@getUserDetail
                }
                // The same text round trip as in allUserLevel turns whatever the model returned
                // into a JSONObject.
                val jsonObj = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                // Fields are written straight into the shared certification object one at a time,
                // so an exception partway through leaves it partly updated, with earlier values
                // from this response and older values for the rest.
                MyApplication.certificationEntity.id = DataUtils.getIntData(jsonObj, "id")
                MyApplication.certificationEntity.uname = DataUtils.getData(jsonObj, "uname")
                MyApplication.certificationEntity.uid = DataUtils.getIntData(jsonObj, "uid")
                MyApplication.certificationEntity.card = DataUtils.getData(jsonObj, "card")
                MyApplication.certificationEntity.cardPhoto = DataUtils.getData(jsonObj, "cardPhoto")
                MyApplication.certificationEntity.addr = DataUtils.getData(jsonObj, "addr")
                MyApplication.certificationEntity.bankNo = DataUtils.getData(jsonObj, "bankNo")
                MyApplication.certificationEntity.bankName = DataUtils.getData(jsonObj, "bankName")
                MyApplication.certificationEntity.updateTime = DataUtils.getData(jsonObj, "updateTime")
                MyApplication.certificationEntity.bankAddr = DataUtils.getData(jsonObj, "bankAddr")
                MyApplication.certificationEntity.qrCode = DataUtils.getData(jsonObj, "qrCode")
                MyApplication.certificationEntity.areaCode = DataUtils.getData(jsonObj, "areaCode")
            } catch (e: Exception) {
            }
        }
    }
}
