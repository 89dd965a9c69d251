/*
 * Tests the contact list against a fake contacts provider registered under the contacts authority.
 * The screen must list three rows sorted by name and filter them by search text. A tap must then
 * send Home1Activity the picked number without its +91 prefix.
 */
package calling.rudraum.com.callingapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.*;
import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.OtherActivity.ContactListActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    /**
     * Answers only the phone content URI; any other URI gets an empty cursor with the same two
     * columns.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            if (!Phone.CONTENT_URI.equals(uri)) return c;
            Object[][] rows = {{"Sumit Rao", "8765432107"}, {"Ravi Kumar", "+919876543210"}, {"Amit Shah", "+919891234567"}};
            // The stored rows run Sumit, Ravi, Amit and are reversed only for DISPLAY_NAME ASC, so
            // the expected Amit, Ravi, Sumit order appears only if the screen asks the provider to
            // sort.
            boolean byName = (Phone.DISPLAY_NAME + " ASC").equals(order);
            for (int i = 0; i < 3; i++) c.addRow(rows[byName ? 2 - i : i]);
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds a fresh row for position i from the adapter and reads the text of one view in it.
     */
    private static String text(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsByNameFiltersAndPicksNumber() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ContactListActivity a = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Amit Shah", text(list, 0, R.id.name));
        assertEquals("+919891234567", text(list, 0, R.id.number));
        assertEquals("Ravi Kumar", text(list, 1, R.id.name));
        assertEquals("Sumit Rao", text(list, 2, R.id.name));

        ((EditText) a.findViewById(R.id.search)).setText("S");
        // Only Amit Shah and Sumit Rao contain an s, so two rows remain, still in name order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Sumit Rao", text(list, 1, R.id.name));

        // After filtering, row 0 is Amit Shah, whose stored +919891234567 must arrive without the
        // +91.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_linear_layout).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(Home1Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("9891234567", home.getStringExtra("Number"));
    }
}
