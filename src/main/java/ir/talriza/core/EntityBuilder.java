package ir.talriza.core;

/**
 * Builds one entity or model from the values set on the builder.
 */
public interface EntityBuilder<T> {
    T build();
}
