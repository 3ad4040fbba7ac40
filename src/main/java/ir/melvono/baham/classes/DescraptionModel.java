/*
 * Wraps a single description whose getter returns "" in place of null.
 */
package ir.melvono.baham.classes;

public class DescraptionModel {
    private String description;

    public String getDescription() {
        return description==null?"":description;
    }
}
