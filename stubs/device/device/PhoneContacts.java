/*
 * The device's stand-in (not part of the app): the phone's own contacts store (the contacts
 * provider, authority com.android.contacts), which Robolectric doesn't have. Host puts it in place
 * with a few contacts, as a phone would hold them; it answers queries of their phone numbers
 * (ContactsContract's Phone rows) with the columns asked for.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

public class PhoneContacts extends ContentProvider {
    /** The phone's contacts: name, number (as typed in), one contact each. */
    static final String[][] CONTACTS = {
        {"Henry", "137-0000-0012"}, {"Ivy", "+8613700000011"}, {"Bob", "13800000002"}, {"Operator", "10086"}};

    /** Puts the store in place for the app's queries. */
    static void install() {
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(projection);
        for (int i = 0; i < CONTACTS.length; i++) {
            Object[] row = new Object[projection.length];
            for (int k = 0; k < projection.length; k++) {
                switch (projection[k]) {
                    case ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME:
                    case ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY:
                        row[k] = CONTACTS[i][0];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.NUMBER:
                        row[k] = CONTACTS[i][1];
                        break;
                    case ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY:
                        row[k] = "contact" + (i + 1);
                        break;
                    case ContactsContract.CommonDataKinds.Phone.PHOTO_ID:
                        row[k] = 0;
                        break;
                    default: // the row's and the contact's id
                        row[k] = i + 1;
                }
            }
            c.addRow(row);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
