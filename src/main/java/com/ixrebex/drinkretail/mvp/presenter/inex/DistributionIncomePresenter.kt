/*
 * Loads one page of commission records through DistributionIncomeModle and turns the response into
 * DistributionIncomeEntity objects for the fragment. The response data is reparsed as a
 * JSONObject. Its total count decides whether this page is the last one, and its data array is
 * mapped item by item, including the nested buyuser and receiveuser objects. Each path reports to
 * the view's integralCommissionList with a success flag, a last-page flag and a list, which is
 * empty when anything fails. The fragment's pageNum is read when the response arrives, so the
 * last-page flag is only right if pageNum still matches the page that was requested.
 */
package com.ixrebex.drinkretail.mvp.presenter.inex

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.inex.DistributionIncomeContract
import com.ixrebex.drinkretail.net.DistributionIncomeModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentDistributionIncome

class DistributionIncomePresenter(var view: FragmentDistributionIncome, var mContext: Context): IPresenter<DistributionIncomeContract.view>(view),DistributionIncomeContract.presenter {
    override fun integralCommissionList(parameter: JSONObject) {
        DistributionIncomeModle.integralCommissionList(parameter,mContext){isSuccess, result ->
            var isLastData = false
            // On a failed request the view gets the false flag and an empty list. The try only
            // matters if that view call itself throws, in which case control falls through to the
            // fallback report at the end and the view is called a second time.
            if (!isSuccess){
                try {
                    mView.get()?.integralCommissionList(isSuccess,false,ArrayList())
                    return@integralCommissionList
                }catch (e:Exception){}
            } else {
                try {
                    // A successful response without data is reported as success with an empty list
                    // and the last-page flag false.
                    if(result.data == null){
                        mView.get()?.integralCommissionList(isSuccess,false,ArrayList())
                        return@integralCommissionList
                    }
                    var result_list = ArrayList<DistributionIncomeEntity>()
                    var result_data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                    result_data?.let {
                        // The page is last once the items requested so far cover the total. With
                        // total 25 and pageSize 10, pageNum 3 gives 25 <= 30, which is true, while
                        // pageNum 2 gives 25 <= 20, which is false.
                        isLastData = DataUtils.getIntData(result_data,"total") <= view.pageNum * MyApplication.pageSize
                        var result_data_list = JSONArray.parseArray(DataUtils.getData(result_data,"data"))
                        result_data_list?.let {
                            // An empty array gives the range 0..-1, so the loop runs zero times
                            // and the view receives an empty list. Each element is cast to
                            // JSONObject, and an element of any other type throws. That abandons
                            // the whole page and ends in the fallback report.
                            for (i in 0..result_data_list.size - 1)
                            {
                                var data = result_data_list[i] as JSONObject
                                // Both nested users and the record start with empty-string and
                                // zero placeholders, and each field the response provides is then
                                // copied over them.
                                var buyUser = DistributionIncomeEntity.BuyUser("", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "")
                                var receiveUser = DistributionIncomeEntity.ReceiveUser("", "", "", "",
                                    "", "", "", "",
                                    "", "", "", "",
                                    "", "", "")
                                var distributionIncomeEntity = DistributionIncomeEntity("", "", "",
                                    0, "", "", "",
                                    buyUser, receiveUser)

                                distributionIncomeEntity.id  = DataUtils.getData(data,"id")
                                distributionIncomeEntity.buyid = DataUtils.getData(data,"buyid")
                                distributionIncomeEntity.receiveid = DataUtils.getData(data,"receiveid")
                                distributionIncomeEntity.points = DataUtils.getIntData(data,"points")
                                distributionIncomeEntity.createTime = DataUtils.getData(data,"createTime")
                                distributionIncomeEntity.remark = DataUtils.getData(data,"remark")
                                distributionIncomeEntity.type = DataUtils.getData(data,"type")
                                Log.d("DistributionIncome",DataUtils.getData(data,"type"))


                                // The nested buyer is read back as text and reparsed into its own
                                // JSONObject, and its fields are copied one by one. This includes
                                // parentuser, which is kept as the value getData returns rather
                                // than being parsed further.
                                var data_buyuser = JSONObject.parseObject(JSON.toJSON(DataUtils.getData(data,"buyuser")).toString())
                                buyUser.id =  DataUtils.getData(data_buyuser,"id")
                                buyUser.uname = DataUtils.getData(data_buyuser,"uname")
                                buyUser.phonenum = DataUtils.getData(data_buyuser,"phonenum")
                                buyUser.password = DataUtils.getData(data_buyuser,"password")
                                buyUser.levelId = DataUtils.getData(data_buyuser,"levelId")
                                buyUser.status = DataUtils.getData(data_buyuser,"status")
                                buyUser.parentId = DataUtils.getData(data_buyuser,"parentId")
                                buyUser.createTime = DataUtils.getData(data_buyuser,"createTime")
                                buyUser.updateTime = DataUtils.getData(data_buyuser,"updateTime")
                                buyUser.cashPoints = DataUtils.getData(data_buyuser,"cashPoints")
                                buyUser.buyPoints = DataUtils.getData(data_buyuser,"buyPoints")
                                buyUser.incomPoints = DataUtils.getData(data_buyuser,"incomPoints")
                                buyUser.levelName = DataUtils.getData(data_buyuser,"levelName")
                                buyUser.parentuser = DataUtils.getData(data_buyuser,"parentuser")

                                // The receiving user goes through the same reparse and
                                // field-by-field copy as the buyer.
                                var data_receiveuser = JSONObject.parseObject(JSON.toJSON(DataUtils.getData(data,"receiveuser")).toString())
                                receiveUser.id =  DataUtils.getData(data_receiveuser,"id")
                                receiveUser.uname = DataUtils.getData(data_receiveuser,"uname")
                                receiveUser.phonenum = DataUtils.getData(data_receiveuser,"phonenum")
                                receiveUser.password = DataUtils.getData(data_receiveuser,"password")
                                receiveUser.levelId = DataUtils.getData(data_receiveuser,"levelId")
                                receiveUser.status = DataUtils.getData(data_receiveuser,"status")
                                receiveUser.parentId = DataUtils.getData(data_receiveuser,"parentId")
                                receiveUser.createTime = DataUtils.getData(data_receiveuser,"createTime")
                                receiveUser.updateTime = DataUtils.getData(data_receiveuser,"updateTime")
                                receiveUser.cashPoints = DataUtils.getData(data_receiveuser,"cashPoints")
                                receiveUser.buyPoints = DataUtils.getData(data_receiveuser,"buyPoints")
                                receiveUser.incomPoints = DataUtils.getData(data_receiveuser,"incomPoints")
                                receiveUser.levelName = DataUtils.getData(data_receiveuser,"levelName")
                                receiveUser.parentuser = DataUtils.getData(data_receiveuser,"parentuser")

                                // These are the same instances already passed to the constructor,
                                // so the assignment reattaches objects that were filled above.
                                distributionIncomeEntity.buyuser = buyUser
                                distributionIncomeEntity.receiveuser = receiveUser

                                result_list.add(distributionIncomeEntity)
                            }
                        }
                    }
                    // The labelled return keeps a successful page from also reaching the fallback
                    // report below.
                    mView.get()?.integralCommissionList(isSuccess,isLastData,result_list)
                    return@integralCommissionList
                }catch (e:Exception){}
            }
            // This runs only when a try block threw. The view gets a failure, and isLastData
            // keeps whatever value was computed before the exception.
            mView.get()?.integralCommissionList(false,isLastData,ArrayList())
            return@integralCommissionList
        }
    }

}
