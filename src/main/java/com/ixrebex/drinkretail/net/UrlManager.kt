/*
 * Gathers the server's base address, a system-property override for its host, and the relative
 * endpoint paths that the request code combines with that base.
 */
package com.ixrebex.drinkretail.net

interface UrlManager {


    companion object {
        /**
         * Retrofit rejects a base address without a trailing slash, and the slash lets the
         * relative paths below land under /api/.
         */
        const val BASEURL = "https://www.drinkshop.example/api/"

        /**
         * The setting drinkretail.host (a system property such as http://127.0.0.1:8090) takes the
         * place of the scheme and host of an address the app names; unset, the address stays as given.
         */
        fun url(address: String): String {
            val host = System.getProperty("drinkretail.host") ?: return address
            return host.trimEnd('/') + address.substring(address.indexOf('/', address.indexOf("://") + 3))
        }
        /**
         * Paths start without a slash, so when resolved against the base address they append to
         * its path rather than replacing it.
         */
        const val login = "user/login"
        const val register = "user/register"
        const val userEdit = "user/edit"
        const val userFindList = "user/findList"
        const val userGetUserDetailInfo = "user/getUserDetailInfo"
        const val userUefresh = "user/refresh"
        const val userFindTeamDetail = "user/findTeamDetail"
        const val sendSms = "user/sendSms"
        const val userFindServiceTeamDetail = "user/findServiceTeamDetail"
        const val userTeamInfo = "user/teamInfo"
        const val userServiceTeamInfo = "user/serviceTeamInfo"
        const val updatePassword = "user/updatePassword"
        const val userAllUserLevel = "user/getAllUserLevel"
        const val userGetNumByUid = "user/getNumByUid"
        const val userTeamStatistics = "user/getTeamStatistics"
        const val getTeamStatistics = "user/getTeamStatistics "
        const val userRefresh = "user/refresh"
        const val fileUpLoad = "file/fileUpLoad"
        const val getUserDetail = "user/getUserDetail"

        const val integralGrantList = "integral/grantList"//获取积分列表
        const val integralTransferList = "integral/transferList"//获取可划拨力值列表
        const val integralCommissionList = "integral/commissionList"
        const val integralCashList = "integral/cashList"//提现记录列表
        const val integralCash = "integral/cash"
        const val integralTransferToUser = "integral/transferToUser"
        const val orderAdd = "order/add"//支付
        const val configApkinfo = "system/config/apkinfo"//APP检查版本配置
        const val systemConfigFindList = "system/config/findList"//配置列表查询
        const val customerFindList = "system/customer/findList"
        const val orderFind = "order/find"
        const val productFind = "product/find"
        const val resourcesFind = "resources/find"
        const val serviceFindArea = "service/findArea"

    }
}
