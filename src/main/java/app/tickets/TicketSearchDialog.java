/*
 * Shows a searchable list of rows from the ticketAnswerUri content provider in a dialog, and opens
 * SendTicketActivity with the chosen row's text. A single loader with id 0 drives the list.
 * onCreateLoader builds a CursorLoader filtered by the current query field, and onLoadFinished
 * passes the cursor to showResults. Every text change or tap on clear updates query and restarts
 * that loader.
 */
package app.tickets;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.R;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.ticket.SendTicketActivity;

import androidx.loader.app.LoaderManager;

import app.dialog.BaseDialogFragment;

public class TicketSearchDialog extends BaseDialogFragment
        implements LoaderManager.LoaderCallbacks
{
    public TicketSuggestionAdapter adapter;
    /**
     * This is the filter text read by onCreateLoader; the first load started by initLoader uses
     * this initial value until the user types or clears.
     */
    public String query = "ASDFGHJKL";
    public RecyclerView recyclerView;
    public TextView countText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, so the title bar is
        // removed here, ahead of inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_ticket_search, container, false);
    }



    /**
     * Expects the fragment arguments to hold TID and UserId. The row's text column becomes the
     * Answer extra, and IsAnswer is always true.
     */
    public final void onItemClick(RecyclerView recyclerView, int pos, View v) {
        Cursor c = adapter.getCursor();
        // The cursor belongs to the adapter, so moving it here points it at the tapped row before
        // the text is read.
        c.moveToPosition(pos);
        String msg = c.getString(c.getColumnIndex("text"));
        Intent intent = new Intent(getActivity(), SendTicketActivity.class);
        intent.putExtra("TID", getArguments().getString("TID"));
        intent.putExtra("IsAnswer", true);
        intent.putExtra("UserId", getArguments().getString("UserId"));
        intent.putExtra("Answer", msg);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Widens the dialog to the full screen width once it is shown, while its height still
            // follows the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void showResults(Loader loader, Cursor data) {
        // A null cursor leaves the count text unchanged but is still swapped in. A count of 7
        // shows "7", while a count of 0 shows an empty string.
        if (data != null)
            countText.setText(String.valueOf(data.getCount() > 0 ? data.getCount() : ""));
        adapter.swapCursor(data);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        countText = view.findViewById(R.id.countTextView);

        AppCompatEditText searchInput = view.findViewById(R.id.searchInput);


        adapter = new TicketSuggestionAdapter(getActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        // Creates or reconnects loader 0; the text watcher and the clear button both restart this
        // same id.
        getLoaderManager().initLoader(0, null, this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();
                getLoaderManager().restartLoader(0, null, TicketSearchDialog.this);
            }
        });

        RecyclerClickSupport.addTo(recyclerView)
                .setOnItemClickListener((recyclerView, pos, v) -> {
                    onItemClick(recyclerView, pos, v);
                });

        view.findViewById(R.id.clearSearchImageView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty query makes the pattern %%, which matches every row whose text
                        // is not null.
                        query = "";
                        getLoaderManager().restartLoader(0, null, TicketSearchDialog.this);
                    }
                });


    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        String columns[] = new String[]{"_id", "text"};
        // The search text is passed as an argument so quotes in it cannot break the query.
        String Where = "text LIKE ?";
        // Typing abc gives the pattern %abc%, which matches any row whose text contains abc.
        String[] whereArgs = new String[]{"%" + query + "%"};
        return new CursorLoader(getActivity(), BahamContentProvider.ticketAnswerUri, columns, Where, whereArgs, null);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showResults(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
}
