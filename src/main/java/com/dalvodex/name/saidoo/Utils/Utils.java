package com.dalvodex.name.saidoo.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class Utils {

    /**
     * Returns the first phone number of the contact that contactData points to, or null when the
     * contact has none.
     */
    public static String retrieveContactNumber(Uri contactData, Context context) {
        String contactNumber = null;
        // The contact id is the last path segment of contactData; for example, a URI ending in
        // "/7" looks up contact 7.
        Cursor phone = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactData.getLastPathSegment()}, null);
        if (phone != null) {
            // Only the first phone row is read when the contact has several numbers.
            if (phone.moveToFirst()) {
                contactNumber = phone.getString(0);
            }
            phone.close();
        }
        return contactNumber;
    }
}
