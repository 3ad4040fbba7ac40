/*
 * Empty final subclass; all behaviour comes from BaseListPresenter.
 */
package app.messages;

import app.dialog.BaseListPresenter;

public final class ExtraEntry extends BaseListPresenter {
}
