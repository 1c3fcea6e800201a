/*
 * Chooses a BitmapFactory downsampling factor from an image's decoded bounds.
 */
package com.ixvovel.stickmate.utils

import android.graphics.BitmapFactory

object BitmapUtils {

    // The largest power of two that keeps both sampled sides at least the requested size.
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        // Doubles while the next halving still meets both sides: 800x300 against 100x100 stops at
        // 2, as 300/4 is 75.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2
        }
        return inSampleSize
    }
}
