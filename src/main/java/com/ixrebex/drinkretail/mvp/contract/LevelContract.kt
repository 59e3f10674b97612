/*
 * Contract for user levels. The presenter also declares getUserDetail, but the view has only one
 * callback, which reports success without data.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class LevelContract {
    interface view : IView {
        fun allUserLevelResult(success: Boolean)
    }

    interface presenter {
        fun allUserLevel(parameter: JSONObject)
        fun getUserDetail(parameter: JSONObject)
    }
}
