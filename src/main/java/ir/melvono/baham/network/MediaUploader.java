package ir.melvono.baham.network;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.upload.UploadManager;
import ir.melvono.baham.enums.MediaType;

/**
 * Blocking upload for the group screens: waits for UploadManager and answers the uploaded file's
 * URL, or "" when the upload failed. Call it off the UI thread.
 */
public final class MediaUploader {
    private MediaUploader() {
    }

    public static String upload(Context context, List<String> paths, MediaType type, String ownerId, long id) {
        UploadManager.UploadResult result = (UploadManager.UploadResult) UploadManager.INSTANCE.uploadFilesAsync(
                new ArrayList<>(paths), type, ownerId, id, null, null, null, false, false).executeBlocking();
        if (result != null && result.getSuccess()) {
            return ((UploadManager.UploadResult.Success) result).getUrl();
        }
        return "";
    }
}
