/*
 * Keeps the story screen's views in step with a StoryPresenter. setViewModel(), invalidateAll() or
 * a change in any of the thirteen ObservableFields registered by executeBindings() sets bits in
 * mDirtyFlags and asks for a rebind. executeBindings() later takes and clears those bits under the
 * object lock, re-reads only the presenter fields whose bits are set, and pushes text, images and
 * visibilities to the views. Some visibilities combine two fields: the progress bar and the time
 * text fall back to the holding-based visibility, so a pass may re-read that field even when it
 * did not change. Clicks on seven views come back through ClickHandler objects to onClick(), which
 * forwards each one to a presenter method.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;

import app.view.click.ClickHandler;
import app.stories.StoryPresenter;
import com.facebook.drawee.controller.ControllerListener;

import com.facebook.drawee.view.SimpleDraweeView;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.draglayout.ObjectDraggableLayout;
import ir.melvono.baham.tools.progress.ProgressView;
import ir.melvono.baham.tools.EmojiconEditText;

/**
 * Binds a StoryPresenter to the story media controls. Bits 0x1 to 0x1000 mark observable local
 * fields 0 to 12. Bit 0x2000 marks a new presenter and bit 0x4000 a full rebind. Higher bits only
 * record, inside executeBindings(), which branch a boolean took.
 */
public class MediaControlsBinding extends PostBinding implements ClickHandler.ClickListener {

    /**
     * No included layouts, so mapBindings() receives null for them.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views that have an id but no binding tag, mapped to slots 22 to 27 of the bindings array;
     * the constructor hands those slots to the superclass.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131364014, 22);
        sViewsWithIds.put(2131363502, 23);
        sViewsWithIds.put(2131363916, 24);
        sViewsWithIds.put(2131363915, 25);
        sViewsWithIds.put(2131363757, 26);
        sViewsWithIds.put(2131362690, 27);
    }
    /**
     * Slot 11; VISIBLE only while the presenter's holding field is true, GONE otherwise.
     */
    public final TextView durationText2;
    /**
     * Slot 21; shown only while buffering, and then it takes the holding-based visibility.
     */
    public final ProgressBar progressBar;
    /**
     * Set on playIcon; sourceId 5 makes onClick() call closeInput().
     */
    public final View.OnClickListener stopClickListener;
    /**
     * Set on posterView; sourceId 1 makes onClick() call showUserInfo(false).
     */
    public final View.OnClickListener muteClickListener;
    /**
     * Set on imageView; sourceId 2 makes onClick() call showStoryInfo().
     */
    public final View.OnClickListener pauseClickListener;
    /**
     * Set on durationText; sourceId 3 makes onClick() call showUserInfo(true).
     */
    public final View.OnClickListener unmuteClickListener;
    /**
     * Set on nameText; sourceId 6 makes onClick() call closeInput().
     */
    public final View.OnClickListener closeClickListener;
    /**
     * Set on statusIcon; sourceId 4 makes onClick() call closeInput().
     */
    public final View.OnClickListener skipClickListener;
    /**
     * Set on muteIcon; sourceId 7 makes onClick() call sendQuickMessage().
     */
    public final View.OnClickListener replayClickListener;

