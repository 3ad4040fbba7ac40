/*
 * Turns a user's medals into UI models for the given user id: each medal is first mapped to its
 * server form, and then filtered, before conversion.
 */
package ir.melvono.baham.tools

import ir.melvono.baham.model.medals
import ir.melvono.baham.model.newV.MedalServer
import app.profile.mapper.toMedalModel
import app.profile.model.MedalUiModel

abstract class MedalUserMapper {
    companion object {
        fun convertMedals(medals: List<medals>, userId: Long): List<MedalUiModel> {
            val serverMedals: List<MedalServer> = medals.map { it.convertToServerMedal() }
            // A medal whose image source contains "Feeling" is dropped, while one with a null
            // source is kept, because the null comparison is not equal to true.
            return serverMedals
                .filterNot { it.srcImage?.contains("Feeling") == true }
                .map { it!!.toMedalModel(userId, false) }
        }
    }
}
