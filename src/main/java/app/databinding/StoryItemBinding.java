/*
 * Binds a story card with four photo views and nine text views to a StoryItemViewModel.
 * executeBindings reads five parallel arrays from the model: texts, details, media URLs, labels
 * and types. It takes entries 0 to 2 of each and sets them as images, texts and the visibility of
 * three link texts. The types pick the visibility through extra bits that exist only in the local
 * copy of the flags. Ten click handlers with their own ids route clicks to three model actions.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.view.click.ClickHandler;
import ir.melvono.baham.R;
import ir.melvono.baham.enums.StoryType;
import ir.melvono.baham.tools.BahamViewUtils;
import ir.melvono.baham.util.emoji.emojicon.EmojiconTextViewLink;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import story.StoryItemViewModel;

public class StoryItemBinding extends ProfileItemBinding implements ClickHandler.ClickListener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // These ids fill slots 14 and 15 of the bindings array, matching the last two TextView
        // casts in the constructor.
        sViewsWithIds.put(R.id.textContent, 14);
        sViewsWithIds.put(R.id.title, 15);
    }

    // views
    @NonNull
    public final CardView cardView;

    public StoryItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 slots: 0 is the card root, and 1 to 15 are the views cast below.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public StoryItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Passes 0 observed fields. No array is registered, so changing an array's contents does
        // not mark this binding dirty, and onFieldChange returns false.
        super(bindingComponent, root, 0
                , (SimpleDraweeView) bindings[1]
                , (SimpleDraweeView) bindings[4]
                , (SimpleDraweeView) bindings[6]
                , (SimpleDraweeView) bindings[3]
                , (EmojiconTextViewLink) bindings[2]
                , (EmojiconTextViewLink) bindings[5]
                , (EmojiconTextViewLink) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[10]
                , (AppCompatTextView) bindings[11]
                , (AppCompatTextView) bindings[12]
                , (AppCompatTextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[15]
        );
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        // Clears the tags of the bound views found by mapBindings, and setRootTag records this
        // binding on the root view.
        this.photoLeft.setTag(null);
        this.photoCenter.setTag(null);
        this.photoRight.setTag(null);
        this.photoBadge.setTag(null);
        this.nameLink.setTag(null);
        this.captionLink.setTag(null);
        this.bodyLink.setTag(null);
        this.timeText.setTag(null);
        this.dateText.setTag(null);
        this.countText.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.actionText.setTag(null);
        this.setRootTag(root);
        // The ten handlers differ only in callback id, 1 to 10. executeBindings decides which view
        // gets which id, and onClick maps ids to actions.
        callback7 = new ClickHandler(this, 7);
        callback6 = new ClickHandler(this, 6);
        callback1 = new ClickHandler(this, 1);
        callback8 = new ClickHandler(this, 8);
        callback9 = new ClickHandler(this, 9);
        callback3 = new ClickHandler(this, 3);
        callback10 = new ClickHandler(this, 10);
        callback2 = new ClickHandler(this, 2);
        callback5 = new ClickHandler(this, 5);
        callback4 = new ClickHandler(this, 4);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 0x2, which passes both the 0x2 listener test and the 0x3 data
            // test, so one pass redoes everything.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 13 is the only one accepted, and it goes to setViewModel.
        if (13 == variableId) {
            setViewModel((StoryItemViewModel) variable);

            return true;
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    @Override
    public final void onClick(final int callbackId, final View callbackArg) {
        // localize variables for thread safety
        // viewModel
        final StoryItemViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;


        // Ids 1, 2 and 8 call onActionOne, ids 3, 4, 5 and 9 call onActionThree, and ids 6, 7 and
        // 10 call onActionTwo. With the wiring in executeBindings, photoLeft, nameLink and
        // timeText trigger action one, photoCenter, photoBadge, captionLink and dateText action
        // three, and photoRight, bodyLink and countText action two. A null model makes any click
        // do nothing.
        switch (callbackId) {
            case 1:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionOne();
                }
                return;
            case 2:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionOne();
                }
                return;
            case 3:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionThree();
                }
                return;
            case 4:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionThree();
                }
                return;
            case 5:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionThree();
                }
                return;
            case 6:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionTwo();
                }
                return;
            case 7:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionTwo();
                }
                return;
            case 8:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionOne();
                }
                return;
            case 9:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionThree();
                }
                return;
            case 10:
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onActionTwo();
                }
                return;
        }
    }

    @Override
    public void setViewModel(@Nullable final StoryItemViewModel viewModel) {
        // Stores the model and sets bit 0x1 under the lock. The 0x3 data pass then re-reads every
        // array, while the listeners stay as they were set.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Works on a local copy of the flags. The bits 0x4 to 0x2000 set below go only into
            // this copy and record which branch each type test took.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final StoryItemViewModel viewModel = this.viewModel;
        // With a null model every value keeps its default here. All images and texts are then set
        // to null, the left link text is INVISIBLE, and the right and center ones are GONE.
        boolean isLeftText = false;
        String hostThumb = null;
        boolean isRightText = false;
        String textDate = null;
        StoryType viewModelRightType = null;
        boolean isCenterText = false;
        String bodyText = null;
        String title = null;
        String[] viewModelTexts = null;
        boolean viewModelCenterTypeEqualsUNSUPPORTED = false;
        String textTime = null;
        String centerThumb = null;
        String descriptionText = null;
        int viewModelLeftShowText = 0;
        int viewModelCenterShowText = 0;
        int viewModelRightShowText = 0;
        String imageUrl = null;
        String navigateBtnText = null;
        String[] viewModelDetails = null;
        String[] viewModelMediaUrls = null;
        String leftThumb = null;
        StoryType viewModelCenterType = null;
        StoryType viewModelLeftType = null;
        String username = null;
        String[] viewModelLabels = null;
        boolean viewModelLeftTypeEqualsUNSUPPORTED = false;
        String countText = null;
        StoryType[] viewModelTypes = null;
        boolean viewModelRightTypeEqualsUNSUPPORTED = false;

        if ((dirtyFlags & 0x3L) != 0) {


            // Each getter is skipped for a null model, and each array is indexed only when it is
            // non-null.
            if ((dirtyFlags & 0x3L) != 0) {
                // read viewModel
                viewModelTexts = viewModel != null ? viewModel.getTexts() : null;
                // read viewModel
                viewModelDetails = viewModel != null ? viewModel.getDetails() : null;
                // read viewModel
                viewModelMediaUrls = viewModel != null ? viewModel.getMediaUrls() : null;
                // read viewModel
                viewModelLabels = viewModel != null ? viewModel.getLabels() : null;
                // read viewModel
                viewModelTypes = viewModel != null ? viewModel.getTypes() : null;

                // getFromArray yields null for an index past the end, so an array shorter than
                // three leaves its missing entries null. Texts 0, 1 and 2 go to subtitleText,
                // titleText and actionText.
                if (viewModelTexts != null) {
                    // read ViewDataBinding.getFromArray(viewModelTexts, 0)
                    descriptionText = ViewDataBinding.getFromArray(viewModelTexts, 0);
                    // read ViewDataBinding.getFromArray(viewModelTexts, 1)
                    title = ViewDataBinding.getFromArray(viewModelTexts, 1);
                    // read ViewDataBinding.getFromArray(viewModelTexts, 2)
                    navigateBtnText = ViewDataBinding.getFromArray(viewModelTexts, 2);
                }
                // Details 0, 1 and 2 go to dateText, timeText and countText.
                if (viewModelDetails != null) {
                    // read ViewDataBinding.getFromArray(viewModelDetails, 0)
                    textDate = ViewDataBinding.getFromArray(viewModelDetails, 0);
                    // read ViewDataBinding.getFromArray(viewModelDetails, 1)
                    textTime = ViewDataBinding.getFromArray(viewModelDetails, 1);
                    // read ViewDataBinding.getFromArray(viewModelDetails, 2)
                    countText = ViewDataBinding.getFromArray(viewModelDetails, 2);
                }
                // Media URL 1 goes to photoLeft, 0 to photoCenter and 2 to photoRight.
                if (viewModelMediaUrls != null) {
                    // read ViewDataBinding.getFromArray(viewModelMediaUrls, 1)
                    leftThumb = ViewDataBinding.getFromArray(viewModelMediaUrls, 1);
                    // read ViewDataBinding.getFromArray(viewModelMediaUrls, 0)
                    centerThumb = ViewDataBinding.getFromArray(viewModelMediaUrls, 0);
                    // read ViewDataBinding.getFromArray(viewModelMediaUrls, 2)
                    hostThumb = ViewDataBinding.getFromArray(viewModelMediaUrls, 2);
                }
                // Labels 1, 0 and 2 go to nameLink, captionLink and bodyLink. Those views take
                // their visibility from types 1, 0 and 2 in the same order.
                if (viewModelLabels != null) {
                    // read ViewDataBinding.getFromArray(viewModelLabels, 1)
                    username = ViewDataBinding.getFromArray(viewModelLabels, 1);
                    // read ViewDataBinding.getFromArray(viewModelLabels, 0)
                    imageUrl = ViewDataBinding.getFromArray(viewModelLabels, 0);
                    // read ViewDataBinding.getFromArray(viewModelLabels, 2)
                    bodyText = ViewDataBinding.getFromArray(viewModelLabels, 2);
                }
                // Type 1 is the right slot, 2 the center and 0 the left. A null entry counts as
                // neither TEXT nor UNSUPPORTED.
                if (viewModelTypes != null) {
                    // read ViewDataBinding.getFromArray(viewModelTypes, 1)
                    viewModelRightType = ViewDataBinding.getFromArray(viewModelTypes, 1);
                    // read ViewDataBinding.getFromArray(viewModelTypes, 2)
                    viewModelCenterType = ViewDataBinding.getFromArray(viewModelTypes, 2);
                    // read ViewDataBinding.getFromArray(viewModelTypes, 0)
                    viewModelLeftType = ViewDataBinding.getFromArray(viewModelTypes, 0);
                }


                // read viewModel.types[1].equals(StoryType.TEXT)
                isRightText = viewModelRightType != null && viewModelRightType.equals(StoryType.TEXT);
                // read viewModel.types[2].equals(StoryType.TEXT)
                isCenterText = (viewModelCenterType != null) && (viewModelCenterType.equals(StoryType.TEXT));
                // read viewModel.types[0].equals(StoryType.TEXT)
                isLeftText = (viewModelLeftType != null) && (viewModelLeftType.equals(StoryType.TEXT));
            }
            // For each slot, one of two bits records whether its type is TEXT: 0x200 or 0x100 for
            // right, 0x800 or 0x400 for center, 0x2000 or 0x1000 for left. The not-TEXT bit gates
            // the UNSUPPORTED test below.
            if ((dirtyFlags & 0x3L) != 0) {
                if (isRightText) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isCenterText) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isLeftText) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }
        }
        // Runs only when the right type is not TEXT. For TEXT the result stays false here but
        // becomes true in the next block.
        if ((dirtyFlags & 0x100L) != 0) {
            // read viewModel.types[1].equals(StoryType.UNSUPPORTED)
            viewModelRightTypeEqualsUNSUPPORTED = (viewModelRightType != null) && (viewModelRightType.equals(StoryType.UNSUPPORTED));
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // read viewModel.types[0].equals(StoryType.UNSUPPORTED)
            viewModelLeftTypeEqualsUNSUPPORTED = (viewModelLeftType != null) && (viewModelLeftType.equals(StoryType.UNSUPPORTED));
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // read viewModel.types[2].equals(StoryType.UNSUPPORTED)
            viewModelCenterTypeEqualsUNSUPPORTED = (viewModelCenterType != null) && (viewModelCenterType.equals(StoryType.UNSUPPORTED));
        }

        // Example: types [TEXT, UNSUPPORTED, null]. Left is TEXT, so 0x2000 is set, its
        // UNSUPPORTED test is skipped and the flag becomes true. Right is not TEXT, so 0x100 lets
        // its test run, and the test is true. Center is null, so its test is false. Result:
        // captionLink and nameLink are VISIBLE and bodyLink is GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            // a text is shown for TEXT as well as UNSUPPORTED types
            viewModelLeftTypeEqualsUNSUPPORTED = ((isLeftText)) ? (true) : (viewModelLeftTypeEqualsUNSUPPORTED);
            viewModelRightTypeEqualsUNSUPPORTED = ((isRightText)) ? (true) : (viewModelRightTypeEqualsUNSUPPORTED);
            viewModelCenterTypeEqualsUNSUPPORTED = ((isCenterText)) ? (true) : (viewModelCenterTypeEqualsUNSUPPORTED);
            if ((dirtyFlags & 0x3L) != 0) {
                // Records each slot's final shown state in the local copy: 0x8 or 0x4 for right,
                // 0x80 or 0x40 for center, 0x20 or 0x10 for left.
                dirtyFlags |= viewModelRightTypeEqualsUNSUPPORTED ? 0x8L : 0x4L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= viewModelCenterTypeEqualsUNSUPPORTED ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x3L) != 0) {
                dirtyFlags |= viewModelLeftTypeEqualsUNSUPPORTED ? 0x20L : 0x10L;
            }
        }
        // A hidden left text is INVISIBLE and keeps its space in the layout. Hidden right and
        // center texts are GONE and take no space.
        if ((dirtyFlags & 0x3L) != 0) {
            // read viewModel.types[1] shown ? v.VISIBLE : v.GONE
            viewModelRightShowText = (viewModelRightTypeEqualsUNSUPPORTED) ? (nameLink.VISIBLE) : (nameLink.GONE);
            // read viewModel.types[0] shown ? v.VISIBLE : v.INVISIBLE
            viewModelLeftShowText = (viewModelLeftTypeEqualsUNSUPPORTED) ? (captionLink.VISIBLE) : (captionLink.INVISIBLE);
            // read viewModel.types[2] shown ? v.VISIBLE : v.GONE
            viewModelCenterShowText = (viewModelCenterTypeEqualsUNSUPPORTED) ? (bodyLink.VISIBLE) : (bodyLink.GONE);
        }

        // Listeners are wired only on full invalidation. Only photoLeft, photoCenter and
        // photoRight also get the touch effect.
        if ((dirtyFlags & 0x2L) != 0) {

            this.photoLeft.setOnClickListener(callback1);
            BahamViewUtils.setTouchEffect(this.photoLeft, true);
            this.photoCenter.setOnClickListener(callback4);
            BahamViewUtils.setTouchEffect(this.photoCenter, true);
            this.photoRight.setOnClickListener(callback6);
            BahamViewUtils.setTouchEffect(this.photoRight, true);
            this.photoBadge.setOnClickListener(callback3);
            this.nameLink.setOnClickListener(callback2);

            this.captionLink.setOnClickListener(callback5);

            this.bodyLink.setOnClickListener(callback7);

            this.timeText.setOnClickListener(callback8);

            this.dateText.setOnClickListener(callback9);

            this.countText.setOnClickListener(callback10);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Each photo gets its URL through setImageFromSource and then setLetterAvatarOrImage
            // with the same URL, a null, 70f and true. A null URL from a short or missing array is
            // passed on as null.
            BahamViewUtils.setImageFromSource(this.photoLeft, leftThumb);
            BahamViewUtils.setLetterAvatarOrImage(this.photoLeft, leftThumb, null, 70f, true);
            BahamViewUtils.setImageFromSource(this.photoCenter, centerThumb);
            BahamViewUtils.setLetterAvatarOrImage(this.photoCenter, centerThumb, null, 70f, true);
            BahamViewUtils.setImageFromSource(this.photoRight, hostThumb);
            BahamViewUtils.setLetterAvatarOrImage(this.photoRight, hostThumb, null, 70f, true);
            // Each link text gets its visibility right after its text. The remaining texts only
            // get their strings.
            TextViewBindingAdapter.setText(this.nameLink, username);
            this.nameLink.setVisibility(viewModelRightShowText);

            TextViewBindingAdapter.setText(this.captionLink, imageUrl);
            this.captionLink.setVisibility(viewModelLeftShowText);

            TextViewBindingAdapter.setText(this.bodyLink, bodyText);
            this.bodyLink.setVisibility(viewModelCenterShowText);

            TextViewBindingAdapter.setText(this.timeText, textTime);

            TextViewBindingAdapter.setText(this.dateText, textDate);

            TextViewBindingAdapter.setText(this.countText, countText);

            TextViewBindingAdapter.setText(this.titleText, title);

            TextViewBindingAdapter.setText(this.subtitleText, descriptionText);

            TextViewBindingAdapter.setText(this.actionText, navigateBtnText);
        }
    }
    // callback impls
    public final View.OnClickListener callback7;
    public final View.OnClickListener callback6;
    public final View.OnClickListener callback1;
    public final View.OnClickListener callback8;
    public final View.OnClickListener callback9;
    public final View.OnClickListener callback3;
    public final View.OnClickListener callback10;
    public final View.OnClickListener callback2;
    public final View.OnClickListener callback5;
    public final View.OnClickListener callback4;
    // dirty flag
    public long dirtyFlags = 0xffffffffffffffffL;
}
