package app.api

import app.cards.ServicePageState
import com.google.gson.reflect.TypeToken

/**
 * Keeps ServicePageState as a full generic type for Gson deserialization.
 */
class ResponseTypeToken : TypeToken<ServicePageState>()
