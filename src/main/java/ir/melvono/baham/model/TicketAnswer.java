/*
 * Read-only holder for an answer text and its integer id, with getters only.
 */
package ir.melvono.baham.model;

public class TicketAnswer {
    private String answer;
    private int id;

    public TicketAnswer() {
    }

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }
}
