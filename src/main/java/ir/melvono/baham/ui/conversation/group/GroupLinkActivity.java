package ir.melvono.baham.ui.conversation.group;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.api.ApiService;
import app.api.GsonHolder;
import app.api.TextHolder;
import app.chat3.GroupLinkErrorHandler;
import app.helpers.AppHelper;
import ir.melvono.baham.R;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.tools.LoadingDialog;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.util.utils.AppUtils2;

/**
 * The invite link of the group whose id comes as a String under "ID". The server makes the link
 * (GCreateLink); "New link" asks it for a fresh one, which replaces the old.
 */
public class GroupLinkActivity extends BaseActivity {

    public String groupId;
    public TextView linkText;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_link_chatjava);
        groupId = getIntent().getStringExtra("ID");
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.group_link_title);
        }
        linkText = findViewById(R.id.groupLinkText);
        findViewById(R.id.groupLinkCopy).setOnClickListener(v -> copyLink());
        findViewById(R.id.groupLinkRenew).setOnClickListener(v -> loadLink("1"));
        progressDialog = LoadingDialog.create(this);
        loadLink("0");
    }

    /** regenerate is "1" for a new link, "0" for the current one. */
    public void loadLink(String regenerate) {
        progressDialog.show();
        ApiService.INSTANCE.createGroupLink(groupId, regenerate)
                .executeWithErrorHandler(this, result -> showLink((TextHolder) result), new GroupLinkErrorHandler(this));
    }

    /** A reply with error -1 is the server's message, shown as such; otherwise its link. */
    public void showLink(TextHolder result) {
        if (isFinishing()) return;
        progressDialog.dismiss();
        ServerJson json = null;
        try {
            if (result != null) json = GsonHolder.getGson().fromJson(result.getText(), ServerJson.class);
        } catch (Exception ignored) {
        }
        if (json == null || json.IsError() || TextUtils.isEmpty(json.getLink())) {
            AppHelper.showJsonResultDialog(this, result == null ? null : result.getText(), null, null);
            return;
        }
        linkText.setText(json.getLink());
    }

    public void copyLink() {
        if (TextUtils.isEmpty(linkText.getText())) return;
        AppUtils2.getNumberFormatter().copyToClipboard(linkText.getText());
        mToast.ShowToast(this, android.R.drawable.ic_dialog_info, getString(R.string.Copyed));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Static entry point for GroupLinkErrorHandler: a failed request shows a toast and closes the screen. */
    public static void onFailure(GroupLinkActivity activity, Throwable throwable) {
        if (activity.isFinishing()) return;
        activity.progressDialog.dismiss();
        mToast.ShowToast(activity, android.R.drawable.ic_dialog_alert, activity.getString(R.string.http_error));
        activity.finish();
    }
}
