package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Sticker

/**
 * Keeps the Sticker type at runtime so Gson can deserialize into it.
 */
class StickerTypeToken : TypeToken<Sticker>()
