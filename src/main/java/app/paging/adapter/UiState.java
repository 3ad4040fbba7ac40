/*
 * Abstract base type whose only member is the constant $stable, set to zero.
 */
package app.paging.adapter;

public abstract class UiState {

    public static final int $stable = 0;
}
