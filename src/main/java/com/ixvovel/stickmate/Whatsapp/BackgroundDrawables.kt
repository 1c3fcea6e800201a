/*
 * Builds a new top-to-bottom two-colour gradient on each call, so callers never share one
 * drawable.
 */
package com.ixvovel.stickmate.Whatsapp

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

object BackgroundDrawables {

    fun get(): Drawable =
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(0xFFE0F7FA.toInt(), 0xFF80DEEA.toInt()))
}
