/*
 * Abstract data-binding base for a single ImageView bound to a StoryMediaItem held in mImageModel,
 * whose setter setImageModel subclasses implement. The inflate overloads create an instance from
 * one fixed layout resource, optionally under a parent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import story.StoryMediaItem;

public abstract class ImageItemBinding extends ViewDataBinding {
    public final ImageView imageView;
    public StoryMediaItem mImageModel;

    public ImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView imageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }

    public abstract void setImageModel(StoryMediaItem imageModel);

    public static ImageItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot) {
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    public static ImageItemBinding inflate(LayoutInflater inflater,
            ViewGroup root, boolean attachToRoot, Object component) {
        // root supplies layout parameters, and the inflated view is added to root only when
        // attachToRoot is true.
        return (ImageItemBinding) ViewDataBinding.inflateInternal(inflater, 2131558841, root, attachToRoot, component);
    }
}
