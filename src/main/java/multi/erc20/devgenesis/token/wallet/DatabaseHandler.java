/*
 * Keeps contacts in a single SQLite table through SQLiteOpenHelper, which creates the table on
 * first open. Rows are matched by name rather than by id, so update and delete act on every row
 * with that name. values() builds the column map that both insert and update use. Each method
 * opens the database itself, so callers need nothing beyond the constructor.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts table: names with their ether addresses, listed in the order they were added.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contactsManager";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "contacts";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_ADDRESS = "address";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; the autoincrement id is the column
        // getAllContacts sorts by.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT," + KEY_ADDRESS + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addContact(Contact contact) {
        getWritableDatabase().insert(TABLE_CONTACTS, null, values(contact));
    }

    // replaces the contact stored under oldName
    public void updateContact(String oldName, Contact contact) {
        getWritableDatabase().update(TABLE_CONTACTS, values(contact), KEY_NAME + " = ?", new String[]{oldName});
    }

    public List<Contact> getAllContacts() {
        List<Contact> contacts = new ArrayList<>();
        // The projection order fixes the cursor indexes read below: 0 is the name and 1 is the
        // address.
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS, new String[]{KEY_NAME, KEY_ADDRESS},
                null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
        }
        cursor.close();
        return contacts;
    }

    public void deleteCont(String name) {
        // Every row whose name matches is deleted, not just the first.
        getWritableDatabase().delete(TABLE_CONTACTS, KEY_NAME + " = ?", new String[]{name});
    }

    public void deleteAllContact() {
        getWritableDatabase().delete(TABLE_CONTACTS, null, null);
    }

    private ContentValues values(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.get_name());
        values.put(KEY_ADDRESS, contact.get_address());
        return values;
    }
}
