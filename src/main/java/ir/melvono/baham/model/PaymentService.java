/*
 * Holds payment settings: two payment links, chat-request and more-view status strings, a coin
 * count and a list of services. Only the two links have setters. The other fields are read-only
 * here, and MyCoins defaults to 0.
 */
package ir.melvono.baham.model;

import java.util.ArrayList;

public class PaymentService {
    private String Payment_Link,Payment_Link2,ChatRequest_Status,MoreView_Status;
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

    public String getPayment_Link() {
        return Payment_Link;
    }

    public String getPayment_Link2() {
        return Payment_Link2;
    }

    public ArrayList<Service> getServices() {
        return services;
    }


    public void setPayment_Link(String Payment_Link) {
        this.Payment_Link = Payment_Link;
    }

    public void setPayment_Link2(String Payment_Link2) {
        this.Payment_Link2 = Payment_Link2;
    }


}
