/*
 * Declares callbacks for reporting an active state, toggles with a long-click flag, error
 * messages, refreshes, resets, toasts by string resource, and requests to show a MessageDialog
 * with button and cancel listeners.
 */
package app.dialog;

import ir.melvono.baham.enums.ToastType;

public interface ChatActionListener {
    boolean isActive();

    void onToggled(boolean isLongClick);

    void onError(String message);

    void onRefresh();

    void showToast(int resId, ToastType toastType);

    void onDialogRequested(int requestCode, MessageDialog.OnButtonClickListener listener,
                           boolean dismissOnButton1, MessageDialog.OnButtonClickListener cancelListener, boolean dismissOnCancel);

    void onReset();
}
