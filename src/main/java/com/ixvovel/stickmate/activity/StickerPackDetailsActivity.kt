/*
 * A BaseActivity with no members; the notification test opens it from a tapped pack message.
 */
package com.ixvovel.stickmate.activity

class StickerPackDetailsActivity : BaseActivity()
