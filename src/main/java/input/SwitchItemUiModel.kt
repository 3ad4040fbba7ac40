package input

import androidx.lifecycle.MutableLiveData

/** A titled switch row; the switch shows [checked]. */
class SwitchItemUiModel(val title: String, val checked: MutableLiveData<Boolean> = MutableLiveData(false))
