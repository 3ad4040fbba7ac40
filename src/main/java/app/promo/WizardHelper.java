/*
 * Drives a step-by-step prompt walkthrough whose progress lives in static fields. setState stores
 * a WizardState both in AppPreferences and in currentState. The show methods highlight a view with
 * a PromptView dialog; when the prompt reports state 3, it may advance to the next level and then
 * runs the caller's listener. Levels come from enum names of the form s<level>_, which
 * stateForIndex and getNextState both rely on.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.helpers.Logger;
import ir.melvono.baham.tools.ActivityHelper;
import ir.melvono.baham.ui.game.enums.WizardState;
import app.preferences.AppPreferences;
import prompt.PromptView;

public abstract class WizardHelper {
    public static final String tag = WizardHelper.class.getSimpleName();
    public static WizardState currentState = WizardState.none;
    /**
     * Id of the view currently being prompted. It blocks a second prompt on the same view until it
     * is reset to 0.
     */
    public static int lastViewId = 0;

    public static WizardState getState() {
        return currentState;
    }

    public static WizardState stateForIndex(int level) {
        if (level <= 0)
            return WizardState.none;
        // Example: level 2 gives the prefix "s2_", and the first constant in declaration order
        // whose name contains it is returned.
        String prefix = "s" + level + "_";
        for (WizardState state : WizardState.values()) {
            if (String.valueOf(state).contains(prefix)) {
                return state;
            }
        }
        return WizardState.none;
    }

    public static String getStateText(Context context, WizardState value) {
        try {
            int id = value.getDesc();
            // A zero description id means no text and gives an empty string, and any lookup
            // failure also yields an empty string.
            if (id == 0) {
                return "";
            }
            return context.getString(id);
        } catch (Exception e) {
        }
        return "";
    }

    public static void setState(Context context, WizardState value) {
        Logger.log(tag, "setState: " + value);
        AppPreferences.getInstance().setWizardState(value);
        currentState = value;
    }

    public static void showWizardForActivity(
            Activity activity, View view, boolean showDesc, View.OnClickListener listener, boolean moveNext
    ) {
        showWizardInternal(activity, null, view, showDesc, listener, moveNext);
    }

    public static void showWizardForFragment(
            Fragment fragment, View view, boolean showDesc, View.OnClickListener listener, boolean moveNext
    ) {
        showWizardInternal(null, fragment, view, showDesc, listener, moveNext);
    }

    public static void showWizardInternal(
            Activity activity, Fragment fragment, View view, boolean showDesc, View.OnClickListener listener, boolean moveNext
    ) {
        Logger.log(tag, "showWizard: " + currentState);
        // Skipped for the view that is already prompted, or when no walkthrough step is active.
        if (lastViewId == view.getId() || currentState == WizardState.none) return;
        lastViewId = view.getId();
        String desc = showDesc ? getStateText(view.getContext(), currentState) : "";
        PromptView.StateChangeListener listener1 = (promptView, state) -> {
            Logger.log(tag, "PromptStateChangeListener : " + state);
            if (state == 3) {
                promptView.finish();
                lastViewId = 0;
                // The state advances before the listener runs, so the listener sees the new
                // currentState.
                if (moveNext) {
                    setState(view.getContext(), getNextState());
                }
                listener.onClick(view);
            } else if (state == 7
                    || state == 4
                    || state == 5
                    || state == 6
            ) {
                // allows the prompt to be shown again for this view
                lastViewId = 0;
            }
        };
        ActivityHelper activityHelper = new ActivityHelper(view.getContext());
        // A null activity selects the fragment path; showWizardForFragment always passes null
        // here.
        if (activity == null) {
            activityHelper.showDialogInFragment(fragment, view, "", desc, listener1);
        } else {
            activityHelper.showDialog(activity, view, "", desc, listener1);
        }
    }

    public static WizardState getNextState() {
        WizardState result = WizardState.none;
        if (currentState == result) {
            return result;
        }
        // Example: with level 2 and five constants, max is 4, so stateForIndex(3) is returned,
        // while level 4 yields none.
        int max = WizardState.values().length - 1;
        String currentStateStr = String.valueOf(currentState);
        // Throws when the name has no underscore, or when the text between its first character and
        // the first underscore is not a number.
        int currentLevel =
                Integer.parseInt(currentStateStr.substring(1, currentStateStr.indexOf("_")));
        if (currentLevel < max) {
            return stateForIndex(++currentLevel);
        }
        return result;
    }
}
