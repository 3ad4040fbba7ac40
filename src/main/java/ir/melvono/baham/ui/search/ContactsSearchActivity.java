/*
 * Filters a contact list passed in the intent extras without calling the server. setupAdapter
 * reads the serializable "Data" list and shows every contact after the first. onQueryChanged
 * rebuilds filteredContacts in place as the text changes, and loadPage only turns paging off and
 * hides the loading and empty views.
 */
package ir.melvono.baham.ui.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.invite.ContactsAdapter;

import ir.melvono.baham.R;
import ir.melvono.baham.model.Contact;

import java.util.ArrayList;

public class ContactsSearchActivity extends BaseSearchActivity {

    /**
     * contacts is the full list from the intent. filteredContacts is the list the adapter holds,
     * so it is changed in place and never replaced.
     */
    public ArrayList<Contact> contacts, filteredContacts = new ArrayList<>();

    /**
     * Row taps do nothing here, in place of the base's profile opening.
     */
    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setupTitle() {
        title = getString(R.string.PeopleWithBahamAccount);
    }

    /**
     * Runs on every text change, unlike the base, which only resets when the text is empty.
     */
    @Override
    public void onQueryChanged(String query) {
        filteredContacts.clear();

        for (Contact c : contacts.subList(1, contacts.size())) {
            // Case-insensitive substring match on username or name. An empty query matches every
            // contact but the first, which the shown list leaves out.
            if (c.getUser_username().toLowerCase().contains(query.toLowerCase()) ||
                    c.getName().toLowerCase().contains(query.toLowerCase())) {
                filteredContacts.add(c);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadPage(int offset, String query) {
        // Called from onCreate, startSearch and resetSearch. Because all data is already local,
        // each call only switches paging off and clears the indicators.
        canLoadMore = false;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setupAdapter() {
        // Expects the extras to hold a contact list under "Data"; on an empty list the remove(0)
        // below throws. initViews has already created progressDialog by this point, so the adapter
        // gets a live dialog.
        contacts = (ArrayList<Contact>) getIntent().getExtras().getSerializable("Data");
        filteredContacts.addAll(contacts);
        filteredContacts.remove(0);
        adapter = new ContactsAdapter(ContactsSearchActivity.this, filteredContacts, progressDialog, true);
        recyclerView.setAdapter(adapter);
    }
}
