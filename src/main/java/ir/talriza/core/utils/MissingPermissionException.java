package ir.talriza.core.utils;

/**
 * Thrown when the app lacks a permission that the ad code needs.
 */
public class MissingPermissionException extends Exception {
    public MissingPermissionException(String permission) {
        super("Missing permission: " + permission);
    }
}
