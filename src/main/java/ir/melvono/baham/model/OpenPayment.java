/*
 * Holds payment details from one of two constructors. One sets only FriendID; the other sets
 * Authority and SKU. The getters for the fields left unset return null.
 */
package ir.melvono.baham.model;

public class OpenPayment {

    private String Authority;
    private String SKU;
    private String FriendID;

    public OpenPayment(String FriendID) {
        this.FriendID = FriendID;
    }

    public OpenPayment(String Authority, String SKU) {
        this.Authority = Authority;
        this.SKU = SKU;
    }

    public String getAuthority() {
        return Authority;
    }

    public String getFriendID() {
        return FriendID;
    }

    public String getSKU() {
        return SKU;
    }

}
