/*
 * One chosen option for one question, keyed by the question id.
 */
package ir.melvono.baham.game.models;

import java.io.Serializable;

public class QuizAnswer implements Serializable {
    /**
     * The -1 initializer is overwritten by the constructor, which is the only constructor
     * declared.
     */
    private int SelectedOption = -1;
    private int Qid;

    public QuizAnswer(int qid, int selectedOption) {
        SelectedOption = selectedOption;
        Qid = qid;
    }

    public int getQid() {
        return Qid;
    }

    public int getSelectedOption() {
        return SelectedOption;
    }

    public void setQid(int qid) {
        this.Qid = qid;
    }

    public void setSelectedOption(int selectedOption) {
        this.SelectedOption = selectedOption;
    }
}
