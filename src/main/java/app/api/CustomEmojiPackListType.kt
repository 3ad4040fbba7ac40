package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.CustomEmojiPack
import java.util.ArrayList

/** Gson type token for a list of custom emoji packs. */
class CustomEmojiPackListType : TypeToken<ArrayList<CustomEmojiPack>>()
