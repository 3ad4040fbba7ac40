/*
 * Holds one question-and-answer entry, with its id, title and answer text.
 */
package ir.melvono.baham.model;

public class FAQ {
    public int QID;
    public String Title;
    public String A;
}
