package ir.melvono.baham.enums;

/**
 * What a story shows.
 */
public enum StoryType {
    TEXT, PIC, VIDEO, OBJECTIVE, VIDEO_OBJECTIVE, UNSUPPORTED
}
