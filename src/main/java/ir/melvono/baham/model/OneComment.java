/*
 * Holds one comment's text, author name and picture, plus a left flag, all set once by the
 * constructor.
 */
package ir.melvono.baham.model;

public class OneComment {
    public boolean left;
    public String comment;
    public String name;
    public String pic;

    public OneComment(boolean left, String comment, String name, String pic) {
        this.left = left;
        this.comment = comment;
        this.name = name;
        this.pic = pic;
    }
}
