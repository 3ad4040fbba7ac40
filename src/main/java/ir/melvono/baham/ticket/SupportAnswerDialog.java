/*
 * Shows support answers from the content provider in a full-width dialog, filtered as the user
 * types. A single cursor loader with id 0 queries ticketAnswerUri using a LIKE pattern built from
 * the searchText field. Text edits and the list button change searchText and restart that loader.
 * onLoadFinished then updates the count and swaps the cursor into the adapter. Tapping a row sends
 * that answer's text, with the "TID" argument, to SendTicketActivity.
 */
package ir.melvono.baham.ticket;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import ir.melvono.baham.R;
import ir.melvono.baham.adapters.R_TicketAnswersAdapter;
import ir.melvono.baham.data.database.BahamContentProvider;
import ir.melvono.baham.tools.RecyclerClickSupport;
import ir.melvono.baham.ui.ticket.SendTicketActivity;

public class SupportAnswerDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    R_TicketAnswersAdapter answerAdapter;
    RecyclerView recyclerView;
    TextView countText;
    /**
     * Starts as a fixed non-empty value, so the first load matches only answers containing it.
     * Typing or the list button replaces it.
     */
    String searchText = "ASDFGHJKL";

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes the window to full width with its height wrapping the content; this runs once
            // the dialog exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the dialog's title bar. The feature request is made here because it has to precede
        // the dialog's content being set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.support_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        countText = view.findViewById(R.id.txtCount);
        AppCompatEditText mEdtQuery = view.findViewById(R.id.EdtQuery);

        answerAdapter = new R_TicketAnswersAdapter(getActivity(), null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(answerAdapter);
        // The same loader id 0 is restarted later, so each restart replaces the query with the
        // current searchText.
        getLoaderManager().initLoader(0, null, this);

        mEdtQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchText = s.toString();
                // Every edit restarts the loader with the text as it now stands. For example,
                // typing "ab" runs "%a%" and then "%ab%".
                getLoaderManager().restartLoader(0, null, SupportAnswerDialog.this);
            }
        });

        /** when user click on every row item **/
        RecyclerClickSupport.addTo(recyclerView).setOnItemClickListener(
                new RecyclerClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        // The clicked position is used directly as the cursor row, because the
                        // adapter lists the cursor's rows in order.
                        Cursor mCursor=answerAdapter.getCursor();
                        mCursor.moveToPosition(position);
                        String Text=mCursor.getString(mCursor.getColumnIndex("text"));
                        Intent intent = new Intent(getActivity(), SendTicketActivity.class);
                        // Passes on the "TID" argument, so the dialog must be created with that
                        // argument set.
                        intent.putExtra("TID", getArguments().getString("TID"));
                        intent.putExtra("IsAnswer",true);
                        intent.putExtra("Answer",Text);
                        startActivity(intent);

                   }
                });

        view.findViewById(R.id.imgList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty search text gives the pattern "%%", which matches every answer with
                // non-null text, so the full list is shown.
                searchText="";
                getLoaderManager().restartLoader(0, null, SupportAnswerDialog.this);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only _id and text are fetched. The adapter and the click handler read the text column.
        String[] Projection = new String[]{
                "_id",
                "text",
        };
        // the search text is bound as an argument rather than concatenated into the SQL
        return new CursorLoader(getActivity(), BahamContentProvider.ticketAnswerUri,
                Projection, "text LIKE ? ",
                new String[]{"%" + searchText + "%"},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, final Cursor data) {
        if (data != null) {
            // Shows the row count, or an empty label when the result has no rows.
            countText.setText(String.valueOf(data.getCount() > 0 ? data.getCount() : ""));
        }
        // Hands the new cursor to the adapter on every load, including each restart after a search
        // change.
        answerAdapter.swapCursor(data);
    }

    /**
     * Nothing is released here; the adapter keeps whatever cursor it last received.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
