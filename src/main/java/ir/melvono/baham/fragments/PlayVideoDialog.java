/*
 * Asks whether a message's video should stream now or be downloaded first, and can remember the
 * choice in the app settings. The static PlayNow and DownloadAndPlay start either action, and the
 * dialog calls them from its buttons.
 */
package ir.melvono.baham.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import ir.melvono.baham.R;
import ir.melvono.baham.VideoPlayer;
import ir.melvono.baham.model.mToast;
import ir.melvono.baham.enums.VideoPlayMode;
import ir.melvono.baham.share.AppSettings;
import ir.melvono.baham.util.Public_Data;
import ir.melvono.baham.share.Public_Function;

public class PlayVideoDialog extends DialogFragment {

    String videoUrl;
    /**
     * Static, so it is shared by every instance and keeps the value from the last dialog created.
     */
    static String messageId;
    CheckBox rememberCheckBox;
    boolean rememberChoice=false;
    AppSettings appSettings;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View rootView=inflater.inflate(R.layout.play_video_dialog,container,false);
        Bundle bundle=getArguments();
        // The caller must pass "url" and "MSGID" in the arguments; without arguments, getArguments
        // returns null and this line throws.
        videoUrl=bundle.getString("url");
        messageId=bundle.getString("MSGID");
        Button downloadButton=(Button)rootView.findViewById(R.id.btn_DownloadAndPlay);
        Button playButton=(Button)rootView.findViewById(R.id.btn_PlayNow);
        rememberCheckBox=(CheckBox)rootView.findViewById(R.id.chk_RememberVideoPlayStatus);
        downloadButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        appSettings=new AppSettings(getActivity());

        return rootView;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox is read at the moment of the click, so the saved mode matches the
            // button pressed.
            rememberChoice=rememberCheckBox.isChecked();
            switch (v.getId()) {
                case R.id.btn_PlayNow:
                    if(rememberChoice)appSettings.setPlayStatus(VideoPlayMode.AutoPlay);
                    PlayNow(getActivity(),videoUrl,messageId);
                    getDialog().dismiss();
                    break;
                case R.id.btn_DownloadAndPlay:
                    if(rememberChoice)appSettings.setPlayStatus(VideoPlayMode.AutoDownloadAndPlay);
                    DownloadAndPlay(getActivity(),videoUrl,messageId);
                    getDialog().dismiss();
                    break;
            }
        }
    };

    /**
     * Saves the download id and message id in Public_Data for later use; the context must be an
     * Activity, because the toast call casts it to one.
     */
    public static void DownloadAndPlay(Context context, String videoUrl,String messageId){
        Public_Data.DownloadID=Public_Function.Download(context,videoUrl, messageId,true);
        Public_Data.MessageID=messageId;
        mToast.ShowToast((Activity) context, android.R.drawable.ic_dialog_info, context.getResources().getString(R.string.Downloading));
    }

    public static void PlayNow(Context context, String videoUrl,String messageId){
        // The player is given the stream URL and message id; nothing is downloaded first.
        final Intent i = new Intent(context, VideoPlayer.class);
        i.putExtra("url", videoUrl);
        i.putExtra("MID", messageId);
        context.startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Makes the dialog as wide as the screen and only as tall as its content, which the
            // default dialog window size does not do.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
}
