/*
 * Abstract binding for a row of five image views and one text view, given a StoryMediaItem through
 * the abstract setViewModel. Callers create it with the static inflate methods: the short form
 * calls the long form with a null component, and the long form inflates a fixed layout id and
 * casts the result to this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import story.StoryMediaItem;

public abstract class GiftIconsBinding extends ViewDataBinding {
    public StoryMediaItem viewModel;
    public final ImageView firstIcon;
    public final ImageView secondIcon;
    public final ImageView thirdIcon;
    public final ImageView fourthIcon;
    public final ImageView fifthIcon;
    public final TextView textView;

    public GiftIconsBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView firstIcon, ImageView secondIcon, ImageView thirdIcon, ImageView fourthIcon, ImageView fifthIcon, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.thirdIcon = thirdIcon;
        this.fourthIcon = fourthIcon;
        this.fifthIcon = fifthIcon;
        this.textView = textView;
    }

    /**
     * Left to a subclass; nothing in this class writes the public viewModel field.
     */
    public abstract void setViewModel(StoryMediaItem viewModel);

    /**
     * Delegates with a null component after calling DataBindingUtil.getDefaultComponent().
     */
    public static GiftIconsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The default component returned here is not used; null is what reaches inflateInternal.
        DataBindingUtil.getDefaultComponent();
        return inflate(inflater, root, attachToRoot, null);
    }

    /**
     * Inflates through ViewDataBinding.B with a fixed layout id; the returned binding must be of this class or
     * the cast throws.
     */
    public static GiftIconsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return (GiftIconsBinding) ViewDataBinding.inflateInternal(inflater, 2131558839, root, attachToRoot, component);
    }
}
