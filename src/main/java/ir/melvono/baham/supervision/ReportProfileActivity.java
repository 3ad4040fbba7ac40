/*
 * Reuses the base report screen for profiles: the profile type makes the parent fetch profile
 * reasons, and taps go to the profile report request instead of the generic one. The server reply
 * is shown in a dialog whose callback finishes the activity, and the toolbar uses the profile
 * title.
 */
package ir.melvono.baham.supervision;

import app.helpers.AppHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.classes.ReportReasonItem;
import ir.melvono.baham.enums.ReportType;
import app.dialog.MessageDialog;
import ir.melvono.baham.network.ApiRequests;
import ir.melvono.baham.share.AppUtils;

public class ReportProfileActivity extends ReportMessageActivity {
    private void onProfileReportSent(MessageDialog dialog) {
        finish();
    }

    private void showProfileReportResult(String response) {
        try {
            if (!isFinishing()) {
                loadingDialog.dismiss();
                AppHelper.showJsonDialog(this, response, this::onProfileReportSent, null);
            }
        } catch (Exception ignored) {
        }
    }
    @Override
    public ReportType getReportType() {
        return ReportType.profile;
    }

    @Override
    protected void sendReport(ReportReasonItem reason) {
        // The id comes before the reason here, unlike in the base request.
        ApiRequests.reportProfile(getBaseContext(), response -> showProfileReportResult(response), errorListener, reportId, reason.getReason());
    }

    @Override
    protected int getTitleRes() {
        return R.string.ReportProfile;
    }
}
