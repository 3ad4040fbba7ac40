/*
 * One question of a step: its id and its Question content, with no setters.
 */
package ir.melvono.baham.game.models;

import ir.melvono.baham.ui.game.models.Question;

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
