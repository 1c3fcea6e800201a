/*
 * Shows a picture scaled to fit and centred in the view, and strokes the finger trace over it;
 * when the finger lifts, the closed trace is cut from the picture and handed to the listener. The
 * shared path stays in view coordinates: touch events build it, onDraw strokes it, and cut maps a
 * copy into picture pixels through the inverse of the fit matrix. Both onDraw and cut recompute
 * that matrix from the current view size first.
 */
package com.ixvovel.stickmate.other

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class EditorView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnCutListener {
        fun onCut(bitmap: Bitmap?)
    }

    private var bitmap: Bitmap? = null
    private var listener: OnCutListener? = null
    private val path = Path()
    private val matrix = Matrix()
    private val tracePaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 6f }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        reset()
    }

    fun setListener(listener: OnCutListener) {
        this.listener = listener
    }

    fun reset() {
        path.reset()
        invalidate()
    }

    fun rotate() {
        val picture = bitmap ?: return
        // A quarter turn swaps the sides, so 200x100 becomes 100x200, and setBitmap then clears
        // the old trace.
        val turn = Matrix().apply { postRotate(90f) }
        setBitmap(Bitmap.createBitmap(picture, 0, 0, picture.width, picture.height, turn, true))
    }

    private fun fit(picture: Bitmap) {
        // CENTER keeps the aspect ratio: a 200x100 picture in a 400x400 view scales by 2 to
        // 400x200 and sits 100 pixels down.
        matrix.setRectToRect(RectF(0f, 0f, picture.width.toFloat(), picture.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
    }

    override fun onDraw(canvas: Canvas) {
        val picture = bitmap ?: return
        fit(picture)
        canvas.drawBitmap(picture, matrix, null)
        canvas.drawPath(path, tracePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                path.reset()
                path.moveTo(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> path.lineTo(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                path.lineTo(event.x, event.y)
                path.close()
                // Fires on every lift; a bare tap leaves a trace with no size, so cut gives null.
                listener?.onCut(cut())
            }
        }
        invalidate()
        return true
    }

    // Cuts the picture along the trace, in its own pixels; null when the trace misses it.
    private fun cut(): Bitmap? {
        val picture = bitmap ?: return null
        fit(picture)
        val trace = Path(path)
        trace.transform(Matrix().also { matrix.invert(it) })
        val bounds = RectF()
        trace.computeBounds(bounds, true)
        // intersect clips the bounds to the picture and is false when they miss it; a side under
        // one pixel would make createBitmap fail.
        if (!bounds.intersect(0f, 0f, picture.width.toFloat(), picture.height.toFloat()) ||
            bounds.width() < 1 || bounds.height() < 1) return null

        val result = Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(),
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.translate(-bounds.left, -bounds.top)
        val paint = Paint()
        canvas.drawPath(trace, paint)
        // The default paint fills the path opaque, and SRC_IN then keeps picture pixels only
        // inside that fill, leaving the rest transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(picture, 0f, 0f, paint)
        return result
    }
}
