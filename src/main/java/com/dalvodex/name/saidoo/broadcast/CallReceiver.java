/*
 * Reacts to phone-state broadcasts to drive the spoken announcement of incoming callers through
 * CallServices. Each broadcast first loads the repeat count and delay into static fields of
 * CallServices, then drops the call when its number matches a stored excluded contact. On ringing,
 * announce looks up the caller's name, spaces out the digits into the static callerName and
 * inComingIntegerNumber fields, and starts CallServices according to the ringer mode and a
 * persisted CALL_STATUS flag. Off-hook and idle stop the service and set or clear that flag, which
 * tells a later ringing broadcast whether a call is already in progress.
 */
package com.dalvodex.name.saidoo.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.model.Contact;
import com.dalvodex.name.saidoo.services.CallServices;
import com.dalvodex.name.saidoo.services.SMSServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CallReceiver extends BroadcastReceiver {

    public static final String TAG = "AnnouncerCAllReciever";

    /**
     * Public static and rewritten on each ringing broadcast, so the latest caller stays visible
     * beyond this short-lived receiver instance.
     */
    public static String callerName = "";
    public static String inComingIntegerNumber;
    Context mContext;
    private AudioManager audioManager;
    Intent service_intent;
    Intent smsServices;
    SessionManager sessionManager;
    private SharedPreferences sharedPref;
    private SharedPreferences.Editor prefEditor;
    Gson gson;
    static int countRepeatSpeakingName = 1;
    private ArrayList<Contact> contactsList = new ArrayList<>();
    private List<ActivityManager.RunningServiceInfo> serviceInfos;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: ");
        mContext = context;
        sessionManager = new SessionManager(context);
        sharedPref = mContext.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 4 when no count is stored.
        CallServices.repeatAnnouncement = sharedPref.getInt("RepeatSpeakCount", 4);
        // Adds 1500 ms to the stored delay, so the default of 3000 becomes 4500.
        CallServices.delayAnnouncement = sharedPref.getInt("DelayInMilliSeconds", 3000) + 1500;
        service_intent = new Intent(mContext, CallServices.class);
        smsServices = new Intent(mContext, SMSServices.class);
        // Fills the contactsList field. The exclusion check below uses its own local list, parsed
        // again from the same string.
        updateArrayList();

        countRepeatSpeakingName = 1;

        // Assumes the broadcast carries an extras Bundle; a missing one throws
        // NullPointerException here.
        String stateStr = intent.getExtras().getString("state");
        String number = intent.getExtras().getString("incoming_number");
        ArrayList<Contact> contactsList = null;
        boolean found = false;
        String list = sessionManager.getExcludedContactsList();
        // An empty stored string means there are no exclusions. Otherwise the string is a JSON
        // array of Contact, parsed with Gson.
        if (!list.equals("")) {

            TypeToken<ArrayList<Contact>> token = new TypeToken<ArrayList<Contact>>() {
            };
            Gson gson = new Gson();
            contactsList = gson.fromJson(list, token.getType());
        }
        if (contactsList != null && contactsList.size() > 0) {
            for (Contact contacts : contactsList) {

                // PhoneNumberUtils.compare tolerates formatting differences between the stored and
                // incoming numbers. The loop keeps going after a match, and later matches only set
                // found again.
                if (PhoneNumberUtils.compare(context, contacts.getNumber(), number)) {
                    Log.d(TAG, "onReceive: contacts.getNumber==>" + contacts.getNumber() + " mumber===>" + number);
                    found = true;

                }
            }
            if (found) {
                Log.d(TAG, "onReceive: found");
            } else {
                Log.d(TAG, "onReceive: announce");
                announce(stateStr, number);
            }
        }
        else {
            // With no parsed exclusions (empty string, null result or empty array), every call is
            // announced.
            announce(stateStr, number);
        }
    }

    private void announce(String stateStr, String number) {
        boolean announce;
        // A null state would throw here. Each branch matches one TelephonyManager state string.
        if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            callerName = getContactName(number);
            // A hidden caller rings with no number, which leaves no digits to read
            inComingIntegerNumber = number == null ? "" : number;
            // Space out the digits so they are read one by one
            inComingIntegerNumber = inComingIntegerNumber.replaceAll(".(?=.)", "$0 ");
            // After spacing, a number such as 123 is held and logged as "1 2 3".
            Log.e(TAG, "onReceive: 1 inComingIntegerNumber=" + inComingIntegerNumber);
            Log.e(TAG + "   EXTRA_STATE_RINGING", "EXTRA_STATE_RINGING");

            // CALL_STATUS false means no call is off-hook, so the ringer mode decides. True means
            // a second call is ringing during one, and it is announced only when
            // announceWhenCallReceived is set.
            if (!getCallStatus(mContext)) {

                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL:
                        announce = true;
                        if (announce) {
                            startCallService(mContext);
                            Log.d(TAG, "onReceive: RINGER_MODE_NORMAL");
                        }
                        break;
                    // Silent and vibrate announcing default to on when the setting was never
                    // saved. Any other ringer mode starts nothing.
                    case AudioManager.RINGER_MODE_SILENT:
                        announce = sharedPref.getBoolean("AnnouncewhileSilentMode", true);
                        if (announce) {
                            startCallService(mContext);
                            Log.d(TAG, "onReceive: RINGER_MODE_SILENT");
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        announce = sharedPref.getBoolean("AnnouncewhileVibrationMode", true);
                        if (announce) {
                            startCallService(mContext);
                            Log.d(TAG, "onReceive: RINGER_MODE_VIBRATE");

                        }
                        break;
                }
            } else if (getCallStatus(mContext)) {
                if (sharedPref.getBoolean("announceWhenCallReceived", false)) {
                    startCallService(mContext);
                }

            }

        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            Log.e(TAG + "   EXTRA_STATE_IDLE", "EXTRA_STATE_IDLE");
            // Ends the announcement when the line goes idle and clears the flag for the next
            // ringing broadcast.
            stopCallService(mContext);
            setCallStatus(false, mContext);

        } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

            Log.e(TAG + "   EXTRA_STATE_OFFHOOK", "EXTRA_STATE_OFFHOOK");
            // Answering stops the announcement. Setting the flag sends a later ringing broadcast,
            // such as a waiting call, to the announceWhenCallReceived branch.
            stopCallService(mContext);
            setCallStatus(true, mContext);
        } else {
            // Any other state string clears the caller name and stops the service.
            callerName = "";
            stopCallService(mContext);
        }
    }


    private boolean getCallStatus(Context context) {
        SharedPreferences preferenceSettings = context.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        return preferenceSettings.getBoolean("CALL_STATUS", false);
    }

    private void setCallStatus(boolean callStatus, Context context) {
        SharedPreferences preferenceSettings = context.getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        prefEditor = preferenceSettings.edit();
        prefEditor.putBoolean("CALL_STATUS", callStatus);
        // commit writes synchronously, so the next broadcast already reads the new flag.
        prefEditor.commit();
    }

    /**
     * Reports whether CallServices is running by comparing class names against a fixed string,
     * which must follow the class if it is renamed or moved. Any exception yields false.
     */
    public boolean isTextToSpeechRunning(Context context) {
        try {
            String TTSSERVICE_CLASS_NAME = "com.dalvodex.name.saidoo.services.CallServices";
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo servicesInfo : serviceInfos) {
                if (TTSSERVICE_CLASS_NAME.equals(servicesInfo.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void startCallService(Context context) {
        // Starting only when the service is not running keeps repeated ringing broadcasts from
        // restarting an announcement in progress.
        if (!isTextToSpeechRunning(context)) {
            context.startService(new Intent(context, CallServices.class));
            Log.d(TAG, "startCallService: ");
        }
    }

    public void stopCallService(Context context) {
        if (isTextToSpeechRunning(context))
            context.stopService(new Intent(context, CallServices.class));
    }

    /**
     * Looks up the display name through PhoneLookup, with the number URI-encoded. Returns the
     * first row's name, or Unknown when no contact matches. The cursor is used without a null
     * check.
     */
    public String getContactName(String number) {
        Log.e(TAG, "onReceive: 2 number=" + number);
        String contactName = "Unknown";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{ContactsContract.Data.DISPLAY_NAME}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
        }
        cursor.close();
        Log.e(TAG, "onReceive: 3 number=" + number);
        return contactName;
    }

    /**
     * Parses the stored JSON into the contactsList field, and leaves the field as it was when the
     * string is empty.
     */
    private void updateArrayList() {
        gson = new Gson();
        if (!sessionManager.getExcludedContactsList().equals("")) {

            TypeToken<ArrayList<Contact>> token = new TypeToken<ArrayList<Contact>>() {
            };
            contactsList = gson.fromJson(sessionManager.getExcludedContactsList(), token.getType());
        }

    }
}
