/*
 * Binds a profile header layout to a ProfileViewModel. It watches fifteen LiveData values from the
 * view model, copies their current values into views, and turns clicks and the swipe-refresh
 * gesture into calls on the view model. Each observed LiveData owns one bit of dirtyFlags: a
 * change sets that bit, a rebind is requested, and executeBindings re-reads only the groups whose
 * bit, or the view-model or full-rebind bit, is set. The three-argument constructor builds every
 * listener once, and the listeners are attached only on a full rebind; each carries a source id
 * that onClick or create turns into one view-model call. A view model must be set through
 * setViewModel, or setVariable with id 13, before any bound value appears, because with no view
 * model every read yields null.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.MultiStateAvatarView;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.tools.button.ProfileActionButton;
import ir.melvono.baham.tools.customSwipeRefresh.LottieSwipeRefreshLayout;
import ir.melvono.baham.ui.profile.newProfile.domin.model.FellingUiModel;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ActionType;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.ChatType;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.StoryStateType;

import app.profile2.ProfileViewModel;
import app.profile.model.ProfileUiModel;
import app.profile.intent.UserAction;
import app.profile.intent.ProfileIntent;
import app.helpers.DebugFlags;
import ui.menu.MenuItem2;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.view.click.ChangeListenerImpl;
import app.view.click.ClickHandler;

/**
 * Implements both callback interfaces so the ClickHandler and ChangeListenerImpl objects built in
 * the constructor can call back into this binding. The views it uses but does not declare, such as
 * actionButton, coverImage and searchButton, and the viewModel field, come from
 * ProfileDrawerBinding.
 */
public class ProfileHeaderBindingImpl extends ProfileDrawerBinding implements ChangeListenerImpl.RefreshCallback, ClickHandler.ClickListener {

    /**
     * Null because the layout passes no included layouts to mapBindings.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slots in the bindings array. It is filled once by the
     * static block below and read only by mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // one bit per observed LiveData, 0x8000 for the view model, 0x10000 for a full rebind
    public long dirtyFlags = -1L;
    /**
     * Views this class declares itself. The three-argument constructor fills each one from a fixed
     * slot of the bindings array.
     */
    public final AppCompatButton chatButton;
    public final TextView toolbarNameText;
    public final TextView userIdText;
    public final LinearLayoutCompat postsLayout;
    public final AppCompatTextView postsCountText;
    public final LinearLayoutCompat followersLayout;
    public final AppCompatTextView followersCountText;
    public final LinearLayoutCompat followingsLayout;
    public final AppCompatTextView followingsCountText;
    /**
     * Given to swipeRefresh on a full rebind. It is a ChangeListenerImpl with id 1, and the
     * callback this binding offers it is create.
     */
    public final Function0 refreshCallback;
    /**
     * Each of these is a ClickHandler that holds this binding and a source id, and onClick
     * switches on that id. The action a listener triggers therefore depends on its id in the
     * constructor, not on its field name.
     */
    public final View.OnClickListener avatarClickListener;
    public final View.OnClickListener unblockClickListener;
    public final View.OnClickListener followingsClickListener;
    public final View.OnClickListener toolbarImageClickListener;
    public final View.OnClickListener postsClickListener;
    public final View.OnClickListener chatClickListener;
    public final View.OnClickListener myProfileMenuClickListener;
    public final View.OnClickListener addRequestClickListener;
    public final View.OnClickListener followersClickListener;
    public final View.OnClickListener userMenuClickListener;
    public final View.OnClickListener manageAccountClickListener;
    public final View.OnClickListener avatarImageClickListener;
    public final View.OnClickListener storyClickListener;
    public final View.OnClickListener removeRequestClickListener;
    public final View.OnClickListener menuItemClickListener;

