/*
 * Shows a full-width list of report reasons and submits the chosen one for the question whose id
 * is in the "ID" argument. onViewCreated builds a ReasonAdapter from ReportReason.getReasons and
 * one LoadingDialog; tapping a row calls onReasonSelected, which shows the loading dialog and
 * enqueues quizReportQuestion. A response goes to onReportResponse, which reads the JSON "error"
 * and "str" fields and shows an AlertDialogFragment; a failure goes through ReportErrorHandler to
 * onReportError. Confirming the alert closes both the alert and this dialog.
 */
package jalsabex;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.AlertDialogFragment;
import ir.melvono.baham.tools.LoadingDialog;

import ir.melvono.baham.R;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.game.adapters.ReasonAdapter;
import ir.melvono.baham.ui.game.models.ReportReason;

import app.api.ApiService;
import app.api.TextHolder;

import app.dialog.BaseDialogFragment;

public class ReportReasonDialog extends BaseDialogFragment {

    /**
     * Static entry point for ReportErrorHandler to reach the instance method.
     */
    public static void onReportFailure(ReportReasonDialog dialog, LoadingDialog progress, Throwable throwable) {
        dialog.onReportError(progress, throwable);
    }

    /**
     * Closes the underlying Dialog directly rather than through the fragment's dismiss.
     */
    private void onCancelClicked(View v) {
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar before inflation and makes the window background transparent, so
        // only the report layout shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.report_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full screen width, with the height sized to the content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
    /**
     * The error and success confirmations behave the same way: they close the alert, then this
     * dialog.
     */
    public final void onErrorConfirmed(AlertDialogFragment mDialog, View v2) {
        mDialog.dismiss();
        dismiss();
    }
    public final void onSuccessConfirmed(AlertDialogFragment mDialog, View v2) {
        mDialog.dismiss();
        dismiss();
    }
    public final void onReportResponse(LoadingDialog progress, TextHolder holder) {
        // The loading dialog is closed first, so it goes away whether the parsing below succeeds
        // or fails.
        progress.dismiss();
        try {
            // A parse failure or missing field is logged and reported with the HTTP error toast,
            // since the loading dialog was already closed above.
            var json = (JsonObject) new JsonParser().parse(holder.getText());
            final int error = json.get("error").getAsInt();
            final String str = json.get("str").getAsString();
            final AlertDialogFragment mDialog = AlertDialogFragment.newInstance();
            // Only -1 marks a failed report; any other value, for example 0 or 1, gets the Success
            // title.
            if (error == -1) {
                mDialog.setTitle(getActivity().getResources().getString(R.string.Error));
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.Confirm), v -> onErrorConfirmed(mDialog, v));
            } else {
                mDialog.setTitle(getActivity().getResources().getString(R.string.Success));
                mDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity().getString(R.string.Confirm), v -> onSuccessConfirmed(mDialog, v));
            }
            mDialog.setMessage(str);
            // Not cancelable, so the user has to press Confirm, which also dismisses this dialog.
            mDialog.setCancelable(false);
            mDialog.show(getActivity().getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
            if (isAdded()) mToast.ShowHttpError(getActivity());
        }
    }
    public final void onReportError(LoadingDialog progress, Throwable throwable) {
        // Returns before touching the loading dialog or the toast once the fragment is detached.
        if(!isAdded()) return;
        progress.dismiss();
        mToast.ShowHttpError(getActivity());
    }
    public final void onReasonSelected(LoadingDialog progress, ReasonAdapter adapter, RecyclerView recyclerView, int position, View v) {
        Bundle mArgs = getArguments();
        // Reads the question id from the arguments on each tap.
        String id = mArgs.getString("ID");
        progress.show();
        // Maps the tapped row to its ReportReasonType through the adapter item at that position.
        final ReportReason.ReportReasonType type = ((ReportReason) adapter.getItem(position)).getType();
        // Enqueued with the fragment itself as owner, and the success result is cast to
        // TextHolder.
        ApiService.INSTANCE.quizReportQuestion(id, type).enqueue(this,
            res -> onReportResponse(progress, (TextHolder) res),
            new ReportErrorHandler(this, progress)
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        var recyclerView = (RecyclerView) view.findViewById(R.id.reasones);
        // One LoadingDialog per view, shared by every tap and by that tap's error handler.
        var progressDialog = LoadingDialog.create(getActivity());
        // close button
        view.findViewById(2131363024).setOnClickListener(this::onCancelClicked);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        var adapter = new ReasonAdapter(ReportReason.getReasons(getActivity()));
        recyclerView.setAdapter(adapter);

        // Each row tap sends a new report request with the same loading dialog.
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(
            (r, position, v) -> onReasonSelected(progressDialog, adapter, r, position, v)
        );
    }

}
