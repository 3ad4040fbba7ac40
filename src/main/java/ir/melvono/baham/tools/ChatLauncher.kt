package ir.melvono.baham.tools

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.google.gson.GsonBuilder
import ir.melvono.baham.R
import ir.melvono.baham.enums.AreaType
import ir.melvono.baham.ui.conversation.PrivateMessage_Activity
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity
import ir.melvono.baham.ui.conversation.group.Group_MSG_Activity
import ir.melvono.baham.ui.feed.send.SendMessageActivity
import ir.melvono.baham.util.utils.AppUtils2
import app.api.GsonHolder
import app.preferences.AppPreferences
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps the conversation picked as a target in [AppPreferences], caches its icon at
 * `externalCacheDir/chooser/icon.jpg` and resolves the Activity and extras that open it.
 */
class ChatLauncher(val context: Context) {

    /**
     * Target read from [AppPreferences] when this instance is created, or null when none is stored.
     */
    var config: LaunchConfig? = null

    /**
     * The stored string is decoded once, here. An empty string leaves config null. saveConfig does
     * not update this field, so a new instance is needed to see a newly stored target.
     */
    init {
        var cover = AppPreferences.getInstance().coverText ?: ""
        if (cover.isNotEmpty())
            config = GsonBuilder().create().fromJson(cover, LaunchConfig::class.java)
    }

    companion object {
        // Identifies the latest icon request; results of earlier requests are ignored.
        @Volatile
        private var iconGeneration = 0
    }

    /**
     * buildExtras reads these fields per area type. No constructor sets ownerId, so it stays 0
     * unless assigned directly.
     */
    inner class LaunchConfig {
        var title: String
        var logo: String? = null
        var pic: String? = null
        var user: Boolean = false
        var id: Int = 0
        var ownerId: Int = 0
        var areaType: AreaType


        /**
         * startChat uses this bare form. The title falls back to the select_conversation_title
         * string and the other fields keep their defaults.
         */
        constructor(AreaType: AreaType) {
            areaType = AreaType
            title = context.resources.getString(R.string.select_conversation_title)
        }

        constructor(AreaType: AreaType, title: String, logo: String?, pic: String?) {
            this.areaType = AreaType
            this.title = title
            this.logo = logo
            this.pic = pic
        }

        /**
         * Groups use this form. pic carries the group id and id carries the OwnerID value (see
         * buildExtras).
         */
        constructor(areaType: AreaType, title: String, logo: String?, pic: String?, user: Boolean, id: Int) {
            this.areaType = areaType
            this.title = title
            this.logo = logo
            this.pic = pic
            this.id = id
            this.user = user
        }


    }

    /**
     * Deletes the cached icon (`externalCacheDir/chooser/icon.jpg`) from disk.
     */
    fun deleteIcon() {
        // The path must stay identical to the one built in saveIcon.
        val dir = File(context.externalCacheDir?.path + "/chooser", "icon.jpg")
        if (dir.exists()) {
            dir.delete()
        }
    }

    /**
     * Resolves the Activity to launch for the stored [LaunchConfig.areaType], or null
     * when the area type is not recognized. A target must have been stored.
     */
    fun getTargetActivity(): Class<*>? {
        // This throws when no target is stored, while buildExtras returns an empty bundle in that
        // case.
        return when (config!!.areaType) {
            AreaType.Private -> PrivateMessage_Activity::class.java
            AreaType.Channels -> Channel_MSG_Activity::class.java
            AreaType.Groups -> Group_MSG_Activity::class.java
            // Posts resolve to an Activity, but buildExtras adds nothing for them, so they get an
            // empty bundle.
            AreaType.Posts -> SendMessageActivity::class.java
            else -> null
        }
    }

