/*
 * Contract for propagate content. The presenter takes JSON parameters, and the view receives
 * success, an isEnd flag and the propagate entities.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.PropagateEntity

class PropagateContract {
    interface view : IView {
        fun propagateResult(success:Boolean,isEnd:Boolean ,data:MutableList<PropagateEntity>)
    }

    interface presenter {
        fun propagateData(parameter: JSONObject)
    }
}
