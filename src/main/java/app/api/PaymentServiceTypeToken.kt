/*
 * Subclass capturing the nullable PaymentService type for Gson deserialization.
 */
package app.api

import com.google.gson.reflect.TypeToken
import ir.melvono.baham.model.PaymentService

class PaymentServiceTypeToken :
    TypeToken<PaymentService?>()
