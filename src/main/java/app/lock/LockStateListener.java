/*
 * Empty abstract base type with no members of its own.
 */
package app.lock;

public abstract class LockStateListener {
}
