/*
 * Connects a story editor layout to a StoryEditorPresenter: the constructor takes the inflated
 * views from the bindings array, creates 23 click listeners numbered 1 to 23, and requests a first
 * full bind. Six Boolean observables on the presenter (playing, saving, pending users, editable,
 * shareable, public) drive four views' visibility, one view's clickability and two radio buttons.
 * Changes reach the views through mDirtyFlags: onFieldChange, setViewModel and invalidateAll set
 * bits under a lock, and executeBindings takes and clears them, re-reading only the affected
 * observables and updating only their views. Clicks come back through onClick, which maps each
 * listener number to one presenter method.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.view.click.ClickHandler;
import ir.melvono.baham.tools.BahamViewUtils;
import story2.StoryEditorPresenter;

/**
 * Implements ClickListener so each ClickHandler built in the constructor calls back into onClick
 * with its own number.
 */
public class ProfileEditorBinding extends MainLayoutBinding
    implements ClickHandler.ClickListener {

  /**
   * Null because the layout embeds no other binding layouts, so mapBindings has no included
   * layouts to resolve.
   */
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps view IDs to slots in the bindings array for views found by ID rather than by binding tag;
   * every slot value here lies between 30 and 75, while slots 0 to 29 are found through their
   * tags.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(2131362661, 30);
    sViewsWithIds.put(2131363502, 31);
    sViewsWithIds.put(2131362923, 32);
    sViewsWithIds.put(2131362122, 33);
    sViewsWithIds.put(2131362854, 34);
    sViewsWithIds.put(2131362504, 35);
    sViewsWithIds.put(2131362695, 36);
    sViewsWithIds.put(2131362853, 37);
    sViewsWithIds.put(2131363503, 38);
    sViewsWithIds.put(2131363504, 39);
    sViewsWithIds.put(2131362377, 40);
    sViewsWithIds.put(2131363643, 41);
    sViewsWithIds.put(2131364444, 42);
    sViewsWithIds.put(2131363644, 43);
    sViewsWithIds.put(2131362954, 44);
    sViewsWithIds.put(2131363657, 45);
    sViewsWithIds.put(2131363656, 46);
    sViewsWithIds.put(2131362955, 47);
    sViewsWithIds.put(2131363685, 48);
    sViewsWithIds.put(2131363684, 49);
    sViewsWithIds.put(2131362378, 50);
    sViewsWithIds.put(2131364052, 51);
    sViewsWithIds.put(2131364458, 52);
    sViewsWithIds.put(2131364460, 53);
    sViewsWithIds.put(2131364459, 54);
    sViewsWithIds.put(2131364053, 55);
    sViewsWithIds.put(2131364456, 56);
    sViewsWithIds.put(2131364453, 57);
    sViewsWithIds.put(2131362371, 58);
    sViewsWithIds.put(2131362488, 59);
    sViewsWithIds.put(2131364407, 60);
    sViewsWithIds.put(2131364410, 61);
    sViewsWithIds.put(2131364409, 62);
    sViewsWithIds.put(2131362489, 63);
    sViewsWithIds.put(2131364411, 64);
    sViewsWithIds.put(2131364408, 65);
    sViewsWithIds.put(2131362373, 66);
    sViewsWithIds.put(2131362447, 67);
    sViewsWithIds.put(2131364441, 68);
    sViewsWithIds.put(2131364442, 69);
    sViewsWithIds.put(2131362360, 70);
    sViewsWithIds.put(2131363913, 71);
    sViewsWithIds.put(2131362719, 72);
    sViewsWithIds.put(2131364170, 73);
    sViewsWithIds.put(2131362575, 74);
    sViewsWithIds.put(2131363800, 75);
  }
  // views
  public final android.widget.LinearLayout mboundView22;
  // listeners
  public final android.view.View.OnClickListener mCallback6;
  public final android.view.View.OnClickListener mCallback3;
  public final android.view.View.OnClickListener mCallback10;
  public final android.view.View.OnClickListener mCallback1;
  public final android.view.View.OnClickListener mCallback15;
  public final android.view.View.OnClickListener mCallback19;
  public final android.view.View.OnClickListener mCallback13;
  public final android.view.View.OnClickListener mCallback14;
  public final android.view.View.OnClickListener mCallback7;
  public final android.view.View.OnClickListener mCallback16;
  public final android.view.View.OnClickListener mCallback2;
  public final android.view.View.OnClickListener mCallback21;
  public final android.view.View.OnClickListener mCallback4;
  public final android.view.View.OnClickListener mCallback8;
  public final android.view.View.OnClickListener mCallback20;
  public final android.view.View.OnClickListener mCallback11;
  public final android.view.View.OnClickListener mCallback17;
  public final android.view.View.OnClickListener mCallback5;
  public final android.view.View.OnClickListener mCallback22;
  public final android.view.View.OnClickListener mCallback18;
  public final android.view.View.OnClickListener mCallback12;
  public final android.view.View.OnClickListener mCallback9;
  public final android.view.View.OnClickListener mCallback23;
  /**
   * Pending-change bits: 0x1 to 0x20 for the six presenter observables in local-slot order, 0x40
   * for a new presenter and 0x80 for a full rebind. It starts at -1 (all bits set), so
   * hasPendingBindings reports true until the first executeBindings clears it.
   */
  public long mDirtyFlags = -1L;

  public ProfileEditorBinding(DataBindingComponent bindingComponent, View root) {
    // 76 is the size of the bindings array, slots 0 to 75, which covers the highest slot in
    // sViewsWithIds and in the casts of the other constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 76, sIncludes, sViewsWithIds));
  }

  public ProfileEditorBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 6 is the number of local observable slots, which must match cases 0 to 5 in
    // onFieldChange and the slots given to updateRegistration; each cast must match the view
    // actually inflated at that slot, or construction fails with a ClassCastException.
    super(bindingComponent, root, 6,
        (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[33]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[70]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[66]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[50]
        , (android.widget.ImageView) bindings[67]
        , (android.widget.ImageView) bindings[59]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[63]
        , (android.widget.RelativeLayout) bindings[35]
        , (android.view.View) bindings[74]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.RelativeLayout) bindings[30]
        , (ir.melvono.baham.tools.EmojiconEditText) bindings[36]
        , (ir.melvono.baham.tools.EmojiconEditText) bindings[72]
        , (ir.melvono.baham.tools.tickseekbar.TickSeekBar) bindings[37]
        , (android.widget.LinearLayout) bindings[34]
        , (android.widget.RelativeLayout) bindings[32]
        , (android.widget.ImageView) bindings[44]
        , (android.widget.ImageView) bindings[47]
        , (android.widget.RelativeLayout) bindings[24]
        , (android.widget.RelativeLayout) bindings[27]
        , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
        , (ir.melvono.baham.tools.draglayout.ObjectDraggableLayout) bindings[31]
        , (androidx.core.widget.NestedScrollView) bindings[38]
        , (android.widget.RelativeLayout) bindings[39]
        , (android.widget.ImageView) bindings[41]
        , (android.view.View) bindings[43]
        , (android.widget.TextView) bindings[46]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[49]
        , (android.widget.TextView) bindings[48]
        , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[25]
        , (com.google.android.material.radiobutton.MaterialRadioButton) bindings[28]
        , (android.widget.RelativeLayout) bindings[75]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[71]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[26]
        , (android.widget.ImageView) bindings[14]
        , (androidx.media3.ui.PlayerView) bindings[2]
        , (android.widget.ImageView) bindings[51]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[55]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.TextView) bindings[17]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[73]
        , (android.widget.ScrollView) bindings[23]
        , (android.widget.TextView) bindings[60]
        , (android.widget.TextView) bindings[65]
        , (android.widget.TextView) bindings[62]
        , (android.view.View) bindings[61]
        , (android.widget.TextView) bindings[64]
        , (android.widget.TextView) bindings[68]
        , (android.view.View) bindings[69]
        , (android.widget.TextView) bindings[42]
        , (android.widget.TextView) bindings[57]
        , (android.widget.TextView) bindings[56]
        , (android.widget.TextView) bindings[52]
        , (android.widget.TextView) bindings[54]
        , (android.view.View) bindings[53]
        );
    // These views were located through their binding tags; clearing each tag after lookup leaves
    // the view's tag free for other code.
    this.primaryImage.setTag(null);
    this.avatarView.setTag(null);
    this.iconThree.setTag(null);
    this.relativeFour.setTag(null);
    this.relativeFive.setTag(null);
    // Slot 22 has no field in the superclass, so this class keeps its own reference;
    // executeBindings makes it focusable and clickable only while hasPendingUsers is true.
    this.mboundView22 = (android.widget.LinearLayout) bindings[22];
    this.mboundView22.setTag(null);
    this.thumbnailView.setTag(null);
    this.radioFirst.setTag(null);
    this.radioSecond.setTag(null);
    this.iconSeven.setTag(null);
    this.captionLabel.setTag(null);
    this.iconEight.setTag(null);
    this.iconNine.setTag(null);
    this.iconTen.setTag(null);
    this.iconEleven.setTag(null);
    this.relativeEight.setTag(null);
    this.counterText.setTag(null);
    this.dateText.setTag(null);
    this.iconTwelve.setTag(null);
    this.playerView.setTag(null);
    this.actionImage.setTag(null);
    this.iconFourteen.setTag(null);
    this.iconFifteen.setTag(null);
    this.iconSixteen.setTag(null);
    this.nameText.setTag(null);
    this.iconSeventeen.setTag(null);
    this.iconEighteen.setTag(null);
    this.iconNineteen.setTag(null);
    this.timeText.setTag(null);
    this.scrollView.setTag(null);
    // Associates this binding with the root view so it can be found from that view later.
    setRootTag(root);
    // listeners
    mCallback6 = new ClickHandler(this, 6);
    // Each ClickHandler keeps the number it is created with and passes it to onClick, so a
    // listener's number here must match its case in onClick; none is attached to a view until
    // executeBindings sees bit 0x80.
    mCallback3 = new ClickHandler(this, 3);
    mCallback10 = new ClickHandler(this, 10);
    mCallback1 = new ClickHandler(this, 1);
    mCallback15 = new ClickHandler(this, 15);
    mCallback19 = new ClickHandler(this, 19);
    mCallback13 = new ClickHandler(this, 13);
    mCallback14 = new ClickHandler(this, 14);
    mCallback7 = new ClickHandler(this, 7);
    mCallback16 = new ClickHandler(this, 16);
    mCallback2 = new ClickHandler(this, 2);
    mCallback21 = new ClickHandler(this, 21);
    mCallback4 = new ClickHandler(this, 4);
    mCallback8 = new ClickHandler(this, 8);
    mCallback20 = new ClickHandler(this, 20);
    mCallback11 = new ClickHandler(this, 11);
    mCallback17 = new ClickHandler(this, 17);
    mCallback5 = new ClickHandler(this, 5);
    mCallback22 = new ClickHandler(this, 22);
    mCallback18 = new ClickHandler(this, 18);
    mCallback12 = new ClickHandler(this, 12);
    mCallback9 = new ClickHandler(this, 9);
    mCallback23 = new ClickHandler(this, 23);
    // Sets the full-rebind bit and schedules the first executeBindings, which attaches every
    // listener and reads all six observables; until then the views keep their inflated state.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads under the same lock that every writer of mDirtyFlags uses, so a bit set by another
    // caller is seen and not a stale value.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs: 0x80 alone is enough because every block in executeBindings tests
      // a mask that includes 0x80, for example 0xc1 = 0x80 | 0x40 | 0x1.
      mDirtyFlags = 128L;
    }
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration in executeBindings: 0 playing, 1
    // saving, 2 hasPendingUsers, 3 editable, 4 shareable, 5 public. Returning true tells the base
    // class to schedule a rebind; an unknown slot returns false and nothing is redrawn.
    switch (localFieldId) {
      case 0:
        return onChangeObservable0((ObservableField<Boolean>) object, fieldId);
      case 1:
        return onChangeObservable1((ObservableField<Boolean>) object, fieldId);
      case 2:
        return onChangeObservable2((ObservableField<Boolean>) object, fieldId);
      case 3:
        return onChangeObservable3((ObservableField<Boolean>) object, fieldId);
      case 4:
        return onChangeObservable4((ObservableField<Boolean>) object, fieldId);
      case 5:
        return onChangeObservable5((ObservableField<Boolean>) object, fieldId);
    }
    return false;
  }

  public final boolean onChangeObservable0(ObservableField<Boolean> observable, int fieldId) {
    // fieldId 0 is the notification ObservableField sends when its value is set, so a whole-value
    // change marks bit 0x1; any other property id is ignored.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeObservable1(ObservableField<Boolean> observable, int fieldId) {
    // Same rule as slot 0, for the saving field, marking 0x2.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeObservable2(ObservableField<Boolean> observable, int fieldId) {
    // Same rule for the pending-users field, marking 0x4.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeObservable3(ObservableField<Boolean> observable, int fieldId) {
    // Same rule for the editable field, marking 0x8.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeObservable4(ObservableField<Boolean> observable, int fieldId) {
    // Same rule for the shareable field, marking 0x10.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  public final boolean onChangeObservable5(ObservableField<Boolean> observable, int fieldId) {
    // Same rule for the public field, marking 0x20.
    if (fieldId == 0) {
      synchronized (this) {
        mDirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }

  public void setViewModel(StoryEditorPresenter viewModel) {
    // Stores the presenter before marking 0x40, which every observable mask includes, so all six
    // fields are re-read and re-registered against the new presenter on the next pass. A null
    // presenter makes every visibility set below GONE and leaves radioFirst checked.
    this.viewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x40L;
    }
    // 13 is the same variable id that setVariable dispatches on, so observers of this binding's
    // property 13 learn of the new presenter.
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    switch(variableId) {
      case 13:
        setViewModel((StoryEditorPresenter) variable);
        break;
      default:
        // Unknown ids return false so the caller knows this layout has no such variable.
        return false;
    }
    return true;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags;
    // Snapshots and clears the bits in one locked step; a change arriving during this pass sets
    // fresh bits and schedules another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0L;
    }
    // Read once into a local so every block in this pass works on the same presenter.
    StoryEditorPresenter viewModel = this.viewModel;
    int playingVisibility;
    int savingVisibility;
    boolean hasPendingUsers;
    int editableVisibility;
    int shareableVisibility;
    boolean isPublic;
    boolean notPublic;

    // 0xff covers all eight bits that the observables, setViewModel and invalidateAll can set;
    // with none of them, the locals take defaults and every apply block below is skipped because
    // each mask is inside 0xff.
    if ((dirtyFlags & 0xffL) != 0L) {
        // 0xc1: full rebind, new presenter, or the playing field changed.
        if ((dirtyFlags & 0xc1L) != 0L) {
            ObservableField<Boolean> viewModelIsPlaying = null;
            if (viewModel != null) {
                // read viewModel.isPlaying
                viewModelIsPlaying = viewModel.getPlaying();
            }
            // Moves local slot 0 to the current field, dropping the listener on any previous
            // presenter's field; a null field only unregisters.
            updateRegistration(0, viewModelIsPlaying);
            // safeUnbox turns a null Boolean into false, so a missing presenter or an unset field
            // reads as not playing. Example: playing true gives VISIBLE (0) for thumbnailView;
            // false or null gives GONE (8).
            boolean playing = ViewDataBinding.safeUnbox(viewModelIsPlaying != null ? viewModelIsPlaying.get() : null);
            dirtyFlags |= playing ? 0x8000L : 0x4000L;
            playingVisibility = playing ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            // Placeholder only; thumbnailView is updated under the same 0xc1 mask, so this value
            // is never applied.
            playingVisibility = 0;
        }
        // 0xc2: saving, which drives avatarView's visibility.
        if ((dirtyFlags & 0xc2L) != 0L) {
            ObservableField<Boolean> viewModelIsSaving = null;
            if (viewModel != null) {
                // read viewModel.isSaving
                viewModelIsSaving = viewModel.isSaving();
            }
            updateRegistration(1, viewModelIsSaving);
            boolean saving = ViewDataBinding.safeUnbox(viewModelIsSaving != null ? viewModelIsSaving.get() : null);
            dirtyFlags |= saving ? 0x2000L : 0x1000L;
            savingVisibility = saving ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            savingVisibility = 0;
        }
        // 0xc4: pending users, which decide whether mboundView22 reacts to clicks and what
        // scrollView gets.
        if ((dirtyFlags & 0xc4L) != 0L) {
            ObservableField<Boolean> viewModelHasPendingUsers = null;
            if (viewModel != null) {
                // read viewModel.hasPendingUsers
                viewModelHasPendingUsers = viewModel.getHasPendingUsers();
            }
            updateRegistration(2, viewModelHasPendingUsers);
            hasPendingUsers = ViewDataBinding.safeUnbox(viewModelHasPendingUsers != null ? viewModelHasPendingUsers.get() : null);
        } else {
            hasPendingUsers = false;
        }
        // 0xc8: editable, which drives iconThree's visibility and so whether its loadPicture click
        // can be reached.
        if ((dirtyFlags & 0xc8L) != 0L) {
            ObservableField<Boolean> viewModelIsEditable = null;
            if (viewModel != null) {
                // read viewModel.isEditable
                viewModelIsEditable = viewModel.isEditable();
            }
            updateRegistration(3, viewModelIsEditable);
            boolean editable = ViewDataBinding.safeUnbox(viewModelIsEditable != null ? viewModelIsEditable.get() : null);
            dirtyFlags |= editable ? 0x200L : 0x100L;
            editableVisibility = editable ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            editableVisibility = 0;
        }
        // 0xd0: shareable, which drives playerView's visibility.
        if ((dirtyFlags & 0xd0L) != 0L) {
            ObservableField<Boolean> viewModelIsShareable = null;
            if (viewModel != null) {
                // read viewModel.isShareable
                viewModelIsShareable = viewModel.isShareable();
            }
            updateRegistration(4, viewModelIsShareable);
            boolean shareable = ViewDataBinding.safeUnbox(viewModelIsShareable != null ? viewModelIsShareable.get() : null);
            dirtyFlags |= shareable ? 0x800L : 0x400L;
            shareableVisibility = shareable ? android.view.View.VISIBLE : android.view.View.GONE;
        } else {
            shareableVisibility = 0;
        }
        // 0xe0: public, which drives the two radio buttons.
        if ((dirtyFlags & 0xe0L) != 0L) {
            ObservableField<Boolean> viewModelIsPublic = null;
            if (viewModel != null) {
                // read viewModel.isPublic
                viewModelIsPublic = viewModel.isPublic();
            }
            updateRegistration(5, viewModelIsPublic);
            isPublic = ViewDataBinding.safeUnbox(viewModelIsPublic != null ? viewModelIsPublic.get() : null);
            // notPublic is the inverse, so exactly one radio button is checked; a null field gives
            // isPublic false, so radioFirst is checked and radioSecond is not.
            notPublic = ViewDataBinding.safeUnbox(!isPublic);
        } else {
            isPublic = false;
            notPublic = false;
        }
    } else {
        // No tracked bit is set, so none of the apply blocks below run and these defaults are
        // never shown.
        hasPendingUsers = false;
        savingVisibility = 0;
        playingVisibility = 0;
        isPublic = false;
        editableVisibility = 0;
        notPublic = false;
        shareableVisibility = 0;
    }
        // Only a full rebind (0x80) attaches listeners and touch effects, not a new presenter,
        // because onClick reads this.viewModel when the click happens rather than when the
        // listener is attached.
        if ((dirtyFlags & 0x80L) != 0L) {
            this.primaryImage.setOnClickListener(mCallback3);
            this.iconThree.setOnClickListener(mCallback4);
            this.relativeFour.setOnClickListener(mCallback20);
            this.relativeFive.setOnClickListener(mCallback22);
            this.iconSeven.setOnClickListener(mCallback9);
            this.captionLabel.setOnClickListener(mCallback1);
            BahamViewUtils.setTouchEffect(this.captionLabel, true);
            this.iconEight.setOnClickListener(mCallback8);
            this.iconNine.setOnClickListener(mCallback7);
            BahamViewUtils.setTouchEffect(this.iconNine, true);
            this.iconTen.setOnClickListener(mCallback6);
            BahamViewUtils.setTouchEffect(this.iconTen, true);
            this.iconEleven.setOnClickListener(mCallback10);
            this.counterText.setOnClickListener(mCallback23);
            BahamViewUtils.setPressScale(this.counterText, 0.99f);
            this.dateText.setOnClickListener(mCallback21);
            this.iconTwelve.setOnClickListener(mCallback11);
            this.actionImage.setOnClickListener(mCallback2);
            BahamViewUtils.setTouchEffect(this.actionImage, true);
            this.iconFourteen.setOnClickListener(mCallback18);
            BahamViewUtils.setTouchEffect(this.iconFourteen, true);
            this.iconFifteen.setOnClickListener(mCallback12);
            this.iconSixteen.setOnClickListener(mCallback16);
            this.nameText.setOnClickListener(mCallback14);
            this.iconSeventeen.setOnClickListener(mCallback15);
            this.iconEighteen.setOnClickListener(mCallback17);
            BahamViewUtils.setTouchEffect(this.iconEighteen, true);
            this.iconNineteen.setOnClickListener(mCallback5);
            BahamViewUtils.setTouchEffect(this.iconNineteen, true);
            this.timeText.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            this.avatarView.setVisibility(savingVisibility);
        }
        if ((dirtyFlags & 0xc8L) != 0L) {
            this.iconThree.setVisibility(editableVisibility);
        }
        if ((dirtyFlags & 0xc4L) != 0L) {
            // Focusable and clickable follow the flag together; the listener is attached even when
            // the flag is false, but setOnClick then sets clickable to false.
            this.mboundView22.setFocusable(hasPendingUsers);
            ViewBindingAdapter.setOnClick(this.mboundView22, mCallback19, hasPendingUsers);
            BahamViewUtils.applyTouchEffect(this.scrollView, hasPendingUsers);
        }
        if ((dirtyFlags & 0xc1L) != 0L) {
            this.thumbnailView.setVisibility(playingVisibility);
        }
        if ((dirtyFlags & 0xe0L) != 0L) {
            // Radios are set through the adapter so the checked state follows the observable on
            // each change of the public field.
            CompoundButtonBindingAdapter.setChecked(this.radioFirst, notPublic);
            CompoundButtonBindingAdapter.setChecked(this.radioSecond, isPublic);
        }
        if ((dirtyFlags & 0xd0L) != 0L) {
            this.playerView.setVisibility(shareableVisibility);
        }
  }
  // Listener Stub Implementations
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // sourceId is the number given to each ClickHandler in the constructor. Every case reads
    // this.viewModel when the click happens and does nothing while it is null, so clicks before
    // setViewModel are dropped.
    switch(sourceId) {
      // From captionLabel (mCallback1).
      case(1): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.enableUserSelection();
        }
        break;
      }
      // From actionImage (mCallback2).
      case(2): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showAdvanced();
        }
        break;
      }
      // From primaryImage (mCallback3).
      case(3): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.openPicker();
        }
        break;
      }
      // From iconThree (mCallback4), which is visible only while editable is true.
      case(4): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.loadPicture();
        }
        break;
      }
      // From iconNineteen (mCallback5).
      case(5): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.hidePlayback();
        }
        break;
      }
      // From iconTen (mCallback6).
      case(6): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showPreview();
        }
        break;
      }
      // From iconNine (mCallback7).
      case(7): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showCoinDialog();
        }
        break;
      }
      // Cases 8 to 11 select tabs 0 to 3, coming from iconEight, iconSeven, iconEleven and
      // iconTwelve in that order.
      case(8): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.selectTab(0);
        }
        break;
      }
      case(9): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.selectTab(1);
        }
        break;
      }
      case(10): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.selectTab(2);
        }
        break;
      }
      case(11): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


          viewModel.selectTab(3);
        }
        break;
      }
      // From iconFifteen (mCallback12).
      case(12): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showStickerPicker();
        }
        break;
      }
      // From timeText (mCallback13).
      case(13): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.hideFooter();
        }
        break;
      }
      // From nameText (mCallback14).
      case(14): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.closeFromActivity();
        }
        break;
      }
      // From iconSeventeen (mCallback15).
      case(15): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showSaveDialog();
        }
        break;
      }
      // From iconSixteen (mCallback16).
      case(16): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showMusicPicker();
        }
        break;
      }
      // From iconEighteen (mCallback17).
      case(17): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showPlaybackNormal();
        }
        break;
      }
      // From iconFourteen (mCallback18).
      case(18): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.showPlaybackFull();
        }
        break;
      }
      // From mboundView22 (mCallback19), which is clickable only while hasPendingUsers is true.
      case(19): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.resetUserSelection();
        }
        break;
      }
      // Cases 20 to 23 come from relativeFour, dateText, relativeFive and counterText in that
      // order.
      case(20): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.disablePublic();
        }
        break;
      }
      case(21): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.applyPublicSetting();
        }
        break;
      }
      case(22): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.enablePublic();
        }
        break;
      }
      case(23): {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        StoryEditorPresenter viewModel = this.viewModel;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {

          viewModel.updatePublicFlag();
        }
        break;
      }
    }
  }
}
