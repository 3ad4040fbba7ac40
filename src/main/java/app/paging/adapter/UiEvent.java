package app.paging.adapter;

/**
 * What a screen sends to its view model. Abstract, so only the screens' own events are created.
 */
public abstract class UiEvent {
}
