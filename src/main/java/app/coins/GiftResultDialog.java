/*
 * Dialog that shows the outcome of a wheel spin: the prize image from the LuckyItem argument, the
 * message from the server's JSON response, and one action button. newInstance puts both values
 * into the arguments. onViewCreated calls bindViews, which reads them, looks up the views and
 * calls parseResponse to fill in the text and wire the button. When a response is given, the
 * dialog cannot be cancelled by back or outside touches, so it closes through the button, which
 * opens the response link or just dismisses.
 */
package app.coins;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.melvono.baham.R;
import ir.melvono.baham.tools.luckywheel.model.LuckyItem;
import ir.melvono.baham.ui.extra.LinkActivity;
import ir.melvono.baham.util.lottie.BahamAnimationView;
import ir.melvono.baham.util.utils.AppUtils2;

import java.io.Serializable;

public class GiftResultDialog extends DialogFragment {

    public static final String TAG = "c";
    public LuckyItem gift;

    public View rootView;

    public SimpleDraweeView giftImage;

    public View actionButton;
    public TextView errorView;
    public TextView messageView;
    /**
     * Raw JSON text of the spin reply; when null, the message and button stay as the layout
     * defines them.
     */
    public String giftResponse;

    /**
     * Missing arguments leave gift and giftResponse null, and bindViews and parseResponse both
     * check for that.
     */
    private void readArguments() {
        Bundle arg = getArguments();
        if (arg == null) {
            return;
        }
        gift = (LuckyItem) arg.getSerializable(EXTRA_GIFT_DATA);
        giftResponse = arg.getString(EXTRA_GIFT_RESPONSE);
    }

    /**
     * Bundle keys shared by newInstance and readArguments.
     */
    private static final String EXTRA_GIFT_DATA = "EXTRA_GIFT_DATA";
    private static final String EXTRA_GIFT_RESPONSE = "EXTRA_GIFT_RESPONSE";

    public static GiftResultDialog newInstance(Serializable gift, String json) {
        Bundle bundle = new Bundle();
        GiftResultDialog fragment = new GiftResultDialog();
        bundle.putSerializable(EXTRA_GIFT_DATA, gift);
        bundle.putString(EXTRA_GIFT_RESPONSE, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requires rootView from onCreateView. The arguments are read first because the image and
     * parseResponse depend on them.
     */
    private void bindViews() {
        readArguments();
        messageView = rootView.findViewById(R.id.msgTextView);
        errorView = rootView.findViewById(R.id.errormsg);
        giftImage = rootView.findViewById(R.id.img);
        actionButton = rootView.findViewById(R.id.btn);
        if (gift != null) {
            giftImage.setImageURI(gift.PicLocation);
        }
        parseResponse();
        try {
            // The snow animation view is optional in the layout. Its URL comes from a string
            // resource with one host name swapped for another, and any failure only prints the
            // stack trace.
            BahamAnimationView viewById = rootView.findViewById(R.id.snow);
            if (viewById != null) {
                viewById.setAnimationFromUrl(getResources().getString(R.string.Snow).replace("assets-primary.example", "assets-mirror.example"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only links longer than five characters open LinkActivity. An empty link, from a response
     * without link, or one like "none" is skipped, and the dialog is dismissed either way.
     */
    public final void openLink(String link, Context context, View view) {
        if (link.length() > 5) {
            context.startActivity(new Intent(context, LinkActivity.class).setData(Uri.parse(link)));
        }
        dismiss();

    }

    public final void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * Same fallback as CoinShopSheet.showSheet: a state-loss commit when show throws, and nothing
     * shown if that fails too.
     */
    public void showDialog(FragmentManager fm) {
        try {
            super.show(fm, TAG);
        } catch (Exception e) {
            try {
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(this, TAG);
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException ignored) {
            }
        }
    }


    /**
     * Needs an activity to serve as the context for the link. It expects error as an integer and
     * str as a string. If either is missing or of the wrong type, the parse throws and the button
     * then only closes the dialog.
     */
    public void parseResponse() {
        if (getActivity() != null) {
            Context context = getActivity();
            if (giftResponse != null) {
                setCancelable(false);
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = (JsonObject) parser.parse(giftResponse);
                    int errorCode = object.get("error").getAsInt();
                    String message = object.get("str").getAsString();
                    messageView.setText(message);
                    String link = "";
                    try {
                        // link is optional; without it the empty string makes openLink skip the
                        // launch.
                        link = object.get("link").getAsString();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // An error code of -1 reveals the error text in addition to the message.
                    if (errorCode == -1) {
                        errorView.setVisibility(View.VISIBLE);

                    }
                    // Copied into an effectively final local so the click lambda can capture it.
                    String targetLink = link;
                    actionButton.setOnClickListener(v -> openLink(targetLink, context, v));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    actionButton.setOnClickListener(this::onCloseClicked);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The window animation style is set on the dialog window, guarded in case the dialog or
        // its window is absent.
        if (getDialog() != null && getDialog().getWindow() != null) {
            (getDialog().getWindow().getAttributes()).windowAnimations = R.style.DialogAnimation;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.RoundedBottomSheetDialogTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A placeholder layout with 32dp margins. DialogFragment sets the view returned by
        // onCreateView as the dialog's content in its place.
        RelativeLayout layout = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        final int formMargin = AppUtils2.getInstance().dp(32);
        params.setMargins(
                formMargin, formMargin, formMargin, formMargin
        );

        layout.setLayoutParams(params);
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        if (dialog.getWindow() != null) {
            // Transparent background and a full-width, wrap-height window, so the inflated layout
            // supplies the visible shape.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    //init contenview from our layout file,
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gift_layout, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();

    }
}
