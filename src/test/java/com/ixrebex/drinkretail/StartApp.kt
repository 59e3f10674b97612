package com.ixrebex.drinkretail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Not a test (surefire skips the name): StartMain runs it. The app starts at its launcher, as a phone
 * starts it, against the stand-in server; after the splash the screen is drawn into target/screen.png
 * (and a dialog on top of it into target/screen-dialog.png) and the visible texts are printed.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun startApp() {
        println("stand-in API server: ${server.baseUrl()}")
        val login = launch()
        waitFor("the screen") { true }
        show("screen", login.window.decorView)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show("screen-dialog", it.window!!.decorView) }
    }

    private fun show(name: String, root: View) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, root.width, root.height)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== ${file.path}")
        printTexts(root)
    }

    private fun printTexts(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotEmpty()) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
