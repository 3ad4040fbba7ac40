/*
 * Binds a chat-room member card to two variables: a UserChatRoomUi footer that supplies the
 * displayed data, and a ChannelHeader that receives click actions. executeBindings turns the
 * footer into text, visibility values, icons and up to five gallery images, and writes them to the
 * views whenever the footer bit or the full-invalidate bit is set. The header is never read during
 * binding; onClick reads it to forward each click together with the current footer and a numeric
 * action code. Four click listeners are created in the constructor and installed once, on the
 * full-invalidate pass.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.view.click.ClickHandler;
import chatroom.adapter.ChannelHeader;
import app.chatroom.ui.ProfileGallery2;
import app.chatroom.ui.UserChatRoomUi;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.tools.avatar.RoundedImageView;
import ir.melvono.baham.ui.chatting.chatroom.state.p.JoinTypeChatRoomUi;
import ir.melvono.baham.ui.profile.newProfile.domin.model.type.GenderType;

public class ChatRoomItemBinding extends ChannelDetailBinding implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_INDICES;

    static {
        INCLUDES = null;
        VIEW_INDICES = new SparseIntArray();
        VIEW_INDICES.put(2131363828, 16);
        VIEW_INDICES.put(2131362185, 17);
        VIEW_INDICES.put(2131363769, 18);
        VIEW_INDICES.put(2131362884, 19);
        VIEW_INDICES.put(2131364534, 20);
        VIEW_INDICES.put(2131364197, 21);
        VIEW_INDICES.put(2131362516, 22);
        VIEW_INDICES.put(2131363219, 23);
        VIEW_INDICES.put(2131362404, 24);
        VIEW_INDICES.put(2131363743, 25);
        VIEW_INDICES.put(ir.melvono.baham.R.id.icon, 26);
    }

    /**
     * Bit 0x1 means the footer changed, 0x2 the header changed, and 0x4 a full invalidate. Higher
     * bits are only set on the local copy inside executeBindings.
     */
    public long mDirtyFlags = -1L;
    public final FrameLayout rootFrame;
    public final RoundedImageView avatar;
    public final AppCompatTextView bioText;
    public final View.OnClickListener avatarClickListener;
    public final View.OnClickListener followClickListener;

    public final View.OnClickListener joinClickListener;
    public final View.OnClickListener moreClickListener;

    public ChatRoomItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 27 slots. Slots 16 to 26 come from the id table above; the lower
        // slots are the views whose tags are cleared below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 27, INCLUDES, VIEW_INDICES));
    }

    public ChatRoomItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order must match the parent constructor. The slot numbers are not in view
        // order; for example, the first title view comes from slot 1 and the first recycler view
        // from slot 10.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[17], (androidx.appcompat.widget.AppCompatImageView) bindings[24], (androidx.appcompat.widget.AppCompatTextView) bindings[2], (ir.melvono.baham.tools.ui.CustomIndicatorView) bindings[22], (ir.melvono.baham.tools.list.ActionTitleRecyclerView) bindings[10], (androidx.constraintlayout.widget.ConstraintLayout) bindings[19], (androidx.appcompat.widget.AppCompatImageView) bindings[26], (ir.melvono.baham.tools.avatar.RoundedImageView) bindings[11], (androidx.constraintlayout.widget.ConstraintLayout) bindings[13], (ir.melvono.baham.tools.avatar.RoundedImageView) bindings[12], (ir.melvono.baham.tools.avatar.RoundedImageView) bindings[6], (androidx.constraintlayout.widget.ConstraintLayout) bindings[23], (ir.melvono.baham.tools.list.ActionTitleRecyclerView) bindings[5], (android.widget.RelativeLayout) bindings[15], (androidx.appcompat.widget.AppCompatTextView) bindings[1], (androidx.appcompat.widget.LinearLayoutCompat) bindings[8], (androidx.appcompat.widget.AppCompatImageView) bindings[25], (android.widget.ImageView) bindings[18], (androidx.core.widget.NestedScrollView) bindings[16], (androidx.appcompat.widget.AppCompatTextView) bindings[3], (androidx.appcompat.widget.AppCompatTextView) bindings[4], (ir.melvono.baham.tools.list.ActionTitleRecyclerView) bindings[7], (android.widget.TextView) bindings[21], (android.view.View) bindings[20]);

        this.titleView.setTag(null);

        this.recyclerView.setTag(null);
        this.avatarOne.setTag(null);
        this.layoutOne.setTag(null);
        this.avatarTwo.setTag(null);
        this.avatarThree.setTag(null);
        // Slot 0 is the root frame. avatar (slot 14) and bioText (slot 9) are fields of this class
        // rather than of the parent.
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.avatar = (RoundedImageView) bindings[14];
        this.avatar.setTag(null);
        this.bioText = (AppCompatTextView) bindings[9];
        this.bioText.setTag(null);

        this.recyclerViewTwo.setTag(null);
        this.relativeLayout.setTag(null);
        this.subtitleView.setTag(null);
        this.linearLayout.setTag(null);
        this.titleViewTwo.setTag(null);
        this.subtitleViewTwo.setTag(null);
        this.recyclerViewThree.setTag(null);
        setRootTag(root);
        // listeners
        avatarClickListener = new ClickHandler(this, 4);
        joinClickListener = new ClickHandler(this, 1);
        followClickListener = new ClickHandler(this, 2);
        moreClickListener = new ClickHandler(this, 3);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites pending footer and header bits. That is harmless, because the 0x5
            // mask in executeBindings still includes the 0x4 bit set here, so the footer is read
            // anyway.
            this.mDirtyFlags = 0x4L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 6 sets the footer and id 1 the header; any other id returns false.
        if (6 == variableId) {
            setFooterViewModel((UserChatRoomUi) variable);
        } else if (1 == variableId) {
            setHeaderViewModel((ChannelHeader) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void setFooterViewModel(@Nullable UserChatRoomUi footer) {
        this.footerViewModel = footer;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setHeaderViewModel(@Nullable ChannelHeader header) {
        this.headerViewModel = header;
        synchronized (this) {
            // The header bit schedules a pass that writes no views, because executeBindings tests
            // only the 0x5 and 0x4 masks.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are tracked.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are snapshotted and cleared under the lock, so changes made during this
            // pass schedule a new pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserChatRoomUi footer = footerViewModel;
        // The mask 0x5 selects footer changes and full invalidates. A header-only change gives 0
        // here, and the footer is not read.
        long footerDirty = dirtyFlags & 0x5L;
        String bio = null;
        String name;
        int cityVisible;
        boolean hasImageTwo;
        boolean hasImageFive;
        String imageTwo;
        int specialVisible;
        boolean hasImageThree;
        String imageThree;
        String imageFour;
        String cityName;
        String imageOne;
        boolean bioNull;
        int genderIcon;
        boolean hasImageOne;
        boolean hasImageFour;
        int joinTypeIcon;
        int similarityVisible;
        String similarity;
        if (footerDirty != 0) {
            boolean isSpecial;
            JoinTypeChatRoomUi joinType;
            GenderType gender;
            String footerBio;
            ProfileGallery2 gallery;
            boolean isShowCity;
            // A null footer behaves like an empty one: null strings and false flags. City and
            // special markers become GONE and the bio is treated as missing.
            if (footer != null) {
                name = footer.getNameProfile();
                cityName = footer.getCityName();
                isSpecial = footer.getSpecial();
                joinType = footer.getLocationType();
                gender = footer.getGenderProfile();
                similarity = footer.getSimilarity();
                gallery = footer.getGallery();
                isShowCity = footer.getShowCity();
                footerBio = footer.getBio();
            } else {
                footerBio = null;
                gallery = null;
                name = null;
                cityName = null;
                joinType = null;
                gender = null;
                similarity = null;
                isShowCity = false;
                isSpecial = false;
            }

            if (footerDirty != 0) {
                // These bits from 0x20 to 0x1000 only record which branch was taken. Of them, only
                // 0x20 is read later, to decide whether bio.isEmpty() is evaluated.
                dirtyFlags |= isSpecial ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= isShowCity ? 0x100L : 0x80L;
            }
            specialVisible = isSpecial ? View.VISIBLE : View.GONE;
            // TextUtils.isEmpty treats null and "" alike. Either one hides the similarity text at
            // the step below.
            boolean similarityEmpty = TextUtils.isEmpty(similarity);
            cityVisible = isShowCity ? View.VISIBLE : View.GONE;
            bioNull = footerBio == null;
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= similarityEmpty ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= bioNull ? 0x40L : 0x20L;
            }
            // A missing join type or gender yields icon 0, which is passed to setDrawableEnd
            // unchanged.
            joinTypeIcon = joinType != null ? joinType.getResIcon() : 0;
            genderIcon = gender != null ? gender.getIconRes() : 0;
            String imageFive;
            // Only gallery positions 1 to 5 are read; position 0 is never used here. Each missing
            // entry is null and hides the view that uses it.
            if (gallery != null) {
                imageTwo = (String) gallery.getItemAt(2);
                imageOne = (String) gallery.getItemAt(1);
                imageFive = (String) gallery.getItemAt(5);
                imageFour = (String) gallery.getItemAt(4);
                imageThree = (String) gallery.getItemAt(3);
            } else {
                imageTwo = null;
                imageThree = null;
                imageFive = null;
                imageFour = null;
                imageOne = null;
            }
            similarityVisible = similarityEmpty ? View.GONE : View.VISIBLE;
            hasImageTwo = imageTwo != null;
            hasImageOne = imageOne != null;
            hasImageFive = imageFive != null;
            hasImageFour = imageFour != null;
            // The footer's bio is copied out of the block so that the emptiness check below can
            // read it.
            bio = footerBio;
            hasImageThree = imageThree != null;
        } else {
            imageTwo = null;
            cityName = null;
            imageOne = null;
            similarity = null;
            imageFour = null;
            imageThree = null;
            name = null;
            hasImageOne = false;
            hasImageFour = false;
            cityVisible = 0;
            hasImageFive = false;
            hasImageThree = false;
            similarityVisible = 0;
            hasImageTwo = false;
            genderIcon = 0;
            bioNull = false;
            joinTypeIcon = 0;
            specialVisible = 0;
        }

        // a missing or empty bio hides the bio layout
        boolean bioEmpty = ((dirtyFlags & 0x20L) != 0 && bio != null) ? bio.isEmpty() : false;
        long bindDirty = dirtyFlags & 0x5L;
        int bioVisible;
        // A missing or empty bio hides the bio layout. Example: bio "" is not null, so 0x20 is set
        // and "".isEmpty() makes it GONE. With bio null, bioNull forces bioEmpty to true and it is
        // GONE. Bio "hi" gives VISIBLE.
        if (bindDirty != 0) {
            if (bioNull) {
                bioEmpty = true;
            }
            if (bindDirty != 0) {
                dirtyFlags |= bioEmpty ? 0x10L : 0x8L;
            }
            bioVisible = bioEmpty ? View.GONE : View.VISIBLE;
        } else {
            bioVisible = 0;
        }

        // All footer-derived values are written only under the same 0x5 mask that computed them,
        // so the defaults from the else branch are never written.
        if ((dirtyFlags & 0x5L) != 0) {
            this.titleView.setVisibility(cityVisible);
            TextViewBindingAdapter.setText(this.titleView, cityName);
            BahamViewUtils.setDrawableEnd(this.titleView, joinTypeIcon);
            // Gallery positions map to views out of order: avatarOne shows position 2, avatarTwo
            // position 3, avatarThree position 1, and avatar position 4. Each view fades in only
            // when its image is non-null.
            BahamViewUtils.setVisibleFade(this.avatarOne, hasImageTwo);
            this.avatarOne.setImage(imageTwo);
            BahamViewUtils.setVisibleFade(this.layoutOne, hasImageFour);
            BahamViewUtils.setVisibleFade(this.avatarTwo, hasImageThree);
            this.avatarTwo.setImage(imageThree);
            BahamViewUtils.setVisibleFade(this.avatarThree, hasImageOne);
            this.avatarThree.setImage(imageOne);
            // layoutOne and avatar both follow position 4. relativeLayout below follows position
            // 5, whose URL is used for nothing else.
            BahamViewUtils.setVisibleFade(this.avatar, hasImageFour);
            this.avatar.setImage(imageFour);
            TextViewBindingAdapter.setText(this.bioText, bio);
            BahamViewUtils.setVisibleFade(this.relativeLayout, hasImageFive);
            TextViewBindingAdapter.setText(this.subtitleView, name);
            BahamViewUtils.setDrawableEnd(this.subtitleView, genderIcon);
            this.linearLayout.setVisibility(bioVisible);
            TextViewBindingAdapter.setText(this.titleViewTwo, similarity);
            this.titleViewTwo.setVisibility(similarityVisible);
            this.subtitleViewTwo.setVisibility(specialVisible);
        }
        // The listeners and action-visibility settings are applied only on a full invalidate, so
        // they are set once per invalidateAll and not on each footer change.
        if ((dirtyFlags & 0x4L) != 0) {
            this.recyclerView.setActionVisibility(false);
            this.avatarOne.setOnClickListener(this.followClickListener);
            this.avatarTwo.setOnClickListener(this.moreClickListener);
            this.avatarThree.setOnClickListener(this.joinClickListener);
            this.avatar.setOnClickListener(this.avatarClickListener);
            this.recyclerViewTwo.setActionVisibility(false);
            this.recyclerViewThree.setActionVisibility(false);
        }
    }

    @Override
    public final void onClick(int sourceId, View callbackArg_0) {
        // Each case forwards its source id as the action code together with the current footer,
        // which may be null. Nothing happens while no header is set.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                UserChatRoomUi footer = footerViewModel;
                ChannelHeader header = headerViewModel;
                // header != null
                boolean headerJavaLangObjectNull = false;

                headerJavaLangObjectNull = (header) != (null);
                if (headerJavaLangObjectNull) {


                    header.onItemAction(footer, 1);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                UserChatRoomUi footer = footerViewModel;
                ChannelHeader header = headerViewModel;
                // header != null
                boolean headerJavaLangObjectNull = false;

                headerJavaLangObjectNull = (header) != (null);
                if (headerJavaLangObjectNull) {


                    header.onItemAction(footer, 2);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                UserChatRoomUi footer = footerViewModel;
                ChannelHeader header = headerViewModel;
                // header != null
                boolean headerJavaLangObjectNull = false;

                headerJavaLangObjectNull = (header) != (null);
                if (headerJavaLangObjectNull) {


                    header.onItemAction(footer, 3);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                UserChatRoomUi footer = footerViewModel;
                ChannelHeader header = headerViewModel;
                // header != null
                boolean headerJavaLangObjectNull = false;

                headerJavaLangObjectNull = (header) != (null);
                if (headerJavaLangObjectNull) {


                    header.onItemAction(footer, 4);
                }
                break;
            }
        }
    }
}
