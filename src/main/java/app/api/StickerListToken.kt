/*
 * Holds the full generic type List<Sticker> for Gson, which type erasure would otherwise lose.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Sticker

/**
 * Subclassing keeps the type argument in the superclass signature, where it can be read at
 * runtime.
 */
class StickerListToken : TypeToken<List<Sticker>>()
