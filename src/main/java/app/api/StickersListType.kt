/*
 * Gives Gson the full ArrayList<Stickers> type for deserializing sticker lists.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Stickers
import java.util.ArrayList

public class StickersListType : TypeToken<ArrayList<Stickers>>()
