/*
 * A quiz category with an int id, a title and a ct string.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;

public class QuizCat implements Serializable {
    private int id;
    private String title;

    private String ct;

    public String getCt() {
        return ct;
    }

    /**
     * getCatid and setCatid read and write the field named id, so the stored name differs from the
     * accessor name.
     */
    public int getCatid() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setCatid(int catid) {
        this.id = catid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
