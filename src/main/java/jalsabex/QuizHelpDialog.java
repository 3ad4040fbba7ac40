/*
 * Shows a borderless, full-width help dialog whose body comes from its "Text" argument. When that
 * argument equals the QuizZoneActivity class name, onViewCreated shows a progress view and asks
 * ApiService for the quiz rules; results go to showQuizRules and failures reach showError through
 * QuizErrorHandler. Any other value is shown directly as the text. Each path animates the text
 * with YoYo, and the error paths show an HTTP error toast and dismiss the dialog.
 */
package jalsabex;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import ir.melvono.baham.R;

import ir.melvono.baham.enums.QuizRulesType;
import ir.melvono.baham.model.QuizHelpModel;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.game.QuizZoneActivity;

import app.helpers.AppHelper;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.BaseDialogFragment;
import app.dialog.MessageDialog;

public class QuizHelpDialog extends BaseDialogFragment {

    /**
     * Static entry point for QuizErrorHandler, which only holds a reference to the dialog.
     */
    public static void forwardError(QuizHelpDialog dialog, Throwable throwable) {
        dialog.showError(throwable);
    }

    public final void onCloseClicked(View view) {
        dismissDialog();
    }
    private void dismissDialog() {
        super.dismiss();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the content is set, and the transparent
        // background leaves only the inflated layout visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(ir.melvono.baham.R.layout.quiz_help_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if(dialog != null) {
            // Set after super.onStart so the window spans the full screen width and is only as
            // tall as its content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
    /**
     * Both handlers passed to showJsonDialog close this dialog, whichever button is pressed.
     */
    public final void onFirstAction(MessageDialog dialog){
        dismiss();
    }
    public final void onSecondAction(MessageDialog dialog){
        dismiss();
    }
    public final void showQuizRules(View progress, TextView rules, TextHolder holder) {
        // The response can arrive after the dialog has gone, so nothing is touched once the
        // fragment is detached.
        if(!isAdded()) return;
        try {
            // A value that is not a QuizHelpModel throws ClassCastException, which is caught below
            // like any failure from the calls inside.
            QuizHelpModel model = (QuizHelpModel) holder.getValue();
            if (model != null) {
                progress.setVisibility(View.GONE);
                rules.setText(model.getDescription());
                YoYo.with(Techniques.Landing).duration(1000).repeat(0).playOn(rules);
            }
            else{
                // With no parsed model, the raw response text is handed to showJsonDialog for
                // display.
                AppHelper.showJsonDialog(getActivity(), holder.getText(),this::onFirstAction,this::onSecondAction);
            }
        } catch (Exception ignore) {
            mToast.ShowHttpError(getActivity());
            dismiss();
        }
    }
    public final void showError(Throwable throwable) {
        // Ignored once the fragment is detached, so getActivity is not used without an activity.
        if(!isAdded()) return;
        mToast.ShowHttpError(getActivity());
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View closeButton = view.findViewById(ir.melvono.baham.R.id.close);
        closeButton.setOnClickListener(this::onCloseClicked);
        YoYo.with(Techniques.DropOut).duration(1000).repeat(0).playOn(closeButton);

        View title = view.findViewById(R.id.title);
        YoYo.with(Techniques.DropOut).duration(1000).repeat(0).playOn(title);

        TextView textView = view.findViewById(R.id.text);
        final Bundle bundle = getArguments();
        // The "Text" argument doubles as a mode switch: the QuizZoneActivity class name requests
        // the rules, and any other value is the message itself.
        final String name = bundle.getString("Text");
        if(name.equals(QuizZoneActivity.class.getName())) {
            // Holds the progress view, shown until showQuizRules hides it when the model arrives.
            final var rules = view.findViewById(ir.melvono.baham.R.id.progress);
            rules.setVisibility(View.VISIBLE);
            // The success callback receives the response as a TextHolder, and errors are routed to
            // showError through QuizErrorHandler.
            ApiService.INSTANCE.quizGetRules(QuizRulesType.quiz_rules).enqueue(getActivity(),
                res -> showQuizRules(rules, textView, (TextHolder) res),
                new QuizErrorHandler(this)
            );
        }
        else {
            textView.setText(name);
            YoYo.with(Techniques.Landing).duration(1000).repeat(0).playOn(textView);
        }

    }
}
