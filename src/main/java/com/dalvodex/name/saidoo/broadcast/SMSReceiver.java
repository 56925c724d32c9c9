/*
 * Announces incoming SMS messages through SMSServices unless the sender matches a stored excluded
 * contact. onReceive parses the message parts once to get the sender for that check. announce then
 * parses them again, stores the sender's name, spaced-out number and joined body in static fields,
 * and restarts SMSServices according to the ringer mode and its settings. Each announce also swaps
 * in a single static call-state listener that starts or stops SMSServices when a call is answered.
 */
package com.dalvodex.name.saidoo.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.model.Contact;
import com.dalvodex.name.saidoo.services.CallServices;
import com.dalvodex.name.saidoo.services.SMSServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class SMSReceiver extends BroadcastReceiver {

    private static final String TAG = "AnnouncerSMSReciever";

    final SmsManager sms = SmsManager.getDefault();
    /**
     * Static so the values outlive this receiver instance. Each one holds data from the latest
     * announced SMS.
     */
    public static String senderName = null;
    public static String inComingIntegerNumber = null;
    AudioManager am;
    Intent callServices;
    Intent smsServices;
    SessionManager sessionManager;
    Context mContext;
    private SharedPreferences sharedPref;
    /**
     * Body of the latest announced SMS, joined from all of its parts.
     */
    public static String message = "";
    // The one call-state listener, replaced by each announced SMS.
    private static PhoneStateListener callStateListener;


    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: 1");

        callServices = new Intent(context, CallServices.class);
        smsServices = new Intent(context, SMSServices.class);
        sessionManager = new SessionManager(context);
        mContext = context;
        Bundle bundle = intent.getExtras();
        sharedPref = context.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        intent.getExtras().getString("state");
        // Only logged. The exclusion check uses the sender parsed from the PDUs instead.
        String number = intent.getExtras().getString("incoming_number");
        ArrayList<Contact> contactsList = null;
        boolean found = false;
        // Parses the PDUs once to get the sender for the exclusion check; announce() parses them
        // again and sets the static fields, which an excluded SMS leaves as they were.
        String contactNumber = getContactNumber(bundle);
        Log.d(TAG, "onReceive: contactNumber========>" + contactNumber);
        String list = sessionManager.getExcludedContactsList();
        Log.d(TAG, "onReceive: list====>" + list);
        // An empty string means there are no exclusions. Otherwise a JSON array of Contact is
        // parsed with Gson.
        if (!list.equals("")) {
            Log.d(TAG, "onReceive: ");
            TypeToken<ArrayList<Contact>> token = new TypeToken<ArrayList<Contact>>() {
            };
            Gson gson = new Gson();
            contactsList = gson.fromJson(list, token.getType());
        }
        if (contactsList != null && contactsList.size() > 0) {
            for (Contact contacts : contactsList) {

                // Loose number comparison. When the broadcast had no PDUs, contactNumber is an
                // empty string.
                if (PhoneNumberUtils.compare(context, contacts.getNumber(), contactNumber)) {
                    Log.d(TAG, "onReceive: contacts.getNumber==>" + contacts.getNumber() + " mumber===>" + contactNumber);
                    found = true;

                }
            }
            if (found) {
                Log.d(TAG, "onReceive: found");
            } else {
                Log.d(TAG, "onReceive: announce");
                Log.d(TAG, "onReceive: number====>" + number);
                announce(bundle);
            }
        }
        else {
            // With no parsed exclusions, every SMS is announced.
            announce(bundle);
        }
    }

    private String getContactNumber(Bundle bundle) {
        String contactNumber = "";
        // Locals in place of the static fields, which only announce() sets.
        String senderName, inComingIntegerNumber, message;
        // Returns an empty string when the bundle or its pdus array is missing.
        if (bundle != null) {
            // One byte array per PDU; a long SMS arrives as several parts in one broadcast.
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            if (pdusObj != null) {
                SmsMessage[] currentMessage = new SmsMessage[pdusObj.length];
                message = "";
                for (int i = 0; i < currentMessage.length; i++) {
                    // From API 23 on, the format extra tells createFromPdu which encoding to
                    // parse. Older releases use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = bundle.getString("format");
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                    } else {
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    }

                    // Sender data comes from the first part only; later parts only add body text.
                    if (i == 0) {
                        senderName = getContactName(currentMessage[i].getDisplayOriginatingAddress());
                        inComingIntegerNumber = currentMessage[i].getDisplayOriginatingAddress();
                        contactNumber = currentMessage[i].getDisplayOriginatingAddress();
                        inComingIntegerNumber = inComingIntegerNumber.replaceAll(".(?=.)", "$0 ");
                    }
                    // Parts are joined as they are, so whitespace at PDU boundaries is kept.
                    message += currentMessage[i].getDisplayMessageBody();
                }
            }

        }
        // Holds the raw originating address, without the spacing applied to the local copy.
        return contactNumber;
    }

    private void announce(Bundle bundle) {

        //---get the SMS message passed in---
        if (bundle != null) {
            //---retrieve the SMS message received---
            try {
                // A missing pdus array throws here and is caught below. Nothing is announced in
                // that case, but the listener is still replaced afterwards.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                SmsMessage[] currentMessage = new SmsMessage[pdusObj.length];
                message = "";
                for (int i = 0; i < currentMessage.length; i++) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String format = bundle.getString("format");
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                    } else {
                        currentMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    }

                    // Name lookup first, then the digits are spaced out; for example, 123 becomes
                    // "1 2 3".
                    if (i == 0) {
                        senderName = getContactName(currentMessage[i].getDisplayOriginatingAddress());
                        inComingIntegerNumber = currentMessage[i].getDisplayOriginatingAddress();
                        inComingIntegerNumber = inComingIntegerNumber.replaceAll(".(?=.)", "$0 ");
                    }
                    message += currentMessage[i].getDisplayMessageBody();
                }
                boolean announce;
                // Normal mode always announces. Silent and vibrate announce by default when their
                // setting was never saved. Other modes do nothing.
                switch (am.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        announce = true;
                        if (announce) {
                            // Stopping first ends any announcement still running for an earlier
                            // SMS, so the new one starts its service afresh.
                            mContext.stopService(new Intent(mContext, SMSServices.class));
                            mContext.startService(new Intent(mContext, SMSServices.class));
                        }
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                        announce = sharedPref.getBoolean("AnnouncewhileSilentMode", true);
                        if (announce) {
                            mContext.stopService(new Intent(mContext, SMSServices.class));
                            mContext.startService(new Intent(mContext, SMSServices.class));
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        announce = sharedPref.getBoolean("AnnouncewhileVibrationMode", true);
                        if (announce) {
                            mContext.stopService(new Intent(mContext, SMSServices.class));
                            mContext.startService(new Intent(mContext, SMSServices.class));
                        }
                        break;
                }
            } catch (Exception e) {
                // Any parse or service error is only printed, and the listener registration below
                // still runs.
                e.printStackTrace();
            }

        }

        TelephonyManager mtelephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        // Replaces the listener of the previous SMS; answering a call then starts or stops the SMS
        // service according to announceWhenCallReceived.
        if (callStateListener != null) {
            // Unregisters the earlier listener, so only one stays active across receiver
            // instances.
            mtelephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // The listener captures this instance's context, preferences and smsServices intent. It
        // stays registered until a later SMS reaches announce and replaces it.
        mtelephony.listen(callStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    // Idle and ringing states are ignored; only answering a call matters.
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:

                        // Read when the call is answered, not when the SMS arrived, so a setting
                        // changed in between takes effect.
                        if (sharedPref.getBoolean("announceWhenCallReceived", false)) {
                            mContext.startService(smsServices);
                        } else {
                            // Otherwise, answering a call silences a running SMS announcement.
                            mContext.stopService(smsServices);
                        }
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    default:
                        break;
                }
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);


    }

    /**
     * Same lookup as in the call receiver: the first matching display name through PhoneLookup, or
     * Unknown. The cursor is used without a null check.
     */
    public String getContactName(String number) {
        String contactName = "Unknown";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

        }
        cursor.close();
        return contactName;
    }
}
