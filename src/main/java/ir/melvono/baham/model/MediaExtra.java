package ir.melvono.baham.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** The music details a media message carries (its "musicInfo"): the track's artist. */
public class MediaExtra implements Serializable {
    @Expose
    @SerializedName("artist")
    private String artist;

    public MediaExtra() {
    }

    /** Reads the details from their JSON text; text that is not JSON leaves them empty. */
    public MediaExtra(String json) {
        try {
            JSONObject object = new JSONObject(json);
            artist = object.has("artist") ? object.getString("artist") : null;
        } catch (JSONException | NullPointerException e) {
            artist = null;
        }
    }

    public String getArtist() {
        return artist;
    }
}
