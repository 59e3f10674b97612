/*
 * Moves the text leftwards at a constant speed through a Scroller. computeScroll starts a new pass
 * whenever the last one has finished and scrolling is on. startScroll posts the first pass, so the
 * view has been laid out and its width is known.
 */
package com.ixrebex.drinkretail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.Scroller
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line notice that, after startScroll(), keeps running from the right edge out to the left.
 */
class MarqueeTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    private val scroller = Scroller(context, LinearInterpolator())
    private var scrolling = false

    fun startScroll() {
        setSingleLine()
        setHorizontallyScrolling(true)
        setScroller(scroller)
        scrolling = true
        post { scrollOnce() }
    }

    private fun scrollOnce() {
        val distance = width + paint.measureText(text.toString()).toInt()
        if (distance <= 0) return
        // The scroll starts at -width, so the text enters from the right edge. For example, a
        // width of 1080 and text 520 px wide give a distance of 1600 px over 16000 ms.
        scroller.startScroll(-width, 0, distance, 0, distance * 10)
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (scrolling && scroller.isFinished) scrollOnce()
    }
}
