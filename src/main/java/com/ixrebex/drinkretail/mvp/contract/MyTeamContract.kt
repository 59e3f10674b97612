/*
 * Contract for team lists, whose view receives a success flag and a mutable map from String keys
 * to Int counts.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class MyTeamContract {
    interface view : IView {
        fun findListResult(success:Boolean,map:MutableMap<String,Int>)
    }

    interface presenter {


        fun findList(parameter: JSONObject)


    }
}
