package ir.melvono.baham.ui.welcome

import app.paging.adapter.BaseViewModel
import app.paging.adapter.ScreenState

/**
 * The welcome screen loads nothing and keeps no state: its pages hold their own.
 */
class WelcomeViewModel : BaseViewModel() {
    override fun handleState(state: ScreenState) {}

    override fun loadData() {}
}
