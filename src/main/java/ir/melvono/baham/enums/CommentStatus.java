package ir.melvono.baham.enums;

/**
 * Whether a post takes comments, as the post form sends it (commentingOff): "1" turns comments
 * off, "0" leaves them on.
 */
public enum CommentStatus {
    EnableComments("0"),
    DisableComment("1");

    private final String value;

    CommentStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
