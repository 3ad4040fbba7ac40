/*
 * Gson type token for reading JSON as an ArrayList of LikerList.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.LikerList
import java.util.ArrayList

class LikerListToken : TypeToken<ArrayList<LikerList>>()
