/* Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps raw contacts and their phone rows in an in-memory SQLite database and answers
 * only what the app asks: Contacts with lookup keys and their vCard export, RawContacts query and
 * update with the deleted flag, RawContactsEntity, and the inserts of RawContacts and Data rows.
 * A raw contact's name is its first data row (StructuredName), as on a device, and is also kept on
 * the raw contact itself, as its display_name. */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

public class ContactsProviderStandIn extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT, display_name TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT)");
        return true;
    }

    /** Adds a raw contact as a device would hold it; phone may be null. Returns its id. */
    public long addContact(String name, String phone, boolean deleted) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("deleted", deleted ? 1 : 0);
        long id = db.insert("raw_contacts", null, values);
        values = new ContentValues();
        values.put(StructuredName.RAW_CONTACT_ID, id);
        values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        db.insert("data", null, values);
        if (phone != null) {
            values = new ContentValues();
            values.put(Phone.RAW_CONTACT_ID, id);
            values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, phone);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            db.insert("data", null, values);
        }
        return id;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String table;
        switch (uri.getPathSegments().get(0)) {
            case "contacts":
                // Each raw contact counts as its own contact, with its id as lookup key, where the
                // device provider joins raw contacts and uses opaque keys.
                table = "(SELECT _id, CAST(_id AS TEXT) AS lookup, display_name FROM raw_contacts WHERE deleted = 0)";
                break;
            case "raw_contacts":
                table = "raw_contacts";
                break;
            case "raw_contact_entities":
                table = "(SELECT r._id AS _id, r.deleted, d._id AS data_id, d.mimetype, d.data1, d.data2"
                        + " FROM raw_contacts r LEFT JOIN data d ON d.raw_contact_id = r._id ORDER BY r._id, d._id)";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI " + uri);
        }
        return db.query(table, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, values));
        }
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(StructuredName.MIMETYPE))) {
            ContentValues name = new ContentValues();
            name.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
            db.update("raw_contacts", name, "_id = ?", new String[]{values.getAsString(StructuredName.RAW_CONTACT_ID)});
        }
        return ContentUris.withAppendedId(uri, db.insert("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The URI is ignored and raw_contacts is always updated, unlike the device provider, which
        // updates what the URI names.
        return db.update("raw_contacts", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deletes nothing and returns 0, whereas the device provider removes or flags the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Null here; the device provider gives each URI a MIME type.
        return null;
    }

    /** The vCard 3.0 export of one contact, at Contacts.CONTENT_VCARD_URI/lookup. */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String lookup = uri.getLastPathSegment();
        VCard vcard = new VCard();
        try (Cursor name = db.rawQuery("SELECT display_name FROM raw_contacts WHERE _id = ?", new String[]{lookup});
             Cursor phones = db.rawQuery("SELECT data1 FROM data WHERE raw_contact_id = ? AND mimetype = ?",
                     new String[]{lookup, Phone.CONTENT_ITEM_TYPE})) {
            if (!name.moveToFirst()) {
                throw new FileNotFoundException("No contact " + lookup);
            }
            // Only the name and untyped phone numbers go in, while a device export carries all of
            // the contact's data.
            vcard.setFormattedName(name.getString(0));
            while (phones.moveToNext()) {
                vcard.addTelephoneNumber(phones.getString(0));
            }
        }
        try {
            File file = File.createTempFile("contact", ".vcf", getContext().getCacheDir());
            Ezvcard.write(vcard).version(VCardVersion.V3_0).go(file);
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(fd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }
}
