/*
 * Groups the replies to one comment, identified by CommentID, with an open flag that starts true
 * and changes only through setOpen. The constructor and setReplayes keep the given list itself
 * rather than a copy. Changes made through the caller's reference therefore show up in
 * getReplayes, and a null list is stored as null.
 */
package ir.melvono.baham.classes;

import java.util.List;

public class ReplyComment {
    private long CommentID;
    private List<Comment> replayes;
    private boolean isOpen=true;

    public ReplyComment(long CommentID, List<Comment> replayes) {
        this.CommentID = CommentID;
        this.replayes = replayes;
    }

    public long getCommentID() {
        return CommentID;
    }

    public List<Comment> getReplayes() {
        return replayes;
    }

    public boolean isOpen() {
        return isOpen;
    }


    public void setCommentID(long commentID) {
        CommentID = commentID;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public void setReplayes(List<Comment> replayes) {
        this.replayes = replayes;
    }
}
