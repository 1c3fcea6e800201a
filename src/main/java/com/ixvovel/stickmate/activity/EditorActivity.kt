/*
 * Lets the user cut a sticker out of an image and hands the saved result back to the calling
 * screen. The image Uri and the target StickerPack come in through the intent extras. The image is
 * decoded at a size scaled to the screen and shown in an EditorView. When that view reports a cut,
 * the editing layout is swapped for a result preview. Redo swaps back, and save writes the cut
 * bitmap through StickerSaver and finishes. The onCut callback and the save handler share
 * resultBitmap, which holds the most recent cut.
 */
package com.ixvovel.stickmate.activity

import android.app.AlertDialog
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Intent
import com.ixvovel.stickmate.R
import com.ixvovel.stickmate.Whatsapp.BackgroundDrawables
import com.ixvovel.stickmate.Whatsapp.StickerPack
import com.ixvovel.stickmate.other.EditorView
import com.ixvovel.stickmate.other.StickerSaver
import com.ixvovel.stickmate.utils.BitmapUtils

class EditorActivity : BaseActivity() {

    private var toolbar: Toolbar? = null
    private var editorView: EditorView? = null
    /**
     * Set only by the onCut callback and read by the save handler, so it keeps the latest
     * successful cut until the activity ends.
     */
    var resultBitmap: Bitmap? = null
    lateinit var stickerPack: StickerPack
    lateinit var tvCutInfo: TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor)

        toolbar = findViewById(R.id.toolbarEdit)
        toolbar?.apply {
            setSupportActionBar(this)
            title = "Cut out the sticker"
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeAsUpIndicator(this@EditorActivity.resources.getDrawable(R.drawable.ic_close))
        }


        val gradient = findViewById<View>(R.id.backgroundEditor)
        gradient.setBackgroundDrawable(
            BackgroundDrawables.get())

        // A missing "pack" extra throws here, before the editor is set up.
        stickerPack = intent.extras!!["pack"] as StickerPack

        val editorLayout = findViewById<RelativeLayout>(R.id.editor)
        editorLayout.visibility = View.VISIBLE

        editorView = findViewById(R.id.editorView)
        tvCutInfo = findViewById(R.id.tvCutInfo)

        try {

            val imageUri = intent.extras!!["data"] as Uri
            if (imageUri != null) {
                val image = contentResolver.openInputStream(imageUri)

                //decode bitmap for getting only the size of it

                val optionsBitmapFactory = BitmapFactory.Options()
                optionsBitmapFactory.inJustDecodeBounds = true
                // With inJustDecodeBounds set, the decode fills only outWidth and outHeight and
                // allocates no pixels. The stream is read and closed by use, so the real decode
                // below has to open a new one.
                image.use { BitmapFactory.decodeStream(it, null, optionsBitmapFactory) }

                //decode bitmap to show it without crashing (OutOfMemory)
                val display = windowManager.defaultDisplay

                val size = Point()
                display.getSize(size)

                // The sample size comes from the measured bounds and the screen size in pixels.
                // BitmapFactory then decodes at 1/N of each dimension, so N = 4 turns a 4000×3000
                // image into 1000×750.
                optionsBitmapFactory.inSampleSize = BitmapUtils.calculateInSampleSize(
                    optionsBitmapFactory, size.x, size.y)
                optionsBitmapFactory.inJustDecodeBounds = false
                editorView!!.setBitmap(contentResolver.openInputStream(imageUri).use {
                    BitmapFactory.decodeStream(it, null, optionsBitmapFactory)
                })
            } else {
                buildErrorDialog()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            buildErrorDialog()
        }

        val resultLayout = findViewById<RelativeLayout>(R.id.result)
        val resultImage = findViewById<ImageView>(R.id.resultImg)

        // A null bitmap from the view counts as a failed cut and only shows the error dialog, so
        // the editor stays on screen.
        editorView!!.setListener(object : EditorView.OnCutListener {
            override fun onCut(bitmap: Bitmap?) {
                if (bitmap != null) {
                    resultBitmap = bitmap
                    editorLayout.visibility = View.GONE
                    tvCutInfo.visibility = View.GONE
                    // INVISIBLE rather than GONE keeps the toolbar's space in the layout while the
                    // preview shows.
                    toolbar!!.visibility = View.INVISIBLE
                    resultLayout.visibility = View.VISIBLE

                    resultImage.setImageBitmap(bitmap)
                } else {
                    buildErrorDialog()
                }
            }
        })

        val redo = findViewById<Button>(R.id.redo)
        redo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The view is reset before the editor is made visible again, so the user starts a
                // fresh cut. The previous resultBitmap stays until the next onCut replaces it.
                editorView!!.reset()
                resultLayout.visibility = View.GONE
                editorLayout.visibility = View.VISIBLE
                tvCutInfo.visibility = View.VISIBLE
                toolbar!!.visibility = View.VISIBLE
            }
        })

        val save = findViewById<Button>(R.id.save)
        save.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                try {
                    // The pack's current sticker count is passed as a string, so a pack with 3
                    // stickers passes "3".
                    val stickerCount = stickerPack.stickers.size.toString()
                    val saveUri = StickerSaver.save(resultBitmap, stickerPack.identifier,
                        stickerCount, this@EditorActivity)

                    val resultIntent = Intent()
                    // The caller receives the saved location as a string under "imageUri". If
                    // saving throws, the error dialog shows and the activity stays open.
                    resultIntent.putExtra("imageUri", saveUri.toString())
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    buildErrorDialog()
                }

            }
        })

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_editor, menu)
        return true
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // Closing this way sets no result, so the caller gets Activity.RESULT_CANCELED.
            android.R.id.home -> finish()
            R.id.rotate -> editorView?.rotate()
        }
        return false
    }

    // Builds and shows the error dialog
    private fun buildErrorDialog() {
        AlertDialog.Builder(this)
            .setMessage("Something went wrong, please try again")
            .setCancelable(true)
            .show()
    }
}
