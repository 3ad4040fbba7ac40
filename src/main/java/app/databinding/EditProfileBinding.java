package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import callback.ClickHandler;
import ui.profile.favorite.FavoriteProfileViewModel;
import favoriteaction.FavoriteAction;
import ir.melvono.baham.tools.BahamViewUtils;

/**
 * Binds the favorites selection screen: loading state, a selected/max counter, list visibility,
 * and two-way search text.
 */
public class EditProfileBinding extends ListSearchBinding implements ClickHandler.ClickListener {
  public static final p4.r_2.i_2 sIncludes = null;

  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.daimajia.easing.R.id.title, 6);
    sViewsWithIds.put(2131364189, 7);
    sViewsWithIds.put(2131364190, 8);
    sViewsWithIds.put(2131362807, 9);
  }

  // Pushes edits of the search field back to the model
  public p4.h_2 searchTextListener = new p4.h_2() {
    @Override
    public void a() {
      String text = q4.e_2.a(EditProfileBinding.this.textSearch);
      FavoriteProfileViewModel model = EditProfileBinding.this.model;
      if (model != null) {
        model.onSearchTextChanged(text);
      }
    }
  };

  public final View.OnClickListener onDetailClick;

  public final View.OnClickListener onSaveClick;

  public final View.OnClickListener onCloseClick;

  // bits: 0x1 loading, 0x2 selected count, 0x4 list hidden, 0x8 model, 0x10 full rebind
  public long dirtyFlags = -1;

  public EditProfileBinding(p4.f_2 bindingComponent, View root) {
    // Ten slots: six tagged views in 0 to 5, and four more from the id map in 6 to 9.
    this(bindingComponent, root, p4.r_2.H(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  public EditProfileBinding(p4.f_2 bindingComponent, View root, Object[] bindings) {
    // Local field count 3 matches the observed LiveData slots 0 to 2 that I() dispatches.
    super(bindingComponent, root, 3
        , (android.widget.ImageView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[3]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        , (ir.melvono.baham.tools.button.ActionButton) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
        this.imageView.setTag(null);
        this.recyclerView.setTag(null);
        this.relativeLayout.setTag(null);
        this.textEmpty.setTag(null);
        this.textSearch.setTag(null);
        this.buttonLike.setTag(null);
        X(root);
        // The ids 1 to 3 must match the case labels in onClick.
        this.onDetailClick = new ClickHandler(this, 2);
        this.onSaveClick = new ClickHandler(this, 3);
        this.onCloseClick = new ClickHandler(this, 1);
        D();
  }

  @Override
  public void D() {
    synchronized(this) {
            dirtyFlags = 0x10L;
    }
    N();
  }

  @Override
  public boolean A() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }

  @Override
  public boolean Y(int variableId, Object variable)  {
    boolean variableSet = true;
      if (13 == variableId) {
        setHandler((FavoriteProfileViewModel) variable);
      }
      else {
        variableSet = false;
      }
    return variableSet;
  }

  @Override
  public boolean I(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onProgressLoadingChange((androidx.lifecycle.b0_2) object, fieldId);
      case 1 :
        return onTitleChange((androidx.lifecycle.b0_2) object, fieldId);
      case 2 :
        return onFlagChange((androidx.lifecycle.b0_2) object, fieldId);
    }
    return false;
  }

  @Override
  public void m() {
    boolean listVisible = false;
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    FavoriteProfileViewModel model = this.model;
    boolean loading;
    String countText;
    String searchText;

    // Each group runs when its own bit, the model bit 0x8 or the full bit 0x10 is set; for example
    // 0x19 is 0x1 plus 0x8 plus 0x10.
    if ((dirtyFlags & 0x1fL) != 0) {
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.lifecycle.z_2 modelLoading;
            if (model != null) {
                modelLoading = model.getLoading();
            } else {
                modelLoading = null;
            }
            // Resubscribes slot 0 to the model's current loading LiveData, so changing the model
            // moves the observer.
            b0(0, modelLoading);
            // A null LiveData or value is treated as false.
            loading = p4.r_2.S(modelLoading != null ? (Boolean) modelLoading.f() : null);
        } else {
            loading = false;
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            int maxCount;
            androidx.lifecycle.z_2 modelSelectedCount;
            if (model != null) {
                maxCount = model.getMaxCount();
                modelSelectedCount = model.getSelectedCount();
            } else {
                maxCount = 0;
                modelSelectedCount = null;
            }
            b0(1, modelSelectedCount);
            String maxCountText = String.valueOf(maxCount);
            // With a null count this yields 0, giving for example "0" of a max of "5" in the
            // format string.
            String selectedCountText = String.valueOf(p4.r_2.O(modelSelectedCount != null ? (Integer) modelSelectedCount.f() : null));
            countText = String.format(this.textEmpty.getResources().getString(2131953032), selectedCountText, maxCountText);
        } else {
            countText = null;
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            androidx.lifecycle.z_2 modelHideList;
            if (model != null) {
                modelHideList = model.getHideList();
            } else {
                modelHideList = null;
            }
            b0(2, modelHideList);
            // A null flag means the list is shown; the double S call keeps the result a primitive
            // boolean.
            listVisible = p4.r_2.S(!p4.r_2.S(modelHideList != null ? (Boolean) modelHideList.f() : null));
        } else {
            listVisible = false;
        }
        // Search text is pushed only when the model changes or on full rebind, not on every
        // keystroke, so the binding does not overwrite text the user is typing.
        searchText = (dirtyFlags & 0x18L) != 0 && model != null ? model.getSearchText() : null;
    } else {
        searchText = null;
        countText = null;
        loading = false;
    }
    if ((dirtyFlags & 0x10L) != 0) {
        this.imageView.setOnClickListener(onCloseClick);
        this.textEmpty.setOnClickListener(onDetailClick);
        // The text watcher is attached once; later passes only set text through q4.e_2.c.
        q4.e_2.d(this.textSearch, null, null, null, searchTextListener);
        this.buttonLike.setClickListener(onSaveClick);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        BahamViewUtils.animateVisibility(this.recyclerView, listVisible);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
        q4.e_2.c(this.textEmpty, countText);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        q4.e_2.c(this.textSearch, searchText);
    }
    if ((dirtyFlags & 0x19L) != 0) {
        this.buttonLike.setLoading(loading);
    }
  }

  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    FavoriteProfileViewModel model = this.model;

    // Every action is ignored while the model is null.
    switch(sourceId) {
            case 1: {
              if (model != null) {
                  model.close();
              }
                break;
            }
            case 2: {
              if (model != null) {
                  model.onAction(FavoriteAction.ShowDetails.INSTANCE);
              }
                break;
            }
            case 3: {
              if (model != null) {
                  model.onAction(FavoriteAction.Save.INSTANCE);
              }
                break;
            }
    }
  }

  /**
   * Sets variable 13; the 0x8 bit makes all three LiveData groups refresh and resubscribe.
   */
  public void setHandler(FavoriteProfileViewModel Handler) {
    this.model = Handler;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    f(13);
    super.N();
  }

  /**
   * Each observed slot maps to one dirty bit: loading 0x1, count 0x2, hide list 0x4.
   */
  private boolean onProgressLoadingChange(androidx.lifecycle.b0_2 LoadingF, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
        return true;
      }
    }
    return false;
  }

  public final boolean onTitleChange(androidx.lifecycle.b0_2 TitleF, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
        return true;
      }
    }
    return false;
  }

  public final boolean onFlagChange(androidx.lifecycle.b0_2 FlagF, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
        return true;
      }
    }
    return false;
  }
}
