/*
 * Shows the ad and support choices for a new post inside SendMessageActivity. Two option rows act
 * as a manually managed radio pair: the first hides the support panel and the second shows it with
 * an animated transition. The support row and its switch drive a round trip to SupportActivity. A
 * successful result turns the switch on and stores the returned title and id on supportTitle. When
 * detached, the fragment restores the host activity's close icon and send button text.
 */
package app.sendmedia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import app.animation.ViewAnimations;
import app.helpers.DebugFlags;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.AreaType;
import ir.melvono.baham.ui.feed.send.SendMessageActivity;
import ir.melvono.baham.ui.sponsor.SupportActivity;

import compat.ColorResolver;

/**
 * Ad and support options for a new post.
 */
public class SponsorOptionFragment extends Fragment {
    public static final String TAG = "k1";
    public View rootView;
    public View firstOption;
    public View secondOption;
    public View supportPanel;
    public RadioButton firstRadio;
    public RadioButton secondRadio;
    public SwitchCompat supportSwitch;
    public SwitchCompat optionSwitch;
    public TextView supportTitle;

    @Override
    public void onAttach(Context context) {
        // The instance is marked retained before attaching, so its view references and choices
        // survive host recreation.
        setRetainInstance(true);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ad_options, viewGroup, false);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host's close button and send label are reset only when the host is a
        // SendMessageActivity.
        if (getActivity() != null && getActivity() instanceof SendMessageActivity) {
            ((SendMessageActivity) getActivity()).closeButton.setImageDrawable(ColorResolver.getDrawable(getActivity(), R.drawable.ic_close_24dp));
            ((SendMessageActivity) getActivity()).sendButton.setText(R.string.text_send);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews reads from rootView, so it must run after onCreateView has inflated the
        // layout.
        bindViews();

        if (DebugFlags.DEBUG) {
            rootView.findViewById(R.id.txtAgahiChin).setVisibility(View.VISIBLE);
        }
    }

    public static SponsorOptionFragment newInstance() {

        Bundle args = new Bundle();

        SponsorOptionFragment fragment = new SponsorOptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindViews() {
        firstOption = rootView.findViewById(R.id.optionFirst);
        secondOption = rootView.findViewById(R.id.optionSecond);
        supportPanel = rootView.findViewById(R.id.supportPanel);
        firstRadio = rootView.findViewById(R.id.radio_one);
        secondRadio = rootView.findViewById(R.id.radio_tow);
        supportSwitch = rootView.findViewById(R.id.supportSwitch);
        optionSwitch = rootView.findViewById(R.id.options_switch);
        supportTitle = rootView.findViewById(R.id.supportTitle);

        firstOption.setOnClickListener(this::onFirstOptionClicked);
        secondOption.setOnClickListener(this::onSecondOptionClicked);
        supportPanel.setOnClickListener(this::onSupportRowClicked);
        supportSwitch.setOnCheckedChangeListener(this::onSupportSwitchChanged);
    }

    private void onFirstOptionClicked(View view) {
        // The radio buttons are not grouped, so each handler checks one button and unchecks the
        // other itself.
        secondRadio.setChecked(false);
        firstRadio.setChecked(true);
        updateSupportPanel(false);
    }

    private void onSecondOptionClicked(View view) {
        secondRadio.setChecked(true);
        firstRadio.setChecked(false);
        updateSupportPanel(true);
    }

    private void onSupportRowClicked(View view) {
        // Tapping the row while support is on only turns it off. Only a tap while it is off opens
        // SupportActivity.
        if (supportSwitch.isChecked()) {
            supportSwitch.setChecked(false);
            return;
        }
        openSupportActivity();
    }

    private void onSupportSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning off resets the title to the default label and the tertiary color. Turning on
        // changes only the color, because the chosen title text is set by updateSupportTitle.
        if (!isChecked) {
            supportTitle.setText(getString(R.string.label_post_support));
            supportTitle.setTextColor(ColorResolver.getColor(getActivity(), R.color.textTertiary));
        } else {
            supportTitle.setTextColor(ColorResolver.getColor(getActivity(), R.color.textSecondary));

        }
    }

    public void updateSupportPanel(boolean show) {
        if (show) {
            // A transition starts only when visibility actually changes, so repeated taps on the
            // same option do nothing.
            if (supportPanel.getVisibility() != View.VISIBLE) {
                ViewAnimations.beginAutoTransition((ViewGroup) rootView);
                supportPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (supportPanel.getVisibility() == View.VISIBLE) {
                ViewAnimations.beginAutoTransition((ViewGroup) rootView);
                supportPanel.setVisibility(View.GONE);
            }
        }
    }

    private void openSupportActivity() {
        Intent intent = SupportActivity.createIntent(getActivity(), AreaType.Posts, true);
        // 5643 is the request code that onActivityResult matches to recognise this result.
        startActivityForResult(intent, 5643);
    }

    /**
     * Shakes the ads panel.
     */
    public void playShakeAnimation() {
        View panel = rootView.findViewById(R.id.adsPanel);
        // Runs the Shake technique once for 400 ms on the adsPanel view.
        YoYo.with(Techniques.Shake)
                .duration(400)
                .repeat(0)
                .playOn(panel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch listener resolves colors against the activity, so results that arrive while
        // detached are dropped.
        if (getActivity() == null)
            return;
        if (requestCode == 5643 && resultCode == Activity.RESULT_OK) {
            // Checking the switch first runs onSupportSwitchChanged, which sets the color. The
            // title text from the extras is applied afterwards, and without extras the previous
            // title stays.
            supportSwitch.setChecked(true);
            if (data != null)
                updateSupportTitle(data);
        }
    }

    /**
     * Reconstruct the support title after returning from {@link ir.melvono.baham.ui.sponsor.SupportActivity}.
     */
    private void updateSupportTitle(Intent data) {
        supportTitle.setText(data.getStringExtra("EXTRA_SUPPORT_TITLE"));
        // The support id is stored as the title view's tag rather than in a field.
        supportTitle.setTag(data.getStringExtra("EXTRA_SUPPORT_ID"));
    }
}
