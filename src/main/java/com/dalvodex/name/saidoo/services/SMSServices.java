package com.dalvodex.name.saidoo.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.broadcast.SMSReceiver;

import java.util.Locale;

/**
 * Speaks the sender of the SMS that SMSReceiver has just read, then its text, as the home
 * screen's switches say, in the stored language, rate and pitch. With "volumeUpDown" on, a press
 * of a volume key stops it.
 */
public class SMSServices extends Service implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private SharedPreferences sharedPref;

    // A volume key press changes a stream's volume, which the system broadcasts.
    private final BroadcastReceiver volumeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Defaults to true, so any volume change stops speech unless the setting is stored as
            // false.
            if (sharedPref.getBoolean("volumeUpDown", true)) {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPref = getSharedPreferences(SessionManager.PREFS_NAME, MODE_PRIVATE);
        tts = new TextToSpeech(this, this);
        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // unregistering a receiver that is not registered throws.
        registerReceiver(volumeKeyReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    public void onInit(int status) {
        // On failure nothing is spoken, and the service keeps running until it is stopped.
        if (status != TextToSpeech.SUCCESS) {
            return;
        }
        SessionManager sessionManager = new SessionManager(this);
        tts.setLanguage(new Locale(sharedPref.getString("key1", "eng")));
        tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
        tts.setPitch(sharedPref.getFloat("pitch", 1.0f));
        if (sessionManager.isAnnounceSmsSenderName()) {
            String sender = SMSReceiver.senderName.equals("Unknown") ? SMSReceiver.inComingIntegerNumber : SMSReceiver.senderName;
            // QUEUE_FLUSH drops anything still queued on this engine. The text follows with
            // QUEUE_ADD, so it comes after the name.
            tts.speak(sender, TextToSpeech.QUEUE_FLUSH, null);
        }
        if (sessionManager.isannounceSmsSenderContent()) {
            // Spoken whether or not the sender's name was announced.
            tts.speak(SMSReceiver.message, TextToSpeech.QUEUE_ADD, null);
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(volumeKeyReceiver);
        tts.stop();
        tts.shutdown();
        super.onDestroy();
    }
}
