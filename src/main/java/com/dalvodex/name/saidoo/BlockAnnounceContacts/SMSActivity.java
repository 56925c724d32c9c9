package com.dalvodex.name.saidoo.BlockAnnounceContacts;

import android.database.Cursor;
import android.provider.Telephony;

/**
 * Lists the senders of the SMS the phone holds; tapping one adds it to the excluded list and
 * returns.
 */
public class SMSActivity extends ContactListActivity {

    /**
     * Columns 0 and 1 are both the address, so readNumbers lists each sender once, under its
     * address as the name.
     */
    @Override
    protected Cursor queryNumbers() {
        // A sender has no name of its own here, so its address stands as both.
        return getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.ADDRESS}, null, null, Telephony.Sms.Inbox.DEFAULT_SORT_ORDER);
    }
}
