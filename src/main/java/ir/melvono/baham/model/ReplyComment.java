/*
 * Groups the replies under one comment id with an open flag. The flag starts true, so a new group
 * counts as open until setOpen(false) is called.
 */
package ir.melvono.baham.model;

import java.util.List;

public class ReplyComment {
    private long CommentID;
    private List<Comment> replayes;
    private boolean isOpen = true;

    public ReplyComment(long CommentID, List<Comment> replayes) {
        this.CommentID = CommentID;
        // The list is kept by reference, so later changes the caller makes to it also show up
        // here.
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
