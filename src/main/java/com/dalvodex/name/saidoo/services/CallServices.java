/*
 * Announces an incoming caller by text to speech, reading the name and number from CallReceiver's
 * static fields. onCreate starts the engine, and onInit runs once the engine is ready. It applies
 * the stored language, rate and pitch, then posts speakName, which speaks and reposts itself until
 * spokenCount reaches repeatAnnouncement. When volume lowering is on, the ring volume is halved,
 * then restored after the last utterance or in onDestroy, whichever comes first. onDestroy cancels
 * any pending repeat and shuts the engine down.
 */
package com.dalvodex.name.saidoo.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.broadcast.CallReceiver;

import java.util.HashMap;
import java.util.Locale;

/**
 * Speaks the ringing caller's name, or the digits when the caller is not a contact,
 * repeatAnnouncement times, delayAnnouncement ms apart, in the stored language, rate and pitch.
 * CallReceiver sets both counts before it starts the service and stops it when the call is
 * answered or ends.
 */
public class CallServices extends Service implements TextToSpeech.OnInitListener {

    /**
     * Static, so the values set before the service starts are shared by every instance.
     */
    public static int repeatAnnouncement;
    public static int delayAnnouncement;

    private TextToSpeech tts;
    private SharedPreferences sharedPref;
    private AudioManager audioManager;
    /**
     * Created without a Looper while the service is being constructed, so it posts to the main
     * thread's queue.
     */
    private Handler handler = new Handler();
    /**
     * Counts utterances queued; each count also becomes that utterance's id.
     */
    private int spokenCount = 0;
    // The ring volume to put back, or -1 while it is not lowered.
    private int ringVolume = -1;

    private final Runnable speakName = new Runnable() {
        @Override
        public void run() {
            // A caller with no contact name comes as "Unknown", so the number string is spoken
            // instead.
            String name = CallReceiver.callerName.equals("Unknown") ? CallReceiver.inComingIntegerNumber : CallReceiver.callerName;
            HashMap<String, String> params = new HashMap<>();
            // Ids run 1, 2, 3 for a repeat of 3; onDone parses them to spot the last one.
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(++spokenCount));
            // QUEUE_ADD places a repeat after any utterance still playing instead of cutting it
            // off.
            tts.speak(name, TextToSpeech.QUEUE_ADD, params);
            // With repeat 3 and delay 2000, speech starts at 0, 2000 and 4000 ms; after the third,
            // 3 < 3 fails and no more are posted. A repeat of 0 or 1 speaks once.
            if (spokenCount < repeatAnnouncement) {
                handler.postDelayed(this, delayAnnouncement);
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
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onInit(int status) {
        // With the switch off, the engine stays up but nothing is spoken and the ring volume is
        // left alone.
        if (status != TextToSpeech.SUCCESS || !new SessionManager(this).isAnnounceCallerName()) {
            return;
        }
        // Settings that were never stored fall back to "eng" and a rate and pitch of 1.0.
        tts.setLanguage(new Locale(sharedPref.getString("key1", "eng")));
        tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
        tts.setPitch(sharedPref.getFloat("pitch", 1.0f));
        if (sharedPref.getBoolean("allowVolumeLower", false)) {
            // Saved before lowering so restoreRingVolume can return to it.
            ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            // Integer halving: 6 becomes 3, and 1 becomes 0.
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume / 2, 0);
            // The listener is set only when the volume was lowered, since its only job is to
            // restore it.
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                }

                @Override
                public void onDone(String utteranceId) {
                    // The ring comes back once the last announcement has been spoken.
                    if (Integer.parseInt(utteranceId) >= repeatAnnouncement) {
                        restoreRingVolume();
                    }
                }

                @Override
                public void onError(String utteranceId) {
                }
            });
        }
        handler.post(speakName);
    }

    private void restoreRingVolume() {
        // The -1 guard means only the first of onDone and onDestroy sets the volume back.
        if (ringVolume >= 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
            ringVolume = -1;
        }
    }

    @Override
    public void onDestroy() {
        // Removes a repeat still waiting in the handler so nothing is spoken after the service is
        // stopped.
        handler.removeCallbacks(speakName);
        tts.stop();
        tts.shutdown();
        // Runs after the engine stops, so the ring returns even when the last utterance never
        // finished.
        restoreRingVolume();
        super.onDestroy();
    }
}
