/*
 * Answers contact queries for the tests with one-row cursors built from the request itself, so no
 * real contact data is needed. A query whose path starts with /data/phones returns a phone number.
 * Any other URI returns a contact row with its id and a phone flag, and all write methods do
 * nothing.
 */
package com.obdevo.mixpressiva;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stands in for the phone's contacts: contact n has a phone, whose number is "11-5555-000n".
 */
public class FakeContacts extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		if (uri.getPath().startsWith("/data/phones")) {
			MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
			// The number ends with the digits left in the selection, so a selection holding
			// contact id 7 yields 11-5555-0007.
			phones.addRow(new Object[] { "11-5555-000" + selection.replaceAll("\\D", "") });
			return phones;
		}
		MatrixCursor contact = new MatrixCursor(new String[] { "_id", "has_phone_number" });
		// The id is taken from the URI's last path segment, and has_phone_number is always 1.
		contact.addRow(new Object[] { uri.getLastPathSegment(), 1 });
		return contact;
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
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
