package common;

/**
 * Returns its argument unchanged.
 */
public abstract class ObjectIdentity {
  /**
   * Always returns the very reference it was given, null included.
   */
  public static Object identity(Object o) {
    return o;
  }
}
