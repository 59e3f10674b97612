package com.ixrebex.drinkretail.utils.decoration

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * Draws the drawable given to setDrawable between the rows of a list.
 */
class MyItemDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
