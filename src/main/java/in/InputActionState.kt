/*
 * Describes one input field; ChatInputViewModel takes its default view type from inputType.key.
 */
package `in`

import ir.melvono.baham.ui.editProfile.domin.model.InputType
import ui.menu.MenuItem2

data class InputActionState(
    val title:String,
    val description:String,
    val inputType:InputType,
    val options:List<Any?>?=null,
    val action: MenuItem2?=null,
)
