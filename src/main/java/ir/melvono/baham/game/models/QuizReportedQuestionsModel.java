/*
 * Response holding the categories and the reported questions; both lists stay null unless set from
 * outside this class.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.ui.game.models.QuizCat;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizReportedQuestionsModel implements Serializable {
    private ArrayList<QuizCat> Cats;
    private ArrayList<QuestionForConfirm> Questions;

    public ArrayList<QuizCat> getCats() {
        return Cats;
    }

    public ArrayList<QuestionForConfirm> getQuestions() {
        return Questions;
    }
}
