/*
 * Abstract binding for a layout that shows a StoryMediaItem with a Fresco avatar, a circular
 * progress bar, an emoji-capable text view and a time label. The static inflate helpers build it
 * from a fixed layout resource through ViewDataBinding.inflateInternal.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.progress.CircularProgressBar;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;

import story.StoryMediaItem;

public abstract class AvatarBinding2 extends androidx.databinding.ViewDataBinding {

    public final SimpleDraweeView avatarView;

    public final CircularProgressBar progressBar;

    public final EmojiconTextViewLink textView;

    public final TextView timeText;

    public StoryMediaItem item;

    public AvatarBinding2(Object component, View root, int localFieldCount,
                          final SimpleDraweeView avatarView,

                          final CircularProgressBar progressBar,

                          final EmojiconTextViewLink textView,

                          final TextView timeText
    ) {
        super(component, root, localFieldCount);
        this.avatarView = avatarView;
        this.progressBar = progressBar;
        this.textView = textView;
        this.timeText = timeText;
    }

    /**
     * inflateInternal inflates the layout into parent, attaching it only when attachToParent is
     * true. It returns the binding, which is cast here to this type, and passes component on to
     * the new binding.
     */
    public static AvatarBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent, Object component) {
        return (AvatarBinding2) androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558846, parent,
                attachToParent, component);
    }

    public static AvatarBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // Calls androidx.databinding.DataBindingUtil.getDefaultComponent() first, then inflates with a null component.
        androidx.databinding.DataBindingUtil.getDefaultComponent();
        return inflate(inflater, parent, attachToParent, null);
    }

    /**
     * Left to a concrete binding; callers use it to supply the item the views display.
     */
    public abstract void setItem(StoryMediaItem storyMediaItem);
}
