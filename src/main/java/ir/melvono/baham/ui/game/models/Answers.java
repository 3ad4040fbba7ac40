/*
 * Holds one user's answers to a quiz step, as a list of QuizAnswer entries together with the
 * user's id, in a Serializable form.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Answers implements Serializable {
    private ArrayList<QuizAnswer> Answers=new ArrayList<>();

    public ArrayList<QuizAnswer> getAnswers() {
        // A null list, for example after setAnswers(null), gives a new empty list that is not
        // stored. Anything added to that returned list is therefore lost, so assign a list with
        // setAnswers first.
        if(Answers==null)
            return new ArrayList<>();
        else
            return Answers;
    }

    public void setAnswers(ArrayList<QuizAnswer> answers) {
        Answers = answers;
    }

    /**
     * Starts as an empty string rather than null.
     */
    private String UserID="";

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
