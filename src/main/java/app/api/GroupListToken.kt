/*
 * Gson TypeToken describing a nullable ArrayList of nullable Groups.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.Groups

import java.util.ArrayList

class GroupListToken : TypeToken<ArrayList<Groups?>?>()
