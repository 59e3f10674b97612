/*
 * Reads typed values from a fastjson object by key. Each reader substitutes "", 0, false or 0.0
 * when StringUtils.isNUll flags the string it read.
 */
package com.ixrebex.drinkretail.utils

import com.alibaba.fastjson.JSONObject

object DataUtils{


    fun getData(jsonObject: JSONObject, key:String): String {

        var temp = jsonObject.getString(key)

        return if (StringUtils.isNUll(temp)) ""
        else
            temp
    }

    fun getIntData(jsonObject: JSONObject, key:String): Int {

        var temp = jsonObject.getString(key)

        // Goes through Double, so "12.7" gives 12 (truncated); a non-numeric string throws
        // NumberFormatException.
        return if (StringUtils.isNUll(temp)) 0 else
            temp.toDouble().toInt()
    }

    fun getBooleanData(jsonObject: JSONObject, key:String): Boolean {

        var temp = jsonObject.getString(key)

        return if (StringUtils.isNUll(temp)) false else
            when (temp) {
                true.toString() -> true
                false.toString() -> false
                else -> false
            }
    }

    fun getDoubelData(jsonObject: JSONObject, key: String): Double {

        var temp = jsonObject.getString(key)

        return if (StringUtils.isNUll(temp)) 0.0 else
            temp.toDouble()
    }


}
