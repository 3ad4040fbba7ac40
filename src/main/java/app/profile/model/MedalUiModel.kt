/*
 * Describes one medal for display: an image with an animation flag, a title, a design type, and an
 * optional score, tooltip, action and colour values.
 */
package app.profile.model

import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalActionType
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.MedalDesignType

data class MedalUiModel(
    val id: Long,
    val image: String,
    val isAnimation: Boolean,
    val score: String?,
    val title: String,
    val action: MedalActionType?,
    val type: MedalDesignType,
    val tooltip: String?,
    val color: IntArray?
)
