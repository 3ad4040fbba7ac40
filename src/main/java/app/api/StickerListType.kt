/*
 * Gson type token for deserializing JSON into an ArrayList of Sticker.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Sticker

class StickerListType : TypeToken<ArrayList<Sticker>>() { }
