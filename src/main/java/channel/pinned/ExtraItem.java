/*
 * Empty final subclass; all behaviour comes from BaseListPresenter.
 */
package channel.pinned;

import app.dialog.BaseListPresenter;

public final class ExtraItem extends BaseListPresenter {
}
