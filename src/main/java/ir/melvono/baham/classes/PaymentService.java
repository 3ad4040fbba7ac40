/*
 * Read-only holder of two status strings, a coin count and a list of Service entries. Nothing here
 * fills it, so an untouched instance returns null strings, 0 coins and a null list.
 */
package ir.melvono.baham.classes;

import java.util.ArrayList;

public class PaymentService {
    private String ChatRequest_Status, MoreView_Status;
    private int MyCoins;
    private ArrayList<Service> services;
    public String getChatRequest_Status() {
        return ChatRequest_Status;
    }
    public String getMoreView_Status() {
        return MoreView_Status;
    }
    public int getMyCoins() {
        return MyCoins;
    }
    public ArrayList<Service> getServices() {
        return services;
    }
}
