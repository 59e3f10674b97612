package com.ixrebex.drinkretail

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test

class LaunchTest : AppTest() {
    @Test
    fun launcherShowsSplashThenLoginForm() {
        val login = start()
        assertEquals(View.VISIBLE, login.view<View>(R.id.welcomeImg).visibility)
        assertEquals(View.GONE, login.view<View>(R.id.loginView).visibility)
        idleFor(3_000)
        assertEquals(View.GONE, login.view<View>(R.id.welcomeImg).visibility)
        assertEquals(View.VISIBLE, login.view<View>(R.id.loginView).visibility)
        assertEquals(View.VISIBLE, login.view<View>(R.id.loginBottomView).visibility)
    }

    @Test
    fun seededUserLogsInToMainScreen() {
        val main = login()
        assertEquals("张伟", MyApplication.userinfo!!.uname)
    }
}
