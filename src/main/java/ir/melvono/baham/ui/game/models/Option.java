package ir.melvono.baham.ui.game.models;

import java.io.Serializable;

/**
 * One answer choice of a quiz question: its id (1 to 4, the question's answer names one) and text.
 */
public class Option implements Serializable {
    private int id;
    private String title;

    public Option(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
