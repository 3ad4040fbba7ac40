package ir.melvono.baham.util

import android.net.Uri
import android.os.Environment
import app.config.DeveloperOptionValue
import app.config.ReleaseOptions
import app.preferences.AppPreferences
import ir.melvono.baham.classes.Picture
import ir.melvono.baham.classes.LikerList
import ir.melvono.baham.enums.VolumeState
import java.io.File

/**
 * The app's shared state: the server addresses (from the server settings), the media folders and
 * extensions, and the values screens hand to each other while the process lives.
 */
object Public_Data {
    // Server addresses, from the developer options (else the release defaults).
    @JvmStatic fun getServerDefaultUrl(): String = DeveloperOptionValue.getBaseUrl()
    @JvmStatic fun getApiUrl(): String = getServerDefaultUrl()
    /** The folder of the server script: ".../v29/index.php" gives ".../v29/". */
    @JvmStatic fun getServerPath(): String = getServerDefaultUrl().substringBeforeLast('/') + "/"
    @JvmStatic val server_path: String get() = getServerPath()
    @JvmStatic fun getBaseUrl(): String = getServerPath()
    /** scheme://host[:port]/ of the server. */
    @JvmStatic fun getServerHost(): String = Uri.parse(getServerDefaultUrl()).let {
        "${it.scheme}://${it.host}${if (it.port > 0) ":" + it.port else ""}/"
    }
    /** Where the database backup is uploaded: the server's folder, where uploads with no address of their own go (UploadManager.getStoragePath). */
    @JvmStatic fun getServerDomain(): String = getServerPath()
    @JvmStatic fun getServerPort(): String = getServerDefaultUrl()
    @JvmStatic val serverUrlList: List<String> get() = DeveloperOptionValue.getBaseUrlCache()
    /** The media domain that replaces the old ones in media addresses. */
    @JvmStatic fun getChatServerUrl(): String = ReleaseOptions.mediaNewDomain
    /** Old media domains, rewritten to [getChatServerUrl]. */
    @JvmStatic fun getChatServerUrls(): Array<String> = ReleaseOptions.mediaOldDomains
    @JvmStatic val uploadServerUrl: String get() = DeveloperOptionValue.getUploadUrl()
    @JvmStatic val apiBaseUrl: String get() = ReleaseOptions.stickerBaseUrl
    @JvmStatic fun getStickerHost(): String = ReleaseOptions.stickerBaseUrl
    @JvmStatic fun getSecondaryServerUrl(): String = DeveloperOptionValue.getEmojiUrl()
    @JvmStatic val userAvatar: String get() = ReleaseOptions.groupLogoUrl
    @JvmStatic val avatarServerUrl: String get() = ReleaseOptions.channelLogoUrl
    @JvmStatic fun getChannelImageBaseUrl(): String = ReleaseOptions.channelLogoUrl
    @JvmStatic fun getPostImageBaseUrl(): String = ReleaseOptions.postPictureUrl
    /** The id the server knows this install by, as the preferences keep it. */
    // The key and iv of the app's AES text encryption (EncryptionTool), as the app's preferences hold them.
    @JvmStatic val apiKey: String get() = AppPreferences.getInstance().getRawString("ApiKey", "")
    @JvmStatic val clientKey: String get() = AppPreferences.getInstance().getRawString("ClientKey", "")
    @JvmStatic fun getDeviceId(): String = AppPreferences.getInstance().getDeviceId().orEmpty()

    // Media.
    @JvmField val imageExtensions = arrayListOf("jpg", "jpeg", "png", "gif", "webp", "bmp")
    @JvmField val videoExtensions = arrayListOf("mp4", "3gp", "mkv", "webm", "mov", "avi")
    @JvmField val audioExtensions = arrayListOf("mp3", "m4a", "aac", "ogg", "wav", "amr", "opus")
    @JvmField val mediaExtensions = ArrayList(imageExtensions + videoExtensions + audioExtensions)
    @JvmField var thumbnailQuality = 60
    @JvmField var previewWidth = 630
    /** Bytes kept free beside a download. */
    @JvmField var previewSize = 10L * 1024 * 1024

