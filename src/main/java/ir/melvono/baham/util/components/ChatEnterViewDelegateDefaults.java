package ir.melvono.baham.util.components;

import android.text.Editable;
import android.view.View;

import com.esafirm.imagepicker.helper.permission.Permission;

import app.callback.PermissionCallback;

import video.UploadCallback;

/**
 * Static no-op defaults for ChatEnterViewDelegate callbacks. Each takes the delegate as its first
 * argument and ignores every argument, so calling one changes no state. A delegate can forward to
 * these for callbacks it does not handle.
 */
public abstract class ChatEnterViewDelegateDefaults {

    public static  void onAnimationProgress(ChatActivityEnterView.ChatEnterViewDelegate delegate,int value, float progress) {}

    public static void onStateChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate,int stateRecording) {}

    public static void onPanelVisibilityChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate,int stateRecording, boolean shown, int currentAccount) {}

    public static   void onAttachClicked(ChatActivityEnterView.ChatEnterViewDelegate delegate) {}

    public static void onSendClicked(ChatActivityEnterView.ChatEnterViewDelegate delegate) {}

    public static void onMediaSelected(ChatActivityEnterView.ChatEnterViewDelegate delegate, String paths, boolean notify, UploadCallback callback) {}

    public static  void onPermissionRequested(ChatActivityEnterView.ChatEnterViewDelegate delegate,Permission permission, PermissionCallback callback) {}

    public static  void onRecordStarted(ChatActivityEnterView.ChatEnterViewDelegate delegate) {}

    public static  void onRecordCancelled(ChatActivityEnterView.ChatEnterViewDelegate delegate) {}


    public static  void onKeyboardVisibilityChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate,boolean v) {}

    public static void onEditTextChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate,Editable s) {}

    public static  void onTextChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate,CharSequence s, int start, int before, int count) {}

    public static  void onFocusChanged(ChatActivityEnterView.ChatEnterViewDelegate delegate, View v, boolean hasFocus, CharSequence text) {}

    /**
     * Always true, so by default sending is never blocked whatever the delegate's state.
     */
    public static boolean shouldAllowSend(ChatActivityEnterView.ChatEnterViewDelegate delegate) {
        return true;
    }
}
