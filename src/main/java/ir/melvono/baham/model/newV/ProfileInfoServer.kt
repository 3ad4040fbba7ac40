/*
 * Gson-mapped profile details in which every field is optional, with marital status and birthday
 * visibility decoded through enums and friends read as a nested list.
 */
package ir.melvono.baham.model.newV

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor that Gson calls; this keeps
 * isShowLocation true whenever its key is absent.
 */
data class ProfileInfoServer(

    @SerializedName("OtherName")
    var displayName: String? = null,

    @SerializedName("Status")
    var marriedStatus: MarriedTypeServer? = null,

    @SerializedName("BirthDay")
    var birthDay: String? = null,

    @SerializedName("new_birthday")
    var birthDayTimeStamp: String? = null,

    @SerializedName("birthday_status")
    var birthdayStatus: ShowAgeTypeServer? = null,

    @SerializedName("Work")
    var work: String? = null,

    @SerializedName("City")
    var city: String? = null,

    @SerializedName("City_ID")
    var cityId: String? = null,

    @SerializedName("State")
    var province: String? = null,

    @SerializedName("is_show_location")
    var isShowLocation: Boolean = true,

    @SerializedName("fStudy")
    var study: String? = null,

    @SerializedName("friends")
    val friends: List<FriendServer>? = null
)
