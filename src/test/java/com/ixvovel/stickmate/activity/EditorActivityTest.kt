/*
 * Robolectric tests drive EditorActivity through its views. start saves a red 200x100 PNG to the
 * cache and launches the activity with it and a pack holding stickers 0 and 1. trace sends a touch
 * gesture to the editor view, and shown reads the visibility of result, editor, tvCutInfo and
 * toolbarEdit.
 */
package com.ixvovel.stickmate.activity

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.net.Uri
import android.support.v7.widget.Toolbar
import android.view.*
import com.ixvovel.stickmate.R
import com.ixvovel.stickmate.Whatsapp.StickerPack
import com.ixvovel.stickmate.utils.BitmapUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorActivityTest {

    private fun start(data: Uri? = null): EditorActivity {
        val context = RuntimeEnvironment.getApplication()
        val file = File(context.cacheDir, "picture.png")
        val picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(context, EditorActivity::class.java).putExtra("pack", StickerPack("pack1", listOf("0", "1")))
        // A Uri that is passed in replaces the written picture, so a test can supply an unreadable
        // one.
        return Robolectric.buildActivity(EditorActivity::class.java, intent.putExtra("data", data ?: Uri.fromFile(file))).setup().get()
    }

    // Traces through points given as fractions of the editor's size.
    private fun EditorActivity.trace(vararg points: Float) {
        val view = findViewById<View>(R.id.editorView)
        for (i in points.indices step 2) {
            // The first pair is DOWN and the last is UP; with a single pair, the when picks DOWN
            // first and no UP is sent.
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.size - 2 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, points[i] * view.width, points[i + 1] * view.height, 0))
        }
    }

    private fun EditorActivity.shown() =
        listOf(R.id.result, R.id.editor, R.id.tvCutInfo, R.id.toolbarEdit).map { findViewById<View>(it).visibility }

    @Test
    fun traceCutsThePictureAndRedoBringsTheEditorBack() {
        val activity = start()
        // A small triangle with its apex at top centre, meant to lie inside the fitted picture.
        activity.trace(0.5f, 0.4f, 0.6f, 0.6f, 0.4f, 0.6f)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.INVISIBLE), activity.shown())
        val cut = activity.resultBitmap!!
        assertTrue(cut.width in 10..150 && cut.height in 10..90)
        // The top-left corner of the triangle's bounding box is outside the triangle, so it is
        // transparent 0. A point halfway across and three quarters down is inside, so it is red.
        assertEquals(listOf(0, Color.RED), listOf(cut.getPixel(0, 0), cut.getPixel(cut.width / 2, cut.height * 3 / 4)))

        activity.findViewById<View>(R.id.redo).performClick()
        assertEquals(listOf(View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE), activity.shown())
    }

    @Test
    fun rotateSwapsThePicturesSidesAndHomeFinishes() {
        val activity = start()
        activity.findViewById<Toolbar>(R.id.toolbarEdit).menu.performIdentifierAction(R.id.rotate, 0)
        activity.trace(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
        // The trace runs round the whole view and encloses the whole rotated picture, and cut
        // clips to the picture, so the result is exactly 100x200.
        assertEquals(listOf(100, 200), listOf(activity.resultBitmap!!.width, activity.resultBitmap!!.height))
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unreadablePictureOrTraceOffThePictureShowsTheDialog() {
        start(Uri.parse("file:///nothing.png"))
        // A missing file cannot be decoded, which must show a dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        val activity = start()
        // A thin band along the view's top edge, expected to lie in the empty margin above the
        // wide picture, so cut gives null. The shown-dialog list still holds the first dialog,
        // hence two.
        activity.trace(0f, 0f, 1f, 0f, 1f, 0.05f)
        assertEquals(2, ShadowDialog.getShownDialogs().size)
        assertEquals(View.GONE, activity.shown()[0])
    }

    @Test
    fun saveReturnsTheNextStickerOfThePack() {
        val activity = start()
        activity.trace(0.5f, 0.4f, 0.6f, 0.6f, 0.4f, 0.6f)
        activity.findViewById<View>(R.id.save).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The pack already holds 0 and 1, so the new sticker is named 2 in folder pack1.
        val file = File(activity.filesDir, "pack1/2.webp")
        assertEquals(Uri.fromFile(file).toString(), shadowOf(activity).resultIntent.getStringExtra("imageUri"))
        val sticker = file.inputStream().use { BitmapFactory.decodeStream(it) }
        assertEquals(listOf(512, 512), listOf(sticker.width, sticker.height))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sampleSizeIsTheLargestPowerOfTwoKeepingBothSides() {
        fun sample(width: Int, height: Int) = BitmapUtils.calculateInSampleSize(
            BitmapFactory.Options().apply { outWidth = width; outHeight = height }, 100, 100)
        // 200x399 stops at 2 because 200/4 is 50; 100x100 cannot halve at all.
        assertEquals(listOf(1, 2, 2), listOf(sample(100, 100), sample(200, 399), sample(800, 300)))
    }
}