    /**
     * Builds the extras bundle matching the stored [LaunchConfig.areaType].
     */
    fun buildExtras(): Bundle {
        val bundle = Bundle()
        val cfg = config ?: return bundle
        when (cfg.areaType) {
            AreaType.Private -> {
                bundle.apply {
                    putString("User_Name", cfg.title)
                    putString("userid", cfg.logo)
                    putString("ProfilePic", cfg.pic)
                }
            }
            AreaType.Channels -> {
                bundle.apply {
                    putString("ChanelName", cfg.title)
                    putInt("ID", cfg.id)
                    putString("ChanelLogo", cfg.logo)
                    putBoolean("isuser", cfg.user)
                    putInt("OwnerID", cfg.ownerId)
                }
            }
            AreaType.Groups -> {
                bundle.apply {
                    putString("GroupName", cfg.title)
                    // Keys and value types must match what each target Activity reads. Here ID is
                    // a String taken from pic and OwnerID comes from id, unlike the channel
                    // branch.
                    putString("ID", cfg.pic)
                    putString("GroupLogo", cfg.logo)
                    putBoolean("isuser", cfg.user)
                    putInt("OwnerID", cfg.id)
                }
            }
            else -> {
            }
        }
        return bundle
    }

    /**
     * Deletes the cached icon and persists a bare [LaunchConfig] for the given area type.
     */
    fun startChat(AreaType: AreaType?) {
        // Removing the previous target's icon keeps a bare target from showing a stale avatar.
        iconGeneration++
        deleteIcon()
        saveConfig(LaunchConfig(AreaType!!))
    }

    /**
     * Caches [pic] as the icon (via [loadIcon]) and persists an [AreaType.Private]
     * [LaunchConfig] carrying the name/id/avatar identifiers.
     *
     * @param name Display name of the private-chat counterpart.
     * @param id Id (`userid`) of the counterpart.
     * @param pic Profile-picture URL of the counterpart.
     */
    fun startPrivateChat(name: String?, id: String?, pic: String?) {
        // The download is asynchronous. The config is persisted before the icon arrives, so the
        // icon file is written or removed later by the callbacks.
        loadIcon(pic)
        saveConfig(LaunchConfig(AreaType.Private, name!!, id, pic))
    }

    /**
     * Caches [logo] as the icon (via [loadIcon]) and persists an [AreaType.Groups] [LaunchConfig].
     *
     * @param cName Group display name.
     * @param pic Group id, passed on as the `ID` extra.
     * @param logo Group avatar URL.
     * @param user Value passed on as the `isuser` extra.
     * @param cId Value passed on as the `OwnerID` extra.
     */
    fun startGroupChat(cName: String?, pic: String?, logo: String?, user: Boolean, cId: Int) {
        loadIcon(logo)
        // The group id goes into the constructor's pic slot and cId into id.
        saveConfig(LaunchConfig(AreaType.Groups, cName!!, logo, pic, user, cId))
    }

    /**
     * Serializes [config] and persists it in [AppPreferences].
     * Called by [startChat], [startPrivateChat] and [startGroupChat] right after the
     * [LaunchConfig] has been assembled.
     */
    fun saveConfig(config: LaunchConfig) {
        val prefs = AppPreferences.getInstance()
        prefs.coverText = GsonHolder.gson.toJson(config)
    }

    /**
     * Stores a downloaded icon as a JPEG at `externalCacheDir/chooser/icon.jpg`.
     * Any previously cached icon is deleted first.
     */
    fun saveIcon(resource: Bitmap?) {
        val dir = File(context.externalCacheDir?.path + "/chooser")
        dir.mkdirs()
        val dir2 = File(dir, "icon.jpg")
        if (dir2.exists()) {
            dir2.delete()
        }
        try {
            val out = FileOutputStream(dir2)
            // 100 is the maximum JPEG quality. A null resource throws inside the try and is only
            // logged, leaving no icon file, since the old one was deleted above.
            resource!!.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Downloads [iconUrl] and, on success, caches it as the icon. A URL of 10 characters
     * or fewer, a failed download or an empty result removes the cached icon instead.
     */
    fun loadIcon(iconUrl: String?) {
        if (iconUrl != null) {
            // A URL of 10 characters or fewer counts as no image. A null URL leaves the existing
            // icon untouched.
            if (iconUrl.length > 10) {
                val generation = ++iconGeneration
                val uRLDownloader = AppUtils2.bitmapUtils.loadBitmap(iconUrl, 60)
                uRLDownloader.launchWithLifecycle(null, { if (generation == iconGeneration) onIconLoaded(it) }, { if (generation == iconGeneration) onIconError(it) })
            } else {
                deleteIcon()
            }
        }
    }

    private fun onIconLoaded(resource: Bitmap?) {
        if (resource != null) {
            saveIcon(resource)
        } else {
            deleteIcon()
        }
    }

    private fun onIconError(e: Throwable) {
        deleteIcon()
    }
}
