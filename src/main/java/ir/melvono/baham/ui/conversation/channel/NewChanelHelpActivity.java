/*
 * Introduces channel creation; its button opens SelectFromFriendsActivity, and the result under
 * code 2000 becomes this screen's own result before it closes.
 */
package ir.melvono.baham.ui.conversation.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.helpers.AppHelper;
import ir.melvono.baham.ui.base.BaseActivity;

public class NewChanelHelpActivity extends BaseActivity {
    public View createButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ir.melvono.baham.R.layout.enter_channel_content);
        (createButton = findViewById(ir.melvono.baham.R.id.createChannel)).setOnClickListener(view -> onCreateChannelClick(view));
    }

    private void onCreateChannelClick(View view) {
        int i = view.getId();
        if (i == ir.melvono.baham.R.id.createChannel) {
            // The picker opens only when AppHelper.requireActivation returns true.
            if (AppHelper.requireActivation(this))
                startActivityForResult(new Intent(NewChanelHelpActivity.this, SelectFromFriendsActivity.class), 2000);
        }
    }

    @Override
    public void  onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2000) {
            // Passes on both resultCode and data unchanged, including a cancel, so the caller sees
            // the same outcome.
            setResult(resultCode, data);
            finish();
        }
    }
}
