/*
 * One round of a game: its step id, category, questions, and each of the two players' answers.
 * Only answer2 is null-guarded: its getter returns a new empty Answers that is not stored, so
 * changes made to it are not kept, while getAnswer1 can return null.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.ui.game.models.QuizCat;

import java.io.Serializable;
import java.util.ArrayList;

public class Steps implements Serializable {
    private ArrayList<QuizObject> question;
    private QuizCat category;
    private Answers answer1;
    private Answers answer2;
    private String step_id;

    public Answers getAnswer1() {
        return answer1;
    }

    public Answers getAnswer2() {
        return answer2 == null ? new Answers() : answer2;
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
