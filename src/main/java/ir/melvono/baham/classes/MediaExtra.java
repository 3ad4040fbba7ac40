package ir.melvono.baham.classes;

import org.json.JSONObject;

/**
 * Music details of a message's audio file, read from the JSON the message carries.
 */
public class MediaExtra {
    private String artist;

    public MediaExtra(String json) {
        try {
            artist = new JSONObject(json).optString("artist", "");
        } catch (Exception e) {
            artist = "";
        }
    }

    public String getArtist() {
        return artist;
    }
}
