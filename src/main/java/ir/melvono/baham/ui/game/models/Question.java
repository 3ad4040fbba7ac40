/*
 * Holds one quiz question: its text, its options, a designer string and an int answer. It is
 * reached through QuizObject.getJsonquiz() and QuestionForConfirm.getJsonQuiz().
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable {
    private String question;
    private ArrayList<Option> options;
    private String designer;
    /**
     * Defaults to 0 when it is never set. The code does not show whether it counts from 0 or 1
     * into options.
     */
    private int answer;

    public int getAnswer() {
        return answer;
    }

    public String getDesigner() {
        return designer;
    }

    public ArrayList<Option> getOptions() {
        return options;
    }

    /**
     * Returns "" in place of null so callers can show or measure the text without a null check.
     * getOptions() has no such guard and may return null.
     */
    public String getQuestion() {
        if (question == null)
            return "";
        else
            return question;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setDesigner(String designer) {
        this.designer = designer;
    }

    public void setOptions(ArrayList<Option> options) {
        this.options = options;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

}
