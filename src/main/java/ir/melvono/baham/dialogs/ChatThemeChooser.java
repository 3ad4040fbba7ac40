/*
 * Shows background thumbnails and applies the chosen one as the private-chat theme. A click takes
 * the thumbnail's string tag, swaps "thumbnail" for "background" and resolves the result to a
 * drawable id in the app package. A PV ThemeManager then saves the matching preset through
 * setLocalTheme, and the dialog closes. Creating the view also stores "first_desc" as "1".
 */
package ir.melvono.baham.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ThemeManager;
import ir.melvono.baham.enums.ConversationParentType;
import app.preferences.SecureSharedData;

public class ChatThemeChooser extends DialogFragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.bg_chooser, container, false);
        // Written every time the view is created, not only the first time.
        SecureSharedData.saveData(getActivity(), "first_desc", "1");
        setupThumbnailListeners(rootView);
        return rootView;
    }

    /**
     * Registers the same click handler on all thirteen thumbnails, one per background handled by
     * setLocalTheme; each view needs a string tag, which onClick reads.
     */
    private void setupThumbnailListeners(View rootView) {
        View view = rootView.findViewById(R.id.theme_thumbnail_angles);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_arcs);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_aztec);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_default);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_doodles);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_pizza);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_sorbet);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_sprinkles);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_squares);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_stripes);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_triangles);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_watermelon);
        view.setOnClickListener(this);

        view = rootView.findViewById(R.id.theme_thumbnail_worms);
        view.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog returns null when the fragment is used as an embedded view rather than a
        // dialog, so the resize is skipped then.
        final Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Set after super.onStart, once the dialog window is showing, so the dialog spans the
            // screen width and keeps its content height.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // A thumbnail without a tag gives null here, and the replace call below then throws.
        final String nameId = (String) v.getTag();
        // For example, a tag "theme_thumbnail_pizza" becomes "theme_background_pizza".
        final String resId = nameId.replace("thumbnail", "background");

        final Resources r = getActivity().getResources();
        // getIdentifier returns 0 for an unknown name; 0 matches no case in setLocalTheme, so
        // nothing is saved while the dialog still closes.
        final int backgroundResId = r.getIdentifier(
                resId, "drawable", getActivity().getPackageName());

        // Constructing with PV runs refresh first, which repaints the status bar with the
        // previously stored color before the new preset is written.
        ThemeManager themeManager = new ThemeManager(getActivity(), ConversationParentType.PV);
        themeManager.setLocalTheme(backgroundResId);
        super.dismiss();
    }
}
