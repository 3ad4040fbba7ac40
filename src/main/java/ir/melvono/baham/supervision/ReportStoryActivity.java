/*
 * Reuses the base report screen for stories: the story type makes the parent fetch story reasons,
 * and taps go to the story report request instead of the generic one. The server reply is shown in
 * a dialog whose callback finishes the activity, and the toolbar uses the story title.
 */
package ir.melvono.baham.supervision;

import app.helpers.AppHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ReportReasonItem;
import ir.melvono.baham.enums.ReportType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppUtils;

public class ReportStoryActivity extends ReportMessageActivity {
    private void onStoryReportSent(MessageDialog dialog) {
        finish();
    }

    private void showStoryReportResult(String response) {
        try {
            if (!isFinishing()) {
                loadingDialog.dismiss();
                AppHelper.showJsonDialog(this, response, this::onStoryReportSent, null);
            }
        } catch (Exception ignored) {
        }
    }
    @Override
    public ReportType getReportType() {
        return ReportType.story;
    }

    @Override
    protected void sendReport(ReportReasonItem reason) {
        // The id comes before the reason here, unlike in the base request.
        ApiRequests.reportStory(getBaseContext(), response -> showStoryReportResult(response), errorListener, reportId, reason.getReason());
    }

    @Override
    protected int getTitleRes() {
        return R.string.ReportStory;
    }
}
