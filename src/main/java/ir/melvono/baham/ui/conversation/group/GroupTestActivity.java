/*
 * Manual test screen for group messaging. Buttons routed through ClickHandler build GroupPacket
 * objects and send them as broadcasts limited to this app's package. A receiver registered in
 * onCreate appends the incoming results to a text log. groupName is shared state: the set, create
 * and join buttons change it, and it is stamped onto every outgoing packet. The receiver is
 * unregistered in onDestroy, so registration follows the activity's lifecycle.
 */
package ir.melvono.baham.ui.conversation.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.melvono.baham.R;
import ir.melvono.baham.enums.GroupPacketAction;
import ir.melvono.baham.model.GroupPacket;
import ir.melvono.baham.model.MUC_StanzaMessage;
import ir.melvono.baham.model.Message;
import ir.melvono.baham.model.XMPP_CustomStanza;

import java.util.ArrayList;

public class GroupTestActivity extends AppCompatActivity {


    /**
     * Starts empty, so any packet sent before set, create or join carries an empty group name and
     * GID.
     */
    String groupName = "";
    private BroadcastReceiver packetReceiver;
    TextView logView;
    EditText inputField;
    private void sendGroupPacket(GroupPacket gp) {
        // Every action except GetMyRooms has its group name overwritten with groupName; the GID is
        // set for all actions.
        if (gp.getAction() != GroupPacketAction.GetMyRooms)
            gp.setGroupName(groupName);
        gp.setGID(groupName);
        // The packet goes out as the "Data" extra of a "ir.melvono.baham.ManageGroup" broadcast.
        Intent intent = new Intent("ir.melvono.baham.ManageGroup");
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        intent.putExtra("Data", gp);
        sendBroadcast(intent);
    }
    private void appendLog(String messages)
    {
        // Each call appends a newline and then the message to the existing text. Example: an empty
        // log plus "Me : hi" becomes "\nMe : hi", so the first entry starts with a blank line.
        logView.setText(String.format("%s\n%s", logView.getText(), messages));
    }

    private void registerPacketReceiver() {
        packetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose action equals localJID are handled; a null action returns
                // early and any other action is ignored.
                final String localJID = "'";
                String intentAction = intent.getAction();
                if (intentAction == null)
                    return;
                if (intentAction.equals(localJID)) {
                    GroupPacketAction packetAction =
                            (GroupPacketAction) intent.getSerializableExtra("Action");
                    // The "Action" extra decides how the "Data" extra is read. Messages,
                    // subscriber lists, joins and leaves come as serializable objects. setAsMember
                    // and BlockUser come as booleans that default to false when the extra is
                    // missing.
                    switch (packetAction) {

                        case ReceiveMessage:
                            Message msg = (Message)
                                    intent.getSerializableExtra("Data");
                            appendLog(msg.getFrom() + " : " + msg.getBody().getContent());
                            break;
                        case Subscribers:
                            ArrayList<XMPP_CustomStanza.Subscription> subscribers =
                                    (ArrayList<XMPP_CustomStanza.Subscription>)
                                            intent.getSerializableExtra("Data");
                            appendLog("Subscribers:");
                            for (XMPP_CustomStanza.Subscription sub : subscribers) {
                                appendLog(sub.jid);
                            }
                            break;
                        // A setAsMember result is reported as an unblock.
                        case setAsMember:
                            boolean isSuccess = intent.getBooleanExtra("Data", false);
                            appendLog(
                                    isSuccess ? "User is unBlocked" : "unBlock Error !!!"
                            );
                            break;
                        case BlockUser:
                            boolean isBlocked = intent.getBooleanExtra("Data", false);
                            appendLog(
                                    isBlocked ? "User is Blocked" : "Block Error !!!"
                            );
                            break;
                        case Join:
                            MUC_StanzaMessage.Subscribe subscribeData =
                                    (MUC_StanzaMessage.Subscribe)
                                            intent.getSerializableExtra("Data");
                            appendLog(subscribeData.getNick() + " is joined");
                            break;
                        case Left:
                            MUC_StanzaMessage.Subscribe data =
                                    (MUC_StanzaMessage.Subscribe)
                                            intent.getSerializableExtra("Data");
                            appendLog(data.getNick() + " is left");
                            break;
                        default:
                            break;
                    }

                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        registerReceiver(packetReceiver, intentFilter);
    }
    /**
     * Dispatches on the clicked view's id. Set, create and join copy the input into groupName
     * first, so the packet carries the new name. Block, unblock, rooms and send pass the input
     * text to the packet constructor and keep the current groupName.
     */
    public void ClickHandler(View view) {
        switch (view.getId()) {
            // Clicking the log view itself clears it.
            case R.id.logView:
                logView.setText("");
                break;
            case R.id.SetGroupBTN:
                groupName = inputField.getText().toString();
                appendLog("current Group is " + groupName);
                break;
            case R.id.SubscribersBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.Subscribers));
                break;
            case R.id.LeaveGroupBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.Left));
                break;
            case R.id.CreateGroupBTN:
                groupName = inputField.getText().toString();
                sendGroupPacket(new GroupPacket(GroupPacketAction.Create));
                break;
            case R.id.unBlockBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.setAsMember,
                        inputField.getText().toString()));
                break;
            case R.id.BlockGroupBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.BlockUser,
                        inputField.getText().toString()));
                break;
            case R.id.JoinGroupBTN:
                groupName = inputField.getText().toString();
                sendGroupPacket(new GroupPacket(GroupPacketAction.Join));
                break;
            case R.id.getMyRoomsBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.GetMyRooms,
                        inputField.getText().toString()));
                break;
            case R.id.sendBTN:
                sendGroupPacket(new GroupPacket(GroupPacketAction.SendMessage,
                        inputField.getText().toString()));
                // Echoes the sent text into the log locally after the broadcast goes out.
                appendLog("Me : " + inputField.getText());
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_test);
        logView = (TextView) findViewById(R.id.logView);
        inputField = (EditText) findViewById(R.id.inputField);
        registerPacketReceiver();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the superclass teardown.
        unregisterReceiver(packetReceiver);
        super.onDestroy();
    }
}
