/*
 * Gives Gson a type token for reading a JSON array as Messages objects.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Messages

class MessagesListToken : TypeToken<ArrayList<Messages>>()
