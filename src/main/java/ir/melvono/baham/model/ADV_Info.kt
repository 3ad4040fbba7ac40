/*
 * Serializable record of advertising settings; ChatRoomNative starts as Deactivate, while every
 * other field stays null until assigned.
 */
package ir.melvono.baham.model

import ir.melvono.baham.enums.AdType

import java.io.Serializable

class ADV_Info : Serializable {
    var type: AdType? = null
    var imageUrl: String? = null
    var url: String? = null
    var ChatRoomNative: isActivity = isActivity.Deactivate
    var popup: AdType? = null
    var AdMobVideoRewarded: isActivity? = null

    enum class isActivity {
        Active,
        Deactivate,
    }
}
