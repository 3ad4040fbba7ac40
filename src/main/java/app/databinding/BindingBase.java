/*
 * An abstract class with no fields or methods, so it adds no behaviour of its own.
 */
package app.databinding;

public abstract class BindingBase {
}
