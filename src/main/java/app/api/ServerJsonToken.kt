/*
 * Gson type token that lets fromJson build a ServerJson.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ServerJson

class ServerJsonToken : TypeToken<ServerJson>()
