package ir.melvono.baham.enums;

/**
 * The part of the app a request or an action belongs to.
 */
public enum AreaType {
    Posts, Comments, Tags, Users, Groups, Channels, Private, Story, Quiz;

    /** The number the server knows the area by: its place in this list. */
    public int getValue() {
        return ordinal();
    }
}
