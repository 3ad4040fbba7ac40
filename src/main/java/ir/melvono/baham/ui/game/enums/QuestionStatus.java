/*
 * Maps whether a question was answered, and how, to fixed integer codes.
 */
package ir.melvono.baham.ui.game.enums;

public enum QuestionStatus {
    NotAnswered(0),
    True(1),
    False(2);
    /**
     * The codes are fixed by the constructor calls: NotAnswered is 0, True is 1 and False is 2.
     * Use getValue() rather than ordinal() when storing them.
     */
    private final int value;
    QuestionStatus(int value) {
        this.value=value;
    }

    public int getValue() {
        return value;
    }
}
