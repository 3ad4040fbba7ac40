/*
 * Declares a Gson type token that captures the Coin type.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.Coin

class CoinTypeToken : TypeToken<Coin>()
