/*
 * Holds one description string, read through getDescription; no constructor or setter here assigns
 * it.
 */
package ir.melvono.baham.classes;

public class QuizHelpModel {
    public String getDescription() {
        return description;
    }

    private String description;

}
