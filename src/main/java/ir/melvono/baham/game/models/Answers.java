/*
 * Serializable pairing of one user's id with that user's list of QuizAnswer entries.
 */
package ir.melvono.baham.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Answers implements Serializable {
    private ArrayList<QuizAnswer> Answers = new ArrayList<>();
    private String UserID = "";

    /**
     * Never returns null. After setAnswers(null), it returns a new empty list that is not stored,
     * so anything added to that list is lost.
     */
    public ArrayList<QuizAnswer> getAnswers() {
        return Answers == null ? new ArrayList<QuizAnswer>() : Answers;
    }

    public String getUserID() {
        return UserID;
    }

    public void setAnswers(ArrayList<QuizAnswer> answer1) {
        this.Answers = answer1;
    }

    public void setUserID(String UserID) {
        this.UserID = UserID;
    }
}
