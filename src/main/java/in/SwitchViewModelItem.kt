/*
 * A toggle row: title, observable checked state, change callback and view type.
 */
package `in`

import app.paging.adapter.ChatItem2
import androidx.lifecycle.LiveData

data class SwitchViewModelItem(val title:String,var isCheck:LiveData<Boolean>,override val viewType: Int,val onCheckChange:(Any?)->Any?):ChatItem2(viewType) {
}
