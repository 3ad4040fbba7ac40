/*
 * Gson type token that describes an ArrayList of HashTag for list deserialisation.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.HashTag
import java.util.ArrayList

class HashTagListType : TypeToken<ArrayList<HashTag>>() {}
