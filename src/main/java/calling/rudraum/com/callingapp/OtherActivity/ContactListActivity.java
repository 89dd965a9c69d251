/*
 * Loads every phone row from the contacts provider, sorted by display name, into a list shown
 * through ContactAdapter, and narrows it as the user types in the search box. Loading runs
 * synchronously in onCreate before the adapter is built, so the adapter receives the filled list.
 * Each text change passes the lowercased search text (device locale) to the adapter's filter.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import calling.rudraum.com.callingapp.Adapter.ContactAdapter;
import calling.rudraum.com.callingapp.PoJoClass.ContactList;
import calling.rudraum.com.callingapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class ContactListActivity extends AppCompatActivity {
    private ContactAdapter mAdapter;
    /**
     * One entry per phone-number row, so a contact with two numbers appears twice.
     */
    private ArrayList<ContactList> contactarrayLists = new ArrayList<>();
    ListView list;
    EditText search;
    /**
     * Scratch fields, overwritten for each cursor row in getNumber.
     */
    String name;
    String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Contact List");
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        search = findViewById(R.id.search);
        // Must run before the adapter is created below, because the adapter is given this list.
        getNumber(ContactListActivity.this.getContentResolver());
        list = findViewById(R.id.listview);
        mAdapter = new ContactAdapter(ContactListActivity.this, contactarrayLists);
        list.setAdapter(mAdapter);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the box itself rather than the editable argument; both hold the same text
                // after a change.
                String text = search.getText().toString().toLowerCase(Locale.getDefault());
                mAdapter.filter(text);
            }
        });
    }

    public void getNumber(ContentResolver contentResolver) {
        // The null projection returns every column, and rows come back ascending by display name.
        // The query needs the contacts read permission; without it the provider throws a
        // SecurityException.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        while (cursor.moveToNext()) {
            ContactList model = new ContactList();
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            model.setName(name);
            model.setNumber(phoneNumber);
            contactarrayLists.add(model);
        }
        // Releases the cursor once every row has been copied into the list.
        cursor.close();
    }
}
