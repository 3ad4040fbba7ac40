/*
 * Builds and shows a configurable dialog fragment. Chained setters store the title, message,
 * button labels and listeners, list items, a custom view and icons in fields; onCreateView
 * inflates the layout and hands off to populateViews, which reads them once. The body takes one of
 * three forms: a single-choice radio list or a plain clickable list, both of which hide the button
 * row, or a message with an optional custom view and buttons. Each button or item click calls its
 * listener with the dialog and then dismisses it, while a back or outside cancellation goes to the
 * cancel listener. Setters therefore have to run before the view is created, and the instance is
 * retained across configuration changes.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ir.melvono.baham.R;
import ir.melvono.baham.util.utils.AppUtils2;
import compat.ColorResolver;

public class MessageDialog extends AppCompatDialogFragment {
    public static final String TAG = "j";
    public TextView titleView;
    public TextView messageView;
    public String titleText;
    public String positiveText;
    public String negativeText;
    public Context context;
    /**
     * Row width in pixels. It stays -1 until computeWidth fills it, and -1 also equals
     * MATCH_PARENT if it never does.
     */
    public int dialogWidth = -1;
    public CharSequence messageText;
    public OnButtonClickListener positiveListener;
    public OnButtonClickListener negativeListener;
    public OnButtonClickListener cancelListener;
    public Button negativeButton;
    public Button positiveButton;
    public OnItemSelectedListener itemListener;
    public TextView[] itemViews;
    public View rootView;
    public CharSequence[] items;
    public boolean listMode;
    /**
     * Index pre-selected in single-choice mode; -1 leaves every radio button unchecked.
     */
    public int checkedIndex = -1;
    public boolean positiveVisible = true;
    public View customView;
    public int iconResValue = 0;
    public MessageDialog() {
    }

    public static MessageDialog newInstance() {
        MessageDialog dlg = new MessageDialog();
        Bundle args = new Bundle();
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * Copies the configuration fields into the inflated layout. It runs once from onCreateView, so
     * later setter calls do not change a dialog that is already shown.
     */
    private void populateViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.message);
        positiveButton = (Button) rootView.findViewById(R.id.ok);
        negativeButton = (Button) rootView.findViewById(R.id.cancel);
        try {
            // Resource ids are used only when no literal text was set, so setTitle wins over
            // setTitleRes. getString throws if the fragment is not attached, and the catch absorbs
            // that.
            if (titleText == null && titleRes != 0)
                titleText = getString(titleRes);
            if (messageText == null && messageRes != 0)
                messageText = getString(messageRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty title or message hides its view instead of leaving blank space.
        if (titleText == null || titleText.isEmpty())
            titleView.setVisibility(View.GONE);
        else
            titleView.setText(titleText);
        if (messageText == null || messageText.toString().isEmpty())
            messageView.setVisibility(View.GONE);
        else
            messageView.setText(messageText);

        // Both list branches return early, so iconResValue and setupButtons are skipped for them;
        // only the icons from addIcons are shown.
        if (items != null && items.length > 0) {
            if (listMode) {
                LinearLayout llItems = (LinearLayout) rootView.findViewById(R.id.llItems);
                llItems.setVisibility(View.VISIBLE);

                RadioGroup rg = new RadioGroup(context); //create the RadioGroup
                rg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                AppCompatRadioButton[] rb = new AppCompatRadioButton[items.length];
                int margin = AppUtils2.getInstance().dp(4.0F);
                for (int i = 0; i < items.length; i++) {
                    rb[i] = new AppCompatRadioButton(context);
                    rb[i].setGravity(Gravity.RIGHT);
                    tintRadioButton(rb[i]);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    p.setMargins(0, margin, 0, margin);
                    rb[i].setLayoutParams(p);
                    rb[i].setText(items[i]);
                    rb[i].setTextSize(16);
                    rb[i].setTextColor(ColorResolver.getColor(context, R.color.rb_textColor));
                    if (checkedIndex == i) rb[i].setChecked(true);
                    else rb[i].setChecked(false);
                    // A per-iteration copy, because the lambda needs an effectively final index.
                    int position = i;
                    // Choosing an item reports it and dismisses at once; there is no confirm step,
                    // because the button row is hidden below.
                    rb[i].setOnClickListener(view -> onRadioItemClicked(position, view));
                    rg.addView(rb[i]); //the RadioButtons are added to the radioGroup instead of the layout

                }
                llItems.addView(rg);
                rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
                addIcons();
                return;
            } else {
                LinearLayout llItems = (LinearLayout) rootView.findViewById(R.id.llItems);
                llItems.setVisibility(View.VISIBLE);
                itemViews = new TextView[items.length];
                for (int i = 0; i < items.length; ++i) {
                    itemViews[i] = createItemView(items[i].toString());
                    int position = i;
                    itemViews[i].setOnClickListener(view -> onListItemClicked(position, view));
                    llItems.addView(itemViews[i]);
                }
                rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
                addIcons();
                return;
            }
        } else if (customView != null) {
            LinearLayout llItems = (LinearLayout) rootView.findViewById(R.id.llItems);
            llItems.setVisibility(View.VISIBLE);
            // A View can have only one parent, so the custom view is detached from any earlier
            // parent before it is added.
            if (customView.getParent() instanceof ViewGroup)
                ((ViewGroup) customView.getParent()).removeView(customView);
            llItems.addView(customView);
        }
        if (iconResValue != 0) {
            ImageView imgIcon = (ImageView) rootView.findViewById(R.id.imgIcon);
            imgIcon.setVisibility(View.VISIBLE);
            imgIcon.setImageDrawable(ColorResolver.getDrawable(context, iconResValue));
        }
        addIcons();
        setupButtons();
    }

    /**
     * Stores a string resource id. setupButtons resolves it later, and a non-zero id overrides any
     * text set with setNegativeText.
     */
    public MessageDialog setNegativeButton(int negativeTextRes, final OnButtonClickListener listener) {
        this.negativeListener = listener;
        this.negativeTextRes = negativeTextRes;
        return this;
    }

    public MessageDialog setNegativeText(final String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MessageDialog setNegativeButton(String negativeText, final OnButtonClickListener listener) {
        this.negativeListener = listener;
        this.negativeText = negativeText;
        return this;
    }

    public MessageDialog setNegativeListener(final OnButtonClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    /**
     * As on the negative side, a non-zero resource id here takes precedence over positive text set
     * as a string.
     */
    public MessageDialog setPositiveButton(int positiveTextRes, final OnButtonClickListener listener) {
        this.positiveListener = listener;
        this.positiveTextRes = positiveTextRes;
        return this;
    }

    public MessageDialog setPositiveText(final String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MessageDialog setPositiveButton(String positiveText, final OnButtonClickListener listener) {
        this.positiveListener = listener;
        this.positiveText = positiveText;
        return this;
    }

    public MessageDialog setPositiveListener(final OnButtonClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public MessageDialog setCancelListener(final OnButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /**
     * Plain list mode: each row is a clickable TextView, and selecting one dismisses the dialog.
     */
    public MessageDialog setItems(CharSequence[] items, final OnItemSelectedListener listener) {
        this.itemListener = listener;
        this.items = items;
        listMode = false;
        return this;
    }

    public MessageDialog setMessageRes(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public MessageDialog setMessage(final String message) {
        this.messageText = message;
        return this;
    }

    public MessageDialog setNegativeAction(final String negativeText, final OnButtonClickListener listener) {
        return setNegativeButton(negativeText, listener);
    }

    public MessageDialog setPositiveAction(final String positiveText, final OnButtonClickListener listener) {
        return setPositiveButton(positiveText, listener);
    }

    public void setPositiveVisible(boolean visible) {
        this.positiveVisible = visible;
    }

    /**
     * Radio list mode. checkedItem is only the initial mark; tapping any button, including the
     * marked one, reports it and dismisses.
     */
    public MessageDialog setSingleChoiceItems(CharSequence[] items, int checkedItem, OnItemSelectedListener listener) {
        this.itemListener = listener;
        this.items = items;
        listMode = true;
        this.checkedIndex = checkedItem;
        return this;
    }

    public MessageDialog setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public MessageDialog setTitle(final String title) {
        this.titleText = title;
        return this;
    }

    public MessageDialog setCustomView(View view) {
        this.customView = view;
        return this;
    }

    /**
     * show can throw IllegalStateException once the host has saved its state. The fallback then
     * commits the add while allowing state loss, and if that also throws, the exception is ignored
     * and nothing is shown.
     */
    public void showDialog(FragmentManager fm) {
        try {
            super.show(fm, TAG);
        } catch (Exception e) {
            try {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, TAG);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e2) {

            }
        }

    }

    public final TextView createItemView(String item) {
        // The width is computed before the first row so every row shares it; for example, a
        // 1080-pixel-wide display gives 864.
        computeWidth();
        TextView rowView = new TextView(context);
        rowView.setText(item);
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        rowView.setBackgroundResource(outValue.resourceId);
        rowView.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Raw pixels, not dp, so the spacing varies with screen density.
        int verticalPadding = 30;
        rowView.setPadding(0, verticalPadding, 0, verticalPadding);
        rowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return rowView;
    }

    public void dismissDialog() {
        this.dismiss();
    }

    public final void tintRadioButton(AppCompatRadioButton rb_normal) {
        // Any failure leaves the radio button with its default tint.
        try {
            int normal = ColorResolver.getColor(context, R.color.rb_colorNormal);
            int selected = ColorResolver.getColor(context, R.color.rb_colorSelected);
            // The unchecked state is listed first. A ColorStateList picks the first matching
            // entry, and checked buttons fail the negated state, so they fall through to the
            // selected color.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked}  // checked
            };

            int[] colors = new int[]{
                    normal,
                    selected
            };
            ColorStateList myColorStateList = new ColorStateList(states, colors);
            rb_normal.setSupportButtonTintList(myColorStateList);
        } catch (Exception e) {

        }
    }

    public final void setupButtons() {
        try {
            // Non-zero resource ids overwrite any literal button text set earlier.
            if (positiveTextRes != 0) positiveText = context.getString(positiveTextRes);
            if (negativeTextRes != 0) negativeText = context.getString(negativeTextRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The negative button appears only when it has text. The positive button is always wired,
        // and it keeps the layout's own label when positiveText is null.
        if (negativeText == null || negativeText.isEmpty())
            negativeButton.setVisibility(View.GONE);
        else {
            negativeButton.setText(negativeText);
            negativeButton.setOnClickListener(view -> onNegativeClicked(view));
        }
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        // Set by setButton with BUTTON_NEUTRAL, and recolors the positive button.
        if (destructive) {
            positiveButton.setBackgroundColor(ColorResolver.getColor(context, R.color.colorNegative));
            positiveButton.setTextColor(ColorResolver.getColor(context, R.color.colorOnNegative));
        }
        positiveButton.setOnClickListener(view -> onPositiveClicked(view));
        if (!positiveVisible) {
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each icon is inserted at index 0 of the holder, so the array order is reversed on screen:
     * [a, b, c] shows c above b above a, each with 12dp top and side margins.
     */
    public final void addIcons() {
        if (iconResIds != null && iconResIds.length > 0) {
            int margin = AppUtils2.getInstance().dp(12.0F);
            for (int iconRes1 : iconResIds) {
                ImageView icon = new ImageView(context, null, 0);
                icon.setAdjustViewBounds(true);
                LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                l.topMargin = margin;
                l.leftMargin = margin;
                l.rightMargin = margin;
                LinearLayout llIcons = (LinearLayout) rootView.findViewById(R.id.llIconsHolder);
                llIcons.addView(icon, 0, l);
                icon.setImageDrawable(ColorResolver.getDrawable(context, iconRes1));
            }
        }
    }

    /**
     * Listeners run before dismiss, so they can still read the dialog's state; the cancel listener
     * is not called on this path.
     */
    public final void onNegativeClicked(View v) {
        if (negativeListener != null) negativeListener.onClick(this);
        this.dismiss();
    }

    public final void onPositiveClicked(View v) {
        if (positiveListener != null) positiveListener.onClick(this);
        this.dismiss();
    }

    public final void onRadioItemClicked(int position, View v) {
        if (itemListener != null) itemListener.onItemSelected(this, position);
        this.dismiss();
    }

    public final void onListItemClicked(int position, View v) {
        if (itemListener != null) itemListener.onItemSelected(this, position);
        this.dismiss();
    }

    /**
     * Must be called before onActivityCreated, which is where the window animation is applied.
     */
    public MessageDialog disableAnimation() {
        animated = false;
        return this;
    }

    /**
     * BUTTON_NEUTRAL fills the positive slot and marks it destructive. NEUTRAL and POSITIVE share
     * that slot, so the later call wins, and any other value is ignored.
     */
    public MessageDialog setButton(int which, String text, OnButtonClickListener buttonListener) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                setNegativeButton(text, buttonListener);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                destructive = true;
                setPositiveButton(text, buttonListener);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                setPositiveButton(text, buttonListener);
                break;
        }
        return this;
    }

    /**
     * setCancelableFlag, setCancelableDirect and setCancelableOption all reach
     * DialogFragment.setCancelable. With false, back presses and outside taps no longer cancel, so
     * the cancel listener does not fire.
     */
    public MessageDialog setCancelableFlag(boolean x) {
        this.setCancelable(x);
        return this;
    }

    public MessageDialog setCancelableDirect(boolean x) {
        super.setCancelable(x);
        return this;
    }

    public MessageDialog setIconRes(int iconRes) {
        iconResValue = iconRes;
        return this;
    }

    public int[] iconResIds;

    public MessageDialog setIconResList(int[] iconResArray) {
        iconResIds = iconResArray;
        return this;
    }

    public MessageDialog setCancelableOption(boolean b) {
        this.setCancelable(b);
        return this;
    }

    /**
     * Measured once from the activity's default display, at 80% of its width. Without an activity,
     * dialogWidth stays -1.
     */
    public final void computeWidth() {
        if (dialogWidth == -1 && getActivity() != null) {
            DisplayMetrics ds = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(ds);
            dialogWidth = (int) (ds.widthPixels * 0.8);
        }
    }
    // <editor-fold desc="dialog status control">

    public int titleRes = 0;

    public int messageRes = 0;

    public boolean animated = true;

    public int positiveTextRes = 0;

    public int negativeTextRes = 0;

    public boolean destructive = false;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is written into the window attributes only when animated is still
        // true and a dialog window exists.
        if (animated && getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
    }

    @Override
    public void onAttach(Context context1) {
        // Retaining the instance keeps listeners and configuration fields across configuration
        // changes. The context stored here is used to build the radio buttons, rows and icons.
        super.setRetainInstance(true);
        this.context = context1;
        super.onAttach(context1);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called for a back press or outside-touch cancellation, before the superclass handles it.
        if (cancelListener != null) cancelListener.onClick(this);
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to be called before the dialog is created, and onCreate comes before that.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_messahe_dialog, container, false);
        populateViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, dropping the dismiss listener first keeps the old dialog's
        // teardown from counting as a dismissal of the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key and value to the saved state before the superclass writes its own
        // entries.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Shared by the positive, negative and cancel callbacks, and each one receives the dialog
     * itself.
     */
    public interface OnButtonClickListener {
        void onClick(MessageDialog dialog);
    }

    /**
     * position is the index into the items array passed to setItems or setSingleChoiceItems.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(MessageDialog messageDialog, int position);
    }

    // </editor-fold>
}
