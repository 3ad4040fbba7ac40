package com.android.billingclient.util;

/** Stand-in for the in-app billing helper's purchase (not the library): the product id and its purchase token. */
public class Purchase {
    private final String sku;
    private final String token;

    public Purchase(String sku, String token) {
        this.sku = sku;
        this.token = token;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
