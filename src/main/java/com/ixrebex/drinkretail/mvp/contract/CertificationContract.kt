/*
 * Certification contract in which the presenter takes JSON parameters for uploading files,
 * certifying, and finding service areas. The view gets raw Result objects for the first two, and
 * area entities plus names for the lookup.
 */
package com.ixrebex.drinkretail.mvp.contract

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.view.entity.AreaEntity

class CertificationContract {
    interface view : IView {
        fun uploadFileResult(result: Result)
        fun certificationResult(result: Result)
        /**
         * The flag here mirrors the flag argument of the presenter's serviceFindArea.
         */
        fun serviceFindAreaResult(flag:Int,data:MutableList<AreaEntity>,names:MutableList<String>)
    }

    interface presenter {

        fun uploadFile(parameter: JSONObject)

        fun certification(parameter: JSONObject,btn:View)

        fun serviceFindArea(parameter: JSONObject,flag : Int)

    }
}