    static {
        // Maps view ids to their slots in the bindings array. These views get no bound values; the
        // array gives the constructor a reference to each. Slots 21 to 32 follow the bound views
        // in slots 0 to 20, so the total of 33 matches the count passed to mapBindings.
        sViewsWithIds.put(2131362595, 21);
        sViewsWithIds.put(2131362158, 22);
        sViewsWithIds.put(2131363663, 23);
        sViewsWithIds.put(2131362852, 24);
        sViewsWithIds.put(2131362037, 25);
        sViewsWithIds.put(2131362939, 26);
        sViewsWithIds.put(2131364210, 27);
        sViewsWithIds.put(2131364070, 28);
        sViewsWithIds.put(2131364532, 29);
        sViewsWithIds.put(2131362594, 30);
        // Slots 31 and 32 are passed to the superclass as its last two LinearLayoutCompat
        // arguments.
        sViewsWithIds.put(ir.melvono.baham.R.id.titleLayoutProfile, 31);
        sViewsWithIds.put(ir.melvono.baham.R.id.detailsLayoutProfile, 32);
    }

    /**
     * The constructor used when inflating. mapBindings walks root, puts each tagged view or view
     * listed in sViewsWithIds into its slot, and hands the filled array to the other constructor.
     */
    public ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 33 is the size of the bindings array (slots 0 to 32). It must cover every index the
        // other constructor reads, or that constructor fails with an out-of-range index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }

