/*
 * Binds a UsersViewModel to a post and search layout through three LiveData sources: the selected
 * post, the search query and the subtitle. Each source is observed in its own slot, and a change
 * sets bit 0x1, 0x2 or 0x4 through onFieldChange(). setViewModel() adds 0x8 and invalidateAll()
 * sets 0x10. executeBindings() re-reads only the sources whose mask matches and then updates the
 * views tied to them. Four ClickHandler listeners route clicks back to onClick() by source id,
 * which calls the view model, and an inverse listener copies edits from the input field into the
 * query LiveData.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import contract.PostActions;
import app.view.click.ClickHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.ui.notification.domin.models.SimplePostUi;
import ir.melvono.baham.ui.notification.domin.models.TextWithAttrs;
import ir.melvono.baham.tools.EmojiconTextView;
import ui.users.UsersViewModel;

public class SimplePostBinding extends SearchListBinding implements ClickHandler.ClickListener {

  // Included layouts

  public static final ViewDataBinding.IncludedLayouts includes = null;

  // View IDs

  public static final SparseIntArray viewIdMap = new SparseIntArray();

  static {
    // These two views are found by id and land at slots 10 and 11 of the array mapBindings
    // returns.
    viewIdMap.put(R.id.footer_layout, 10);
    viewIdMap.put(R.id.recycler, 11);
  }

  // Binding fields

  public final ConstraintLayout layoutMain;

  public final ConstraintLayout layoutFooter;

  public final EmojiconTextView textPreview;

  /**
   * Each of these listeners is a ClickHandler carrying the source id that onClick() switches on:
   * clearClick 1, moreClick 2, commentClick 3, shareClick 4.
   */
  public final View.OnClickListener commentClick;

  public final View.OnClickListener clearClick;

  public final View.OnClickListener shareClick;

  public final View.OnClickListener moreClick;

  // Writes the edited text back into the view model's search query
  public InverseBindingListener textCallback = new InverseBindingListener() {
    @Override
    public void onChange() {
      String result = TextViewBindingAdapter.getTextString(inputText);
      UsersViewModel vm = viewModel;
      // If the view model or its query LiveData is null, the edit is dropped. Otherwise setValue()
      // fires onChangeTitleData(), which sets 0x2 and leads to a pass that calls setText on
      // inputText with that same string.
      if (vm != null) {
        MutableLiveData<String> s = vm.getSearchQuery();
        if (s != null) {
          s.setValue(result);
        }
      }
    }
  };

  /**
   * This starts with every bit set; invalidateAll() in the constructor replaces it with just the initial-bind
   * bit.
   */
  public long dirtyFlags = -1L;

  public SimplePostBinding(DataBindingComponent bindingComponent, View view) {
    // Twelve slots, covering the tagged views plus the two id-mapped ones.
    this(bindingComponent, view, mapBindings(bindingComponent, view, 12, includes, viewIdMap));
  }

  public SimplePostBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
    // Three local fields are reserved, one for each LiveData slot used in executeBindings().
    super(bindingComponent, view, 3, (AppCompatImageView) bindings[2], (AppCompatImageView) bindings[5], (FrameLayout) bindings[10], (RecyclerView) bindings[11], (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[7], (RoundedImageView) bindings[8], (AppCompatEditText) bindings[6], (AppCompatTextView) bindings[3]);
    this.leftImage.setTag(null);
    this.rightImage.setTag(null);
    this.layoutMain = (ConstraintLayout) bindings[1];
    this.layoutMain.setTag(null);
    this.layoutFooter = (ConstraintLayout) bindings[4];
    this.layoutFooter.setTag(null);
    this.textPreview = (EmojiconTextView) bindings[9];
    this.textPreview.setTag(null);
    this.contentLayout.setTag(null);
    this.footerLayout.setTag(null);
    this.avatarImage.setTag(null);
    this.inputText.setTag(null);
    this.countText.setTag(null);
    setRootTag(view);
    // The listeners are built here so they exist before the first pass attaches them.
    this.commentClick = new ClickHandler(this, 3);
    this.clearClick = new ClickHandler(this, 1);
    this.shareClick = new ClickHandler(this, 4);
    this.moreClick = new ClickHandler(this, 2);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    // Only the initial-bind bit is set. executeBindings() treats 0x10 as "everything changed" because every mask
    // it tests includes it.
    synchronized (this) {
      dirtyFlags = 16L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldID, Object object, int fieldID) {
    // localFieldID is the slot passed to updateLiveDataRegistration in executeBindings(): 0 post, 1 query, 2
    // state. Any other slot returns false.
    switch (localFieldID) {
      case 0:
        // The unchecked casts rely on each slot having been registered with the matching LiveData
        // type in executeBindings().
        return onChangeUiData((MutableLiveData<SimplePostUi>) object, fieldID);

      case 1:
        return onChangeTitleData((MutableLiveData<String>) object, fieldID);

      case 2:
        return onChangeStateData((MutableLiveData<String>) object, fieldID);

    }
    return false;
  }

  public final boolean onChangeUiData(MutableLiveData<SimplePostUi> UiData, int fieldID) {
    // Field id 0 means the LiveData value itself changed; returning true asks the framework for a
    // rebind.
    if (fieldID == 0) {
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeTitleData(MutableLiveData<String> TitleData, int fieldID) {
    if (fieldID == 0) {
      synchronized (this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeStateData(MutableLiveData<String> StateData, int fieldID) {
    if (fieldID == 0) {
      synchronized (this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    UsersViewModel viewModel = this.viewModel;
    int mainVisibility;
    int postVisibility;
    String searchQuery;
    String stateText;
    int footerVisibility;
    TextWithAttrs textWithAttrs;
    String postPreview;

    // 0x1f is the union of all five pending bits. 0x19 (0x10 | 0x8 | 0x1) re-reads the post on a
    // full bind, a new view model or a post change.
    if ((dirtyFlags & 0x1fL) != 0) {
      long uiFlags = dirtyFlags & 0x19L;
      if (uiFlags != 0) {
        LiveData<SimplePostUi> uiData;
        if (viewModel != null) {
          uiData = viewModel.getSelectedUser();
        } else {
          uiData = null;
        }
        // The registration is refreshed each pass so that a new view model's LiveData takes over
        // slot 0; a null view model registers null.
        this.updateLiveDataRegistration(0, uiData);
        SimplePostUi ui;
        if (uiData != null) {
          ui = (SimplePostUi) uiData.getValue();
        } else {
          ui = null;
        }
        if (ui != null) {
          textWithAttrs = ui.getTextWithAttrs();
          postPreview = ui.getPostPreview();
        } else {
          textWithAttrs = null;
          postPreview = null;
        }
        boolean uiMissing = ui == null;
        if (uiFlags != 0) {
          // Neither 64 nor 32 falls inside any mask tested afterwards, and the same holds for 1280
          // and 640 below.
          dirtyFlags |= uiMissing ? 64L : 32L;
        }
        // No selected post hides footerLayout (GONE).
        postVisibility = uiMissing ? 8 : 0;
      } else {
        postVisibility = 0;
        textWithAttrs = null;
        postPreview = null;
      }

      // 0x1a is 0x10 | 0x8 | 0x2. For example, an empty query "" is not null, so the footer layout
      // shows and the main layout is hidden.
      long queryFlags = dirtyFlags & 0x1aL;
      if (queryFlags != 0) {
        LiveData<String> queryData;
        if (viewModel != null) {
          queryData = viewModel.getSearchQuery();
        } else {
          queryData = null;
        }
        this.updateLiveDataRegistration(1, queryData);
        if (queryData != null) {
          searchQuery = (String) queryData.getValue();
        } else {
          searchQuery = null;
        }
        boolean queryMissing = searchQuery == null;
        if (queryFlags != 0) {
          dirtyFlags |= queryMissing ? 1280L : 640L;
        }
        // Without a query the main layout shows, with one the footer layout shows
        footerVisibility = queryMissing ? 8 : 0;
        mainVisibility = queryMissing ? 0 : 8;
      } else {
        footerVisibility = 0;
        mainVisibility = 0;
        searchQuery = null;
      }

      // 0x1c is 0x10 | 0x8 | 0x4, so the subtitle is re-read on a full bind, a new view model or a
      // subtitle change.
      if ((dirtyFlags & 0x1cL) != 0) {
        LiveData<String> stateData;
        if (viewModel != null) {
          stateData = viewModel.getSubtitle();
        } else {
          stateData = null;
        }
        this.updateLiveDataRegistration(2, stateData);
        if (stateData != null) {
          stateText = (String) stateData.getValue();
        } else {
          stateText = null;
        }
      } else {
        stateText = null;
      }
    } else {
      footerVisibility = 0;
      postVisibility = 0;
      stateText = null;
      textWithAttrs = null;
      searchQuery = null;
      postPreview = null;
      mainVisibility = 0;
    }

    // Listeners are bound only once, on the first full binding
    if ((dirtyFlags & 0x10L) != 0) {
      this.leftImage.setOnClickListener(clearClick);
      this.rightImage.setOnClickListener(commentClick);
      this.footerLayout.setOnClickListener(shareClick);
      // Only the inverse listener is supplied, so each text change in inputText calls
      // textCallback.
      TextViewBindingAdapter.setTextWatcher(this.inputText, null, null, null, textCallback);
      this.countText.setOnClickListener(moreClick);
    }

    if ((dirtyFlags & 0x1aL) != 0) {
        this.layoutMain.setVisibility(mainVisibility);
        this.layoutFooter.setVisibility(footerVisibility);
        // The main and footer layouts always get opposite visibilities, both set from the same
        // null check.
        TextViewBindingAdapter.setText(this.inputText, searchQuery);
    }

    if ((dirtyFlags & 0x19L) != 0) {
        this.textPreview.setTextWithAttr(textWithAttrs);
        this.footerLayout.setVisibility(postVisibility);
        this.avatarImage.setImage(postPreview);
    }

    if ((dirtyFlags & 0x1cL) != 0) {
        // The subtitle LiveData's value is shown in countText.
        TextViewBindingAdapter.setText(this.countText, stateText);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only variable id 13 is accepted; any other id returns false.
    if (13 == variableId) {
      setViewModel((UsersViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * This marks 0x8 so that executeBindings() re-reads all three LiveData sources from the new view model.
   */
  public void setViewModel(UsersViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized (this) {
      dirtyFlags |= 0x8L;
    }
    // The new view model is stored before the rebind request, so the pass reads it.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public final void onClick(int sourceId, View view) {
      // 4 is the post header (open the post), 3 the search bar's close button, 2 the title text
      // (an empty query opens the search) and 1 the back button.
      switch(sourceId) {

        // Case 1 comes from clearClick on leftImage, 2 from moreClick on countText, 3 from
        // commentClick on rightImage and 4 from shareClick on footerLayout. Each case reads the
        // view model afresh and does nothing when it is null, and ids without a case are ignored.
        case 1: {
          UsersViewModel viewModel = this.viewModel;
          if (viewModel != null) {
            viewModel.onClearSearch();
          }
          return;
        }
        case 4: {
          UsersViewModel viewModel = this.viewModel;
          if (viewModel != null) {
            viewModel.dispatch(PostActions.OpenPost.INSTANCE);
          }
          return;
        }
        case 3: {
          UsersViewModel viewModel = this.viewModel;
          if (viewModel != null) {
            viewModel.dispatch(PostActions.CloseSearch.INSTANCE);
          }
          return;
        }
        case 2: {
          UsersViewModel viewModel = this.viewModel;
          if (viewModel != null) {
            viewModel.dispatch(PostActions.ClearSearch.INSTANCE);
          }
          return;
        }
      }
  }
}
