/*
 * Binds a card holding a progress bar and an HTML text view to a SuggestedAppsViewModel whose
 * enabled and title values are ObservableFields. Four dirty bits drive executeBindings: 0x1 when
 * the enabled field fires, 0x2 when the title field fires, 0x4 from setViewModel and 0x8 from
 * invalidateAll. Each pass registers the view model's current fields under local ids 0 and 1, so
 * onFieldChange can route later changes to the matching bit. Bits under mask 0xd refresh only the
 * progress bar and bits under 0xe refresh only the card's visibility and text.
 */
package app.databinding;

import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import suggestions.SuggestedAppsViewModel;

public class ProgressCardBinding3 extends CardListBinding4 {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the RecyclerView in slot 4 is found by id; slots 0 to 3 come from layout tags.
        sViewsWithIds.put(2131363462, 4);
    }

    public final ProgressBar progressBar;
    public long mDirtyFlags;

    public ProgressCardBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    public ProgressCardBinding3(DataBindingComponent bindingComponent, View root,
                                Object[] bindings) {
        // The 2 matches the two observable slots that updateRegistration fills later, 0 for
        // enabled and 1 for title.
        super(bindingComponent, root, 2
                , (CardView) bindings[1]
                , (RecyclerView) bindings[4]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[2]
        );
        this.mDirtyFlags = -1L;
        this.card.setTag(null);
        // The progress bar is kept in this class, because the superclass receives only the card,
        // the list, the root and the text view.
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.root.setTag(null);
        this.emptyText.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            // 8 lies in both 0xd and 0xe, so a full rebind refreshes the progress bar, the card
            // and the text in a single pass.
            this.mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration: 0 for the enabled field and 1 for
        // the title field. An unknown id returns false and marks nothing.
        switch (localFieldId) {
            case 0:
                return onChangeEnabledFlag((ObservableField<Boolean>) object, fieldId);
            case 1:
                return onChangeStateFlag((ObservableField<String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeEnabledFlag(ObservableField<Boolean> enabledFlag, int fieldId) {
        switch (fieldId) {
            // ObservableField.set reports fieldId 0, so only whole-value changes set the bit.
            // Returning true tells the binding machinery that a rebind is needed.
            case 0: {
                synchronized (this) {
                    // Bit 1 is only in mask 0xd, so an enabled change refreshes the progress bar
                    // but not the emptyText or card.
                    this.mDirtyFlags |= 1L;
                }
                return true;
            }
        }
        return false;
    }

    public final boolean onChangeStateFlag(ObservableField<String> StateFlag, int fieldId) {
        // Routes changes the same way as onChangeEnabledFlag but for the title field, and any
        // fieldId other than 0 is ignored.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 2 is only in mask 0xe, so a emptyText change refreshes the card and emptyText
                    // but not the progress bar.
                    this.mDirtyFlags |= 2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // Id 13 is the only accepted variable, and a value of another type throws
            // ClassCastException.
            case 13:
                setViewModel((SuggestedAppsViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(@Nullable SuggestedAppsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // Bit 4 lies in both masks, so a new view model refreshes every view and re-registers
            // both of its fields.
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are snapshotted and cleared under the lock, so a field change that fires
            // during the pass sets a new bit for the next pass.
            this.mDirtyFlags = 0;
        }
        SuggestedAppsViewModel viewModel = this.viewModel;
        int progressBarBooleanVisibleGone = 0;
        int cardViewRtsLengthVisibleGone = 0;
        String viewModelTitleGetValue = null;
        CharSequence titleAndroidTextHtmlFromHtml = null;
        boolean viewModelEnabledGetValue = false;
        ObservableField<Boolean> viewModelEnabled = null;
        ObservableField<String> viewModelTitle = null;

        if ((dirtyFlags & 0xf) != 0) {


            if ((dirtyFlags & 0xd) != 0) {

                    if (viewModel != null) {
                        // read viewModel.enabled
                        viewModelEnabled = viewModel.getEnabled();
                    }
                    // This call also runs when viewModelEnabled is null, so the previous view
                    // model's field stops being observed. safeUnbox then turns a null field or a
                    // null value into false, which means the progress bar is shown only when the
                    // value is true.
                    updateRegistration(0, viewModelEnabled);


                    // read viewModel.enabled.getValue()
                    viewModelEnabledGetValue = safeUnbox(viewModelEnabled != null ? viewModelEnabled.get() : null);

                if ((dirtyFlags & 0xd) != 0) {
                    if(viewModelEnabledGetValue) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                    // read viewModel.enabled.getValue() ? View.VISIBLE : View.GONE
                    progressBarBooleanVisibleGone = viewModelEnabledGetValue ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0xe) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                    }
                    // A null view model or emptyText field leaves the emptyText null, so the length is 0
                    // and the card is hidden.
                    updateRegistration(1, viewModelTitle);


                    // The length test counts the raw string, markup included. For example,
                    // "<b></b>" has 7 characters and shows the card even though its rendered text
                    // is empty, while "ab" has 2 and hides it.
                    if (viewModelTitle != null) {
                        // read viewModel.title.getValue()
                        viewModelTitleGetValue = viewModelTitle.get();
                    }


                    // read viewModel.title.getValue().length()
                    int titleRtsLength = viewModelTitleGetValue != null ? viewModelTitleGetValue.length() : 0;

                    // read viewModel.title.getValue(), or an empty string when it is null
                    String titleJavaLangStringFormatTitle = viewModelTitleGetValue != null ? viewModelTitleGetValue : "";

                    // Titles of 0, 1 or 2 characters hide the whole card; a 3-character emptyText
                    // shows it.
                    boolean rtsLengthGt2 = titleRtsLength > 2;

                    // read Html.fromHtml(viewModel.title.getValue())
                    titleAndroidTextHtmlFromHtml = Html.fromHtml(titleJavaLangStringFormatTitle);

                if ((dirtyFlags & 0xe) != 0) {
                    if(rtsLengthGt2) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    // read length > 2 ? View.VISIBLE : View.GONE
                    cardViewRtsLengthVisibleGone = rtsLengthGt2 ? View.VISIBLE : View.GONE;
            }
        }
        if ((dirtyFlags & 0xe) != 0) {

            // The card and emptyText are only touched when bit 2, 4 or 8 is set.
            this.card.setVisibility(cardViewRtsLengthVisibleGone);
            // emptyText receives the Spanned produced by Html.fromHtml, not the raw string, so
            // HTML tags in the title appear as styling rather than as literal text.
            TextViewBindingAdapter.setText(this.emptyText, titleAndroidTextHtmlFromHtml);
        }
        if ((dirtyFlags & 0xd) != 0) {

            this.progressBar.setVisibility(progressBarBooleanVisibleGone);
        }
    }
}
