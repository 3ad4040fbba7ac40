/*
 * Pairs a question id with its Question. It has no setters; QuizCatRequiredData fills lists of it
 * by parsing JSON with Gson.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;

public class QuizObject implements Serializable {
    private int Qid;
    private Question jsonquiz;

    public Question getJsonquiz() {
        return jsonquiz;
    }

    public int getQid() {
        return Qid;
    }

}
