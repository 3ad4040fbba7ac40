/*
 * Shows a bottom sheet with an optional title and a list of options built from items and icons.
 * When it is opened for a message, a row of reactions also appears. newInstanceForMessage puts the
 * message id, chat id and conversation type into the arguments as strings, and initViews reads
 * them back when onCreateView inflates the layout. Choosing a list item passes the dialog and
 * position to the OnItemClickListener, while choosing a reaction hands it and the message id to
 * the host activity. Both paths dismiss the sheet, and items, icons and title have to be set
 * before the view is created.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.enums.ConversationType;
import ir.melvono.baham.tools.ReactionGroupHolder;
import ir.melvono.baham.tools.ReactionView;
import ir.melvono.baham.ui.conversation.chatActivity;
import ir.melvono.baham.util.utils.AppUtils2;

import reactions.ReactionPayload;
import app.helpers.LayoutParamsFactory;

public class ReactionDialog extends BottomSheetDialogFragment implements ReactionAdapter.OnItemSelectedListener {
    public static final String TAG = "c";
    private static final String EXTRA_MESSAGE_ID = "EXTRA_MESSAGE_ID";
    private static final String EXTRA_CHAT_ID = "EXTRA_CHAT_ID";
    private static final String EXTRA_AREA = "EXTRA_AREA";
    /**
     * Empty by default, so without setItems the list has no rows.
     */
    public String[] items = new String[]{};
    public Drawable[] icons = new Drawable[]{};
    public int titleRes = 0;
    public boolean useCompactLayout = false;
    public TextView titleView;
    public View rootView;
    public OnItemClickListener listener;
    public String title;
    public View divider;
    /**
     * messageId and chatId stay null when the dialog comes from newInstance, which leaves out the
     * reaction row.
     */
    public String messageId = null;
    public String chatId = null;
    public ConversationType area = null;
    public ReactionView reactionView = null;

    public ReactionDialog() {
    }

    /**
     * Static accessor used by the anonymous reaction delegate to read the message id.
     */
    public static String getMessageId(ReactionDialog dialog) {
        String messageId = dialog.messageId;
        return messageId;
    }

    public static ReactionDialog newInstance() {
        Bundle bundle = new Bundle();
        ReactionDialog dialogFragment = new ReactionDialog();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public static ReactionDialog newInstanceForMessage(String messageId, String chatId, ConversationType area) {
        Bundle bundle = new Bundle();
        ReactionDialog dialogFragment = new ReactionDialog();
        bundle.putString(EXTRA_MESSAGE_ID, messageId);
        bundle.putString(EXTRA_CHAT_ID, chatId);
        // String.valueOf turns a null area into the text "null", which no enum constant matches.
        // ConversationType.valueOf in initViews then throws, and area stays null.
        bundle.putString(EXTRA_AREA, String.valueOf(area));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private void initViews() {
        try {
            Bundle args = this.getArguments();
            if (args != null) {
                // The ids are read before the area, so a failure to parse the area still leaves
                // messageId and chatId set. A missing area key defaults to PV.
                messageId = args.getString(EXTRA_MESSAGE_ID);
                chatId = args.getString(EXTRA_CHAT_ID);
                area = ConversationType.valueOf(args.getString(EXTRA_AREA, String.valueOf(ConversationType.PV)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        titleView = (TextView) rootView.findViewById(R.id.label);
        divider = rootView.findViewById(R.id.title_divider);
        RecyclerView rv_items = (RecyclerView) rootView.findViewById(R.id.rv_items);
        rv_items.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter takes the arrays as they are now, so replacing items or icons afterward does
        // not update the shown list.
        rv_items.setAdapter(new ReactionAdapter(items, icons, this, useCompactLayout));
        updateTitleVisibility();
        LinearLayout llReactions = rootView.findViewById(R.id.llReactions);
        setupReactionView(llReactions);
    }

    @Override
    public void onItemSelected(int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        }
        dismiss();
    }

    public final void updateTitleVisibility() {
        // A positive titleRes overrides any title string.
        if (titleRes > 0) {
            title = getString(titleRes);
        }
        // The divider and the title swap visibility: a title hides the divider, and without a
        // title the divider shows alone.
        if (!TextUtils.isEmpty(title)) {
            divider.setVisibility(View.GONE);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the current icons array; setItemsWithIcons sets both.
     */
    public ReactionDialog setItems(String[] items, OnItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        return this;
    }

    public ReactionDialog setItemsWithIcons(String[] items, Drawable[] icons, OnItemClickListener listener) {
        this.listener = listener;
        this.items = items;
        this.icons = icons;
        return this;
    }

    public ReactionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Same fallback as MessageDialog.showDialog: on failure the add is committed while allowing
     * state loss, and a second IllegalStateException is ignored.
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

    public void setupReactionView(LinearLayout llReactions) {
        Activity context = getActivity();
        // Without an activity, a message id or a chat id, the reaction row is never added.
        if (context == null || TextUtils.isEmpty(messageId) || TextUtils.isEmpty(chatId)) {
            return;
        }

        reactionView = new ReactionView(context, 0);
        // Each side gets 4dp, and the start side gets 24 more raw pixels: the left in
        // left-to-right layouts, the right in right-to-left. Top is 4dp and bottom 22dp.
        reactionView.setPadding((int) (AppUtils2.getInstance().dp(4.0F) + (AppUtils2.getInstance().isRtl() ? 0 : 24)),
                AppUtils2.getInstance().dp(4.0F),
                (int) (AppUtils2.getInstance().dp(4.0F) + (AppUtils2.getInstance().isRtl() ? 24 : 0)),
                AppUtils2.getInstance().dp(22.0F));
        reactionView.setDelegate(new ReactionView.Delegate() {
            @Override
            public void onReactionClicked(View v, ReactionPayload reactionPayload, boolean needRemove) {
                // The sheet is dismissed before the reaction is forwarded. The host is cast to
                // chatActivity, and a cast or delivery failure is only printed.
                dismiss();
                try {
                    if (getActivity() != null) {
                        ((chatActivity) getActivity()).onReactionSelected(reactionPayload, getMessageId(ReactionDialog.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        LinearLayout.LayoutParams ll = LayoutParamsFactory.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, 74, Gravity.RIGHT, 0, 0, 0, 5);
        // Index 0 places the reaction row ahead of any other children of llReactions.
        llReactions.addView(reactionView, 0, ll);
        AreaType areaType = null;
        if (area != null) {
            // Group maps to Groups and Channel maps to Channels. Any other type, PV included, and
            // a null area all pass null to loadReactions.
            areaType = area == ConversationType.Group ? AreaType.Groups : (area == ConversationType.Channel ? AreaType.Channels : null);
        }
        reactionView.setMessage(ReactionGroupHolder.loadReactions(areaType, chatId));
    }

    @Override
    public void onAttach(Context context) {
        // Retains the fragment across configuration changes so its fields and listener survive.
        setRetainInstance(true);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style applies before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_bottomsheet, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Same guard as MessageDialog: when the instance is retained, the dismiss listener is
        // cleared before teardown.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * position indexes the items array given to setItems or setItemsWithIcons.
     */
    public interface OnItemClickListener {
        void onItemClick(ReactionDialog dialog, int position);
    }
}
