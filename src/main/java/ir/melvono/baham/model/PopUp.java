/*
 * Holds a popup's URL with its integer ID and Type as public fields.
 */
package ir.melvono.baham.model;

public class PopUp {
    public String URL;
    public int ID;
    public int Type;
}
