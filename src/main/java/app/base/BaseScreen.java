/*
 * Gives screens an abstract base that takes on UiState as is and adds no members.
 */
package app.base;

import app.paging.adapter.UiState;

public abstract class BaseScreen extends UiState {

}
