/*
 * Final, empty subclass of BaseListPresenter that adds no members of its own.
 */
package app.gift.pocket;

import app.dialog.BaseListPresenter;

public final class Placeholder extends BaseListPresenter {


}
