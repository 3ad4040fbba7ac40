/*
 * Lists named states for typing, media sending, connection, transfer progress and blocking between
 * users.
 */
package ir.melvono.baham.smack;

public enum BahamChatState {
    composing,

    SendingVideo,
    SendingAudio,
    SendingPhoto,
    RecordingVoice,
    active,

    Connecting,
    Connected,
    UploadProgress,
    DownloadProgress,
    User_Blocked_Me,
    I_Blocked_User,
    ;
}
