/*
 * Holds a mSupporterType value and a list of Ticket objects; only the ticket list can be replaced
 * through this class.
 */
package ir.melvono.baham.model;

import ir.melvono.baham.enums.mSupporterType;

import java.util.List;

public class TicketManagerModel {
    private mSupporterType SupporterType;
    private List<Ticket> Tickets;

    public mSupporterType getSupporterType() {
        return SupporterType;
    }

    public List<Ticket> getTickets() {
        return Tickets;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getTickets.
     */
    public void setTickets(List<Ticket> tickets) {
        Tickets = tickets;
    }
}
