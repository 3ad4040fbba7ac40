/*
 * Gson type token that carries the generic type for parsing GameStatus.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.ui.game.models.GameStatus

class GameStatusTypeToken : TypeToken<GameStatus>()
