/*
 * Converts yyyy-MM-dd'T'HH:mm:ss timestamps into display strings and formats the current time. On
 * any conversion failure, it prints the stack trace and returns null.
 */
package com.ixrebex.drinkretail.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateUtils {

    companion object {

        fun switchCreateTime(createTime:String?):String?{

            var result:String? = null

            // Uses the default locale and time zone; a null createTime gives null, like a bad one.
            var getT =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            try {
                // from
                var dateT = getT.parse(createTime).toString()

                // to
                var get = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)

                var date1 = get.parse(dateT) as Date
                // "2020-05-03T14:07:09" ends up as "2020-05-03 14:07:09".
                var time1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date1)

                result = time1

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        fun switchYMDCreateTime(createTime:String?):String?{

            var result:String? = null

            var getT =  SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")

            try {
                // from
                var dateT = getT.parse(createTime).toString()

                // to
                var get = SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)

                var date1 = get.parse(dateT) as Date

                // Same round trip, keeping only the date: "2020-05-03T14:07:09" gives
                // "2020年05月03日".
                var time1 = SimpleDateFormat("yyyy年MM月dd日").format(date1)

                result = time1

            } catch (e: Exception) {
                e.printStackTrace()
            }

            return result
        }

        fun getFormatedDateTime():String{

            var currentTimeInLong = System.currentTimeMillis()
            var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // DateFormat.format accepts the Long millisecond count as a Number, so no Date object
            // is built.
            var date = dateFormat.format(currentTimeInLong)

            return date.toString()
        }



    }

}
