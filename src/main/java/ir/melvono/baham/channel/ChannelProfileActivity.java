/*
 * Fills the name and logo from the intent extras at once. The server's profile answer then
 * overwrites the name, description, member count and logo. The single action button opens the
 * channel for a member. For anyone else it calls joinChannel; a successful answer sets member,
 * stores the channel as a local chat and opens its message screen. Opening the channel always
 * finishes this screen.
 */
package ir.melvono.baham.channel;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.api.ApiService;
import app.api.TextHolder;
import app.channel.ui.ChannelProfileErrorHandler;
import app.channel.ui.ChannelProfileErrorHandler2;
import app.channelleave.CreateChatUseCase;
import ir.melvono.baham.R;
import ir.melvono.baham.model.ServerJson;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.ui.base.BaseActivity;
import ir.melvono.baham.ui.chatprofile.domain.model.ChatProfileType;
import ir.melvono.baham.ui.conversation.channel.Channel_MSG_Activity;
import ir.melvono.baham.ui.conversation.channel.classes.ChanelProfile;

/**
 * A channel's profile: name, logo, description and member count from the server. A member opens
 * the channel from here; anyone else joins it first.
 */
public class ChannelProfileActivity extends BaseActivity {
    private int channelId;
    private String channelName;
    private String channelLogo;
    private int ownerId;
    private boolean member;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_profile);
        // Missing extras fall back to 0 for the ids and false for Member, so the button then
        // offers to join.
        channelId = getIntent().getIntExtra("ID", 0);
        channelName = getIntent().getStringExtra("ChanelName");
        channelLogo = getIntent().getStringExtra("ChanelLogo");
        ownerId = getIntent().getIntExtra("OwnerID", 0);
        member = getIntent().getBooleanExtra("Member", false);

        ((TextView) findViewById(R.id.channelProfileName)).setText(channelName);
        ((SimpleDraweeView) findViewById(R.id.channelProfileLogo)).setImageURI(channelLogo);
        Button action = findViewById(R.id.channelProfileAction);
        // The label is set only here. The join path leaves the screen, so it never needs
        // relabelling.
        action.setText(member ? R.string.channel : R.string.join);
        // member is read at the time of the press, not when the listener is made.
        action.setOnClickListener(v -> {
            if (member) openChannel();
            else ApiService.INSTANCE.joinChannel(String.valueOf(channelId))
                    .observe(this, response -> onJoined((TextHolder) response), new ChannelProfileErrorHandler2(this));
        });

        // Observed with this activity as lifecycle owner. The answer replaces the intent values
        // already on screen.
        ApiService.INSTANCE.getChannelProfile(String.valueOf(channelId))
                .observe(this, response -> showProfile((TextHolder) response), new ChannelProfileErrorHandler(this));
    }

    private void showProfile(TextHolder response) {
        // Any other answer type leaves the intent values showing.
        if (!(response.getValue() instanceof ChanelProfile)) return;
        ChanelProfile profile = (ChanelProfile) response.getValue();
        ((TextView) findViewById(R.id.channelProfileName)).setText(profile.getCname());
        ((TextView) findViewById(R.id.channelProfileDesc)).setText(profile.getDesc());
        ((TextView) findViewById(R.id.channelProfileMembers)).setText(profile.getMemberscount());
        ((SimpleDraweeView) findViewById(R.id.channelProfileLogo)).setImageURI(profile.getChannelPic());
    }

    private void onJoined(TextHolder response) {
        // Only a ServerJson with no error counts as joined. Any other answer, including a
        // different type, shows the HTTP error toast.
        if (response.getValue() instanceof ServerJson && !((ServerJson) response.getValue()).IsError()) {
            member = true;
            // stored as a joined channel, so its profile knows the membership before the chat list syncs
            new CreateChatUseCase().insertChat(String.valueOf(channelId), ChatProfileType.CHANNEL, channelName, String.valueOf(ownerId), true, channelLogo, false);
            openChannel();
        } else {
            mToast.ShowHttpError(this);
        }
    }

    private void openChannel() {
        // finish takes the profile off the back stack, so Back from the channel goes past it.
        startActivity(Channel_MSG_Activity.newIntent(this, channelId, channelName, channelLogo, String.valueOf(ownerId), false));
        finish();
    }

    /**
     * Same behaviour as handleProfileError.
     */
    public static void onRequestError(ChannelProfileActivity activity, Throwable th) {
        handleProfileError(activity, th);
    }

    public static void handleProfileError(ChannelProfileActivity activity, Throwable th) {
        th.printStackTrace();
        // No toast once the screen is finishing, as it is after openChannel.
        if (!activity.isFinishing()) mToast.ShowHttpError(activity);
    }
}
