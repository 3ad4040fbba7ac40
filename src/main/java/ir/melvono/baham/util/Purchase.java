package ir.melvono.baham.util;

/**
 * A purchase the store reported: the product (sku) and the purchase token.
 */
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
