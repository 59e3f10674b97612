/*
 * Loads the signed-in user's profile and certification details from the server and copies them
 * into shared fields on MyApplication, then walks the saved area code down three area levels for
 * the FragmentMe screen. Each method sends its request through UserModle and works inside the
 * callback, which does nothing more if the call failed or returned no data. getUserDetail fills
 * MyApplication.certificationEntity and then starts the area lookup, and each level of
 * serviceFindArea asks the view for the next level. Any exception inside a callback is caught and
 * dropped, so a bad field ends that callback with no view update.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.UserContract
import com.ixrebex.drinkretail.net.UserModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.view.fragment.FragmentMe

/**
 * The view is held twice: as the view property used directly by getUserDetail and serviceFindArea,
 * and through the IPresenter base, which userDetail reads with getMView().
 */
class UserPresenter(var view: FragmentMe,var mContext:Context): IPresenter<UserContract.view>(view),UserContract.presenter {
    /**
     * userDetail overwrites the shared MyApplication.userinfo, so MyApplication.userinfo must
     * already be set; if it is null, the first write throws and the catch ends the callback.
     */
    override fun userDetail(parameter: JSONObject) {
        UserModle.userDetail(parameter,mContext){
            success, result ->
            if(!success){
                return@userDetail
            }
            // The view is told of the result only at the end of this block, so a parse error
            // part-way through leaves userinfo partly updated and the screen not notified.
            try{
                if(result.data == null){
                    return@userDetail
                }
                // Serializing result.data to a JSON string and parsing it back gives a fastjson
                // JSONObject whatever type the model returned, so DataUtils can read it by key.
                val jsdb=JSON.toJSON(result.data).toString()
                val jsonObj= JSONObject.parseObject(jsdb)
                MyApplication.userinfo!!.id=
                    DataUtils.getIntData(jsonObj
                        ,"id")
                MyApplication.userinfo!!.uname=
                    DataUtils.getData(jsonObj
                        ,"uname")
                MyApplication.userinfo!!.phonenum=
                    DataUtils.getData(jsonObj
                        ,"phonenum")
                MyApplication.userinfo!!.password=
                    DataUtils.getData(jsonObj
                        ,"password")
                MyApplication.userinfo!!.levelId=
                    DataUtils.getIntData(jsonObj
                        ,"levelId")

                MyApplication.userinfo!!.status=
                    DataUtils.getData(jsonObj
                        ,"status")
                MyApplication.userinfo!!.parentId=
                    DataUtils.getData(jsonObj
                        ,"parentId")
                MyApplication.userinfo!!.cashPoints=
                    DataUtils.getDoubelData(jsonObj
                        ,"cashPoints")
                MyApplication.userinfo!!.buyPoints=
                    DataUtils.getDoubelData(jsonObj
                        ,"buyPoints")
                MyApplication.userinfo!!.levelName=
                    DataUtils.getData(jsonObj
                        ,"levelName")
                MyApplication.userinfo!!.incomPoints=
                    DataUtils.getIntData(jsonObj
                        ,"incomPoints")
                MyApplication.userinfo!!.cname=
                    DataUtils.getData(jsonObj
                        ,"cname")

                // The nested parent user is read with DataUtils.getData and put through the same
                // serialize-and-parse step to get its own JSONObject.
                val db=DataUtils.getData(jsonObj
                    ,"parentuser")
                val parentJson = JSON.toJSON(db).toString()
                val parentObj = JSONObject.parseObject(parentJson)
                // Each parent field is written through ?., so if userinfo.parentuser is null,
                // every parent write is skipped without error and only the top-level fields
                // change.
                MyApplication.userinfo!!.parentuser?.status= DataUtils.getData(parentObj
                    ,"status")
                MyApplication.userinfo!!.parentuser?.id= DataUtils.getData(parentObj
                    ,"id")
                MyApplication.userinfo!!.parentuser?.levelId= DataUtils.getData(parentObj
                    ,"levelId")
                MyApplication.userinfo!!.parentuser?.buyPoints= DataUtils.getData(parentObj
                    ,"buyPoints")
                MyApplication.userinfo!!.parentuser?.incomPoints= DataUtils.getData(parentObj
                    ,"incomPoints")
                MyApplication.userinfo!!.parentuser?.createTime= DataUtils.getData(parentObj
                    ,"createTime")
                MyApplication.userinfo!!.parentuser?.password= DataUtils.getData(parentObj
                    ,"password")
                MyApplication.userinfo!!.parentuser?.token= DataUtils.getData(parentObj
                    ,"token")
                MyApplication.userinfo!!.parentuser?.parentId= DataUtils.getData(parentObj
                    ,"parentId")
                MyApplication.userinfo!!.parentuser?.phonenum= DataUtils.getData(parentObj
                    ,"phonenum")
                MyApplication.userinfo!!.parentuser?.parentuser= DataUtils.getData(parentObj
                    ,"parentuser")
                MyApplication.userinfo!!.parentuser?.levelName= DataUtils.getData(parentObj
                    ,"levelName")
                MyApplication.userinfo!!.parentuser?.updateTime= DataUtils.getData(parentObj
                    ,"updateTime")
                MyApplication.userinfo!!.parentuser?.uname= DataUtils.getData(parentObj
                    ,"uname")
                MyApplication.userinfo!!.parentuser?.cashPoints= DataUtils.getData(parentObj
                    ,"cashPoints")

                // This local view hides the view property and comes from the base class reference.
                // userDetailResult is skipped when that reference returns null, and success is
                // always true by this point.
                var view = getMView().get()
                if(view!=null)
                    view.userDetailResult(success)
            }catch (e:Exception){

            }
        }
    }