    public MediaControlsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 28 slots (0 to 27); the 13 passed to super is the number of observable fields, matching
        // the cases in onFieldChange().
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 28, includes, sViewsWithIds));
    }
    /**
     * Each slot of bindings is a view found by its binding tag or, for slots 22 to 27, by the id
     * in sViewsWithIds. A view whose type differs from its cast here fails with
     * ClassCastException.
     */
    public MediaControlsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 13
            , (LinearLayout) bindings[19]
            , (ImageView) bindings[27]
            , (EmojiconEditText) bindings[20]
            , (LinearLayout) bindings[8]
            , (ObjectDraggableLayout) bindings[23]
            , (LinearLayout) bindings[17]
            , (RelativeLayout) bindings[26]
            , (View) bindings[25]
            , (View) bindings[24]
            , (SimpleDraweeView) bindings[1]
            , (SimpleDraweeView) bindings[2]
            , (RelativeLayout) bindings[0]
            , (ImageView) bindings[5]
            , (ProgressView) bindings[12]
            , (ConstraintLayout) bindings[22]
            , (ImageView) bindings[15]
            , (ImageView) bindings[7]
            , (ImageView) bindings[14]
            , (TextView) bindings[16]
            , (TextView) bindings[6]
            , (TextView) bindings[9]
            , (PlayerView) bindings[3]
            , (ConstraintLayout) bindings[13]
            , (ImageView) bindings[18]
            , (SimpleDraweeView) bindings[4]
            , (TextView) bindings[10]
            );
        // Tags are cleared before setRootTag(root) so the layout's binding tags do not linger on the bound
        // views.
        this.headerLayout.setTag(null);
        this.bodyText.setTag(null);
        this.footerLayout.setTag(null);
        // durationText2 and progressBar are declared in this class instead of being passed to the
        // superclass.
        this.durationText2 = (TextView) bindings[11];
        this.durationText2.setTag(null);
        this.progressBar = (ProgressBar) bindings[21];
        this.progressBar.setTag(null);
        this.actionLayout.setTag(null);
        this.photoView.setTag(null);
        this.thumbView.setTag(null);
        this.overlayLayout.setTag(null);
        this.imageView.setTag(null);
        this.progressView.setTag(null);
        this.playIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.statusIcon.setTag(null);
        this.nameText.setTag(null);
        this.timeText.setTag(null);
        this.countText.setTag(null);
        this.playerView.setTag(null);
        this.videoLayout.setTag(null);
        this.muteIcon.setTag(null);
        this.posterView.setTag(null);
        this.durationText.setTag(null);
        setRootTag(root);
        // The number given to each ClickHandler is the sourceId that onClick() switches on.
        // Listeners must exist before invalidateAll() triggers the first executeBindings(), which attaches them.
        stopClickListener = new ClickHandler(this, 5);
        muteClickListener = new ClickHandler(this, 1);
        pauseClickListener = new ClickHandler(this, 2);
        unmuteClickListener = new ClickHandler(this, 3);
        closeClickListener = new ClickHandler(this, 6);
        skipClickListener = new ClickHandler(this, 4);
        replayClickListener = new ClickHandler(this, 7);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit; every block in executeBindings() tests a mask that includes
                // 0x4000, so each one runs on the first pass.
                mDirtyFlags = 0x4000L;
        }
        // Schedules executeBindings() instead of running it now, so several changes can share one
        // pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any field change, presenter change or invalidateAll() until
            // executeBindings() zeroes the flags under the same lock.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration() in executeBindings(); each case sets the bit 1 <<
        // localFieldId. Ids outside 0 to 12 are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeVmTitle((androidx.databinding.ObservableField) object, fieldId);
            case 1 :
                return onChangeVmVisible((androidx.databinding.ObservableField) object, fieldId);
            case 2 :
                return onChangeVmLike((androidx.databinding.ObservableField) object, fieldId);
            case 3 :
                return onChangeVmBusy((androidx.databinding.ObservableField) object, fieldId);
            case 4 :
                return onChangeVmCount((androidx.databinding.ObservableField) object, fieldId);
            case 5 :
                return onChangeVmAvatar((androidx.databinding.ObservableField) object, fieldId);
            case 6 :
                return onChangeVmHeader((androidx.databinding.ObservableField) object, fieldId);
            case 7 :
                return onChangeVmMute((androidx.databinding.ObservableField) object, fieldId);
            case 8 :
                return onChangeVmDuration((androidx.databinding.ObservableField) object, fieldId);
            case 9 :
                return onChangeVmSubtitle((androidx.databinding.ObservableField) object, fieldId);
            case 10 :
                return onChangeVmPosition((androidx.databinding.ObservableField) object, fieldId);
            case 11 :
                return onChangeVmProgress((androidx.databinding.ObservableField) object, fieldId);
            case 12 :
                return onChangeVmPlaying((androidx.databinding.ObservableField) object, fieldId);
        }
        // Returning false tells the framework that no rebind is needed for this change.
        return false;
    }


    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only variable id 13, the presenter, belongs to this layout; any other id returns
            // false so the caller knows it was not applied. A value that is not a StoryPresenter
            // fails the cast.
            if (13 == variableId) {
                setViewModel((StoryPresenter) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // The presenter is read on each click, not when the listener is attached, so clicks follow
        // the latest setViewModel() and do nothing while it is null.
        switch(sourceId) {
            case 1: {
                // Copied to a local so the null check and the call use the same presenter.
                StoryPresenter mediaModel = this.mediaModel;


                boolean mediaModelShowUserInfoBooleanFalse = false;
                // mediaModel.showUserInfo(false)
                if (mediaModel != null) {
                    mediaModel.showUserInfo(mediaModelShowUserInfoBooleanFalse);
                }
                break;
            }
            case 2: {
                StoryPresenter mediaModel = this.mediaModel;


                // mediaModel.showStoryInfo()
                if (mediaModel != null) {
                    mediaModel.showStoryInfo();
                }
                break;
            }
            case 3: {
                StoryPresenter mediaModel = this.mediaModel;


                boolean mediaModelShowUserInfoBooleanTrue = true;
                // mediaModel.showUserInfo(true)
                if (mediaModel != null) {
                    mediaModel.showUserInfo(mediaModelShowUserInfoBooleanTrue);
                }
                break;
            }
            // Ids 4, 5 and 6 lead to the same closeInput() call from three different views.
            case 4: {
                StoryPresenter mediaModel = this.mediaModel;


                // mediaModel.closeInput()
                if (mediaModel != null) {
                    mediaModel.closeInput();
                }
                break;
            }
            case 5: {
                StoryPresenter mediaModel = this.mediaModel;


                // mediaModel.closeInput()
                if (mediaModel != null) {
                    mediaModel.closeInput();
                }
                break;
            }
            case 6: {
                StoryPresenter mediaModel = this.mediaModel;


                // mediaModel.closeInput()
                if (mediaModel != null) {
                    mediaModel.closeInput();
                }
                break;
            }
            case 7: {
                StoryPresenter mediaModel = this.mediaModel;


                // mediaModel.sendQuickMessage()
                if (mediaModel != null) {
                    mediaModel.sendQuickMessage();
                }
                break;
            }
        }
    }
    /**
     * Serves local field 0, the getImageController() field. fieldId 0 is the id that
     * ObservableField.set() reports for a whole-value change; only that id marks bit 0x1 and
     * returns true so a rebind is scheduled.
     */
    public final boolean onChangeVmTitle(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 1, the getIsLoaded() field that drives thumbView; sets 0x2.
     */
    private boolean onChangeVmVisible(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 2, getIsLoaded() registered a second time for photoView; sets 0x4.
     */
    private boolean onChangeVmLike(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 3, getTimeText(); sets 0x8 so nameText and timeText are refreshed.
     */
    public final boolean onChangeVmBusy(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 4, isVideo(); sets 0x10, which drives playerView visibility.
     */
    private boolean onChangeVmCount(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 7, getIsBuffering(); sets 0x80, which drives progressBar visibility.
     */
    public final boolean onChangeVmMute(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 8, getIsHolding(); sets 0x100, which touches most visibilities in
     * executeBindings().
     */
    public final boolean onChangeVmDuration(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 5, getUserName(); sets 0x20 for the letter avatar and durationText.
     */
    public final boolean onChangeVmAvatar(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 6, getUserPic(); sets 0x40 for the posterView image.
     */
    public final boolean onChangeVmHeader(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 9, getViewCount2(); sets 0x200 for countText.
     */
    public final boolean onChangeVmSubtitle(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 10, getMediaUrlState(); sets 0x400 so photoView and thumbView reload.
     */
    public final boolean onChangeVmPosition(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 11, getCanReply2(); sets 0x800 for the action views.
     */
    public final boolean onChangeVmProgress(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 12, getIsMe(); sets 0x1000 for the control views and timeText.
     */
    public final boolean onChangeVmPlaying(androidx.databinding.ObservableField object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    public void setViewModel(StoryPresenter ViewModel) {
        this.mediaModel = ViewModel;
        // 0x2000 is in every executeBindings() mask, so a new presenter re-reads all fields and rewires the
        // progress listener.
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        // Notifies observers of variable 13 before the rebind. In each getter block a null
        // presenter reads every value as null or false, so texts are cleared and the
        // boolean-driven views take their false state.
        notifyPropertyChanged(13);
        super.requestRebind();
    }
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock. A change that arrives while executeBindings() runs sets fresh bits
        // and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass works from one presenter even if setViewModel() runs
        // meanwhile.
        StoryPresenter mediaModel = this.mediaModel;
        boolean vmControlsVisible;
        int playerViewVisibility;
        Boolean vmVisibleValue;
        int thumbViewVisibility;
        String vmName;
        int actionsVisibility;
        androidx.databinding.ObservableField vmVisible;
        ControllerListener vmUserInfo;
        int durationText2Visibility;
        int controlsVisibility;
        int photoViewVisibility;
        String vmMediaUrl;
        String vmSubtitle;
        boolean vmBuffering;
        int visibleVisibility;
        String vmAvatar;
        String vmHeader;

        // 0x7fff covers the thirteen field bits plus 0x2000 and 0x4000. With none of them set,
        // none of the view-setting tests below pass, so the defaults in the else branch reach no
        // view.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // Fields 0 and 10 are read together because loadImageWithController() needs both; a
            // change to either re-reads both.
            if ((dirtyFlags & 0x6401L) != 0) {
                androidx.databinding.ObservableField vmUserInfoField;
                androidx.databinding.ObservableField vmMediaUrlField;
                if (mediaModel != null) {
                    vmUserInfoField = mediaModel.getImageController();
                    vmMediaUrlField = mediaModel.getMediaUrlState();
                } else {
                    vmUserInfoField = null;
                    vmMediaUrlField = null;
                }
                // updateRegistration() registers each observable under its local field id so its later changes
                // reach onFieldChange(); a null presenter registers null for that id.
                updateRegistration(0, vmUserInfoField);
                updateRegistration(10, vmMediaUrlField);
                if (vmUserInfoField != null) {
                    vmUserInfo = (ControllerListener) vmUserInfoField.get();
                } else {
                    vmUserInfo = null;
                }
                if (vmMediaUrlField != null) {
                    vmMediaUrl = (String) vmMediaUrlField.get();
                } else {
                    vmMediaUrl = null;
                }
            } else {
                vmUserInfo = null;
                vmMediaUrl = null;
            }
            long loadingFlags = dirtyFlags & 0x6002L;
            if (loadingFlags != 0) {
                androidx.databinding.ObservableField vmLoading;
                if (mediaModel != null) {
                    vmLoading = mediaModel.getIsLoaded();
                } else {
                    vmLoading = null;
                }
                updateRegistration(1, vmLoading);
                // safeUnbox() turns a null Boolean, from a null presenter or an unset field, into
                // false, so thumbView stays GONE until getIsLoaded() holds true.
                boolean vmLoadingValue = androidx.databinding.ViewDataBinding.safeUnbox(vmLoading != null ? (Boolean) vmLoading.get() : null);
                if (loadingFlags != 0) {
                    dirtyFlags |= vmLoadingValue ? 0x4000000L : 0x2000000L;
                }
                if (!vmLoadingValue) {
                    thumbViewVisibility = View.GONE;
                } else {
                    thumbViewVisibility = View.VISIBLE;
                }
            } else {
                thumbViewVisibility = 0;
            }
            long playingFlags = dirtyFlags & 0x6004L;
            if (playingFlags != 0) {
                androidx.databinding.ObservableField vmPlaying;
                if (mediaModel != null) {
                    vmPlaying = mediaModel.getIsLoaded();
                } else {
                    vmPlaying = null;
                }
                updateRegistration(2, vmPlaying);
                // photoView follows the same getIsLoaded() value: VISIBLE when true, GONE
                // otherwise.
                boolean vmPlayingValue = androidx.databinding.ViewDataBinding.safeUnbox(vmPlaying != null ? (Boolean) vmPlaying.get() : null);
                if (playingFlags != 0) {
                    dirtyFlags |= vmPlayingValue ? 0x1000000L : 0x800000L;
                }
                if (!vmPlayingValue) {
                    photoViewVisibility = View.GONE;
                } else {
                    photoViewVisibility = View.VISIBLE;
                }
            } else {
                photoViewVisibility = 0;
            }
            // The getTimeText() value is later written to both nameText and timeText.
            if ((dirtyFlags & 0x6008L) != 0) {
                androidx.databinding.ObservableField vmNameField;
                if (mediaModel != null) {
                    vmNameField = mediaModel.getTimeText();
                } else {
                    vmNameField = null;
                }
                updateRegistration(3, vmNameField);
                if (vmNameField != null) {
                    vmName = (String) vmNameField.get();
                } else {
                    vmName = null;
                }
            } else {
                vmName = null;
            }
            long busyFlags = dirtyFlags & 0x6010L;
            if (busyFlags != 0) {
                androidx.databinding.ObservableField vmBusy;
                if (mediaModel != null) {
                    vmBusy = mediaModel.isVideo();
                } else {
                    vmBusy = null;
                }
                updateRegistration(4, vmBusy);
                // isVideo() true shows playerView; false or null gives GONE.
                boolean vmBusyValue = androidx.databinding.ViewDataBinding.safeUnbox(vmBusy != null ? (Boolean) vmBusy.get() : null);
                if (busyFlags != 0) {
                    dirtyFlags |= vmBusyValue ? 0x10000L : 0x8000L;
                }
                if (!vmBusyValue) {
                    playerViewVisibility = View.GONE;
                } else {
                    playerViewVisibility = View.VISIBLE;
                }
            } else {
                playerViewVisibility = 0;
            }
            // Mask 0x60 joins fields 5 and 6 because the letter avatar needs the user name and the
            // picture together.
            if ((dirtyFlags & 0x6060L) != 0) {
                androidx.databinding.ObservableField vmHeaderField;
                androidx.databinding.ObservableField vmAvatarField;
                if (mediaModel != null) {
                    vmHeaderField = mediaModel.getUserName();
                    vmAvatarField = mediaModel.getUserPic();
                } else {
                    vmAvatarField = null;
                    vmHeaderField = null;
                }
                updateRegistration(5, vmHeaderField);
                updateRegistration(6, vmAvatarField);
                if (vmHeaderField != null) {
                    vmHeader = (String) vmHeaderField.get();
                } else {
                    vmHeader = null;
                }
                if (vmAvatarField != null) {
                    vmAvatar = (String) vmAvatarField.get();
                } else {
                    vmAvatar = null;
                }
            } else {
                vmAvatar = null;
                vmHeader = null;
            }
            long bufferingFlags = dirtyFlags & 0x6180L;
            if (bufferingFlags != 0) {
                androidx.databinding.ObservableField vmBufferingField;
                if (mediaModel != null) {
                    vmBufferingField = mediaModel.getIsBuffering();
                } else {
                    vmBufferingField = null;
                }
                updateRegistration(7, vmBufferingField);
                // Only the boolean is kept here; progressBar's visibility is settled after the
                // holding value is known.
                vmBuffering = androidx.databinding.ViewDataBinding.safeUnbox(vmBufferingField != null ? (Boolean) vmBufferingField.get() : null);
                if (bufferingFlags != 0) {
                    dirtyFlags |= vmBuffering ? 0x100000L : 0x80000L;
                }
            } else {
                vmBuffering = false;
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                if (mediaModel != null) {
                    vmVisible = mediaModel.getIsHolding();
                } else {
                    vmVisible = null;
                }
                updateRegistration(8, vmVisible);
                if (vmVisible != null) {
                    vmVisibleValue = (Boolean) vmVisible.get();
                } else {
                    vmVisibleValue = null;
                }
                boolean vmVisibleValue2 = androidx.databinding.ViewDataBinding.safeUnbox(vmVisibleValue);
                if ((dirtyFlags & 0x80106100L) != 0) {
                    if (vmVisibleValue2) {
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x6100L) != 0) {
                    if (vmVisibleValue2) {
                        dirtyFlags |= 0x10000000L;
                    } else {
                        dirtyFlags |= 0x8000000L;
                    }
                }
                // Example: holding true makes footerLayout, imageView, videoLayout and posterView
                // INVISIBLE, which keeps their space, while durationText2 becomes VISIBLE; holding
                // false reverses both.
                if (vmVisibleValue2) {
                    visibleVisibility = View.INVISIBLE;
                } else {
                    visibleVisibility = View.VISIBLE;
                }
                if (vmVisibleValue2) {
                    durationText2Visibility = View.VISIBLE;
                } else {
                    durationText2Visibility = View.GONE;
                }
            } else {
                vmVisible = null;
                vmVisibleValue = null;
                durationText2Visibility = 0;
                visibleVisibility = 0;
            }
            // The getViewCount2() text goes to countText.
            if ((dirtyFlags & 0x6200L) != 0) {
                androidx.databinding.ObservableField vmSubtitleField;
                if (mediaModel != null) {
                    vmSubtitleField = mediaModel.getViewCount2();
                } else {
                    vmSubtitleField = null;
                }
                updateRegistration(9, vmSubtitleField);
                if (vmSubtitleField != null) {
                    vmSubtitle = (String) vmSubtitleField.get();
                } else {
                    vmSubtitle = null;
                }
            } else {
                vmSubtitle = null;
            }
            long actionsFlags = dirtyFlags & 0x6800L;
            if (actionsFlags != 0) {
                androidx.databinding.ObservableField vmActionsVisible;
                if (mediaModel != null) {
                    vmActionsVisible = mediaModel.getCanReply2();
                } else {
                    vmActionsVisible = null;
                }
                updateRegistration(11, vmActionsVisible);
                boolean vmActionsVisibleValue = androidx.databinding.ViewDataBinding.safeUnbox(vmActionsVisible != null ? (Boolean) vmActionsVisible.get() : null);
                if (actionsFlags != 0) {
                    dirtyFlags |= vmActionsVisibleValue ? 0x40000L : 0x20000L;
                }
                // getCanReply2() true shows headerLayout, bodyText and actionLayout; false or null
                // removes them with GONE.
                actionsVisibility = vmActionsVisibleValue ? View.VISIBLE : View.GONE;
            } else {
                actionsVisibility = 0;
            }
            // The mask includes the holding bit 0x100 as well as 0x1000 because timeText depends
            // on both fields. The inner 0x7000 test keeps the three control views from being
            // recomputed on a holding change alone.
            if ((dirtyFlags & 0x7100L) != 0) {
                androidx.databinding.ObservableField vmControlsVisibleField;
                if (mediaModel != null) {
                    vmControlsVisibleField = mediaModel.getIsMe();
                } else {
                    vmControlsVisibleField = null;
                }
                updateRegistration(12, vmControlsVisibleField);
                vmControlsVisible = androidx.databinding.ViewDataBinding.safeUnbox(vmControlsVisibleField != null ? (Boolean) vmControlsVisibleField.get() : null);
                if ((dirtyFlags & 0x7000L) != 0) {
                    dirtyFlags |= vmControlsVisible ? 0x40000000L : 0x20000000L;
                }
                if ((dirtyFlags & 0x7100L) != 0) {
                    // 0x80000000 marks the getIsMe() false branch, whose timeText value needs
                    // visibleVisibility, so it triggers the holding re-read below.
                    dirtyFlags |= vmControlsVisible ? 0x100000000L : 0x80000000L;
                }
                if ((dirtyFlags & 0x7000L) != 0) {
                    controlsVisibility = vmControlsVisible ? View.VISIBLE : View.GONE;
                } else {
                    controlsVisibility = 0;
                }
            } else {
                vmControlsVisible = false;
                controlsVisibility = 0;
            }
        } else {
            playerViewVisibility = 0;
            vmHeader = null;
            durationText2Visibility = 0;
            vmSubtitle = null;
            controlsVisibility = 0;
            vmBuffering = false;
            vmAvatar = null;
            vmUserInfo = null;
            actionsVisibility = 0;
            vmMediaUrl = null;
            vmVisible = null;
            thumbViewVisibility = 0;
            photoViewVisibility = 0;
            vmName = null;
            vmVisibleValue = null;
            vmControlsVisible = false;
            visibleVisibility = 0;
        }
        // the visibility value is also needed when only the buffering or controls flags were resolved
        if ((dirtyFlags & 0x80100000L) != 0) {
            // Example: only the buffering field changed (0x80) and it is now true, so 0x100000 is
            // set. The 0x6100 block did not run and visibleVisibility still holds its default, so
            // this block re-reads getIsHolding() to get INVISIBLE or VISIBLE.
            if (mediaModel != null) {
                vmVisible = mediaModel.getIsHolding();
            }
            updateRegistration(8, vmVisible);
            // With no holding field the value read earlier is used, and safeUnbox() makes null
            // false, which gives VISIBLE.
            boolean vmVisibleValue2 = androidx.databinding.ViewDataBinding.safeUnbox(vmVisible != null ? (Boolean) vmVisible.get() : vmVisibleValue);
            if ((dirtyFlags & 0x80106100L) != 0) {
                if (vmVisibleValue2) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }
            if ((dirtyFlags & 0x6100L) != 0) {
                if (vmVisibleValue2) {
                    dirtyFlags |= 0x10000000L;
                } else {
                    dirtyFlags |= 0x8000000L;
                }
            }
            visibleVisibility = vmVisibleValue2 ? View.INVISIBLE : View.VISIBLE;
        }
        long bufferingFlags = dirtyFlags & 0x6180L;
        // Example: buffering true with holding true gives INVISIBLE; buffering false gives GONE
        // whatever the holding value.
        int progressBarVisibility = bufferingFlags != 0 ? vmBuffering ? visibleVisibility : View.GONE : 0;
        long controlsFlags = dirtyFlags & 0x7100L;
        int timeTextVisibility;
        if (controlsFlags != 0) {
            // Example: getIsMe() true gives GONE for badgeIcon and timeText; false lets them
            // follow holding, INVISIBLE while held and VISIBLE otherwise.
            timeTextVisibility = vmControlsVisible ? View.GONE : visibleVisibility;
        } else {
            timeTextVisibility = 0;
        }
        if ((dirtyFlags & 0x6800L) != 0) {
            this.headerLayout.setVisibility(actionsVisibility);
            this.bodyText.setVisibility(actionsVisibility);
            this.actionLayout.setVisibility(actionsVisibility);
        }
        if ((dirtyFlags & 0x6100L) != 0) {
            this.footerLayout.setVisibility(visibleVisibility);
            this.durationText2.setVisibility(durationText2Visibility);
            this.imageView.setVisibility(visibleVisibility);
            this.videoLayout.setVisibility(visibleVisibility);
            this.posterView.setVisibility(visibleVisibility);
        }
        if (bufferingFlags != 0) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        if ((dirtyFlags & 0x6400L) != 0) {
            // Only field 10, a new presenter or a full rebind reloads photoView; the URL is also
            // kept as the view's tag.
            this.photoView.setTag(vmMediaUrl);
            BahamViewUtils.setImageFromSource(this.photoView, vmMediaUrl);
        }
        if ((dirtyFlags & 0x6004L) != 0) {
            this.photoView.setVisibility(photoViewVisibility);
        }
        if ((dirtyFlags & 0x6002L) != 0) {
            this.thumbView.setVisibility(thumbViewVisibility);
        }
        if ((dirtyFlags & 0x6401L) != 0) {
            // thumbView loads the same URL with the controller listener from field 0, so a change
            // to either field reloads it.
            BahamViewUtils.loadImageWithController(this.thumbView, vmMediaUrl, vmUserInfo);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Listeners are attached only on a full rebind (0x4000), not on a presenter change,
            // because onClick() reads the current presenter at click time.
            this.imageView.setOnClickListener(this.pauseClickListener);
            this.playIcon.setOnClickListener(this.stopClickListener);
            this.statusIcon.setOnClickListener(this.skipClickListener);
            this.nameText.setOnClickListener(this.closeClickListener);
            this.muteIcon.setOnClickListener(this.replayClickListener);
            BahamViewUtils.setTouchEffect(this.muteIcon, true);
            this.posterView.setOnClickListener(this.muteClickListener);
            this.durationText.setOnClickListener(this.unmuteClickListener);
        }
        if ((dirtyFlags & 0x6000L) != 0) {
            // Passes the presenter itself, possibly null, so only a presenter change or a full
            // rebind rewires progressView.
            BahamViewUtils.setProgressListener(this.progressView, mediaModel);
        }
        if ((dirtyFlags & 0x7000L) != 0) {
            // playIcon, statusIcon and nameText are VISIBLE only when getIsMe() holds true,
            // otherwise GONE.
            this.playIcon.setVisibility(controlsVisibility);
            this.statusIcon.setVisibility(controlsVisibility);
            this.nameText.setVisibility(controlsVisibility);
        }
        if (controlsFlags != 0) {
            this.badgeIcon.setVisibility(timeTextVisibility);
            this.timeText.setVisibility(timeTextVisibility);
        }
        if ((dirtyFlags & 0x6008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, vmName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, vmName);
        }
        if ((dirtyFlags & 0x6200L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, vmSubtitle);
        }
        if ((dirtyFlags & 0x6010L) != 0) {
            this.playerView.setVisibility(playerViewVisibility);
        }
        if ((dirtyFlags & 0x6060L) != 0) {
            // Uses both the picture URL and the user name; the name alone also feeds durationText
            // below.
            BahamViewUtils.setLetterAvatarOrImage(this.posterView, vmAvatar, vmHeader, 38.0F, null);
        }
        if ((dirtyFlags & 0x6020L) != 0) {
            // Tested with 0x20 only, the getUserName() bit; a picture change (0x40) leaves this
            // text alone.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.durationText, vmHeader);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll() replaces it with 0x4000 before
     * the first pass.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
}
