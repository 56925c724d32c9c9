/*
 * Robolectric tests that follow the call path from a phone state broadcast to speech. Each test
 * sends the broadcast to the app's receiver, takes the service it started and runs CallServices by
 * hand, completing the engine's init itself. Settings go straight into the "SpeakCallerName"
 * preferences file, and TestProvider answers the contact lookup, so a ringing 5551234 resolves to
 * Bob. Assertions read the shadow engine's spoken texts, the started and stopped services and the
 * ring volume. The main looper is idled or advanced to run the delayed repeats.
 */
package com.dalvodex.name.saidoo;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.services.CallServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

    private Application app;
    private SharedPreferences prefs;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Each test starts with Bob as the lookup answer for 5551234; other numbers find no
        // contact.
        TestProvider.register();
        TestProvider.answer(ContactsContract.PhoneLookup.CONTENT_FILTER_URI + "/5551234",
                new String[]{"display_name"}, new Object[]{"Bob"});
    }

    /** The phone reports a call state change, as the system does. */
    private Intent phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // Idling runs the receiver. A null result means the receiver started no service, which
        // tests use to mean that no announcement was made.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the service that the receiver started and lets the speech engine come up. */
    private ServiceController<CallServices> run(Intent started) {
        // Guards that the receiver started CallServices and no other service.
        assertEquals(CallServices.class.getName(), started.getComponent().getClassName());
        // Creating and then delivering a start command follows the order in which the system
        // starts a service.
        ServiceController<CallServices> service = Robolectric.buildService(CallServices.class, started).create().startCommand(0, 1);
        // The test calls onInit with SUCCESS itself, so the service goes on as if the engine had
        // come up.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs the first speakName that onInit posted.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void aRingingContactIsNamedAsOftenAsSetAndAnUnknownNumberIsSpelled() {
        // Sets three announcements 2000 ms apart and stores "spa" as the language.
        prefs.edit().putInt("RepeatSpeakCount", 3).putInt("DelayInMilliSeconds", 2000).putString("key1", "spa").commit();
        run(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        // Only the first announcement has run so far; the next is still waiting for its 2000 ms
        // delay.
        assertEquals(Collections.singletonList("Bob"), tts().getSpokenTextList());
        assertEquals(new java.util.Locale("spa"), tts().getCurrentLanguage());
        // 3500 ms covers the second announcement at 2000 but not the third at 4000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(Arrays.asList("Bob", "Bob"), tts().getSpokenTextList());
        // Thirty seconds pass with only a third announcement, showing that the reposting stops at
        // the set count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList("Bob", "Bob", "Bob"), tts().getSpokenTextList());

        run(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559876"));
        // 5559876 has no lookup row, so the name is Unknown and the spaced digits from
        // CallReceiver.inComingIntegerNumber are spoken.
        assertEquals("5 5 5 9 8 7 6", tts().getLastSpokenText());

        // A hidden caller rings with no number.
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, null));
    }

    @Test
    public void anExcludedNumberOrTheSwitchOffSpeaksNothing() {
        // The stored number has a dash, yet the test expects a bare ringing 5551234 to be blocked
        // and no service started.
        new SessionManager(app).setExcludedContactsList("[{\"c_ID\":0,\"name\":\"Bob\",\"number\":\"555-1234\"}]");
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        // An empty string clears the list, the same value ContactListActivity reads as nothing
        // stored.
        new SessionManager(app).setExcludedContactsList("");
        new SessionManager(app).setannouncerCallerName(false);
        // With the switch off, the service still starts; onInit's check is what keeps it silent.
        run(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(tts().getSpokenTextList().isEmpty());
    }

    @Test
    public void answeringOrEndingTheCallStopsTheAnnouncement() {
        ServiceController<CallServices> service = run(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        // The system lists the service as running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, CallServices.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // Going off hook is expected to make the receiver stop CallServices.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(CallServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A stop is only recorded under Robolectric, so the test destroys the service itself to
        // run onDestroy, then clears the running list.
        service.destroy();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        // onDestroy stopped the engine.
        assertTrue(tts().isStopped());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Only the first announcement was spoken; onDestroy removed the waiting repeat.
        assertEquals(1, tts().getSpokenTextList().size());

        // While a call is active a second caller is announced only when so set.
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        // With this setting on, a second ringing call during an active one starts the service.
        prefs.edit().putBoolean("announceWhenCallReceived", true).commit();
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        // Once the call ends, the next caller is announced again.
        prefs.edit().putBoolean("announceWhenCallReceived", false).commit();
        // Going idle ends the call, so the setting no longer matters for the next ring.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
    }

    @Test
    public void silentAndVibrateModesFollowTheirSettings() {
        // In silent mode the test expects an announcement by default and none once the setting is
        // turned off.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        prefs.edit().putBoolean("AnnouncewhileSilentMode", false).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        // Vibrate mode follows its own setting the same way.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        prefs.edit().putBoolean("AnnouncewhileVibrationMode", false).commit();
        assertNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));

        // In normal mode the test expects the caller to be announced.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertNotNull(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
    }

    @Test
    public void theRingIsLoweredWhileSpeakingWhenSoSet() {
        // With lowering on, two announcements and a ring volume of 6, the ring drops to 6 / 2 = 3
        // while speaking. After the utterance with id 2 is done it returns to 6.
        prefs.edit().putBoolean("allowVolumeLower", true).putInt("RepeatSpeakCount", 2).commit();
        audioManager.setStreamVolume(AudioManager.STREAM_RING, 6, 0);
        run(phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234"));
        assertEquals(3, audioManager.getStreamVolume(AudioManager.STREAM_RING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(2, tts().getSpokenTextList().size());
        assertEquals(6, audioManager.getStreamVolume(AudioManager.STREAM_RING));
    }
}
