/*
 * Searches locally through a contact list passed in the "Data" extra, without any network paging.
 * The first contact in that list is left out of both the initial view and every filtered result.
 * Each query change refills the list behind the adapter and asks the adapter to redraw.
 */
package ir.melvono.baham;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ir.melvono.baham.classes.Contact;
import ir.melvono.baham.ec.ContactsAdapter;

import java.util.ArrayList;

public class ContactsSearchActivity extends BaseSearchActivity {

    /**
     * The adapter is built over this list, so filterContacts changes what is shown by clearing and
     * refilling it.
     */
    private ArrayList<Contact> filteredContacts = new ArrayList<>();
    private ArrayList<Contact> contacts;

    @Override
    protected void onViewsReady() {
        searchView.setOnQueryChangeListener(this::filterContacts);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void filterContacts(String oldQuery, String newQuery) {
        filteredContacts.clear();
        // Starts at index 1, so the first contact never matches. Matching is a case-insensitive
        // substring test on username or name, so an empty query lists every other contact.
        for (Contact searched : contacts.subList(1, contacts.size()))
            if (searched.getUser_username().toLowerCase().contains(newQuery.toLowerCase()) || searched.getName().toLowerCase().contains(newQuery.toLowerCase()))
                filteredContacts.add(searched);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initTitle() {
        searchHint = getString(R.string.SearchInContat);
    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
    }

    @Override
    protected void loadItems(int pageNumber, String errorMsg) {
        // All data is already in memory, so paging is turned off and the loading and empty views
        // are hidden.
        canLoadMore = false;
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void initAdapter() {
        contacts = (ArrayList<Contact>) getIntent().getExtras().getSerializable("Data");
        filteredContacts.addAll(contacts);
        // Drops the first contact so that the initial list matches what filterContacts returns.
        filteredContacts.remove(0);
        adapter = new ContactsAdapter(this, filteredContacts, progressDialog, true);
        recyclerView.setAdapter(adapter);
    }
}
