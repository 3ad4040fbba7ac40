package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import ir.melvono.baham.model.StoryMedia;
import p4.g_2;
import p4.r_2;

/**
 * Base binding for a story media item. It has no views of its own and binds only through setMedia.
 */
public abstract class StoryMediaBinding extends r_2 {
    public StoryMedia media;

    public StoryMediaBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static StoryMediaBinding inflate(LayoutInflater layoutInflater) {
        g_2.g();
        return inflate(layoutInflater, null);
    }

    public static StoryMediaBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (StoryMediaBinding) r_2.B(layoutInflater, 2131558780, null, false, obj);
    }

    public abstract void setMedia(StoryMedia storyMedia);
}
