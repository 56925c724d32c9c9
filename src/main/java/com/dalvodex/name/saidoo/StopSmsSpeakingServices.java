/*
 * Starting this activity stops SMSServices and closes the activity at once; onCreate sets no
 * layout, so nothing is shown, and the stored context is simply this activity.
 */
package com.dalvodex.name.saidoo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalvodex.name.saidoo.services.SMSServices;

public class StopSmsSpeakingServices extends GenericActivity {

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        context.stopService(new Intent(context, SMSServices.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
