/*
 * Loads one page of company-issued point grants through InExCompanyIssuedModle. It reports the
 * page to the fragment's integralGrantListResult as a success flag, a last-page flag and a list of
 * DistributionIncomeEntity. Response handling follows the commission list. The data is reparsed as
 * a JSONObject, and total is compared with pageNum times pageSize to set the last-page flag. The
 * data array is then mapped item by item.
 */
package com.ixrebex.drinkretail.mvp.presenter.inex

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.inex.InExCompanyIssuedContract
import com.ixrebex.drinkretail.net.InExCompanyIssuedModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentCompanyIssued

class InExCompanyIssuedPresenter(var view: FragmentCompanyIssued, var mContext: Context): IPresenter<InExCompanyIssuedContract.view>(view), InExCompanyIssuedContract.presenter {
    override fun integralGrantList(parameter: JSONObject) {
        InExCompanyIssuedModle.integralGrantList(parameter,mContext){isSuccess, result ->
            if (isSuccess){
                try {

                    // Success without data is reported with an empty list and the last-page flag
                    // false.
                    if(result.data == null){
                        mView.get()?.integralGrantListResult(isSuccess,false,ArrayList())
                        return@integralGrantList
                    }
                    var result_list = ArrayList<DistributionIncomeEntity>()
                    var result_data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                    var isLastData = false
                    result_data?.let {
                        isLastData = DataUtils.getIntData(result_data,"total") <= view.pageNum * MyApplication.pageSize
                        var result_data_list = JSONArray.parseArray(DataUtils.getData(result_data,"data"))
                        result_data_list?.let {
                            for (i in 0..result_data_list.size - 1)
                            {
                                // Only id, points and createTime are copied from each item, so the
                                // other fields and both nested users keep their empty
                                // placeholders.
                                var data = result_data_list[i] as JSONObject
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
                                distributionIncomeEntity.points = DataUtils.getIntData(data,"points")
                                distributionIncomeEntity.createTime = DataUtils.getData(data,"createTime")

                                result_list.add(distributionIncomeEntity)
                            }
                        }
                    }
                    mView.get()?.integralGrantListResult(isSuccess,isLastData,result_list)

                }catch (e:Exception){
                    mView.get()?.integralGrantListResult(false,false,ArrayList())
                }
            }
            // This is a separate check rather than an else. Since isSuccess never changes inside
            // the callback, exactly one of the two blocks runs for any response.
            if (!isSuccess) mView.get()?.integralGrantListResult(isSuccess,false,ArrayList())
        }
    }

}
