/*
 * Carries a single description text through a getter only; no code in this class assigns it.
 */
package ir.melvono.baham.model;

public class QuizHelpModel {

    private String description;

    public String getDescription() {
        return description;
    }
}
