/*
 * Serializable outcome of a web payment: result, product sku, price and token.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.PaymentResult
import java.io.Serializable

class WebPaymentResult(val result: PaymentResult, val sku: String, val price: String, val token: String) : Serializable
