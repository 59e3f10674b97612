package com.ixrebex.drinkretail

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.platform.app.InstrumentationRegistry
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import stubserver.ApiServer
import java.time.Duration

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in API server (one per
 * sandbox, as the app builds its Retrofit client once; its data is reset before each test). A test drives the
 * app as a user: it starts the launcher, types, taps and reads what the screens show.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: ApiServer by lazy { ApiServer.start(0) }
        const val PHONE = "13800000001"
    }

    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun resetServer() {
        server.reset()
        // each Robolectric sandbox (one per test configuration) has its own server: point the app at this one
        System.setProperty("drinkretail.host", server.baseUrl())
        MyApplication.levelData.clear()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the main looper run until [done] holds (answers from the io thread arrive there), at most 10 s. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
            idle()
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun waitForToast(text: String) = waitFor("toast $text") { toast() == text }

    fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

    fun Activity.text(id: Int) = view<TextView>(id).text.toString()

    fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    fun Activity.tap(id: Int) = assert(view<View>(id).performClick())

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The visible texts in [v] and below it, in order. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Lays the list out on a phone-sized screen, so that its rows exist. */
    fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    fun RecyclerView.children(): List<View> = laidOut().let { (0 until childCount).map { getChildAt(it) } }

    /** Row [i] of the list, laid out. */
    fun RecyclerView.row(i: Int): View = laidOut().findViewHolderForAdapterPosition(i)!!.itemView

    /** The rows a list shows, each as the texts in it. */
    fun rows(rv: RecyclerView): List<List<String>> = rv.children().map { texts(it) }

    /** What the pull-down gesture ends in: the spinner shows and the list's refresh listener runs. */
    fun pull(refresh: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        refresh.isRefreshing = true
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** [screen] comes back to the front, as when the screen opened over it closes: it pauses and resumes. */
    fun backTo(screen: Activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen)
        ReflectionHelpers.callInstanceMethod<Any?>(Activity::class.java, screen, "performResume",
            ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false), ReflectionHelpers.ClassParameter.from(String::class.java, "resume"))
    }

    /** [screen] as the system makes it again after a rotation: set up from its intent, its state saved and handed to a new one. */
    fun <T : Activity> rotated(screen: T): T = Robolectric.buildActivity(screen.javaClass, screen.intent).setup().recreate().get()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()!!

    fun Dialog.tap(id: Int) = assert(findViewById<View>(id)!!.performClick())

    /** The activity [from] started last, created as the system would create it. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull("nothing was started", intent)
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the app from its launcher entry, as the home screen does. */
    fun start(): LoginKt {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<LoginKt>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Starts the app and waits out the splash. */
    fun launch(): LoginKt = start().also { idleFor(3_000) }

    /** Launches, agrees to the terms and logs in as [phone]; returns the main screen. */
    fun login(phone: String = PHONE): MainKt {
        val login = launch()
        if (ShadowDialog.getLatestDialog()?.isShowing == true) dialog().tap(R.id.agreementConfirm)
        login.type(R.id.loginPhoneEd, phone)
        login.type(R.id.loginPwdEd, "123456")
        login.tap(R.id.loginBtn)
        waitFor("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        return next(login, MainKt::class.java).also { idle() }
    }
}
