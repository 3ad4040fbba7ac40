/*
 * Records one chosen option for one question id. It is collected in Answers lists.
 */
package ir.melvono.baham.ui.game.models;

import java.io.Serializable;

public class QuizAnswer implements Serializable {
    private int SelectedOption;
    private int Qid;

    public int getQid() {
        return Qid;
    }

    public int getSelectedOption() {
        return SelectedOption;
    }

    public void setQid(int qid) {
        Qid = qid;
    }

    public void setSelectedOption(int selectedOption) {
        SelectedOption = selectedOption;
    }

    /**
     * The arguments come in the order (qid, selectedOption). Both are ints, so swapping them still
     * compiles but stores the values in the wrong fields.
     */
    public QuizAnswer(int qid, int selectedOption) {
        SelectedOption = selectedOption;
        Qid = qid;
    }

}
