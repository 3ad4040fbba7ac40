/*
 * Holds a single description whose getter returns an empty string in place of null.
 */
package ir.melvono.baham.model;

public class DescraptionModel {

    public String getDescription() {
        return (description == null) ? "" : description;
    }

    private String description;
}
