/*
 * Supplies Gson the runtime type ArrayList<Profile> for reading profile lists.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.Profile

import java.util.ArrayList

/**
 * Subclassing keeps the generic argument that type erasure would drop.
 */
class ProfileListToken : TypeToken<ArrayList<Profile>>()
