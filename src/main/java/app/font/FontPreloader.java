/*
 * Abstract holder whose static warmUp method has an empty body and does nothing.
 */
package app.font;

public abstract class FontPreloader {

    public static void warmUp() {
    }
}
