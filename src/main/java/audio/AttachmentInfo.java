/*
 * Reads an audio file's title, artist, album, duration and embedded picture through
 * MediaMetadataRetriever, or takes tags the caller already has, and exposes them through getters,
 * a JSON artist string and a decoded cover bitmap. Both file-reading factories open a retriever,
 * pass it to read, and release it in finally, so it is freed even when reading throws.
 */
package audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** The tags of an audio attachment (title, artist, cover art), read from the file itself. */
public class AttachmentInfo {
    private String title;
    private String artist;
    private String album;
    private long duration;
    private byte[] cover;

    /**
     * Reads through the stream's file descriptor; the stream is not closed here and stays the
     * caller's to close.
     */
    public static AttachmentInfo create(FileInputStream stream, String extension, long size) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(stream.getFD());
            return read(retriever, extension, size);
        } finally {
            retriever.release();
        }
    }

    public static AttachmentInfo create(String path, String name, String extension) throws IOException {
        File file = new File(path, name);
        // Falls back to path alone when path joined with name does not exist, so a caller may pass
        // the full file path as path.
        if (!file.exists()) file = new File(path);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return read(retriever, extension, file.length());
        } finally {
            retriever.release();
        }
    }

    /** The tags as the caller already read them, with no cover art. */
    public static AttachmentInfo create(String title, long duration, String artist) {
        AttachmentInfo info = new AttachmentInfo();
        info.title = title;
        info.duration = duration;
        info.artist = artist;
        return info;
    }

    private static AttachmentInfo read(MediaMetadataRetriever retriever, String extension, long size) {
        AttachmentInfo info = new AttachmentInfo();
        info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
        info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
        info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // The duration arrives as milliseconds in text; a missing tag gives 0, while non-numeric
        // text throws NumberFormatException out of create.
        info.duration = duration == null ? 0L : Long.parseLong(duration);
        // Null when the file embeds no picture; the bytes stay raw until getCoverBitmap decodes
        // them.
        info.cover = retriever.getEmbeddedPicture();
        return info;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    /** The length of the track in milliseconds, 0 when unknown. */
    public long getDuration() {
        return duration;
    }

    /** The music details as the JSON text that Extra_Data's musicInfo takes ({"artist": ...}). */
    public String getMusicInfo() {
        // A missing or empty artist gives null rather than {"artist":""}.
        if (artist == null || artist.isEmpty()) return null;
        try {
            return new JSONObject().put("artist", artist).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public byte[] getCover() {
        return cover;
    }

    /**
     * Returns the same array as getCover, so a change by the caller shows in both.
     */
    public byte[] getCoverData() {
        return cover;
    }

    public Bitmap getCoverBitmap() {
        // Decodes a new Bitmap on each call; null when there is no cover or BitmapFactory cannot
        // decode the bytes.
        return cover == null ? null : BitmapFactory.decodeByteArray(cover, 0, cover.length);
    }
}
