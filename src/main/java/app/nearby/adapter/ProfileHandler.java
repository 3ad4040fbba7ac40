/*
 * Adds nothing to BaseListPresenter and only gives it a concrete, final type.
 */
package app.nearby.adapter;

import app.dialog.BaseListPresenter;

public final class ProfileHandler extends BaseListPresenter {

}
