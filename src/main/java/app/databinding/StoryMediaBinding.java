/*
 * Abstract binding for a story media layout holding a StoryMedia variable, which concrete
 * subclasses supply through setMedia. The inflate overloads build it from a fixed layout resource
 * with no parent and without attaching, so the caller must add the root view itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import ir.melvono.baham.model.StoryMedia;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class StoryMediaBinding extends ViewDataBinding {
    public StoryMedia media;

    public StoryMediaBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public static StoryMediaBinding inflate(LayoutInflater layoutInflater) {
        DataBindingUtil.getDefaultComponent();
        return inflate(layoutInflater, null);
    }

    public static StoryMediaBinding inflate(LayoutInflater layoutInflater, Object obj) {
        return (StoryMediaBinding) ViewDataBinding.inflateInternal(layoutInflater, 2131558780, null, false, obj);
    }

    public abstract void setMedia(StoryMedia storyMedia);
}
