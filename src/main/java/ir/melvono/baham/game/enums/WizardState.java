package ir.melvono.baham.game.enums;

public enum WizardState {
    /**
     * A value of 0 marks steps that carry no description string.
     */
    none(0), s1_newGame(0), s2_answerQuestions(0), s3_newGame2(2131887167),
    s4_useHelp1(2131887449), s5_useHelp2(2131887450), s6_useHelp3(2131887451), s7_rules(2131887814), s8_profile(2131887783), s9_ranking(2131886680);
    private final int mDesc;

    WizardState(int resField) {
        mDesc = resField;
    }

    public int getDesc() {
        return mDesc;
    }
}
