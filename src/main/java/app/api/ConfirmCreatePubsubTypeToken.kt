/*
 * Supplies a Gson TypeToken capturing the nullable ConfirmCreatePubsubResponse type for
 * deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.ConfirmCreatePubsubResponse

class ConfirmCreatePubsubTypeToken : TypeToken<ConfirmCreatePubsubResponse?>()
