/*
 * Reads the call log through a cursor whose column 0 is a name and column 1 a number, turns each
 * distinct number into a Contact and shows them with a ListAdapter. A tap parses the excluded list
 * stored as JSON by SessionManager, appends the tapped contact, writes the list back and closes
 * the screen. queryNumbers can be overridden to supply other rows in the same two-column shape.
 * readNumbers fills phoneContacts before the adapter is built on that same list.
 */
package com.dalvodex.name.saidoo.BlockAnnounceContacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvodex.name.saidoo.Adapters.ListAdapter;
import com.dalvodex.name.saidoo.GenericActivity;
import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.model.Contact;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Lists the numbers in the call log; tapping one adds it to the excluded list and returns.
 */
public class ContactListActivity extends GenericActivity implements AdapterView.OnItemClickListener {

    /**
     * The adapter shows this list in order, so a tapped row's position indexes the same Contact
     * here, which onItemClick relies on.
     */
    private ArrayList<Contact> phoneContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        // The list must be filled before the adapter is created; rows added later would not show
        // without a notifyDataSetChanged.
        readNumbers(queryNumbers());
        ListView listView = findViewById(R.id.list);
        // Shown in place of the list while it has no rows, for example when the query returned
        // null.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(new ListAdapter(this, R.layout.contact_list, phoneContacts));
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns rows with the name first and the number second, newest first.
     */
    protected Cursor queryNumbers() {
        return getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
    }

    /**
     * A null cursor leaves the list empty. With rows (Dave, 555 0303) then (null, 555 0303), only
     * the first is kept, so under the newest-first order the newest call's name wins.
     */
    private void readNumbers(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        ArrayList<String> numbers = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Each number is listed once.
            if (!numbers.contains(cursor.getString(1))) {
                numbers.add(cursor.getString(1));
                Contact contact = new Contact();
                contact.setName(cursor.getString(0));
                contact.setNumber(cursor.getString(1));
                phoneContacts.add(contact);
            }
        }
        // Closed only after every row is read; the early return covers the case where there is
        // nothing to close.
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Gson gson = new Gson();
        SessionManager sessionManager = new SessionManager(this);
        String list = sessionManager.getExcludedContactsList();
        // An empty string means nothing is stored yet. The TypeToken tells Gson the element type,
        // so the JSON comes back as Contact objects with their name and number set.
        ArrayList<Contact> excluded = list.equals("") ? new ArrayList<Contact>()
                : gson.<ArrayList<Contact>>fromJson(list, new TypeToken<ArrayList<Contact>>() {
        }.getType());
        // The tapped contact is appended after the stored ones, so the stored list keeps the order
        // in which numbers were added.
        excluded.add(phoneContacts.get(position));
        sessionManager.setExcludedContactsList(gson.toJson(excluded));
        Toast.makeText(this, "Contact number added to list", Toast.LENGTH_SHORT).show();
        finish();
    }
}
