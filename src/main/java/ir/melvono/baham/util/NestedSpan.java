package ir.melvono.baham.util;

/**
 * Marks a range of formatted text that holds inner formatting; the HTML writer walks its ranges.
 */
public class NestedSpan {
}
