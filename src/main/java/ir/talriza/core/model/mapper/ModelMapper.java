package ir.talriza.core.model.mapper;

/**
 * Turns a parsed response entity into its model.
 */
public interface ModelMapper<M, E> {
    M transform(E entity);
}
