/*
 * Checks and requests the runtime permissions that call and SMS announcing depend on, all through
 * one Context given at construction. checkPermissions asks only when isPermissionAllowed reports
 * that something is missing. The request then covers a wider set of permissions than the check
 * does.
 */
package com.dalvodex.name.saidoo.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.READ_SMS;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class Permissions {
    /**
     * Request code sent with the request, so the activity's permission-result callback can
     * recognise the answer to this request.
     */
    public static int PERMISSIONS_CODE = 23;
    private Context mContext;

    public Permissions(Context context)
    {
        this.mContext = context;
    }

    public void checkPermissions()
    {
        if (isPermissionAllowed() == false)
        {
            requestPermissions();
        }
    }

    /**
     * True only when all five of phone state, call phone, contacts, call log and SMS reading are
     * granted. RECORD_AUDIO, PROCESS_OUTGOING_CALLS and WRITE_EXTERNAL_STORAGE do not affect the
     * result.
     */
    public boolean isPermissionAllowed()
    {
        int result_read_phone_state = ContextCompat.checkSelfPermission(mContext, READ_PHONE_STATE);
        int result_call_phone = ContextCompat.checkSelfPermission(mContext, CALL_PHONE);
        int result_read_contacts = ContextCompat.checkSelfPermission(mContext, READ_CONTACTS);
        int result_read_call_log = ContextCompat.checkSelfPermission(mContext, READ_CALL_LOG);
        int result_read_sms = ContextCompat.checkSelfPermission(mContext, READ_SMS);
        return (result_read_phone_state == PackageManager.PERMISSION_GRANTED && result_call_phone == PackageManager.PERMISSION_GRANTED && result_read_contacts == PackageManager.PERMISSION_GRANTED && result_read_call_log == PackageManager.PERMISSION_GRANTED && result_read_sms == PackageManager.PERMISSION_GRANTED);
    }

    public void requestPermissions()
    {
        // The context must be an Activity or the cast throws ClassCastException. The user's answer
        // arrives asynchronously, so nothing is known to be granted when this returns.
        ActivityCompat.requestPermissions((Activity) mContext, new String[]{READ_PHONE_STATE, CALL_PHONE,READ_CONTACTS, READ_CALL_LOG, READ_SMS, RECORD_AUDIO, PROCESS_OUTGOING_CALLS,WRITE_EXTERNAL_STORAGE}, PERMISSIONS_CODE);
    }
}
