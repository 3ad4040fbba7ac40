/*
 * Declares an empty abstract base class with no fields or methods.
 */
package ir.melvono.baham.util.components;

public abstract class AbstractComponentStub {
}
