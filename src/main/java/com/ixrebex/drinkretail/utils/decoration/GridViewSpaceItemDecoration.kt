/*
 * Gives every cell the same inset on all four sides, so two neighbouring cells end up twice the
 * space apart.
 */
package com.ixrebex.drinkretail.utils.decoration

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixrebex.drinkretail.utils.DensityUtil

/**
 * The same space (in dp) around every cell of a grid.
 */
class GridViewSpaceItemDecoration(context: Context, space: Float) : RecyclerView.ItemDecoration() {
    /**
     * The dp value is turned into pixels once, when the decoration is built, using the density of
     * the context passed in.
     */
    private val space = DensityUtil.dip2px(context, space)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
