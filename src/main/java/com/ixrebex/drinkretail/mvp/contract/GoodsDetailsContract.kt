/*
 * Contract for adding an order from a goods detail screen. The presenter takes JSON parameters and
 * a View, and the view gets a success flag with the Result.
 */
package com.ixrebex.drinkretail.mvp.contract

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.net.Result

class GoodsDetailsContract {
    interface view : IView {
        fun orderAddResult(success: Boolean, result: Result)
    }

    interface presenter {


        fun orderAdd(parameter: JSONObject,view: View)

    }
}
