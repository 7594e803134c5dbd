// A stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// lacks: it answers the queries the recharge screens make, from the contacts a test adds.
package com.jalnotro.stubphone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts with one phone number each. Answers contacts/ID (_id, display_name), phone_lookup/NUMBER
 * (display_name, number; numbers compared without separators) and data/phones with the selection
 * "contact_id = ?" or "contact_id = ID" (contact_id, display_name, data1 = the number). Register it
 * for the authority with Robolectric.setupContentProvider.
 */
public class ContactsProvider extends ContentProvider {

	/** Each contact as { id, name, number }. */
	private final List<String[]> contacts = new ArrayList<String[]>();

	/** Adds a contact; returns its content URI, the one the contact picker hands back. */
	public Uri add(String name, String number) {
		String id = String.valueOf(contacts.size() + 1);
		contacts.add(new String[] { id, name, number });
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		String last = uri.getLastPathSegment();
		if (path.size() == 2 && "phone_lookup".equals(path.get(0))) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "display_name", "number" });
			for (String[] contact : contacts) {
				if (digits(contact[2]).equals(digits(last))) {
					cursor.addRow(new Object[] { contact[1], contact[2] });
				}
			}
			return cursor;
		}
		if (path.size() == 2 && "contacts".equals(path.get(0))) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "display_name" });
			for (String[] contact : contacts) {
				if (contact[0].equals(last)) {
					cursor.addRow(new Object[] { contact[0], contact[1] });
				}
			}
			return cursor;
		}
		if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "contact_id", "display_name", "data1" });
			String id = selection == null ? null
					: selectionArgs != null ? selectionArgs[0] : selection.substring(selection.indexOf('=') + 1).trim();
			for (String[] contact : contacts) {
				if (id == null || contact[0].equals(id)) {
					cursor.addRow(new Object[] { contact[0], contact[1], contact[2] });
				}
			}
			return cursor;
		}
		return null;
	}

	private static String digits(String number) {
		return number.replaceAll("[^0-9+]", "");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
