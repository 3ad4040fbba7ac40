/*
 * Declares a Gson type token that captures the ChattingCloud type.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ChattingCloud

class ChattingCloudTypeToken : TypeToken<ChattingCloud>()
