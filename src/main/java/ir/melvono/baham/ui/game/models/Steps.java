/*
 * One round of a game: its category, a step id, the questions asked and each player's Answers.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Steps implements Serializable {
    private QuizCat category;
    private String step_id;
    private Answers answer1;
    private Answers answer2;
    private ArrayList<QuizObject> question;

    /**
     * Can return null, unlike getAnswer2(), which substitutes an empty Answers.
     */
    public Answers getAnswer1() {
        return answer1;
    }

    /**
     * A missing answer2 gives a new empty Answers that is not stored, so changes to it are lost;
     * use the stored object instead.
     */
    public Answers getAnswer2() {
        if (answer2 == null)
            return new Answers();
        return answer2;
    }

    public QuizCat getCategory() {
        return category;
    }

    public ArrayList<QuizObject> getQuestion() {
        return question;
    }

    public String getStep_id() {
        return step_id;
    }

    public void setAnswer1(Answers answer1) {
        this.answer1 = answer1;
    }

    public void setCategory(QuizCat category) {
        this.category = category;
    }

    public void setQuestion(ArrayList<QuizObject> question) {
        this.question = question;
    }
}
