/*
 * Holds what a payment is for in four fields fixed at construction. The payer's name, token and id
 * are not stored; each is read from UserSession at the moment its getter is called.
 */
package ir.melvono.baham.zarinpal.models;

import android.content.Context;

import java.io.Serializable;

import app.helpers.UserSession;
import ir.melvono.baham.enums.PaymentType;

/**
 * What a gateway payment is for: the amount, its title, the payment type and the product sku,
 * paid by the signed-in user.
 */
public class PayInfo implements Serializable {
    private final long amount;
    private final String description;
    private final PaymentType paymentType;
    private final String sku;

    public PayInfo(long amount, String description, PaymentType paymentType, String sku) {
        this.amount = amount;
        this.description = description;
        this.paymentType = paymentType;
        this.sku = sku;
    }

    public long getAmount() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The signed-in user is looked up at each call, so a PayInfo read back after serialization
     * reports whoever is signed in then.
     */
    public String getUserName() {
        return UserSession.getUserName();
    }

    public String getPassword() {
        return UserSession.getUserToken();
    }

    public String getUserID(Context context) {
        return UserSession.getUserId();
    }
}
