/*
 * Immutable Serializable record of a web payment's outcome, sku, price and token.
 */
package ir.melvono.baham.classes

import ir.melvono.baham.enums.PaymentResult
import java.io.Serializable

class WebPaymentResult(val result: PaymentResult,val sku:String,val price:String,val token:String) : Serializable