    /**
     * getUserDetail fills the certification record used by serviceFindArea, so it has to finish
     * before the area walk can match anything.
     */
    override fun getUserDetail(parameter: JSONObject) {
        UserModle.getUserDetail(parameter,mContext){
            success, result ->
            if(!success){
                return@getUserDetail
            }
            try{
                if(result.data == null){
                    return@getUserDetail
                }
                var dbjsonobj= JSON.toJSON(result.data).toString()
                val jsonObj= JSONObject.parseObject(dbjsonobj)

                // areaCode, stored here, is the key that every level of serviceFindArea compares
                // against.
                MyApplication.certificationEntity.id= DataUtils.getIntData(jsonObj,"id")
                MyApplication.certificationEntity.uname= DataUtils.getData(jsonObj,"uname")
                MyApplication.certificationEntity.uid= DataUtils.getIntData(jsonObj,"uid")
                MyApplication.certificationEntity.card= DataUtils.getData(jsonObj,"card")
                MyApplication.certificationEntity.cardPhoto= DataUtils.getData(jsonObj,"cardPhoto")
                MyApplication.certificationEntity.addr= DataUtils.getData(jsonObj,"addr")
                MyApplication.certificationEntity.bankNo= DataUtils.getData(jsonObj,"bankNo")
                MyApplication.certificationEntity.bankName= DataUtils.getData(jsonObj,"bankName")
                MyApplication.certificationEntity.updateTime= DataUtils.getData(jsonObj,"updateTime")
                MyApplication.certificationEntity.bankAddr= DataUtils.getData(jsonObj,"bankAddr")
                MyApplication.certificationEntity.qrCode= DataUtils.getData(jsonObj,"qrCode")
                MyApplication.certificationEntity.areaCode= DataUtils.getData(jsonObj,"areaCode")
                // Starts the area walk at level 0 with a fixed code. The follow-up levels come
                // from serviceFindArea itself.
                view.findArea(0,"000000")
            }catch (e:Exception){

            }
        }
    }

    /**
     * serviceFindArea takes the list of areas for one level, and flag says which level and so how
     * much of areaCode to compare. Example: with areaCode "110105", level 0 matches "11", level 1
     * matches "1101", and level 2 matches "110105" exactly.
     */
    override fun serviceFindArea(parameter: JSONObject, flag: Int) {
        UserModle.serviceFindArea(parameter,mContext){
            success, result ->
            if(!success){
                return@serviceFindArea
            }
            try{
                if(result.data == null){
                    return@serviceFindArea
                }
                var dbjsonobj= JSON.toJSON(result.data).toString()
                // result.data is expected to be an array of area objects, each with parentCode,
                // cname and code.
                val jsonArray= JSONArray.parseArray(dbjsonobj)
                val array=ArrayList<AreaEntity>()
                val list = ArrayList<String>()

                jsonArray?.let {
                    // An empty array gives the range 0..-1, so nothing is added and no level
                    // matches.
                    for ( i in 0..it.size-1) {
                        val db = it[i]
                        // An element that is not a JSONObject makes this cast throw, and the catch
                        // ends the callback.
                        val item = db as JSONObject
                        val entity = AreaEntity("", "", "")
                        entity.parentCode = DataUtils.getData(item, "parentCode")
                        entity.cname = DataUtils.getData(item, "cname")
                        list.add(DataUtils.getData(item, "cname"))
                        entity.code = DataUtils.getData(item, "code")
                        array.add(entity)
                    }
                }

                // An empty areaCode skips all three branches, so the address slots keep their old
                // values.
                val cadr=MyApplication.certificationEntity.areaCode

                Log.d("toCertificationKt",cadr)

                // flag is the area level: match on a 2-digit prefix, a 4-digit prefix, or the full code
                when(flag){
                    // A code with fewer than 2 characters makes substring throw, and the catch
                    // ends the loop. Every entry whose prefix matches starts its own level-1
                    // lookup, and a later match overwrites slot 0.
                    0->{
                        if(!StringUtils.isNUll(cadr)) {
                            val cdsub = cadr.substring(0, 2)
                            array.forEach {
                                val dds = it.code.substring(0, 2)
                                if (cdsub.equals(dds)) {
                                    // findArea is called before slot 0 is written. The slot is
                                    // still written in the same pass, before the callback returns.
                                    view.findArea(1, it.code)
                                    view.addrArry[0] = it.cname
                                    view.addrCodeArry[0] = it.code
                                }
                            }
                        }
                    }
                    1->{
                        if(!StringUtils.isNUll(cadr)) {
                            // The level-1 branch works like level 0 but compares 4 characters,
                            // asks for level 2 and writes slot 1.
                            val cdsub = cadr.substring(0, 4)
                            array.forEach {
                                val dds = it.code.substring(0, 4)
                                if (cdsub.equals(dds)) {
                                    view.findArea(2, it.code)
                                    view.addrArry[1] = it.cname
                                    view.addrCodeArry[1] = it.code
                                }
                            }
                        }

                    }
                    // Level 2 is the last level: it compares the whole code and asks the view for
                    // nothing more.
                    2->{
                        if(!StringUtils.isNUll(cadr)) {
                            array.forEach {
                                val dds = it.code
                                // An exact match is needed here, so if areaCode is not in this
                                // list, slot 2 is left unchanged.
                                if (cadr.equals(dds)) {
                                    view.addrArry[2] = it.cname
                                    view.addrCodeArry[2] = it.code
                                }
                            }
                        }
                    }
                }
            }catch (e:Exception){

            }
        }
    }


}
