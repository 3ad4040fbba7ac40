package base;

/**
 * A list row that shows one title.
 */
public interface TitleTextItem {
    String getTitle();
}
