/*
 * Groups reported questions (QuestionForConfirm) with the categories (QuizCat) they may belong to.
 * It is read-only, and either list may be null.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;
import java.util.ArrayList;

public class QuizReportedQuestionsModel implements Serializable {
    private ArrayList<QuestionForConfirm> Questions;
    private ArrayList<QuizCat> Cats;


    public ArrayList<QuizCat> getCats() {
        return Cats;
    }

    public ArrayList<QuestionForConfirm> getQuestions() {
        return Questions;
    }
}