    // Folders: the app's own folder under the shared storage, and the database folder.
    @JvmField val appFolder = "Baham/"
    @JvmField val databasePath = "/data/ir.melvono.baham/databases/"
    @JvmStatic val root: String get() = Environment.getExternalStorageDirectory().path + "/" + appFolder
    @JvmStatic val internalFileFolder: String get() = Application.getContext().filesDir.path + "/"
    @JvmStatic val downloadsBahamPath: String get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + appFolder
    @JvmField val downloadsRelativePath = Environment.DIRECTORY_DOWNLOADS + "/" + appFolder.trimEnd('/')
    @JvmStatic val documentsPath: String get() = downloadsBahamPath
    @JvmStatic val voiceFolder: String get() = root + "Voices/"
    @JvmStatic val voicesFolder: String get() = voiceFolder
    @JvmStatic val sentFilesFolder: String get() = internalFileFolder + "Sent/"
    @JvmStatic val sentImagesFolder: String get() = sentFilesFolder + "Images/"
    @JvmStatic val sentVideosFolder: String get() = sentFilesFolder + "Videos/"
    @JvmStatic val imagesFolder: String get() = root + "Images/"
    @JvmField val imageFolder: String = Environment.DIRECTORY_PICTURES
    @JvmField val videoDownloadFolder: String = Environment.DIRECTORY_MOVIES
    @JvmField val voiceMessageFolder: String = Environment.DIRECTORY_MUSIC
    @JvmStatic val voiceDownloadFolder: String get() = voiceFolder
    @JvmStatic val alternateVideoFolder: String get() = root + "Videos/"

    /** The folder for received media of a kind: the public one when the media is scanned into the gallery, else the app's own. */
    private fun mediaFolder(publicDir: String, name: String, scanMedia: Boolean): String =
        if (scanMedia) Environment.getExternalStoragePublicDirectory(publicDir).path + "/" + appFolder
        else (Application.getContext().getExternalFilesDir(null)?.path ?: internalFileFolder) + "/" + name + "/"

    @JvmStatic fun getVideoFolder(scanMedia: Boolean) = mediaFolder(Environment.DIRECTORY_MOVIES, "Videos", scanMedia)
    @JvmStatic fun getVideosFolder(scanMedia: Boolean) = getVideoFolder(scanMedia)
    @JvmStatic fun getAudioFolder(scanMedia: Boolean) = mediaFolder(Environment.DIRECTORY_MUSIC, "Audios", scanMedia)
    @JvmStatic fun getImageFolder(scanMedia: Boolean) = mediaFolder(Environment.DIRECTORY_PICTURES, "Images", scanMedia)
    @JvmStatic fun getFileFolder(scanMedia: Boolean) = mediaFolder(Environment.DIRECTORY_DOWNLOADS, "Files", scanMedia)

    // State shared between screens while the process lives.
    @JvmField var customDownloadManager = false
    @JvmField var volumeState: VolumeState = VolumeState.ON
    @JvmField val pendingUploads = ArrayList<Any?>()
    @JvmField val selectedItems = ArrayList<String>()
    @JvmField val selectItems = ArrayList<String>()
    @JvmField val downloadQueue = ArrayList<ir.melvono.baham.model.LikerList>()
    @JvmField var currentDownload: Any? = null
    @JvmField var retryCount = 0
    @JvmField var pendingCount = 0
    @JvmField var uploadCount = 0
    @JvmField var lastSyncTime = 0L
    @JvmField var startTime = 0L
    @JvmField var activeChatUserId = 0
    @JvmField var chatWith = 0
    @JvmField var openChannelId = 0
    @JvmField var openGroupId = ""
    @JvmField var lastError: String? = null
    @JvmField var lastMessageId: String? = null
    @JvmField var phoneNumber = ""
    @JvmField var countryCode = "98"
    @JvmField var sessionCookie = ""
    @JvmField var useCustomServer = false
    @JvmField var debugMode = false
    @JvmField val SystemUserId = 1
    @JvmField val GROUP_POLL_INTERVAL = 30_000L

    // State of the legacy screens.
    @JvmField val SelectedList = ArrayList<LikerList>()
    @JvmField val MyPictures = ArrayList<Picture>()
    @JvmField val MyGroupIDs = ArrayList<String>()
    @JvmField val MyChanelIDs = ArrayList<String>()
    @JvmField val pendingPaths = ArrayList<String>()
    /** Folders under the shared storage root. */
    @JvmField val VideoPath = "/" + appFolder + "Videos/"
    @JvmField val AudioPath = "/" + appFolder + "Voices/"
    @JvmField var VideoUrl = ""
    @JvmField var tempPath = ""
    @JvmField var thumbSize = 630
    @JvmField var failCount = 0
    @JvmField var ADVID = 0
    @JvmField var defaultValue = ""
    @JvmField var MessageID = ""
    @JvmField var DownloadID = 0L
    @JvmField var MOwnerID = 0L
    @JvmField var thisMessageOwnerID = 0L
    @JvmField var lastSeen: Any? = null
    @JvmField var GroupMSGCount = "0"
    @JvmField var ChanelMSGCount = "0"
    @JvmField var TapsellVideoZoneID = ""
    @JvmField var IsDeveloper = false
    @JvmField var ISDeveloper2 = false
    @JvmField var ISSupervisor = false
    @JvmField var CanRemovePostFromSupport = false
    @JvmField var ShowBlockUsersProfile = false
    @JvmField var AllowKillUserScoreWithBadPostsCount = false
}
