/*
 * Wraps text in Unicode directional isolates, either first-strong or left-to-right, each closed by
 * the pop-isolate character, so the wrapped run's direction does not reorder the text around it.
 */
package app.chat.media2;

public abstract class BidiIsolates {
    public static final char ltrIsolateChar = '\u2066';
    public static final char firstStrongIsolateChar = '\u2068';
    public static final char popIsolateChar = '\u2069';

    /**
     * Same result as wrapFirstStrongIsolate; wrapLtr is likewise an alias of wrapLtrIsolate.
     */
    public static final String wrapFirstStrong(String text) {
        return wrapFirstStrongIsolate(text);
    }


    public static final char getLtrIsolate() {
        return ltrIsolateChar;
    }

    public static final char getPopIsolate() {
        return popIsolateChar;
    }

    public static final String wrapLtr(String text) {
        return wrapLtrIsolate(text);
    }

    public static final String wrapFirstStrongIsolate(String text) {

        return firstStrongIsolateChar + text + popIsolateChar;
    }

    public static final String wrapLtrIsolate(String text) {

        return ltrIsolateChar + text + popIsolateChar;
    }
}
