/*
 * Keeps the user's current gift choice and turns a send request into a navigation state. Select
 * events only overwrite giftType. SendGift reads giftType and posts the matching GiftFlowState to
 * pendingEvents, so a selection must come before sending to get anything but Idle. All work runs
 * in viewModelScope on the main dispatcher, which is what allows LiveData values to be assigned
 * directly.
 */
package gift

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.paging.adapter.BaseViewModel
import app.paging.adapter.UiEvent
import app.gift.GiftFlowState
import app.gift.GiftSelectEvent
import ir.melvono.baham.ui.dialogs.gift.domin.model.type.GiftType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GiftSelectorViewModel: BaseViewModel() {

    /**
     * Starts at NONE, so a send with nothing picked yields Idle; each later selection replaces the
     * earlier one.
     */
    val giftType = MutableLiveData<GiftType>(GiftType.NONE)

    fun onAction(action: GiftSelectEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            when (action) {
                is GiftSelectEvent.SendGift -> {
                    giftType.value?.let {
                        when (it) {
                            GiftType.GIFT_GOLDEN -> {
                                pendingEvents.value = GiftFlowState.OpenGiftGolden
                            }

                            GiftType.GIFT_STICKER -> {
                                pendingEvents.value = GiftFlowState.OpenGiftSticker
                            }
                            GiftType.GIFT_POCKET -> {
                                pendingEvents.value = GiftFlowState.OpenGiftPocket
                            }
                            GiftType.NONE -> {
                                pendingEvents.value = GiftFlowState.Idle
                            }
                        }

                    }
                }

                is GiftSelectEvent.SelectGiftPocket -> {
                    giftType.value = GiftType.GIFT_POCKET

                }
                is GiftSelectEvent.SelectGolden -> {
                    giftType.value = GiftType.GIFT_GOLDEN
                }
                is GiftSelectEvent.SelectSticker -> {
                    giftType.value = GiftType.GIFT_STICKER
                }
            }
        }
    }

    /**
     * The event argument is not inspected; any UiEvent just completes setup on the main thread.
     */
    override fun handleState(event: UiEvent) {
        viewModelScope.launch(Dispatchers.Main) {
            finishSetup()
        }
    }

    override fun finishScreen() {
        pendingEvents.value = GiftFlowState.Finish
    }

    override fun loadData() {
    }
}
