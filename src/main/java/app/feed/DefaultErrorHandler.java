package app.feed;

import app.dialog.BaseListPresenter;

/**
 * Concrete {@link BaseListPresenter}.
 */

public final class DefaultErrorHandler
    extends BaseListPresenter {
}
