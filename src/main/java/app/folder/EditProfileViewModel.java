/*
 * Holds screen state as ObservableValue fields plus plain fields with setters and getters, and
 * forwards two actions to the attached view: dismissDialog to a DismissableView and onSaveClick to
 * a MediaApi, each skipped when getView returns null. Folder and chat fields such as mode,
 * folders, folderName and chatId sit beside the text, url, title and item fields.
 */
package app.folder;

import java.util.ArrayList;

import observable.ObservableValue;

import app.dialog.BaseListPresenter;

public final class EditProfileViewModel extends BaseListPresenter {
	/**
	 * Final fields, so each getter hands back the same ObservableValue instance for the object's
	 * whole life.
	 */
	public final ObservableValue active = new ObservableValue(false);
	public final ObservableValue total = new ObservableValue(0);
	public final ObservableValue count = new ObservableValue(0);
	public String text;

	public String url;

	public String subtitle;
	public String title;
	/**
	 * Volatile covers only the reference: a list set by setItems is seen by another thread's
	 * getItems, but changes made inside the list get no such guarantee.
	 */
	public volatile ArrayList items;
	public boolean visible;

	public final ObservableValue query = new ObservableValue("");

	public final ObservableValue loading = new ObservableValue(false);

	public final ObservableValue error = new ObservableValue("");

	public final void dismissDialog() {
		// The cast runs before the null check: null passes it, but a view of another type throws
		// ClassCastException; onSaveClick below works the same way with MediaApi.
		final DismissableView navigator = (DismissableView) getView();
		if (navigator != null) {
			navigator.dismissView();
		}
	}

	/** The save button: the screen (a MediaApi) saves; a null screen is skipped. */
	public final void onSaveClick() {
		final MediaApi view = (MediaApi) getView();
		if (view != null) {
			view.onSaveClick();
		}
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setItems(ArrayList items){
		this.items = items;
	}

	public final void setVisible(boolean visible){
		this.visible = visible;
	}
	public final ObservableValue getTotal() {
		return total;
	}

	public final ObservableValue getCount() {
		return count;
	}

	public final String getText() {
		return text;
	}

	public final String getUrl() {
		return url;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getTitle() {
		return title;
	}

	public final ArrayList getItems() {
		return items;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final ObservableValue getQuery() {
		return query;
	}

	public final ObservableValue getLoading() {
		return loading;
	}

	public final ObservableValue getError() {
		return error;
	}

	public final ObservableValue page = new ObservableValue(1);

	/**
	 * Folder settings state: mode 1 lists the folders, mode 2 selects the chats of one folder.
	 */
	public final ObservableValue<Integer> mode = new ObservableValue<>(1);
	public ArrayList<String> folders;
	public final ObservableValue<String> summary = new ObservableValue<>("");
	/**
	 * 0 is Android's null resource id, so both start with no resource chosen.
	 */
	public final ObservableValue<Integer> emptyIconRes = new ObservableValue<>(0);
	public final ObservableValue<Integer> emptyTextRes = new ObservableValue<>(0);
	public String folderName;
	public String chatId;
	public String chatType;
	public String chatName;
	/** Whether the chats already in the folder are read as the starting selection. */
	public boolean getSameFolders;

	public final ObservableValue getPage() {
		return page;
	}
}
