/*
 * Gson type token for reading a possibly null ServerJson reply.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.ServerJson

class ServerJsonType : TypeToken<ServerJson?>() { }
