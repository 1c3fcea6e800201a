/*
 * An open AppCompatActivity that StickerPackDetailsActivity extends; it adds nothing of its own.
 */
package com.ixvovel.stickmate.activity

import android.support.v7.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
