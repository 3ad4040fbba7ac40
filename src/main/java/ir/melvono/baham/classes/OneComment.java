/*
 * Plain record of one comment line: its text, author name and picture, plus a left flag chosen at
 * construction.
 */
package ir.melvono.baham.classes;

public class OneComment {
    public boolean left;
    public String comment,name,pic;

    public OneComment(boolean left, String comment, String name, String pic) {
        this.left = left;
        this.comment = comment;
        this.name = name;
        this.pic = pic;
    }

}
