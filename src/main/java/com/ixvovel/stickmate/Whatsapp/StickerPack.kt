/*
 * Serializable so that a pack, with its identifier and sticker names, can be carried as an Intent
 * extra.
 */
package com.ixvovel.stickmate.Whatsapp

import java.io.Serializable

class StickerPack(val identifier: String, val stickers: List<String>) : Serializable
