/*
 * Declares the nearby screen's intents as UiEvent subclasses. GetPeoplesNearbyIntent defaults
 * resetPager to false, and RejectIntent carries a user id and a position.
 */
package app.nearby.mvi

import app.paging.adapter.UiEvent

sealed class NearbyIntent : UiEvent() {

    data class GetPeoplesNearbyIntent(val resetPager:Boolean=false) : NearbyIntent()
    data class RejectIntent(val userId:Long,val position:Int) : NearbyIntent()
    data object InitIntent : NearbyIntent()
    data object GetLocationInfoIntent : NearbyIntent()
    data object ChangeStatePrivacyIntent : NearbyIntent()
}
