/*
 * Sends incoming-SMS broadcasts carrying real 3GPP PDUs to the app and follows two things: which
 * service the app's receiver starts or stops, and what SMSServices then speaks through
 * Robolectric's shadow engine. The switches and the excluded list are set through SessionManager
 * or the "SpeakCallerName" preferences before a message arrives. Contact lookups go to
 * TestProvider, which knows only 5551234 as Bob, so any other number stays unnamed.
 */
package com.dalvodex.name.saidoo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.services.SMSServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before each test, which also clears the answers of the previous one.
        TestProvider.register();
        // The key is the lookup uri with the number appended and no selection argument; the first
        // row names the column, the second gives its value.
        TestProvider.answer(ContactsContract.PhoneLookup.CONTENT_FILTER_URI + "/5551234",
                new String[]{"display_name"}, new Object[]{"Bob"});
    }

    /** A GSM SMS-DELIVER PDU from a national number, with 7-bit text. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes.
        out.write(sender.length());
        out.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            // Digits go two per byte, the second one in the high nibble, with F filling an odd
            // end: "5551234" becomes 0x55, 0x15, 0x32, 0xF4.
            out.write(high << 4 | (sender.charAt(i) - '0'));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[]{0x62, 0x21, 0x21, 0x21, 0x21, 0x21, 0x00}, 0, 7);
        // The text length counts characters, since each takes seven bits.
        out.write(text.length());
        int bits = 0;
        int buffer = 0;
        for (char c : text.toCharArray()) {
            buffer |= c << bits;
            bits += 7;
            while (bits >= 8) {
                // Packs characters as seven-bit units, low bits first, flushing each full byte.
                // For "Hi" (0x48, 0x69), the buffer is 0x34C8 after two characters and 0xC8 is
                // written; the leftover six bits then go out as 0x34 below.
                out.write(buffer & 0xFF);
                buffer >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(buffer);
        }
        return out.toByteArray();
    }

    /** The phone hands the app an incoming SMS; returns the service started for it, if any. */
    private Intent receive(String sender, String text) {
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu(sender, text)});
        // The platform reads the PDUs and their format from these two extras when turning the
        // intent into messages.
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records a started service without running it; null means the receiver
        // started none.
        return shadowOf(app).getNextStartedService();
    }

    private SMSServices run(Intent started) {
        assertEquals(SMSServices.class.getName(), started.getComponent().getClassName());
        // Builds and starts the service from the recorded intent, then reports the engine ready so
        // it speaks.
        SMSServices service = Robolectric.buildService(SMSServices.class, started).create().startCommand(0, 1).get();
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return service;
    }

    private ShadowTextToSpeech tts() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void theSenderAndTextAreSpokenAsTheSwitchesSay() {
        run(receive("5551234", "Hello there"));
        // By default only the sender is spoken, by contact name.
        assertEquals(Collections.singletonList("Bob"), tts().getSpokenTextList());

        new SessionManager(app).setannounceSmsSenderContent(true);
        run(receive("5559876", "Call me"));
        // Once content reading is on, an unknown sender is read digit by digit, then the text.
        assertEquals(Arrays.asList("5 5 5 9 8 7 6", "Call me"), tts().getSpokenTextList());

        new SessionManager(app).setannouncerSmsSenderName(false);
        run(receive("5551234", "Only this"));
        assertEquals(Collections.singletonList("Only this"), tts().getSpokenTextList());
    }

    @Test
    public void anExcludedSenderIsNotAnnounced() {
        // The stored number has a space that the incoming one lacks, yet they match.
        new SessionManager(app).setExcludedContactsList("[{\"c_ID\":0,\"name\":\"Bob\",\"number\":\"555 1234\"}]");
        assertNull(receive("5551234", "Hello"));
        assertEquals(SMSServices.class.getName(), receive("5550000", "Hello").getComponent().getClassName());
    }

    @Test
    public void aSecondSmsRestartsTheSpeech() {
        receive("5551234", "First");
        // Every incoming SMS stops the service before starting it, even when none was running.
        assertEquals(SMSServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        run(receive("5559876", "Second"));
        assertEquals(SMSServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("5 5 5 9 8 7 6", tts().getLastSpokenText());

        // Answering a call then stops the speech once, not once for each SMS received.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(SMSServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Only one stop is recorded for the call, though two messages arrived.
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void aVolumeKeyStopsTheSpeechWhenSoSet() {
        SMSServices service = run(receive("5551234", "Hello"));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        // A volume change ends the speech by default.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Setting "volumeUpDown" to false turns that off.
        app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putBoolean("volumeUpDown", false).commit();
        SMSServices kept = run(receive("5551234", "Hello"));
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(kept).isStoppedBySelf());
    }

    @Test
    public void theStopEntryStopsTheSpeechAndCloses() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo stopEntry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.equals(StopSmsSpeakingServices.class.getName())) {
                stopEntry = info;
            }
        }
        // The stop action is its own launcher entry, found by class name and checked by its label.
        assertEquals("Stop SMS speaking", stopEntry.loadLabel(app.getPackageManager()).toString());

        StopSmsSpeakingServices activity = Robolectric.buildActivity(StopSmsSpeakingServices.class,
                launcher.setClassName(app, stopEntry.activityInfo.name)).setup().get();
        assertEquals(SMSServices.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Opening it stops SMSServices and finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
