/*
 * Exposes the icon, rounded avatar, name and subtitle views of one layout and creates itself by
 * inflating that layout. The three-argument inflate forwards to the four-argument one, which lets
 * ViewDataBinding.inflateInternal build the concrete binding and casts the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AvatarBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final ir.melvono.baham.tools.avatar.RoundedImageView avatar;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final androidx.appcompat.widget.AppCompatTextView subtitleText;

    /**
     * The views arrive already located by the subclass; this constructor only hands the root and
     * local field count to ViewDataBinding and then stores the four views.
     */
    public AvatarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView icon, ir.melvono.baham.tools.avatar.RoundedImageView avatar
        , android.widget.TextView nameText, androidx.appcompat.widget.AppCompatTextView subtitleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.avatar = avatar;
        this.nameText = nameText;
        this.subtitleText = subtitleText;
    }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    androidx.databinding.DataBindingUtil.getDefaultComponent();
    // Passing null means no custom binding component is used for this inflation.
    return inflate(inflater, root, attachToRoot, null);
  }

  @NonNull
  public static AvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, Object component) {
    return ((AvatarBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, 2131558781, root, attachToRoot, component));
  }
}
