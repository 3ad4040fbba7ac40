/*
 * Lists reported comments in a one-column RecyclerView, fetching pages from
 * ApiService.getReportedComments by a numeric offset string and appending each page to the
 * comments list given to the adapter. Scrolling down to the last row requests the next page, and
 * hasMore together with loadedCount lets only one request run at a time. Swiping a row removes it
 * at once, then hands UndoSnackbarHelper.showWithUndo one action that reports the comment's CMID
 * and one that puts it back at its old position. Load failures reach showLoadError through
 * CommentsLoadErrorCallback, and report failures reach handleError through
 * CommentsHttpErrorCallback.
 */
package app.groupsupport;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.R_ManageCommentsAdapter;
import ir.melvono.baham.model.Messages;
import ir.melvono.baham.model.mToast;

import java.util.ArrayList;
import java.util.List;

import app.helpers.AppHelper;

import app.api.TextHolder;
import app.api.ApiService;
import app.api.ErrorCallback;
import app.api.ResponseCallback;

public class CommentsFragment extends Fragment {

	public RecyclerView recyclerView;
	public RecyclerView.LayoutManager layoutManager;
	public R_ManageCommentsAdapter adapter;
	public TextView emptyView;
	public View loadingView;
	/**
	 * Offset sent with the next page request; it grows by 50 after each successful page, whatever
	 * the page size, so after two pages the next request asks for "100".
	 */
	public int loadedCount = 0;
	/**
	 * Starts false, so scrolling cannot start a second load before the first page's response or
	 * error arrives.
	 */
	public boolean hasMore = false;
	public List<Messages.Comments> comments = new ArrayList<>();
	public UndoSnackbarHelper toolbarHelper;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		layoutManager = new GridLayoutManager(getActivity(), 1);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_group_commnets, container, false);
		emptyView = v.findViewById(R.id.empty_view);
		loadingView = v.findViewById(R.id.main_progress);
		loadingView.setVisibility(View.VISIBLE);
		recyclerView = v.findViewById(R.id.gv_photos);
		adapter = new R_ManageCommentsAdapter(comments);
		layoutManager = new GridLayoutManager(getActivity(), 1);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// The first page is requested with offset "0" as soon as the view is built.
		ApiService.INSTANCE.getReportedComments("0").executeWithErrorHandler(
				this, successCallback, errorCallback);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls can trigger paging; upward or purely horizontal scrolls
				// are ignored.
				if (dy > 0) {
					GridLayoutManager mLayoutManager = (GridLayoutManager) getRecyclerView(CommentsFragment.this).getLayoutManager();
					int visibleItemCount = mLayoutManager.getChildCount();
					int totalItemCount = mLayoutManager.getItemCount();

					int pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();
					// The end is reached when first visible plus visible count covers the total:
					// 40 + 10 >= 50 triggers a load. The size check then stops paging after a
					// short page: 30 comments against loadedCount 50 fails, so no request is sent.
					if ((visibleItemCount + pastVisibleItems) >= totalItemCount)
						if (hasMore && comments.size() >= loadedCount) {
							// Cleared before the request so that further scroll events cannot
							// start a duplicate load; it is set true again when the request ends.
							hasMore = false;
							loadingView.setVisibility(View.VISIBLE);

							ApiService.INSTANCE.getReportedComments(String.valueOf(loadedCount)).executeWithErrorHandler(
									CommentsFragment.this, successCallback, errorCallback);
						}
				}
			}
		});

		// The swipe handling depends on toolbarHelper, which is only created later in
		// onViewCreated.
		new ItemTouchHelper(swipeCallback).attachToRecyclerView(recyclerView);
		return v;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires the host activity's layout to contain main_coordinator, since the undo snackbar
		// is anchored there.
		toolbarHelper = new UndoSnackbarHelper(getActivity().findViewById(R.id.main_coordinator));
	}

	public ErrorCallback errorCallback = new CommentsLoadErrorCallback(this);

	public ResponseCallback successCallback = response -> onCommentsLoaded((TextHolder) response);

	private void showLoadError(final Throwable err) {
		// Re-enabling hasMore without advancing loadedCount means the next scroll to the end
		// retries the same offset.
		hasMore = true;
		if (isAdded()) {
			mToast.ShowToast(getActivity(), android.R.drawable.ic_dialog_alert, getResources().getString(R.string.GetDescriptionFails));
			loadingView.setVisibility(View.GONE);
		}
	}

	private void onCommentsLoaded(@NonNull TextHolder response) {
		if (isAdded()) {
			loadingView.setVisibility(View.GONE);
			try {
				// The old size is recorded before appending so that only the new rows are
				// announced: 50 existing plus 20 received gives notifyItemRangeInserted(50, 20).
				int start = comments.size();
				comments.addAll((List<Messages.Comments>) response.getValue());
				// The empty view is shown only when the list is still empty after the append,
				// which happens after an empty first page.
				if (comments.size() < 1)
					emptyView.setVisibility(View.VISIBLE);
				else
					emptyView.setVisibility(View.GONE);
				adapter.notifyItemRangeInserted(start, comments.size() - start);
				loadedCount += 50;
				hasMore = true;
			} catch (final Exception err) {
			}
		}
	}

	public static void handleHttpError(CommentsFragment fragment, Throwable err) {
		fragment.handleError(err);
	}

	public static void handleLoadError(CommentsFragment fragment, Throwable err) {
		fragment.showLoadError(err);
	}

	public static RecyclerView getRecyclerView(CommentsFragment fragment) {
		return fragment.recyclerView;
	}

	public final void runReportOnUi(final long cmId) {
		// Does nothing once the fragment has no activity; otherwise sendReport is posted to the UI
		// thread.
		if (getActivity() != null)
			getActivity().runOnUiThread(() -> sendReport(cmId));
	}

	public ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
			// Swipe only, no drag; the flags come from makeMovementFlags.
			return ItemTouchHelper.Callback.makeMovementFlags(0, 12);
		}

		@Override
		public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder, final RecyclerView.ViewHolder target) {
			return true;
		}

		@Override
		public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

			// Expects the adapter to have stored the row position in itemView's tag as an Integer;
			// any other tag makes this cast fail.
			final int position = (int) viewHolder.itemView.getTag();
			// The comment is read before adapter.remove so it can be handed to the undo action.
			Messages.Comments deletedItem = comments.get(position);

			adapter.remove(position);

			confirmAndRemove(deletedItem, position);
		}
	};

	public final void handleReportResult(@NonNull TextHolder response) {
		if (isAdded())
			try {
				// The result dialog appears only when the response is checked; otherwise the
				// report finishes silently.
				if (response.isChecked()) {
					AppHelper.showJsonResultDialog(getActivity(), response.getText(), null, null);
				}
			} catch (final Exception err) {
			}
	}

	public final void handleError(final Throwable err) {
		if (isAdded())
			mToast.ShowHttpError(getActivity());
	}

	public final void sendReport(final long cmId) {

		// The CMID is sent as a decimal string; a success goes to handleReportResult, and an error
		// goes to handleError, which shows an HTTP error toast.
		ApiService.INSTANCE.reportComment(String.valueOf(cmId)).executeWithErrorHandler(this,
				response -> handleReportResult((TextHolder) response),
				new CommentsHttpErrorCallback(this)
		);
	}

	public final void confirmAndRemove(final Messages.Comments comments, final int position) {
		toolbarHelper.showWithUndo(
				() -> submitReport(comments),
				() -> restoreComment(comments, position)
		);
	}

	public final void submitReport(final Messages.Comments comments) {
		if (isAdded()) {
			runReportOnUi(comments.CMID);
		}
	}

	/**
	 * Undo action for a swiped comment; it returns kotlin.Unit because that is the value the undo
	 * lambda must produce.
	 */
	public final kotlin.Unit restoreComment(final Messages.Comments comment, final int position) {
		reinsertComment(comment, position);
		return kotlin.Unit.INSTANCE;
	}

	public final void reinsertComment(final Messages.Comments comment, final int position) {
		// Reinserts only while attached and with a valid position.
		if (isAdded() && position > -1) {
			// List.add throws IndexOutOfBoundsException if position is greater than the current
			// list size.
			comments.add(position, comment);
			adapter.notifyItemInserted(position);
		}
	}
}
