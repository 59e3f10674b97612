/*
 * Holds process-wide app state in a companion object: the current user, session token, paging size
 * and lists of open activities. onCreate sets instance, starts crash handling and opens three
 * SharedPreferences stores (first start, phone, password), each with its own editor. The save
 * methods reuse those editors, while the getters reopen a store if its field is still null. The
 * finish methods call finish() on every activity held in the two lists, which this class only
 * reads.
 */
package com.ixrebex.drinkretail

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import com.ixrebex.drinkretail.net.UserInfoEntity
import com.ixrebex.drinkretail.utils.log.CrashHandler
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.entity.CertificationEntity
import com.ixrebex.drinkretail.view.entity.LevelEntity

class MyApplication : Application() {

    companion object {
        /**
         * Assigned in onCreate, so it is null only before the Application has been created.
         */
        var instance: MyApplication ?= null
        var userinfo: UserInfoEntity ?= null
        @JvmName("userinfoCompat") fun getUserinfo(): UserInfoEntity? = userinfo
        @JvmName("instanceCompat") fun getInstance(): MyApplication? = instance

        var token = ""
        val rightCode = "200"
        var is_pay = "0"
        var app_detail = ""

        /**
         * Rows per page, used by pagesFilledBy: 45 rows gives (44)/20+1 = 3 pages, 40 rows gives
         * 39/20+1 = 2, and 0 rows gives -1/20, which truncates to 0, so 1 page.
         */
        val pageSize = 20

        /** The pages that [rows] shown fill, at least 1: every page but the last is full. */
        fun pagesFilledBy(rows: Int) = (rows - 1) / pageSize + 1

        var activityList = mutableListOf<Activity>()
        var fragmentList = mutableListOf<FragmentActivity>()

        val publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhZDuthedUXGn/iz8goiFWDWOssQYobzMxpuL0/0zZhPSsxnmzACmMYJmWxw66w+bRZib+d7FuIe7kiOU8pqPKgUMpISZKDa3Ch4iaqno0c9agmq/tilSXFMewFaHpzD379Qrfs0xSX2quapv/SnWlylJITYzgvVQI0WAnLre8SySG6O6UCRPBqYPDwWwj+4oQrDZ0N0iH3PfRRvJUflKHxZBtYihEnI6fUC+xMOvfjPwiTW9Y2zEVEIhyPWZUNbB9TixKC9/L7IZDT45/5tslx6ErYPKHfFKqWL0wFg2YxUd6+tMlKS4BdahyC1hD/OWQSaZiwv4f9s3qltiQXeztQIDAQAB"

        /**
         * Starts as a non-null placeholder so readers need no null check before it is replaced.
         */
        var certificationEntity: CertificationEntity = CertificationEntity(0, "", 0, "", "", "", "", "", "", "", "", "")

        var levelData = mutableListOf<LevelEntity>()

        val userStatus = arrayListOf<String>("not_active", "normal", "frozen")
        var displayHeight = 0
        var displayWidth = 0
    }

    /**
     * Sets instance first so the companion getters return this object, then initializes
     * CrashHandler before opening the preference stores.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this

        CrashHandler.getInstance().init(this)
        // Each editor is taken right after its store opens, so the save methods reuse a single
        // editor per store.
        firstStartshare = getSharedPreferences(firstStartStr, Context.MODE_PRIVATE)
        firstStartEditor = firstStartshare?.edit()
        phoneshare = getSharedPreferences(PHONEStr, Context.MODE_PRIVATE)
        phoneeditor = phoneshare?.edit()
        pwdshare = getSharedPreferences(PASSWORDStr, Context.MODE_PRIVATE)
        pwdeditor = pwdshare?.edit()
    }

    /**
     * Calls finish() on each registered activity, and both branches do the same thing; the list is
     * not cleared, so finished activities stay in it.
     */
    fun finishActivity() {
        for (activity in activityList) {
            if (activity is BaseKt) {
                activity.finish()
            } else {
                activity.finish()
            }
        }
    }
    fun finishFragmentActivity() {
        for (activity in fragmentList) {
            if (activity is FragmentActivity) {
                activity.finish()
            } else {
                activity.finish()
            }
        }
    }

    // 是否第一次启动应用
    var firstStartStr = "firststart"
    var firstStartshare: SharedPreferences? = null
    var firstStartEditor: SharedPreferences.Editor? = null
    /**
     * If the store was never opened, the editor stays null and nothing is written; commit() writes
     * synchronously and its result is ignored.
     */
    fun saveFirstStart(isFirst: Boolean) {
        if (firstStartEditor == null) {
            firstStartEditor = firstStartshare?.edit()
        }

        firstStartEditor?.putBoolean(firstStartStr, isFirst)
        firstStartEditor?.commit()
    }

    /**
     * Defaults to true when nothing is stored, so a fresh install reports a first start until
     * saveFirstStart(false) is called.
     */
    fun getfirstStart(): Boolean {
        if (firstStartshare == null) {
            firstStartshare = getSharedPreferences(firstStartStr, Context.MODE_PRIVATE)
        }
        // The store is non-null here because the branch above assigns it when missing.
        return firstStartshare!!.getBoolean(firstStartStr, true)
    }

    // 保存手机号码
    var PHONEStr = "phone"
    var phoneshare: SharedPreferences? = null
    var phoneeditor: SharedPreferences.Editor? = null
    /**
     * Uses the same editor-reuse and commit pattern as saveFirstStart, under the key "phone" in
     * the "phone" file.
     */
    fun savePhoneNum(phoneNum: String) {
        if (phoneeditor == null) {
            phoneeditor = phoneshare?.edit()
        }

        phoneeditor?.putString(PHONEStr, phoneNum)
        phoneeditor?.commit()
    }

    fun getPhoneNum(): String? {
        if (phoneshare == null) {
            phoneshare = getSharedPreferences(PHONEStr, Context.MODE_PRIVATE)
        }
        // Returns the default value when no number has been saved yet.
        return phoneshare?.getString(PHONEStr, "")
    }

    // 保存登录密码
    var PASSWORDStr = "password"
    var pwdshare: SharedPreferences? = null
    var pwdeditor: SharedPreferences.Editor? = null
    /**
     * Stored as given under the "password" key, with the same pattern as the other save methods.
     */
    fun savePassword(password: String) {
        if (pwdeditor == null) {
            pwdeditor = pwdshare?.edit()
        }

        pwdeditor?.putString(PASSWORDStr, password)
        pwdeditor?.commit()
    }

    fun getPassword(): String? {
        if (pwdshare == null) {
            pwdshare = getSharedPreferences(PASSWORDStr, Context.MODE_PRIVATE)
        }
        return pwdshare?.getString(PASSWORDStr, "")
    }
}
