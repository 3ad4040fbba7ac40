/*
 * Fourteen chat states covering typing, sending or recording media, connection, transfer progress
 * and block status.
 */
package ir.melvono.baham.enums;

public enum BahamChatState {
    composing,
    SendingVideo,
    SendingAudio,
    SendingPhoto,
    SendingFile,
    RecordingVoice,
    active,
    Connecting,
    Connected,
    Updating,
    UploadProgress,
    DownloadProgress,
    User_Blocked_Me,
    I_Blocked_User;
}
