/*
 * Shows the channel help layout, and its select button opens friend selection under request code
 * 2000. Whatever that screen returns, OK or cancelled, is passed straight back to this screen's
 * caller before it closes.
 */
package ir.melvono.baham.channel;

import ir.melvono.baham.util.utils.AppUtils2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import ir.melvono.baham.R;
import ir.melvono.baham.base.BaseActivity;
import ir.melvono.baham.share.AppUtils;

public class NewChanelHelpActivity extends BaseActivity {

    View selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_help);

        selectButton = findViewById(R.id.activityChannelHelpSelectMembersBtn);
        selectButton.setOnClickListener(view -> onSelectFriendsClick(view));
    }

    private void onSelectFriendsClick(View view) {
        // Nothing happens when offline, so no request is started and no result comes back.
        if (view.getId() == R.id.activityChannelHelpSelectMembersBtn && AppUtils2.getInstance().isOnline(this))
            startActivityForResult(new Intent(this, SelectFromFriendsActivity.class), 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here and leave this screen open.
        if (requestCode == 2000) {
            setResult(resultCode, data);
            finish();
        }
    }
}
