/*
 * Holds either a FriendID or an Authority with an SKU, depending on which constructor is used. The
 * fields the chosen constructor skips stay null, and there are no setters to fill them later.
 */
package ir.melvono.baham.classes;

public class OpenPayment {
    private String FriendID;

    public String getAuthority() {
        return Authority;
    }

    public String getFriendID() {
        return FriendID;
    }

    public String getSKU() {
        return SKU;
    }

    private String Authority;
    private String SKU;
    public OpenPayment(String FriendID){
        this.FriendID=FriendID;
    }
    public OpenPayment(String authority, String SKU) {
        Authority = authority;
        this.SKU = SKU;
    }

}
