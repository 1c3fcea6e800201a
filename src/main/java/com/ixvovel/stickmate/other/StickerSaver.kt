/*
 * Turns a cut-out into a sticker file at identifier/name.webp under the app's files folder and
 * returns the file's Uri.
 */
package com.ixvovel.stickmate.other

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import java.io.File

object StickerSaver {

    // Writes a 512x512 WebP sticker, the cut-out scaled to fit and centred on transparent.
    fun save(bitmap: Bitmap?, identifier: String, name: String, context: Context): Uri {
        // Scales by the tighter side: a 100x50 cut-out scales by 5.12 to 512x256, which gives top
        // 128. A null bitmap throws here.
        val scale = minOf(512f / bitmap!!.width, 512f / bitmap.height)
        val left = (512 - bitmap.width * scale) / 2
        val top = (512 - bitmap.height * scale) / 2
        val sticker = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        Canvas(sticker).drawBitmap(bitmap, null, RectF(left, top, 512 - left, 512 - top), null)

        val file = File(context.filesDir, "$identifier/$name.webp")
        // Creates the pack folder if it is missing; an existing folder is kept.
        file.parentFile!!.mkdirs()
        file.outputStream().use { sticker.compress(Bitmap.CompressFormat.WEBP, 100, it) }
        return Uri.fromFile(file)
    }
}
