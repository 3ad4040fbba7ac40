/*
 * A final subclass of BaseListPresenter that declares no members of its own.
 */
package poll;

import app.dialog.BaseListPresenter;

public final class DefaultOptions extends BaseListPresenter {
}
