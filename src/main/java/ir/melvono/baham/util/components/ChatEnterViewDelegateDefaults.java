/*
 * Gathers static fallback bodies for the chat input view's listener callbacks. They share no state
 * and need no particular call order. Every method here has an empty body except shouldAllowSend,
 * which is the only one that returns a value. A delegate's own override decides what actually
 * happens, because nothing here forwards or records anything.
 */
package ir.melvono.baham.util.components;

import android.text.Editable;
import android.view.View;

import com.esafirm.imagepicker.helper.permission.Permission;

import app.callback.PermissionCallback;

import video.UploadCallback;

/**
 * Static no-op defaults for ChatActivityEnterView.Listener callbacks. Each takes the delegate as its first
 * argument and ignores every argument, so calling one changes no state. A delegate can forward to
 * these for callbacks it does not handle.
 */
public abstract class ChatEnterViewDelegateDefaults {

    public static  void onAnimationProgress(ChatActivityEnterView.Listener delegate,int value, float progress) {}

    public static void onStateChanged(ChatActivityEnterView.Listener delegate,int stateRecording) {}

    public static void onPanelVisibilityChanged(ChatActivityEnterView.Listener delegate,int stateRecording, boolean shown, int currentAccount) {}

    public static   void onAttachClicked(ChatActivityEnterView.Listener delegate) {}

    public static void onSendClicked(ChatActivityEnterView.Listener delegate) {}

    /**
     * The UploadCallback is never invoked here, so any completion or failure report must come from
     * the delegate's own handling.
     */
    public static void onMediaSelected(ChatActivityEnterView.Listener delegate, String paths, boolean notify, UploadCallback callback) {}

    /**
     * The PermissionCallback is never called, so a caller waiting on it gets no answer unless the
     * delegate answers itself.
     */
    public static  void onPermissionRequested(ChatActivityEnterView.Listener delegate,Permission permission, PermissionCallback callback) {}

    public static  void onRecordStarted(ChatActivityEnterView.Listener delegate) {}

    public static  void onRecordCancelled(ChatActivityEnterView.Listener delegate) {}


    public static  void onKeyboardVisibilityChanged(ChatActivityEnterView.Listener delegate,boolean v) {}

    public static void onEditTextChanged(ChatActivityEnterView.Listener delegate,Editable s) {}

    public static  void onTextChanged(ChatActivityEnterView.Listener delegate,CharSequence s, int start, int before, int count) {}

    public static  void onFocusChanged(ChatActivityEnterView.Listener delegate, View v, boolean hasFocus, CharSequence text) {}

    /**
     * Returning true means a delegate that forwards here leaves sending allowed by default.
     */
    public static boolean shouldAllowSend(ChatActivityEnterView.Listener delegate) {
        return true;
    }
}
