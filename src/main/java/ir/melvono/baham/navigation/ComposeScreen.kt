/*
 * Describes the destinations of Compose-based navigation as one sealed interface of parcelable
 * values, so each screen and its arguments can be written to a Parcel and restored from it. The
 * simpler destinations use @Parcelize, which generates their parcel code. AlertDialog, BottomSheet
 * and ChatProfile instead write writeToParcel and a CREATOR by hand. In those three,
 * createFromParcel must read the fields in exactly the order writeToParcel writes them. Lambda
 * fields are passed through writeSerializable by casting them to Serializable.
 */
package ir.melvono.baham.navigation

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import ir.melvono.baham.model.DeleteAccountReason
import ir.melvono.baham.model.Sticker
import ir.melvono.baham.model.User
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType
import java.io.Serializable
import kotlinx.parcelize.Parcelize

sealed interface ComposeScreen : Parcelable {

    /**
     * Dialog destination that carries its callbacks and optional custom content with it; message
     * is the only text that has no default.
     */
    data class AlertDialog(
        val title: String? = null,
        val message: String,
        val confirmText: String? = null,
        val cancelText: String? = null,
        val isCancelable: Boolean = true,
        val onConfirm: (() -> Unit)? = null,
        val onCancel: (() -> Unit)? = null,
        val content: (@Composable () -> Unit)? = null
    ) : ComposeScreen {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AlertDialog> {
                override fun createFromParcel(parcel: Parcel): AlertDialog {
                    // Reads four strings, then the int flag, then the three serializable lambdas,
                    // mirroring writeToParcel. The !! on the second string matches the non-null
                    // message field.
                    return AlertDialog(
                        parcel.readString(),
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0,
                        parcel.readSerializable() as (() -> Unit)?,
                        parcel.readSerializable() as (() -> Unit)?,
                        parcel.readSerializable() as (@Composable () -> Unit)?
                    )
                }

                override fun newArray(size: Int): Array<AlertDialog?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Returns 0 because none of the written fields is a file descriptor; the other
         * hand-written classes do the same.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(message)
            parcel.writeString(confirmText)
            parcel.writeString(cancelText)
            // The flag is stored as an int, 1 for true and 0 for false. createFromParcel turns any
            // non-zero value back into true.
            parcel.writeInt(if (isCancelable) 1 else 0)
            // A null callback is cast to the nullable Serializable?, so it is written as null and
            // read back as null.
            parcel.writeSerializable(onConfirm as Serializable?)
            parcel.writeSerializable(onCancel as Serializable?)
            parcel.writeSerializable(content as Serializable?)
        }

    }

    /**
     * Unlike AlertDialog, content here is non-null. The write uses a non-null cast, and the read
     * casts without a null check.
     */
    data class BottomSheet(
        val content: @Composable () -> Unit
    ) : ComposeScreen {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BottomSheet> {
                override fun createFromParcel(parcel: Parcel): BottomSheet {
                    return BottomSheet(parcel.readSerializable() as @Composable () -> Unit)
                }

                override fun newArray(size: Int): Array<BottomSheet?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeSerializable(content as Serializable)
        }
    }

    @Parcelize
    data object ComposeComponentTest : ComposeScreen

    /**
     * When no arguments are given, type defaults to "delete_account" and deleteReason stays null.
     */
    @Parcelize
    data class ChangeOrDelete(
        val type: String = "delete_account",

        val deleteReason: DeleteAccountReason? = null,
    ) : ComposeScreen

    @Parcelize
    data class StickersList(val categoryId: String,
                            val title: String,
                            val giftUser: User?) : ComposeScreen


    @Parcelize
    data class StickerDetail(
        val stickerId: String? = null,
        val stickerName:String? = null,
        val sticker: Sticker? = null ,
        val giftUser: User? = null
    ) : ComposeScreen   {
        init {
            // Throws IllegalArgumentException when all three identifiers are null. For example,
            // StickerDetail(giftUser = user) on its own fails, while StickerDetail(stickerId =
            // "x") passes.
            require(stickerId != null || stickerName != null || sticker != null) {
                "At least one of stickerId, stickerName, or sticker must be provided"
            }
        }
    }

    data class ChatProfile(
        val chatId: String,
        val chatType: ChatProfileType,
        val name: String?,
        val coverImageUrl: String?,
        val chatOwnerId: String?,
        val isMediaSupervisor: Boolean

    ): ComposeScreen {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<ChatProfile> {
                override fun createFromParcel(parcel: Parcel): ChatProfile {
                    // chatType is rebuilt from its stored name with valueOf. A name that matches
                    // no ChatProfileType constant makes valueOf throw IllegalArgumentException.
                    return ChatProfile(
                        parcel.readString()!!,
                        ChatProfileType.valueOf(parcel.readString()!!),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0
                    )
                }

                override fun newArray(size: Int): Array<ChatProfile?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(chatId)
            // Stores the constant's name rather than its ordinal, which keeps it readable by the
            // valueOf call in createFromParcel.
            parcel.writeString(chatType.name)
            parcel.writeString(name)
            parcel.writeString(coverImageUrl)
            parcel.writeString(chatOwnerId)
            // Uses the same 1/0 int encoding as AlertDialog.isCancelable; it is decoded by the
            // non-zero check that comes last in createFromParcel.
            parcel.writeInt(if (isMediaSupervisor) 1 else 0)
        }
    }

    @Parcelize
    data class StickerShop(
        val giftUser: User? = null
    ) : ComposeScreen


    @Parcelize
    data class ReportGroupList(
        val type: String
    ) : ComposeScreen



}
