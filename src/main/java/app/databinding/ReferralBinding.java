/*
 * Binds a referral screen to a ReferralViewModel and three Integer values. The model's
 * referral-info LiveData supplies the formatted code, the message and the invite text, and it
 * switches between a header and an animation view. The Integer values become rotations and
 * translations of eight views, and three click listeners forward to the model. Setters and the
 * LiveData observer set bits in dirtyFlags and schedule a rebind. executeBindings then snapshots
 * and clears those bits under the lock and refreshes only the view groups whose masks match.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.view.click.ClickHandler;
import app.referral.ReferralViewModel;

import com.google.android.material.button.MaterialButton;

import ir.melvono.baham.model.ReferralInfoResponse;
import ir.melvono.baham.util.lottie.BahamAnimationView;

public class ReferralBinding extends ProfileSettingsBinding implements ClickHandler.ClickListener {

  public static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Ids listed here land in slots 16 to 21 of the 22-slot array that mapBindings fills, and the
   * constructor casts each slot to the type its field needs.
   */
  public static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(2131362983, 16);
    viewIdMap.put(2131363828, 17);
    viewIdMap.put(2131363955, 18);
    viewIdMap.put(2131363560, 19);
    viewIdMap.put(ir.melvono.baham.R.id.title, 20);
    viewIdMap.put(2131362189, 21);
  }

  public final ImageView refImage2;

  public final BahamAnimationView selfieImageView;

  public final ImageView refImage3;

  /**
   * mCallback1 to mCallback3 are ClickHandler instances built with this binding and ids 1 to 3,
   * the same ids that onClick switches on.
   */
  public final View.OnClickListener mCallback2;

  public final View.OnClickListener mCallback3;

  public final View.OnClickListener mCallback1;

  /**
   * Bit 0x1 marks a referral-info LiveData change, 0x2 a new status model, 0x4 the following
   * count, 0x8 the follower count, 0x10 the post count and 0x20 full invalidation. Bits from 0x40
   * up are only set on the local copy inside executeBindings.
   */
  public long dirtyFlags = -1L;

  public ReferralBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, includes, viewIdMap));
  }

  public ReferralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 passed to super reserves one observable slot, which is used for the referral-info
    // LiveData.
    super(bindingComponent, root, 1
        , (MaterialButton) bindings[6]
        , (ImageView) bindings[21]
        , (TextView) bindings[5]
        , (ConstraintLayout) bindings[2]
        , (TextView) bindings[3]
        , (ImageView) bindings[10]
        , (ImageView) bindings[16]
        , (ImageView) bindings[12]
        , (ImageView) bindings[13]
        , (ImageView) bindings[11]
        , (ImageView) bindings[9]
        , (ImageView) bindings[14]
        , (ImageView) bindings[1]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[4]
        , (FrameLayout) bindings[19]
        , (NestedScrollView) bindings[17]
        , (View) bindings[18]
        , (TextView) bindings[20]
        );
    this.followButton.setTag(null);
    this.nameText.setTag(null);
    this.headerLayout.setTag(null);
    this.bioText.setTag(null);
    this.verifiedIcon.setTag(null);
    this.pinIcon.setTag(null);
    this.lockIcon.setTag(null);
    this.badgeIcon.setTag(null);
    this.giftIcon.setTag(null);
    this.shareIcon.setTag(null);
    this.moreIcon.setTag(null);
    this.statsLayout.setTag(null);
    this.refImage2 = (ImageView) bindings[15];
    this.refImage2.setTag(null);
    this.selfieImageView = (BahamAnimationView) bindings[7];
    this.selfieImageView.setTag(null);
    this.refImage3 = (ImageView) bindings[8];
    this.refImage3.setTag(null);
    this.tagText.setTag(null);
    setRootTag(root);
    mCallback2 = new ClickHandler(this, 2);
    mCallback3 = new ClickHandler(this, 3);
    mCallback1 = new ClickHandler(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Ids 14, 11, 9 and 10 map to the four setters. Any other id returns false, and a value of the
    // wrong type throws ClassCastException at the cast.
    if (14 == variableId) {
      setStatus((ReferralViewModel) variable);
    }
    else if (11 == variableId) {
      setFollowingCount((Integer) variable);
    }
    else if (9 == variableId) {
      setFollowerCount((Integer) variable);
    }
    else if (10 == variableId) {
      setPostCount((Integer) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  /**
   * Each setter stores its value, sets its own dirty bit under the lock, notifies property
   * listeners with its variable id and schedules a rebind.
   */
  @Override
  public void setStatus(ReferralViewModel viewModel) {
    this.mStatusInfo = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setFollowerCount(Integer FollowerCount) {
    this.followerCount = FollowerCount;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(9);
    super.requestRebind();
  }

  @Override
  public void setPostCount(Integer PostCount) {
    this.postCount = PostCount;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(10);
    super.requestRebind();
  }

  @Override
  public void setFollowingCount(Integer FollowingCount) {
    this.followingCount = FollowingCount;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelReferralInfo((MutableLiveData<ReferralInfoResponse>) object, fieldId);
    }
    return false;
  }

  /**
   * A fieldId of 0 means the LiveData value itself changed. Marking 0x1 and returning true makes
   * the base class schedule a rebind, so the referral section refreshes.
   */
  public final boolean onChangeViewModelReferralInfo(MutableLiveData<ReferralInfoResponse> ViewModelReferralInfo, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
        return true;
      }
    }
    return false;
  }

  @Override
  public void executeBindings() {
    // The flags are copied and zeroed under the lock, so a setter that runs during binding sets
    // fresh bits that trigger another pass instead of being lost.
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    ReferralViewModel viewModel = this.mStatusInfo;
    Integer followingCount = this.followingCount;
    Integer followerCount = this.followerCount;
    Integer postCount = this.postCount;
    // 0x23 covers the LiveData, the status model and full invalidation, which are the three causes
    // that require rereading the referral info.
    long referralFlags = dirtyFlags & 0x23L;
    String message;
    boolean messageIsNull;
    String codeText;
    String inviteText;
    int headerVisibility;
    int animationVisibility;

    if (referralFlags != 0) {
        LiveData<ReferralInfoResponse> referralInfo;
        if (viewModel != null) {
          referralInfo = (LiveData) viewModel.getReferralInfo();
        } else {
          referralInfo = null;
        }
        // Re-registering slot 0 follows the current model's LiveData and drops the observer when
        // the model is null. LiveData delivers changes only after a lifecycle owner is set on the
        // binding.
        updateLiveDataRegistration(0, referralInfo);
        ReferralInfoResponse response;
        if (referralInfo != null) {
          response = referralInfo.getValue();
        } else {
          response = null;
        }
        ReferralInfoResponse.Return referralReturn;
        if (response != null) {
          message = response.getStr();
          referralReturn = response.get_return();
        } else {
          message = null;
          referralReturn = null;
        }
        boolean responseIsNull = response == null;
        boolean responseIsNotNull = response != null;
        dirtyFlags |= responseIsNull ? 0x800L : 0x400L;
        dirtyFlags |= responseIsNotNull ? 0x2000L : 0x1000L;
        messageIsNull = message == null;
        // While response is null the header is GONE and selfieImageView is VISIBLE; once a
        // response arrives the two swap. Bits 0x400 to 0x2000 record these outcomes on the local
        // copy only.
        headerVisibility = responseIsNull ? View.GONE : View.VISIBLE;
        animationVisibility = responseIsNotNull ? View.GONE : View.VISIBLE;
        // marks whether the message's emptiness has to be checked below
        if (messageIsNull) {
            dirtyFlags |= 0x80L;
        }
        else {
            dirtyFlags |= 0x40L;
        }
        String code;
        int inviteCount;
        // Without a response or its return part, code stays null and inviteCount stays 0. Both
        // still go through String.format, so the texts are rebuilt even before data arrives.
        if (referralReturn != null) {
          code = referralReturn.getCode();
          inviteCount = referralReturn.getInviteCount();
        } else {
          inviteCount = 0;
          code = null;
        }
        // The resource strings are read through the target views' Resources. The invite string is
        // formatted with a fixed string and the count boxed as an Integer.
        codeText = String.format(nameText.getResources().getString(2131953420), code);
        inviteText = String.format(tagText.getResources().getString(2131953971), "#ff0056", Integer.valueOf(inviteCount));
    } else {
        codeText = null;
        inviteText = null;
        message = null;
        headerVisibility = 0;
        animationVisibility = 0;
        messageIsNull = false;
    }

    int rotation;
    int doubleTranslation;
    int negativeTranslation;
    int rotationMinus10;
    int tripleTranslation;
    int rotationMinus120;
    int rotationMinus80;
    int halfTranslation;
    // Every following-derived value comes from one rotation r = safeUnbox(followingCount), with
    // null giving 0. For r = 21: negative is -21, double is -42, triple is -63 and half is 10 by
    // integer division, while r - 10, r - 120 and r - 80 give 11, -99 and -59.
    if ((dirtyFlags & 0x24L) != 0) {
        rotation = ViewDataBinding.safeUnbox(followingCount);
        int negativeRotation = -rotation;
        int halfRotation = rotation / 2;
        Integer tripleNegative = negativeRotation * 3;
        negativeTranslation = ViewDataBinding.safeUnbox(negativeRotation);
        Integer doubleNegative = negativeRotation * 2;
        rotationMinus10 = ViewDataBinding.safeUnbox(rotation - 10);
        rotationMinus120 = ViewDataBinding.safeUnbox(rotation - 120);
        rotationMinus80 = ViewDataBinding.safeUnbox(rotation - 80);
        halfTranslation = ViewDataBinding.safeUnbox(halfRotation);
        tripleTranslation = ViewDataBinding.safeUnbox(tripleNegative);
        doubleTranslation = ViewDataBinding.safeUnbox(doubleNegative);
    } else {
        // These zeros are never applied, because each value is used only under the same mask that
        // computes it.
        doubleTranslation = 0;
        rotationMinus10 = 0;
        tripleTranslation = 0;
        negativeTranslation = 0;
        rotation = 0;
        rotationMinus120 = 0;
        rotationMinus80 = 0;
        halfTranslation = 0;
    }
    // The follower and post counts feed rotationX and rotationY of all eight views unchanged, with
    // null counting as 0.
    int followerRotation;
    if ((dirtyFlags & 0x28L) != 0) {
        followerRotation = ViewDataBinding.safeUnbox(followerCount);
    } else {
        followerRotation = 0;
    }
    int postRotation;
    if ((dirtyFlags & 0x30L) != 0) {
        postRotation = ViewDataBinding.safeUnbox(postCount);
    } else {
        postRotation = 0;
    }
    boolean messageIsEmpty;
    // isEmpty runs only for a non-null message from this pass; otherwise the flag stays false
    // until the null case below.
    if ((dirtyFlags & 0x40L) != 0 && message != null) {
        messageIsEmpty = message.isEmpty();
    } else {
        messageIsEmpty = false;
    }
    if ((dirtyFlags & 0x23L) != 0) {
        if (messageIsNull) {
            messageIsEmpty = true;
        }
        dirtyFlags |= messageIsEmpty ? 0x200L : 0x100L;
    } else {
        messageIsEmpty = false;
    }
    boolean referralChanged = (dirtyFlags & 0x23L) != 0;
    // A null message counts as empty, so bioText gets "" instead of null. For example, a null
    // response gives a null message, messageIsEmpty is true and displayMessage is "".
    String displayMessage = referralChanged ? messageIsEmpty ? "" : message : null;

    // Listeners are attached only on full invalidation. Their targets read this.mStatusInfo at click
    // time, so swapping the viewModel needs no reattachment.
    if ((dirtyFlags & 0x20L) != 0) {
      this.followButton.setOnClickListener(mCallback3);
      this.nameText.setOnClickListener(mCallback2);
      this.moreIcon.setOnClickListener(mCallback1);
    }
    // Applied together whenever 0x23 matched: the code text, the header and animation visibility
    // and the two HTML texts, all from the same snapshot.
    if (referralChanged) {
        TextViewBindingAdapter.setText(this.nameText, codeText);
        this.headerLayout.setVisibility(headerVisibility);
        ir.melvono.baham.tools.BahamViewUtils.setHtmlText(this.bioText, displayMessage);
        this.selfieImageView.setVisibility(animationVisibility);
        ir.melvono.baham.tools.BahamViewUtils.setHtmlText(this.tagText, inviteText);
    }
    if ((dirtyFlags & 0x24L) != 0) {
        // The View rotation and translation setters exist from API level 11, hence the guard
        // around each transform group.
        if (ViewDataBinding.getBuildSdkInt() >= 11) {
            // For r = 21, verifiedIcon gets rotation 21, translationX -21 and translationY -63,
            // and refImage2 gets rotation -59 and translationX 21.
            this.verifiedIcon.setRotation(rotation);
            this.verifiedIcon.setTranslationX(negativeTranslation);
            this.verifiedIcon.setTranslationY(tripleTranslation);
            this.pinIcon.setRotation(rotationMinus10);
            this.pinIcon.setTranslationY(tripleTranslation);
            this.lockIcon.setRotation(rotationMinus120);
            this.lockIcon.setTranslationY(tripleTranslation);
            this.badgeIcon.setRotation(rotationMinus10);
            this.badgeIcon.setTranslationY(halfTranslation);
            this.giftIcon.setRotation(rotation);
            this.giftIcon.setTranslationY(doubleTranslation);
            this.shareIcon.setRotation(rotationMinus10);
            this.shareIcon.setTranslationY(tripleTranslation);
            this.refImage2.setRotation(rotationMinus80);
            this.refImage2.setTranslationX(rotation);
            this.refImage2.setTranslationY(tripleTranslation);
            this.refImage3.setRotation(rotation);
            this.refImage3.setTranslationY(negativeTranslation);
        }
    }
    if ((dirtyFlags & 0x28L) != 0) {
        if (ViewDataBinding.getBuildSdkInt() >= 11) {
            this.verifiedIcon.setRotationX(followerRotation);
            this.pinIcon.setRotationX(followerRotation);
            this.lockIcon.setRotationX(followerRotation);
            this.badgeIcon.setRotationX(followerRotation);
            this.giftIcon.setRotationX(followerRotation);
            this.shareIcon.setRotationX(followerRotation);
            this.refImage2.setRotationX(followerRotation);
            this.refImage3.setRotationX(followerRotation);
        }
    }
    if ((dirtyFlags & 0x30L) != 0) {
        if (ViewDataBinding.getBuildSdkInt() >= 11) {
            this.verifiedIcon.setRotationY(postRotation);
            this.pinIcon.setRotationY(postRotation);
            this.lockIcon.setRotationY(postRotation);
            this.badgeIcon.setRotationY(postRotation);
            this.giftIcon.setRotationY(postRotation);
            this.shareIcon.setRotationY(postRotation);
            this.refImage2.setRotationY(postRotation);
            this.refImage3.setRotationY(postRotation);
        }
    }
  }

  @Override
  public final void onClick(int sourceId , View callbackArg_0) {
    // Each case reads mStatusInfo at click time and does nothing while it is null. Case 2 calls
    // copyReferralCode, case 3 calls shareReferralCode and case 1 calls closeView, matching
    // nameText, followButton and moreIcon.
    switch(sourceId) {
      case 2: {
        ReferralViewModel viewModel = this.mStatusInfo;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.copyReferralCode();
        }
        break;
      }
      case 3: {
        ReferralViewModel viewModel = this.mStatusInfo;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.shareReferralCode();
        }
        break;
      }
      case 1: {
        ReferralViewModel viewModel = this.mStatusInfo;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
          viewModel.closeView();
        }
        break;
      }
    }
  }
}
