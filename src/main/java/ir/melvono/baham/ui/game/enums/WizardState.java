/*
 * Lists the steps of a guided walkthrough, each paired with a string resource id that describes
 * it.
 */
package ir.melvono.baham.ui.game.enums;

import ir.melvono.baham.R;

public enum WizardState {
    /**
     * none, s1_newGame and s2_answerQuestions hold 0 instead of a resource id. Android cannot
     * resolve id 0, so callers must check getDesc() for 0 before looking up a string.
     */
    none(0),
    s1_newGame(0),
    s2_answerQuestions(0),
    s3_newGame2(R.string.complete_1500points_s3),
    s4_useHelp1(R.string.complete_1500points_s4),
    s5_useHelp2(R.string.complete_1500points_s5),
    s6_useHelp3(R.string.complete_1500points_s6),
    s7_rules(R.string.complete_1500points_s7),
    s8_profile(R.string.complete_1500points_s8),
    s9_ranking(R.string.complete_1500points_s9);
    private final int mDesc;

    WizardState(int desc) {
        this.mDesc = desc;
    }

    /**
     * Returns the resource id given in the constructor, or 0 for the first three constants.
     */
    public int getDesc() {
        return mDesc;
    }
}
