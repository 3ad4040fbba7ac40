package ir.melvono.baham.model;

/**
 * A support ticket as the ticket list gives it: its id, status, subject, type and time.
 */
public class Ticket {
    private int id;
    private int status;
    private String subject;
    private int type;
    private String mTime;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public String getmTime() {
        return mTime;
    }
}
