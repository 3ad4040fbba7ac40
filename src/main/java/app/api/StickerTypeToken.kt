/*
 * Captures the Sticker type as a Gson TypeToken for generic deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Sticker

class StickerTypeToken : TypeToken<Sticker>() {
}
