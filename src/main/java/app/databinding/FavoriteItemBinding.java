/*
 * Binds a single favorite item: a container, an avatar whose visibility and image follow the
 * model's icon, and a name text. setFavorite stores the model, sets bit 0x1 and requests a rebind,
 * while invalidateAll sets 0x2. No LiveData is observed, so onFieldChange never reports a change.
 * The views update only after setFavorite or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import ir.melvono.baham.ui.profile.newProfile.domin.model.FavoriteUiModel;

public class FavoriteItemBinding extends FavoriteBinding {
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }

  public final FrameLayout container;

  public final androidx.appcompat.widget.AppCompatTextView nameText;

  public long dirtyFlags = -1;

  public FavoriteItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  public FavoriteItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable fields are registered, which matches
    // onFieldChange() always returning false.
    super(bindingComponent, root, 0
        , (ir.melvono.baham.tools.avatar.AvatarView) bindings[2]
        );
        this.avatarView.setTag(null);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        this.nameText = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
      // Variable id 6 is the favorite, and setFavorite() passes the same id to
      // notifyPropertyChanged.
      if (6 == variableId) {
        setFavorite((FavoriteUiModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public void setFavorite(FavoriteUiModel Favorite) {
    this.mFavorite = Favorite;
    synchronized(this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FavoriteUiModel favorite = this.mFavorite;
    // Both the model bit 0x1 and the full-rebind bit 0x2 trigger the update; the masked value is
    // computed once and reused.
    long favoriteDirty = dirtyFlags & 0x3L;
    String favoriteImage = null;
    int avatarVisibility = View.VISIBLE;
    String favoriteTitle;
    boolean hasImage;

    if (favoriteDirty != 0) {
        if (favorite != null) {
            // getIconRes() supplies the value given to the avatar's setImage; a null model leaves
            // both the image and the title null.
            favoriteImage = favorite.getIconRes();
            favoriteTitle = favorite.getName();
        } else {
            favoriteTitle = null;
        }

        // A missing image hides the avatar with GONE and passes false to the name's setSelected.
        // For example, a favorite with a name and a null icon shows only the name, with the name
        // unselected; with an icon, the avatar is visible and the name is selected.
        boolean imageMissing = favoriteImage == null;
        hasImage = !imageMissing;
        if (favoriteDirty != 0) {
            dirtyFlags |= imageMissing ? 0x8L : 0x4L;
        }
        if (imageMissing) {
            avatarVisibility = View.GONE;
        }
    } else {
        favoriteTitle = null;
        hasImage = false;
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.avatarView.setVisibility(avatarVisibility);
        this.avatarView.setImage(favoriteImage);
        this.nameText.setSelected(hasImage);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, favoriteTitle);
    }
  }
}
