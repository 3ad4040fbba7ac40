/*
 * Gives Gson a TypeToken subclass that keeps the List<Messages> element type available at runtime.
 */
package app.api

import com.google.gson.reflect.TypeToken

import ir.melvono.baham.model.Messages

class MessageListToken : TypeToken<List<Messages>>() {
}