    /**
     * Only fieldId 0, the whole-value change a LiveData reports, sets the bit; any other id
     * returns false, so no rebind follows. Bit 0x2 is also part of the profileData mask 0x18802. A
     * change here therefore re-reads profileData and recomputes backButton's visibility, not just
     * menuButton's.
     */
    private boolean onChangeViewModelIsMyProfile(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2L;
                return true;
            }
        }
        return false;
    }

    /**
     * Right after construction this returns true, because invalidateAll leaves 0x10000 set until
     * the first executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    /**
     * The field is written before the bit is set, so the pass that follows reads the new model.
     * Bit 0x8000 is in every group mask, so every group re-reads its LiveData from this model and
     * re-registers its observer, replacing the one held for the previous model.
     */
    public void setViewModel(ProfileViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x8000L;
        }
        // Reports variable id 13, the same id setVariable accepts.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    /**
     * Assigns instead of ORing, so pending single-value bits are cleared. Nothing is lost, because
     * 0x10000 is in every group mask: the next pass runs every group plus the listener block,
     * which needs that bit alone.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 65536L;
        }
        requestRebind();
    }

    /**
     * localFieldId is the slot passed to updateLiveDataRegistration, and each case must match the
     * getter registered under that slot in executeBindings; for example, 11 is getProfileData and
     * 13 is getMenuItem. Returning true makes the base class request a rebind, while unknown ids
     * return false and change nothing.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelChatType((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeViewModelIsMyProfile((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2:
                return onChangeViewModelActionState((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onChangeViewModelStoryState((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4:
                return onChangeViewModelTitle((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5:
                return onChangeViewModelAvatarImage((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6:
                return onChangeViewModelFollowersCount((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7:
                return onChangeViewModelName((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 8:
                return onChangeViewModelHasStory((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 9:
                return onChangeViewModelPostsCount((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 10:
                return onChangeViewModelFeelingModel((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 11:
                return onChangeViewModelProfileData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 12:
                return onChangeViewModelCoverImage((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 13:
                return onChangeViewModelMenuItem((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 14:
                return onChangeViewModelFollowingsCount((androidx.lifecycle.MutableLiveData) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Accepts only id 13. Any other id returns false, so a caller can tell this binding has no
     * such variable. A value that is not a ProfileViewModel fails at the cast with
     * ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (13 == variableId) {
            setViewModel((ProfileViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Sends SwipeRefreshAction whatever sourceId is. If no view model is set, a pull to refresh
     * reaches nothing.
     */
    @Override
    public final Unit create(int sourceId) {
        ProfileViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.onAction(UserAction.SwipeRefreshAction.INSTANCE);
        }
        return null;
    }

    /**
     * sourceId is the id given to the ClickHandler in the constructor. Id 1 belongs to
     * refreshCallback and, like any id outside 2 to 16, reaches the default case and does nothing.
     * Each case reads viewModel into a local once, so a click before setViewModel is ignored
     * instead of failing.
     */
    @Override
    public final void onClick(int sourceId, View callbackArg) {
        switch (sourceId) {
            case 2:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.PostListAction.INSTANCE);
                    }
                    return;
                }
            case 3:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.FollowerListAction.INSTANCE);
                    }
                    return;
                }
            case 4:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.FollowingListAction.INSTANCE);
                    }
                    return;
                }
            case 5:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.AddFollowAction.INSTANCE);
                    }
                    return;
                }
            case 6:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.ManageAccountAction.INSTANCE);
                    }
                    return;
                }
            case 7:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.RemoveFollowAction.INSTANCE);
                    }
                    return;
                }
            case 8:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.UnblockAction.INSTANCE);
                    }
                    return;
                }
            case 9:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.StatisticsAccountAction.INSTANCE);
                    }
                    return;
                }
            case 10:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.ChatAction.INSTANCE);
                    }
                    return;
                }
            case 11:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.ToolbarMenuAction.INSTANCE);
                    }
                    return;
                }
            case 12:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        // Only this case goes through handleState with a ProfileIntent; every
                        // other case sends a UserAction through onAction.
                        viewModel.handleState(ProfileIntent.OpenProfileStoryIntent.INSTANCE);
                    }
                    return;
                }
            case 13:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.FellingMenuAction.INSTANCE);
                    }
                    return;
                }
            case 14:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.ProfileAction.INSTANCE);
                    }
                    return;
                }
            case 15:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.LeftMenuAction.INSTANCE);
                    }
                    return;
                }
            case 16:
                {
                    ProfileViewModel viewModel = this.viewModel;
                    if (viewModel != null) {
                        viewModel.onAction(UserAction.SupervisorAction.INSTANCE);
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Bit 0x10 drives only titleText.
     */
    public final boolean onChangeViewModelTitle(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 7 (0x80) marks name, which feeds both toolbarNameText and subtitleText.
     */
    public final boolean onChangeViewModelName(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x20 feeds multiStateAvatar.setImage; the view named avatarImage is driven by the
     * cover-image bit 0x1000 instead.
     */
    public final boolean onChangeViewModelAvatarImage(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a snapshot of dirtyFlags and clears the field under the lock. A LiveData change that
     * arrives while this pass is running then sets a fresh bit for the next pass and is not lost.
     * Every later test uses the local copy, which may gain derived bits along the way.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        ProfileViewModel viewModel = this.viewModel;
        long rebindFlags = dirtyFlags & 0x10000L;
        if (rebindFlags != 0L && rebindFlags != 0L) {
            dirtyFlags |= DebugFlags.DEBUG ? 4194304L : 2097152L;
        }
        // These locals get defaults when their group is skipped. Each view setter below is guarded
        // by the same mask as the group that computes its value, so a default never reaches a view
        // unless that group actually ran.
        Boolean isMyProfileValue;
        String title;
        String avatarImageUrl;
        Boolean hasStoryValue;
        boolean hasMenuItem;
        int hasStoryNotNull;
        StoryStateType storyState;
        FellingUiModel feelingModel;
        ActionType actionState;
        boolean hasChatType;
        int menuItemIcon;
        int hasProfileData;
        String name;
        ChatType chatType;
        String coverImageUrl;
        Integer followingsCount;
        Integer followersCount;
        androidx.lifecycle.LiveData isMyProfileLiveData;
        boolean isMyProfile;
        Integer postsCount;
        String userId;
        // 0x1ffff covers bits 0 to 16: the fifteen value bits, the view-model bit and the
        // full-rebind bit. If none are set, every group is skipped.
        if ((0x1ffffL & dirtyFlags) != 0L) {
            // Each group tests its own bit together with 0x8000 and 0x10000. Worked example: after
            // a chatType change alone the copy is 0x1, so 0x1 & 0x18001 is nonzero and only this
            // group runs. A view-model swap gives 0x8000, which matches every group.
            if ((dirtyFlags & 0x18001L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getChatType();
                } else {
                    liveData = null;
                }
                // Registering the current LiveData under slot 0 replaces any earlier observer for
                // that slot, and passing null drops it. Changes are then tracked only on the
                // current model's LiveData.
                updateLiveDataRegistration(0, liveData);
                if (liveData != null) {
                    chatType = (ChatType) liveData.getValue();
                } else {
                    chatType = null;
                }
                // Any non-null chatType counts, whatever its value, and that alone makes
                // chatButton visible.
                if (chatType != null) {
                    hasChatType = true;
                } else {
                    hasChatType = false;
                }
            } else {
                hasChatType = false;
                chatType = null;
            }
            if ((dirtyFlags & 0x18002L) != 0L) {
                if (viewModel != null) {
                    isMyProfileLiveData = viewModel.isMyProfile();
                } else {
                    isMyProfileLiveData = null;
                }
                updateLiveDataRegistration(1, isMyProfileLiveData);
                if (isMyProfileLiveData != null) {
                    isMyProfileValue = (Boolean) isMyProfileLiveData.getValue();
                } else {
                    isMyProfileValue = null;
                }
                // safeUnbox turns a null Boolean into false, so menuButton stays hidden until
                // isMyProfile holds true.
                isMyProfile = ViewDataBinding.safeUnbox(isMyProfileValue);
            } else {
                isMyProfileLiveData = null;
                isMyProfileValue = null;
                isMyProfile = false;
            }
            if ((dirtyFlags & 0x18004L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getActionState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(2, liveData);
                if (liveData != null) {
                    actionState = (ActionType) liveData.getValue();
                } else {
                    actionState = null;
                }
            } else {
                actionState = null;
            }
            if ((dirtyFlags & 0x18008L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getStoryState();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(3, liveData);
                if (liveData != null) {
                    storyState = (StoryStateType) liveData.getValue();
                } else {
                    storyState = null;
                }
            } else {
                storyState = null;
            }
            if ((dirtyFlags & 0x18010L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getTitle();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(4, liveData);
                if (liveData != null) {
                    title = (String) liveData.getValue();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }
            if ((dirtyFlags & 0x18020L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getAvatarImage();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(5, liveData);
                if (liveData != null) {
                    avatarImageUrl = (String) liveData.getValue();
                } else {
                    avatarImageUrl = null;
                }
            } else {
                avatarImageUrl = null;
            }
            if ((dirtyFlags & 0x18040L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getFollowersCount();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(6, liveData);
                if (liveData != null) {
                    followersCount = (Integer) liveData.getValue();
                } else {
                    followersCount = null;
                }
            } else {
                followersCount = null;
            }
            if ((dirtyFlags & 0x18080L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getName();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(7, liveData);
                if (liveData != null) {
                    name = (String) liveData.getValue();
                } else {
                    name = null;
                }
            } else {
                name = null;
            }
            // hasStoryFlags is kept so that the story-button block below runs under exactly the
            // same condition as this read.
            long hasStoryFlags = dirtyFlags & 0x18100L;
            if (hasStoryFlags != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getHasStory();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(8, liveData);
                if (liveData != null) {
                    hasStoryValue = (Boolean) liveData.getValue();
                } else {
                    hasStoryValue = null;
                }
                if (hasStoryValue != null) {
                    hasStoryNotNull = 1;
                } else {
                    hasStoryNotNull = 0;
                }
                // Records on the local copy whether hasStory was non-null (0x40000) or null
                // (0x20000). Only 0x40000 is tested later, when hasStory is computed.
                if (hasStoryFlags != 0L) {
                    if (hasStoryNotNull != 0) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            } else {
                hasStoryValue = null;
                hasStoryNotNull = 0;
            }
            if ((dirtyFlags & 0x18200L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getPostsCount();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(9, liveData);
                if (liveData != null) {
                    postsCount = (Integer) liveData.getValue();
                } else {
                    postsCount = null;
                }
            } else {
                postsCount = null;
            }
            if ((dirtyFlags & 0x18400L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getFeelingModel();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(10, liveData);
                if (liveData != null) {
                    feelingModel = (FellingUiModel) liveData.getValue();
                } else {
                    feelingModel = null;
                }
            } else {
                feelingModel = null;
            }
            // This mask includes the isMyProfile bit 0x2, so a change to either value re-reads
            // profileData and recomputes backButton's visibility.
            long profileDataFlags = dirtyFlags & 0x18802L;
            if (profileDataFlags != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getProfileData();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(11, liveData);
                ProfileUiModel profileData;
                if (liveData != null) {
                    profileData = (ProfileUiModel) liveData.getValue();
                } else {
                    profileData = null;
                }
                if (profileData != null) {
                    hasProfileData = 1;
                } else {
                    hasProfileData = 0;
                }
                // 0x100000 marks non-null profile data, and only that bit lets the block after the
                // groups re-read isMyProfile.
                if (profileDataFlags != 0L) {
                    if (hasProfileData != 0) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
                // The userId text uses the narrower mask 0x18800, so an isMyProfile change alone
                // leaves it alone. With null profile data it becomes "0", because
                // String.valueOf(0L) gives "0".
                if ((dirtyFlags & 0x18800L) != 0L) {
                    userId = String.valueOf(profileData != null ? profileData.getUserId() : 0L);
                } else {
                    userId = null;
                }
            } else {
                userId = null;
                hasProfileData = 0;
            }
            // 0x19000 is the cover-image bit 0x1000 plus the view-model and full-rebind bits. The
            // value read here goes to avatarImage.
            if ((dirtyFlags & 0x19000L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getCoverImage();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(12, liveData);
                if (liveData != null) {
                    coverImageUrl = (String) liveData.getValue();
                } else {
                    coverImageUrl = null;
                }
            } else {
                coverImageUrl = null;
            }
            // 0x1a000 is the menu-item bit 0x2000 plus 0x18000. Both coverImage's visibility and
            // its icon come from this single read.
            if ((dirtyFlags & 0x1a000L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getMenuItem();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(13, liveData);
                MenuItem2 menuItem;
                if (liveData != null) {
                    menuItem = (MenuItem2) liveData.getValue();
                } else {
                    menuItem = null;
                }
                if (menuItem != null) {
                    hasMenuItem = true;
                } else {
                    hasMenuItem = false;
                }
                // A null menu item gives icon 0. The same group hides coverImage in that case.
                menuItemIcon = ViewDataBinding.safeUnbox(menuItem != null ? menuItem.getIcon() : null);
            } else {
                menuItemIcon = 0;
                hasMenuItem = false;
            }
            // 0x1c000 is the followings-count bit 0x4000 plus 0x18000.
            if ((dirtyFlags & 0x1c000L) != 0L) {
                androidx.lifecycle.LiveData liveData;
                if (viewModel != null) {
                    liveData = viewModel.getFollowingsCount();
                } else {
                    liveData = null;
                }
                updateLiveDataRegistration(14, liveData);
                if (liveData != null) {
                    followingsCount = (Integer) liveData.getValue();
                } else {
                    followingsCount = null;
                }
            } else {
                followingsCount = null;
            }
        } else {
            menuItemIcon = 0;
            postsCount = null;
            followersCount = null;
            hasMenuItem = false;
            actionState = null;
            followingsCount = null;
            hasChatType = false;
            coverImageUrl = null;
            feelingModel = null;
            title = null;
            avatarImageUrl = null;
            storyState = null;
            chatType = null;
            name = null;
            userId = null;
            isMyProfileLiveData = null;
            hasProfileData = 0;
            isMyProfileValue = null;
            hasStoryNotNull = 0;
            hasStoryValue = null;
            isMyProfile = false;
        }
        boolean hasStory;
        // True only if hasStory was non-null in this pass and unboxes to true. A null value or
        // FALSE gives false.
        if ((dirtyFlags & 0x40000L) != 0L && ViewDataBinding.safeUnbox(hasStoryValue)) {
            hasStory = true;
        } else {
            hasStory = false;
        }
        // the user menu button also depends on isMyProfile, read it when the profile data is present
        boolean isNotMyProfile;
        // Runs only when profileData was non-null in this pass. Worked example: after a
        // profileData change alone (copy 0x800) the isMyProfile group is skipped and its locals
        // are null, so this block fetches isMyProfile from the model and registers slot 1 again.
        // That keeps backButton in step with the current value.
        if ((dirtyFlags & 0x100000L) != 0L) {
            if (viewModel != null) {
                isMyProfileLiveData = viewModel.isMyProfile();
            }
            updateLiveDataRegistration(1, isMyProfileLiveData);
            // Prefers the LiveData's current value; the earlier read is used only if no LiveData
            // was obtained.
            isMyProfile = ViewDataBinding.safeUnbox(isMyProfileLiveData != null ? (Boolean) isMyProfileLiveData.getValue() : isMyProfileValue);
            isNotMyProfile = !isMyProfile;
        } else {
            isNotMyProfile = false;
        }
        long hasStoryFlags = dirtyFlags & 0x18100L;
        boolean showStoryButton;
        if (hasStoryFlags != 0L) {
            // Worked example: hasStory holding TRUE sets 0x40000 and hasStoryNotNull to 1, so the
            // button shows. Holding null gives hasStoryNotNull 0 and hides it, and the same
            // happens with FALSE.
            showStoryButton = hasStoryNotNull == 0 ? false : hasStory;
        } else {
            showStoryButton = false;
        }
        long profileDataFlags = dirtyFlags & 0x18802L;
        boolean showUserMenuButton;
        if (profileDataFlags != 0L) {
            // backButton shows only when profile data is present and isMyProfile is false. Null
            // profile data hides it whatever isMyProfile holds.
            showUserMenuButton = hasProfileData == 0 ? false : isNotMyProfile;
        } else {
            showUserMenuButton = false;
        }
        // Listeners are attached only on a full rebind, which the constructor schedules through
        // invalidateAll; a view-model swap does not reattach them. The wiring is: actionButton's
        // four listeners use ids 5 to 8, coverImage uses 15, menuButton 9, backButton 11, the
        // avatar's two actions 13 and 14, chatButton 10, the three count layouts 2 to 4,
        // badgeImage 16 and searchButton 12.
        if ((dirtyFlags & 0x10000L) != 0L) {
            actionButton.setAddRequestListener(addRequestClickListener);
            actionButton.setManageAccountListener(manageAccountClickListener);
            actionButton.setRemoveRequestListener(removeRequestClickListener);
            actionButton.setUnblockRequestListener(unblockClickListener);
            coverImage.setOnClickListener(menuItemClickListener);
            menuButton.setOnClickListener(myProfileMenuClickListener);
            backButton.setOnClickListener(userMenuClickListener);
            multiStateAvatar.setAvatarAction(avatarClickListener);
            multiStateAvatar.setImageAction(avatarImageClickListener);
            chatButton.setOnClickListener(chatClickListener);
            // 0 and 8 are View.VISIBLE and View.GONE, so userIdText shows only when
            // DebugFlags.DEBUG is true. This is set only on a full rebind.
            userIdText.setVisibility(DebugFlags.DEBUG ? 0 : 8);
            postsLayout.setOnClickListener(postsClickListener);
            followersLayout.setOnClickListener(followersClickListener);
            followingsLayout.setOnClickListener(followingsClickListener);
            badgeImage.setOnClickListener(toolbarImageClickListener);
            swipeRefresh.setRefreshListener(refreshCallback);
            searchButton.setOnClickListener(storyClickListener);
        }
        if ((dirtyFlags & 0x18004L) != 0L) {
            // A null actionState reaches setState whenever this group runs with no view model or
            // no value.
            actionButton.setState(actionState);
        }
        if ((dirtyFlags & 0x18010L) != 0L) {
            TextViewBindingAdapter.setText(titleText, title);
        }
        if ((dirtyFlags & 0x1a000L) != 0L) {
            // A null menu item hides coverImage and sets its image resource to 0.
            BahamViewUtils.setVisible(coverImage, hasMenuItem);
            coverImage.setImageResource(menuItemIcon);
        }
        if ((dirtyFlags & 0x18002L) != 0L) {
            BahamViewUtils.setVisible(menuButton, isMyProfile);
        }
        if (profileDataFlags != 0L) {
            // Uses the same profileDataFlags as the group above, so an isMyProfile change alone
            // also updates this.
            BahamViewUtils.setVisible(backButton, showUserMenuButton);
        }
        if ((dirtyFlags & 0x19000L) != 0L) {
            // avatarImage takes the cover-image URL, not the avatar URL.
            avatarImage.setImage(coverImageUrl);
        }
        if ((dirtyFlags & 0x18400L) != 0L) {
            multiStateAvatar.setAvatar(feelingModel);
        }
        if ((dirtyFlags & 0x18020L) != 0L) {
            multiStateAvatar.setImage(avatarImageUrl);
        }
        if ((dirtyFlags & 0x18008L) != 0L) {
            multiStateAvatar.setStoryState(storyState);
        }
        if ((dirtyFlags & 0x18001L) != 0L) {
            // Visibility and button style both come from the same chatType read, so they can't
            // disagree within one pass.
            BahamViewUtils.setVisible(chatButton, hasChatType);
            BahamViewUtils.setChatTypeButton(chatButton, chatType);
        }
        if ((dirtyFlags & 0x18080L) != 0L) {
            TextViewBindingAdapter.setText(toolbarNameText, name);
            TextViewBindingAdapter.setText(subtitleText, name);
        }
        if ((dirtyFlags & 0x18800L) != 0L) {
            // Written in every build, even when userIdText is hidden because DebugFlags.DEBUG is
            // false.
            TextViewBindingAdapter.setText(userIdText, userId);
        }
        if ((dirtyFlags & 0x18200L) != 0L) {
            // The Integer is passed as read and may be null when the LiveData has no value yet.
            BahamViewUtils.setCompactCount(postsCountText, postsCount);
        }
        if ((dirtyFlags & 0x18040L) != 0L) {
            BahamViewUtils.setCompactCount(followersCountText, followersCount);
        }
        if ((dirtyFlags & 0x1c000L) != 0L) {
            BahamViewUtils.setCompactCount(followingsCountText, followingsCount);
        }
        // Uses the hasStoryFlags from just above, which re-applies the same 0x18100 mask as the
        // hasStory group.
        if (hasStoryFlags != 0L) {
            BahamViewUtils.setVisible(searchButton, showStoryButton);
        }
    }

    /**
     * Bit 0x4 drives only actionButton.setState.
     */
    public final boolean onChangeViewModelActionState(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 4L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x100 drives only searchButton's visibility, through the null and true checks in
     * executeBindings.
     */
    public final boolean onChangeViewModelHasStory(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1000 updates the view named avatarImage.
     */
    public final boolean onChangeViewModelCoverImage(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x1 drives both chatButton's visibility and its chat-type styling.
     */
    public final boolean onChangeViewModelChatType(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x400 drives multiStateAvatar.setAvatar.
     */
    public final boolean onChangeViewModelFeelingModel(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x40 drives only followersCountText.
     */
    public final boolean onChangeViewModelFollowersCount(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x4000 drives only followingsCountText.
     */
    public final boolean onChangeViewModelFollowingsCount(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x2000 drives coverImage's visibility and icon.
     */
    public final boolean onChangeViewModelMenuItem(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x200 drives only postsCountText.
     */
    public final boolean onChangeViewModelPostsCount(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x800 drives both userIdText and backButton's visibility, the second also depending on
     * isMyProfile.
     */
    public final boolean onChangeViewModelProfileData(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
                return true;
            }
        }
        return false;
    }

    /**
     * Bit 0x8 drives only multiStateAvatar.setStoryState.
     */
    public final boolean onChangeViewModelStoryState(androidx.lifecycle.MutableLiveData liveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 8L;
                return true;
            }
        }
        return false;
    }

    /**
     * 15 is the number of observed-field slots, localFieldId 0 to 14, that the base class keeps
     * listeners for. Each slot cast assumes the layout's views are of these types; a mismatch
     * throws ClassCastException here.
     */
    public ProfileHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 15, (LinearLayoutCompat) bindings[25], (ProfileActionButton) bindings[12], (AppBarLayout) bindings[22],
                (AppCompatTextView) bindings[11], (AppCompatImageView) bindings[19], (FrameLayout) bindings[30], (DrawerLayout) bindings[21],
                (AppCompatImageButton) bindings[13], (LinearLayoutCompat) bindings[24], (AppCompatImageButton) bindings[15],
                (RecyclerView) bindings[26], (RoundedImageView) bindings[2], (MultiStateAvatarView) bindings[18],
                (AppCompatImageView) bindings[20], (AppCompatTextView) bindings[10], (RelativeLayout) bindings[23],
                (RelativeLayout) bindings[0], (LottieSwipeRefreshLayout) bindings[1], (AppCompatImageButton) bindings[16],
                (TabLayout) bindings[28], (Toolbar) bindings[27], (ViewPager2) bindings[29],
                (LinearLayoutCompat) bindings[31], (LinearLayoutCompat) bindings[32]);
        // Clears the tag mapBindings used to find each view, leaving the tag free once the
        // reference is held.
        actionButton.setTag(null);
        titleText.setTag(null);
        coverImage.setTag(null);
        menuButton.setTag(null);
        backButton.setTag(null);
        avatarImage.setTag(null);
        multiStateAvatar.setTag(null);
        chatButton = (AppCompatButton) bindings[14];
        chatButton.setTag(null);
        toolbarNameText = (TextView) bindings[17];
        toolbarNameText.setTag(null);
        userIdText = (TextView) bindings[3];
        userIdText.setTag(null);
        postsLayout = (LinearLayoutCompat) bindings[4];
        postsLayout.setTag(null);
        postsCountText = (AppCompatTextView) bindings[5];
        postsCountText.setTag(null);
        followersLayout = (LinearLayoutCompat) bindings[6];
        followersLayout.setTag(null);
        followersCountText = (AppCompatTextView) bindings[7];
        followersCountText.setTag(null);
        followingsLayout = (LinearLayoutCompat) bindings[8];
        followingsLayout.setTag(null);
        followingsCountText = (AppCompatTextView) bindings[9];
        followingsCountText.setTag(null);
        badgeImage.setTag(null);
        subtitleText.setTag(null);
        bottomLayout.setTag(null);
        swipeRefresh.setTag(null);
        searchButton.setTag(null);
        // Stores this binding on root so it can be looked up from the view later.
        setRootTag(root);
        // Source ids: 1 swipe refresh; 2 posts, 3 followers, 4 followings; 5 add, 6 manage, 7
        // remove, 8 unblock; 9 StatisticsAccountAction, 10 chat, 11 ToolbarMenuAction, 12 story
        // intent, 13 FellingMenuAction, 14 ProfileAction, 15 LeftMenuAction, 16 SupervisorAction.
        refreshCallback = new ChangeListenerImpl(this, 1);
        avatarClickListener = new ClickHandler(this, 13);
        unblockClickListener = new ClickHandler(this, 8);
        followingsClickListener = new ClickHandler(this, 4);
        toolbarImageClickListener = new ClickHandler(this, 16);
        postsClickListener = new ClickHandler(this, 2);
        chatClickListener = new ClickHandler(this, 10);
        myProfileMenuClickListener = new ClickHandler(this, 9);
        addRequestClickListener = new ClickHandler(this, 5);
        followersClickListener = new ClickHandler(this, 3);
        userMenuClickListener = new ClickHandler(this, 11);
        manageAccountClickListener = new ClickHandler(this, 6);
        avatarImageClickListener = new ClickHandler(this, 14);
        storyClickListener = new ClickHandler(this, 12);
        removeRequestClickListener = new ClickHandler(this, 7);
        menuItemClickListener = new ClickHandler(this, 15);
        // Must follow every listener assignment, because the full-rebind pass it schedules
        // attaches those listeners and reads every bound value.
        invalidateAll();
    }
}
