/*
 * Two payment outcomes, success and failed, carrying no data.
 */
package ir.melvono.baham.enums;

public enum PaymentResult {
    success,
    failed
}
