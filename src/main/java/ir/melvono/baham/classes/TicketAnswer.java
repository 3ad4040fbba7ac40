/*
 * Read-only answer text with its id; no setters or constructor.
 */
package ir.melvono.baham.classes;

public class TicketAnswer {
    private String answer;
    private int id;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }
}
