/*
 * Adds dismissView to ChatActionListener; EditProfileViewModel.dismissDialog calls it.
 */
package app.folder;

import app.dialog.ChatActionListener;

public interface DismissableView extends ChatActionListener {
	void dismissView();
}
